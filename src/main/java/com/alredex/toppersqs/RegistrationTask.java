/*
 * Signs up a new user on a background thread from the extras of MainActivityMapp's intent. With a
 * non-empty registration id it signs up at once. With an empty one it requests GCM registration
 * and leaves the sign-up to RegistrationRetryTask on the shared timer. It then clears
 * activity.newUserTask on the UI thread.
 */
package com.alredex.toppersqs;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.google.android.gcm.GCMRegistrar;

import java.util.Timer;

class RegistrationTask extends AsyncTask<Void, Void, Void> {
	private String registrationId;
	final Context context;
	private Timer timer;
	
	final MainActivityMapp activity;

	RegistrationTask(MainActivityMapp activity, String registrationId, Context context, Timer timer)
	{
		this.activity = activity;
		this.registrationId = registrationId;
		this.context = context;
		this.timer = timer;
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		Intent i = activity.getIntent();
		
		if(registrationId.equals("")){

			 GCMRegistrar.register(context, new String[] {
					"YOUR_GCM_SENDER_ID" });
			// The retry runs 2000 ms later on the timer thread and reads the id at that point.
			timer.schedule(new RegistrationRetryTask(this), 2000L);
		    
		} else{

			ServerUtilities.signUp(context,
					i.getStringExtra("name"), i.getStringExtra("email"),
					i.getStringExtra("phone"),i.getStringExtra("password"), this.registrationId);
			
		}

		return null; 
	}

	@Override
	protected void onPostExecute(Void result) {
		activity.newUserTask = null;
	}

}
