/*
 * Handles the status broadcast for MainActivityMapp. On True, it stores the message as regIdValue
 * and opens MainWebActivityLower, choosing the target by MainActivityMapp.defaultPage. Any other
 * status opens RegisterActivityMapp with the message as an error. The wake lock is taken first and
 * released after either branch.
 */
package com.alredex.toppersqs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class MapMessageReceiver extends BroadcastReceiver {

	private MainActivityMapp activity;

	MapMessageReceiver(MainActivityMapp activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(final Context context, Intent intent) {

		// Extract data included in the Intent
		final String newMessage = intent.getExtras().getString("message");
		final String currentStatus = intent.getExtras().getString("status");
		final String nextScreen = intent.getExtras().getString("urlToLoad");

		// Waking up mobile if it is sleeping
		WakeLockHelper.acquireWakeLock(activity.getApplicationContext());

		if (currentStatus.equals("True")) {

			activity.regIdValue = newMessage;
			Intent i = new Intent(activity.getApplicationContext(),
					MainWebActivityLower.class);
			i.putExtra("html", newMessage);

			String nextScreenFinal = nextScreen;

			// When defaultPage is 0, urlToLoad stays the incoming URL unchanged. A product list
			// address built from StartActivity.loggedInUserId is passed in urlToSave, and NewUser
			// is set to Yes.
			if (MainActivityMapp.defaultPage.equals("0")) {

				String userId = StartActivity.loggedInUserId;
				String productListUrl = "http://www.learning-portal.example/raidx/dth/index.php/manew/productList/"
						+ userId + "/3";
				i.putExtra("NewUser", "Yes");
				i.putExtra("urlToSave", productListUrl);
			} else {
				// Keeps the four path segments that come before the last two. For example,
				// a/b/c/d/e/f/g splits into seven parts and yields b/c/d/e. A URL with fewer than
				// six parts gives a negative index and throws.
				String[] nextScreenSplit = nextScreen.split("/");
				nextScreenFinal = "http://www.learning-portal.example/raidx/dth/index.php/manew/signin/"
						+ nextScreenSplit[nextScreenSplit.length - 6]
						+ "/"
						+ nextScreenSplit[nextScreenSplit.length - 5]
						+ "/"
						+ nextScreenSplit[nextScreenSplit.length - 4]
						+ "/"
						+ nextScreenSplit[nextScreenSplit.length - 3];

			}

			i.putExtra("urlToLoad", nextScreenFinal);
			i.putExtra("Title", "Add Course");
			i.putExtra("NickName", "Products");

			activity.startActivity(i);
			// close this activity
			activity.finish();

		} else {
			MainActivityMapp.pendingSignup = "No";
			Intent i = new Intent(activity.getApplicationContext(),
					RegisterActivityMapp.class);
			i.putExtra("error", "Error");
			i.putExtra("Message", newMessage);
			activity.startActivity(i);
			activity.finish();
		}

		WakeLockHelper.releaseWakeLock();

	}

}
