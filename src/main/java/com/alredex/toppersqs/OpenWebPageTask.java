/*
 * Timer task that stores the platform release string in StartActivity.loginFlag, passes the
 * activity's pageHtml and pageUrl to MainWebActivityLower as html and urlToLoad, and then finishes
 * StartActivity.
 */
package com.alredex.toppersqs;

import android.content.Intent;
import android.os.Build;

import java.util.TimerTask;

class OpenWebPageTask extends TimerTask {

	private StartActivity activity;

	OpenWebPageTask(StartActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void run() {

		StartActivity.loginFlag = Build.VERSION.RELEASE;
		Intent i = new Intent(activity.getApplicationContext(),
		MainWebActivityLower.class);
		i.putExtra("html", activity.pageHtml);
		i.putExtra("urlToLoad", activity.pageUrl);
		activity.startActivity(i);
		// close this activity
		activity.finish();
	}

}
