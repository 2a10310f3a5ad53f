/*
 * Timer task that opens ScreenSlideActivity from StartActivity and finishes StartActivity, so
 * StartActivity is no longer on the back stack.
 */
package com.alredex.toppersqs;

import android.content.Intent;

import java.util.TimerTask;

class ScreenSlideTask extends TimerTask {

	private StartActivity activity;

	ScreenSlideTask(StartActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void run() {

		Intent i = new Intent(activity.getApplicationContext(),
		ScreenSlideActivity.class);
		activity.startActivity(i);

		// close this activity
		activity.finish();
	}

}
