/*
 * Background task for MwalAsync that fetches content for the static request URL. A finished run
 * stops both timers, and a cancelled run also stops them and closes the activity.
 */
package com.alredex.toppersqs;

import android.os.AsyncTask;

class LoadDataTask extends AsyncTask<Void,Void,Void>{
	final MwalAsync mwalActivity;

	LoadDataTask(MwalAsync activity){
		mwalActivity = activity;
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		ServerUtilities.fetchNewContent(mwalActivity.getApplicationContext(), MwalAsync.requestUrl);
		return null;
	}

	protected void onPostExecute(Void dummy)
	{
		mwalActivity.slowTimer.cancel();
		mwalActivity.timeoutTimer.cancel();
	}

	protected void onCancelled()
	{
		mwalActivity.slowTimer.cancel();
		mwalActivity.timeoutTimer.cancel();
		mwalActivity.finish();
	}
}
