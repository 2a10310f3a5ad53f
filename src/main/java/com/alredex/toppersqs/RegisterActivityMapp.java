/*
 * Registration form with name, email, phone and password fields, wired to
 * MappRegisterClickListener and to a done-key listener on the phone field. On creation it sets the
 * registration flag, requests GCM registration when none exists and shows any error passed in. It
 * also prefills the email with the first Google account on the device. Back returns to
 * RegisterActivityBasic.
 */
package com.alredex.toppersqs;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterActivityMapp extends Activity{
	EditText nameInput;
	EditText emailInput;
	EditText phoneInput;
	EditText passwordInput;
	Button registerButton;
	ConnectionChecker connectivityChecker;
	DialogHelper dialogHelper = new DialogHelper();
	public static String registerFlag = "No";
	public static String configStatus = "NA";

    final boolean isValidEmail(String target) {
            String emailPattern = ".+@.+\\.[a-z]+";
            Pattern emailRegexp = Pattern.compile(emailPattern);
            Matcher provideEmail = emailRegexp.matcher(target);
            return(provideEmail.matches());
    }
	
	@Override
	public void onBackPressed() {
		Intent intentBasic = new Intent(getApplicationContext(),RegisterActivityBasic.class);
		startActivity(intentBasic);
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(android.R.anim.fade_in,
                android.R.anim.fade_out);
		setContentView(R.layout.mapp_register);
		registerFlag = "Yes";
		MainActivity.pageShown = "No";
		String regId = com.google.android.gcm.GCMRegistrar.getRegistrationId(this);
		if("".equals(regId)){
			com.google.android.gcm.GCMRegistrar.register(this, new String[] {"YOUR_GCM_SENDER_ID" });
		}
		Intent intent = getIntent();
		// Only the presence of "error" is checked, and the toast text comes from the "Message"
		// extra.
		if(intent.hasExtra("error")){
			String errorText = intent.getStringExtra("Message");
			Toast toast2 = Toast.makeText(getApplicationContext(),errorText,Toast.LENGTH_LONG);
			toast2.setGravity(Gravity.CENTER, 0, 0);
			toast2.show();
		}
		
		// The operands are non-empty literals, so this condition is false and the form is always
		// set up.
		if (("http://www.lectures.example/radix/dth/index.php/manew/" == null) || ("YOUR_GCM_SENDER_ID" == null) || ("http://www.lectures.example/radix/dth/index.php/manew/".length() == 0 || "YOUR_GCM_SENDER_ID".length() == 0))
        {
            dialogHelper.showDialog(this, "Configuration Error!",
                    "Please set your Server URL and GCM Sender ID", false);
        }
        else{
        	nameInput = findViewById(R.id.nameMapp);
        	emailInput = findViewById(R.id.txtEmailMapp);
        	phoneInput = findViewById(R.id.txtPhMapp);
        	passwordInput = findViewById(R.id.txtPassword);
        	registerButton = findViewById(R.id.btnRegister1Mapp);
    		// Only accounts of type "com.google" count, and the loop stops at the first one. With
    		// none, the email field is left as it is.
    		Account[] accountarray = AccountManager.get(this).getAccounts();
    		String possibleEmail = "None";
    		for (Account account: accountarray) {
    		  if(account.type.equals("com.google"))
    		  {
    			  possibleEmail = account.name;
    			  emailInput.setText(possibleEmail);
    			  break;
    		  }
    		}
        	phoneInput.setOnEditorActionListener(new MappDoneActionListener(this));
			// Focus goes to the password field even when the email has been prefilled.
			passwordInput.requestFocus();
        	registerButton.setOnClickListener(new MappRegisterClickListener(this));
        }
	}
}
