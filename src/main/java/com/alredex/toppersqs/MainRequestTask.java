package com.alredex.toppersqs;

import android.content.Context;
import android.os.AsyncTask;

class MainRequestTask extends AsyncTask<Void, Void, Void>{
	
	private MainActivity activity;
	private Context context;
	private String message;

	MainRequestTask(MainActivity activity, Context context, String message) {
		this.activity = activity;
		this.context = context;
		this.message = message;
	}

	@Override
	protected Void doInBackground(Void... params) {
		ServerUtilities.signIn(context, MainActivity.userName, MainActivity.userEmail, message);
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		activity.loginTask = null;
	}

}
