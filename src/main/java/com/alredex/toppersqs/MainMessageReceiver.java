/*
 * Handles the status broadcast for MainActivity. A status of True stores the message as
 * registrationId and opens MainWebActivityLower, passing the message as html and urlToLoad
 * through. Any other status opens RegisterActivity with the message as an error. A wake lock is
 * held while this runs and is released on both exit paths.
 */
package com.alredex.toppersqs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.Gravity;
import android.widget.Toast;

class MainMessageReceiver extends BroadcastReceiver {

	private MainActivity activity;
	
	MainMessageReceiver(MainActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {

		// Extract data included in the Intent
		String newMessage = intent.getExtras().getString("message");
		String currentStatus = intent.getExtras().getString("status");
		String nextScreen = intent.getExtras().getString("urlToLoad");

		// Waking up mobile if it is sleeping
		WakeLockHelper.acquireWakeLock(activity.getApplicationContext());

		if (currentStatus.equals("True")) {
			activity.registrationId = newMessage;

			// Load WebView
			Intent i = new Intent(
					activity.getApplicationContext(),
					MainWebActivityLower.class);
			i.putExtra("html", newMessage);
			i.putExtra("urlToLoad", nextScreen);

			// The platform release string is stored in listShown and tested by prefix. For
			// example, 3.2 matches and the screen closes without opening the web activity, while
			// 4.1 or 13 does not match.
			MainActivity.listShown = Build.VERSION.RELEASE;
			if (MainActivity.listShown.startsWith("3")) {
				Toast tipScreen = Toast.makeText(activity.getApplicationContext(),
						"Compatible for Versions 4.1 and Above !",
						Toast.LENGTH_LONG);
				tipScreen.setGravity(Gravity.CENTER, 0, 0);
				tipScreen.show();
				activity.onBackPressed();
				activity.finish();
				// Released here because the early return skips the release at the end of the
				// method.
				WakeLockHelper.releaseWakeLock();
				return;
			}

			activity.startActivity(i);
			// close this activity
			activity.finish();

		} else {
			MainActivity.pageShown = "No";
			Intent i = new Intent(activity.getApplicationContext(),
					RegisterActivity.class);
			i.putExtra("error", "Error");
			i.putExtra("Message", newMessage);
			activity.startActivity(i);
			activity.finish();
		}

		WakeLockHelper.releaseWakeLock();

	}

}
