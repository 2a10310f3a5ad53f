/*
 * Timer task that RegistrationTask schedules after requesting GCM registration. It reads the id
 * GCMRegistrar holds at that moment and signs up with the name, email, phone and password extras
 * of the parent activity's intent.
 */
package com.alredex.toppersqs;

import android.content.Intent;

import com.google.android.gcm.GCMRegistrar;

import java.util.TimerTask;

class RegistrationRetryTask extends TimerTask {
	
	private RegistrationTask parentTask;
	RegistrationRetryTask(RegistrationTask parentTask)
	{
		this.parentTask = parentTask;
	}

	@Override
	public void run() {
		String regId = GCMRegistrar.getRegistrationId(parentTask.activity
				.getApplicationContext());
		Intent i = parentTask.activity.getIntent();
		ServerUtilities.signUp(parentTask.context,
				i.getStringExtra("name"), i.getStringExtra("email"),
				i.getStringExtra("phone"),i.getStringExtra("password"), regId);

	}
}
