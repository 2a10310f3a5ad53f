/*
 * Login screen that takes credentials passed in the launching intent and signs the user in through
 * GCM. With a "name" extra, it stores the credentials in static fields and sets configFlag to
 * "register". If the device already has a GCM ID it runs MainRequestTask; otherwise it registers
 * with GCM, and GCMIntentService.onRegistered signs in once an ID arrives. With "goto" equal to
 * "signin", it uses the "regid" extra with MainRequestTaskAlt and does not call GCM. Without a
 * connection it forwards to RegisterActivity with error extras. onDestroy cancels the task and
 * unregisters GCM and the receiver.
 */
package com.alredex.toppersqs;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

public class MainActivity extends Activity{
	/**
	 * Yes/No string flags shared across activities. MainActivity1 sets menuShown to "Yes".
	 */
	public static String menuShown = "No"; 
	public static String pageShown = "No";
	public static String listShown = "No";
	ConnectionChecker connectivityChecker;
	AsyncTask loginTask;
	boolean signedIn = false;
	String registrationId = "";
    StateHolder sessionHolder = new StateHolder();
    /**
     * Static so that GCMIntentService.onRegistered can read the credentials later. They must be
     * set before GCM registration finishes.
     */
    public static String userPassword;
    public static String userEmail;
    public static String registerStatus;
    
    /**
     * Receiving push messages
     */
    private final BroadcastReceiver messageReceiver = new MainMessageReceiver(this);
	
	@Override
	public void onBackPressed(){
		startActivity(new Intent(getApplicationContext(), RegisterActivityBasic.class));
		finish();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) { 
		Log.i("MainActivityLogin", "Stage A1");
		super.onCreate(savedInstanceState);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		this.setContentView(R.layout.activity_logging_in);	
		connectivityChecker = new ConnectionChecker(getApplicationContext());
		if(connectivityChecker.isConnected()){
			Log.i("MainActivityLogin", "Stage A2");			
			Intent intent = getIntent();
			if(intent.hasExtra("name") && !intent.getStringExtra("name").equals(null)){
				userPassword = intent.getStringExtra("name");
				userEmail = intent.getStringExtra("email");
				// Must be set before GCMRegistrar.register, because onRegistered checks this flag
				// to choose the sign-in call.
				RegisterActivityBasic.configFlag = "register";
				registerStatus = "register";
				//Register and receive messages
				registerReceiver(messageReceiver,new IntentFilter("com.alredex.pushnotifications.DISPLAY_MESSAGE"));
				final String regId = com.google.android.gcm.GCMRegistrar.getRegistrationId(this);				
				Log.i("MainActivityLogin", "Stage -1");
				// An empty string means this device has no stored GCM ID yet. In that case sign-in
				// waits for the registration callback instead of running the task here.
				if (regId.equals("")) {
					com.google.android.gcm.GCMRegistrar.register(this,new String[]{"YOUR_GCM_SENDER_ID"}); 				
				}
				else {
					loginTask = new MainRequestTask(this, this, regId);
					// Both tasks are given three null Void arguments.
					loginTask.execute(new Void[]{null, null, null});
				}   
			}
			// This check is independent of the "name" branch. If an intent has both extras, both
			// flows run.
			if(intent.hasExtra("goto") && intent.getStringExtra("goto").equals("signin")){
				Log.i("ReachedGotoMA", "Yes");
				userPassword = intent.getStringExtra("password");
				userEmail = intent.getStringExtra("username");
				String regId = intent.getStringExtra("regid");
				RegisterActivityBasic.configFlag = "register";
				registerStatus = "register";
				//Register and receive messages
				registerReceiver(messageReceiver,new IntentFilter("com.alredex.pushnotifications.DISPLAY_MESSAGE"));
				// Uses the registration ID passed in by the caller instead of asking GCMRegistrar.
				loginTask = new MainRequestTaskAlt(this, this, regId);
				loginTask.execute(new Void[]{null, null, null});
			}
		}
		else{
			// Error extras for RegisterActivity: "errType" "Internet" and the message "No Internet
			// !!".
			Intent intent = new Intent(getApplicationContext(), RegisterActivity.class);
			intent.putExtra("error", "Error");
			intent.putExtra("Message", "No Internet !!");
			intent.putExtra("errType", "Internet");
			startActivity(intent);
			finish();		
		}
    
	}       
	
    /**
     * Cancels the running task and releases GCM resources upon destruction 
     */
    @Override
    protected void onDestroy() {
    	if(loginTask != null){
			loginTask.cancel(true);
		}
        // unregisterReceiver throws IllegalArgumentException if the receiver was never registered,
        // which happens when the device was offline or neither extra was present. The catch logs
        // the error and lets the activity finish being destroyed.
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
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

}
