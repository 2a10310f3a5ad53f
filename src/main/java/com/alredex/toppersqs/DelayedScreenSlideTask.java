/*
 * Runs on the Timer thread once SplashLoadTask has scheduled it, opening ScreenSlideActivity and
 * finishing the splash activity held by that task.
 */
package com.alredex.toppersqs;

import android.content.Intent;

import java.util.TimerTask;

class DelayedScreenSlideTask extends TimerTask {

	final SplashLoadTask task;

	DelayedScreenSlideTask(SplashLoadTask task)
	{
		this.task = task;
	}
	
	@Override
	public void run() {
		
		Intent i = new Intent(task.activity.getApplicationContext(),
				ScreenSlideActivity.class);
		task.activity.startActivity(i);

		// close this activity
		task.activity.finish();
	}

}
