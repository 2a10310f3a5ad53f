/*
 * Registers with GCM through ServerUtilities on a background thread. Then, on the UI thread, it
 * schedules DelayedScreenSlideTask, which moves from StartActivity to ScreenSlideActivity 2.5
 * seconds later.
 */
package com.alredex.toppersqs;

import android.os.AsyncTask;

import java.util.Timer;

class SplashLoadTask extends AsyncTask<Void, Void, Void> {

	final StartActivity activity;
	final Timer timer;

	SplashLoadTask(StartActivity activity, Timer timer)
	{
		this.activity = activity;
		this.timer = timer;
	}
	
	@Override
	protected Void doInBackground(Void... params) {

		ServerUtilities.registerWithGcm(activity.getApplicationContext());  
				
		return null; 
	}

	@Override
	protected void onCancelled() {
	}

	@Override
	protected void onPostExecute(Void result) {
		// Open the slide screen after a short delay
		timer.schedule(new DelayedScreenSlideTask(this), 2500L);
	}

}
