/*
 * Timer task that reads the current row of StartActivity.loginCursor and URL-decodes its username,
 * password and regid columns into extras. It then opens MainActivity with goto set to signin and
 * finishes StartActivity. The cursor must already sit on a row when run is called, since the
 * values are read from it directly.
 */
package com.alredex.toppersqs;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.util.TimerTask;

class OpenSignInTask extends TimerTask {

	private StartActivity activity;

	OpenSignInTask(StartActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void run() {

		Log.i("Goto", "Starting");
		Intent i = new Intent(activity.getApplicationContext(),
		MainActivity.class);
		i.putExtra("goto", "signin");
		
		i.putExtra("username", Uri.decode(activity.loginCursor.getString(activity.loginCursor
			.getColumnIndex("username"))));
		i.putExtra("password", Uri.decode(activity.loginCursor.getString(activity.loginCursor
			.getColumnIndex("password"))));
		i.putExtra("regid", Uri.decode(activity.loginCursor.getString(activity.loginCursor
			.getColumnIndex("regid"))));

		Log.i("Username",Uri.decode(activity.loginCursor.getString(activity.loginCursor
			.getColumnIndex("username"))));
		
		activity.startActivity(i);

		// close this activity
		activity.finish();
	}

}
