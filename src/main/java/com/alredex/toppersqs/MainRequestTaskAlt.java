/*
 * Follows the same sequence as MainRequestTask. ServerUtilities.signIn runs off the UI thread with
 * MainActivity's static userEmail and userPassword and the stored registration id, and
 * onPostExecute then sets activity.loginTask to null.
 */
package com.alredex.toppersqs;

import android.content.Context;
import android.os.AsyncTask;

class MainRequestTaskAlt extends AsyncTask<Void, Void, Void>{
	
	private MainActivity activity;
	private Context context;
	private String registrationId;

	MainRequestTaskAlt(MainActivity activity, Context context, String registrationId) {
		this.activity = activity;
		this.context = context;
		this.registrationId = registrationId;
	}

	@Override
	protected Void doInBackground(Void... params) {
		ServerUtilities.signIn(context, MainActivity.userPassword, MainActivity.userEmail, registrationId);
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		activity.loginTask = null;
	}

}
