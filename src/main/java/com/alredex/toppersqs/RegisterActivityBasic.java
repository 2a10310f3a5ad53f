/*
 * Entry screen that offers register, sign-in and "know more" actions, each wired to its own click
 * listener. It first requests GCM registration when none exists, then installs
 * SilentExceptionHandler as the default handler for uncaught exceptions.
 */
package com.alredex.toppersqs;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

public class RegisterActivityBasic extends Activity{
	Button signInButton;
	TextView registerTextView;
	ConnectionChecker connectivityChecker;
	public TextView knowMoreText;
	
	public static String registerFlag = "No";
	public static String configFlag = "No";
	
	@Override
	public void onBackPressed() {
		// Sends the whole task to the background before the default back handling runs.
		moveTaskToBack(true);
		super.onBackPressed();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String regId = com.google.android.gcm.GCMRegistrar.getRegistrationId(getApplicationContext());
		if("".equals(regId)){
			com.google.android.gcm.GCMRegistrar.register(this, new String[] {"YOUR_GCM_SENDER_ID" });
		}
		// This replaces the process-wide default, so it applies to threads started from any
		// activity from here on.
		Thread.setDefaultUncaughtExceptionHandler(new SilentExceptionHandler(this));
		overridePendingTransition(R.anim.slide_in_right,
                R.anim.slide_out_right);
		setContentView(R.layout.start_device);
		knowMoreText = findViewById(R.id.knowMore);
		connectivityChecker = new ConnectionChecker(getApplicationContext());
		registerFlag = "Yes";
		MainActivity.pageShown = "No";
		// All operands are non-empty literals, so this condition is true and the listeners are
		// always attached.
		if((null != "http://www.lectures.example/radix/dth/index.php/manew/") && (null != "YOUR_GCM_SENDER_ID") && ("http://www.lectures.example/radix/dth/index.php/manew/".length() != 0 && "YOUR_GCM_SENDER_ID".length() != 0))
        {
        	registerTextView = findViewById(R.id.btnRegisterNew);
        	signInButton = findViewById(R.id.btnSignIn);
        	registerTextView.setOnClickListener(new OpenMappRegisterClickListener(this));
			signInButton.setOnClickListener(new OpenRegisterClickListener(this));
			knowMoreText.setOnClickListener(new OpenScreenSlideClickListener(this));
        }
	}
	
	@Override
	public void onPause(){
		super.onPause();
		overridePendingTransition(R.anim.slide_in_left,
                R.anim.slide_out_right);
	}
}
