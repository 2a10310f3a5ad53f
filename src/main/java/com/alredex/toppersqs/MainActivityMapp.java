/*
 * New-user flow. It sets RegisterActivityBasic.configFlag and userType to "new_user" and registers
 * the push-message receiver. It then reads whatever GCM ID the device already has, which may be
 * empty, and gives it with a new Timer to RegistrationTask. The task is cancelled, and GCM and the
 * receiver are released, in onDestroy.
 */
package com.alredex.toppersqs;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import java.util.Timer;

public class MainActivityMapp extends Activity{
	/**
	 * Static fields shared with other classes. This class writes only userType.
	 */
	public static String userType;
	public static String pendingLogin = "No";
	public static String pendingSignup = "No";
	public static String defaultPage = "0";
	
	boolean started = false;
    String regIdValue = "";
	StateHolder sessionHolder = new StateHolder();
	AsyncTask newUserTask;
    
	/**
     * Receiving push messages
     */
    private final BroadcastReceiver messageReceiver = new MapMessageReceiver(this);
	
	@Override
	public void onBackPressed() {
		startActivity(new Intent(getApplicationContext(), RegisterActivityBasic.class));
		finish();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		 overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		 this.setContentView(R.layout.activity_logging_in);
		 // With "new_user", GCMIntentService.onRegistered makes neither sign-in call, so this path
		 // relies on RegistrationTask.
		 RegisterActivityBasic.configFlag = "new_user";
		userType="new_user";
		//Register and receive messages
	    registerReceiver(messageReceiver,new IntentFilter("com.alredex.pushnotifications.DISPLAY_MESSAGE"));
	    final String regId = com.google.android.gcm.GCMRegistrar.getRegistrationId(this);
	    userType="new_user";
	    Timer timer = new Timer();
	    // The task gets the current ID as it stands and does not call GCMRegistrar.register first.
	    newUserTask = new RegistrationTask(this, regId, this,timer);
		newUserTask.execute(new Void[]{null, null, null});
	}
    
    /**
     * Cancels the running task and releases GCM resources upon destruction 
     */
    @Override
    protected void onDestroy() {
    	if(newUserTask != null){
    		newUserTask.cancel(true);
    	}
        // unregisterReceiver throws IllegalArgumentException if the receiver is not registered.
        // The catch lets super.onDestroy still run.
        try {
            com.google.android.gcm.GCMRegistrar.onDestroy(this);
            unregisterReceiver(messageReceiver);
        } catch (Exception e) {
            Log.e("UnRegister Receiver Error", "> " + e.getMessage());
        }
        super.onDestroy();
    }
	
	@Override
	public void onPause(){
		super.onPause();
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.fade_out);
	}
	
	

	
}
