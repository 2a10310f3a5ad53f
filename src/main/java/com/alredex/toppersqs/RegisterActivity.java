/*
 * Sign-in screen with an email and password form. The form is wired to LoginClickListener and a
 * done-key listener on the password field, and a forgot-password button loads its page in a
 * WebView handled by PasswordSentWebViewClient. On creation the screen sets the registration flag,
 * clears MainActivity.pageShown, shows any error passed in and registers with GCM if no
 * registration id exists yet. Back returns to RegisterActivityBasic.
 */
package com.alredex.toppersqs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterActivity extends Activity{
	EditText passwordInput;
	EditText emailInput;
	WebView forgotWebView;
	Button registerButton;
	Button forgotButton;
	ConnectionChecker connectivityChecker;
	DialogHelper dialogHelper = new DialogHelper();
	public static String registerFlag = "No";
	public static String configStatus = "NA";
	
	/**
	 * Loads the URL into the given view and always reports true.
	 */
	final boolean loadInWebView(WebView webView, String url) {
        webView.loadUrl(url);
        return true;
    }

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
		setContentView(R.layout.new_register);
		connectivityChecker = new ConnectionChecker(getApplicationContext());
		registerFlag = "Yes";
		MainActivity.pageShown = "No";		
		Intent intent = getIntent();
		// The presence of "error" decides whether a toast appears, but its text is read from the
		// "Message" extra.
		if(intent.hasExtra("error")){
			String errorText = intent.getStringExtra("Message");
			Toast toast2 = Toast.makeText(getApplicationContext(),errorText,Toast.LENGTH_LONG);
			toast2.setGravity(Gravity.CENTER, 0, 0);
			toast2.show();
		}
		
		// All four operands are non-null, non-empty string literals, so this condition is false
		// and the form is always set up.
		if (("http://www.lectures.example/radix/dth/index.php/manew/" == null) || ("YOUR_GCM_SENDER_ID" == null) || ("http://www.lectures.example/radix/dth/index.php/manew/".length() == 0 || "YOUR_GCM_SENDER_ID".length() == 0))
        {
            dialogHelper.showDialog(RegisterActivity.this, "Configuration Error!",
                    "Please set your Server URL and GCM Sender ID", false);
        }
        else{
        	passwordInput = findViewById(R.id.txtName);
        	emailInput = findViewById(R.id.txtEmail);
        	registerButton = findViewById(R.id.btnRegister1);
        	forgotButton = findViewById(R.id.forgotPw);
        	forgotWebView = findViewById(R.id.wvFP);
        	forgotWebView.getSettings().setLoadsImagesAutomatically(true);
        	forgotWebView.getSettings().setJavaScriptEnabled(true);
        	forgotWebView.setWebViewClient(new PasswordSentWebViewClient(this));
			passwordInput.setOnEditorActionListener(new RegisterDoneActionListener(this));
        	registerButton.setOnClickListener(new LoginClickListener(this));
        	// Registration is requested only when the stored registration id is empty, so later
        	// visits skip it.
        	if("".equals(com.google.android.gcm.GCMRegistrar.getRegistrationId(this))){
    			com.google.android.gcm.GCMRegistrar.register(this, new String[] {"YOUR_GCM_SENDER_ID"});
			}
        	forgotButton.setOnClickListener(new ForgotPasswordClickListener(this));
        }
	}
	
}
