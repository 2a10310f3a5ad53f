/*
 * Handles the forgot-password button on RegisterActivity. It runs checks in a fixed order:
 * connectivity first, then a blank email field, then the email format. The first failed check
 * shows a centred long toast, and for email failures it also refocuses the email field. When every
 * check passes, it requests a password mail by loading a server address in a web view.
 */
package com.alredex.toppersqs;

import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import java.net.URLEncoder;

class ForgotPasswordClickListener implements android.view.View.OnClickListener {
    final RegisterActivity activity;

    ForgotPasswordClickListener(RegisterActivity activity){
        this.activity=activity;
    }

    @Override
    public void onClick(View view) {
            String email = activity.emailInput.getText().toString();
            // Each click builds a new ConnectionChecker and stores it on the activity, replacing
            // any earlier one.
            activity.connectivityChecker = new ConnectionChecker(activity.getApplicationContext());
            if (!activity.connectivityChecker.isOnline()) {
                Toast toast = Toast.makeText(activity.getApplicationContext(),
                        "No Internet", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } else if (email.trim().length() < 1) {
                Toast toast1 = Toast.makeText(
                        activity.getApplicationContext(),
                        "Please Enter Registered Email to Send Password.",
                        Toast.LENGTH_LONG);
                toast1.setGravity(Gravity.CENTER, 0, 0);
                toast1.show();
                activity.emailInput.requestFocus();
            } else if (!activity.isValidEmail(email.trim())) {
                Toast toast2 = Toast.makeText(activity.getApplicationContext(),
                        "Incorrect Email Format", Toast.LENGTH_LONG);
                toast2.setGravity(Gravity.CENTER, 0, 0);
                toast2.show();
                activity.emailInput.requestFocus();
            } else {
                Toast toast3 = Toast.makeText(activity.getApplicationContext(),
                        "Just A Minute ...", Toast.LENGTH_LONG);
                toast3.setGravity(Gravity.CENTER, 0, 0);
                toast3.show();
                String serverUrl = "http://www.app-backend.example/radix/dth/index.php/mobileapp/send_pswrd";
                String sendUrl = serverUrl + "/" + URLEncoder.encode(email);
                // The request goes out by loading the address in forgotWebView through the
                // activity's loadInWebView, not by a direct HTTP call.
                activity.loadInWebView(activity.forgotWebView, sendUrl);
            }
        }
    }
