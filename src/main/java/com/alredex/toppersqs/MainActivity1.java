/*
 * Shows the five lines held in the static MessageStore, which GCMIntentService fills before
 * opening this screen from a notification. The "more" button becomes visible only when
 * MessageStore.moreUrl is not "NA". Its click goes to MainWebLinkClickListener. Opening the screen
 * also flips MainActivity.menuShown from "No" to "Yes".
 */
package com.alredex.toppersqs;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class MainActivity1 extends Activity{
	
	//Message display objects
	TextView messageView1;
	TextView messageView2;
	TextView messageView3;
	TextView messageView4;
	TextView messageView5;
	Button moreButton;
	
	
	@Override
	public void onBackPressed() {
		
		super.onBackPressed();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		messageView1 = findViewById(R.id.lblMessage);
		messageView2  = findViewById(R.id.lblMessage2);
		messageView3  = findViewById(R.id.lblMessage3);
		messageView4  = findViewById(R.id.lblMessage4);
		messageView5  = findViewById(R.id.lblMessage5);
		moreButton = findViewById(R.id.rMore);
		// The views read the static store when the screen is created. A message that arrives while
		// the screen is open replaces this instance through CLEAR_TOP rather than updating these
		// views.
		messageView1.setText(MessageStore.firstMessage);
		messageView2.setText(MessageStore.secondMessage);
		messageView3.setText(MessageStore.thirdMessage);
		messageView4.setText(MessageStore.fourthMessage);
		messageView5.setText(MessageStore.fifthMessage);
		// "NA" is the URL that onDeletedMessages passes, so a dropped-messages notice shows no
		// more button.
		if(!MessageStore.moreUrl.equals("NA")){
			moreButton.setVisibility(View.VISIBLE);
		}
		if(MainActivity.menuShown.equals("No")){
			// Inside this "No" check, replace turns the value into "Yes". Later calls leave it as
			// it is.
			MainActivity.menuShown = MainActivity.menuShown.replace("No", "Yes");
		}
		moreButton.setOnClickListener(new MainWebLinkClickListener(this));
	}

}
