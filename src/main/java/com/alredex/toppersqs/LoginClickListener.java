/*
 * Validates the RegisterActivity sign-in form and, when it passes and the device is online, opens
 * MainActivity with the form values and closes the login screen. Checks run in a fixed order and
 * stop at the first failure: blank email, bad email format, blank password, then connectivity.
 * Each failure shows a centred long toast, and field errors also move focus back to that field.
 */
package com.alredex.toppersqs;

import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

class LoginClickListener implements android.view.View.OnClickListener {
    final RegisterActivity activity;

    LoginClickListener(RegisterActivity activity){
        this.activity=activity;
    }

    @Override
    public void onClick(View view) {
        String password = activity.passwordInput.getText().toString();
        String email = activity.emailInput.getText().toString();
        // Only trimmed length is tested here, so a field of spaces alone counts as empty.
        if (email.trim().length() < 1) {
            Toast toast = Toast.makeText(activity.getApplicationContext(),
                    "Please Enter Username", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            activity.emailInput.requestFocus();
        } else if (!activity.isValidEmail(email.trim())) {
            Toast toast1 = Toast.makeText(activity.getApplicationContext(),
                    "Incorrect Email Format", Toast.LENGTH_LONG);
            toast1.setGravity(Gravity.CENTER, 0, 0);
            toast1.show();
            activity.emailInput.requestFocus();
        } else if (password.trim().length() < 1) {
            Toast toast2 = Toast.makeText(activity.getApplicationContext(),
                    "Please Enter Password", Toast.LENGTH_LONG);
            toast2.setGravity(Gravity.CENTER, 0, 0);
            toast2.show();
            activity.passwordInput.requestFocus();
        } else {
            // Connectivity is tested only after the fields pass, with a fresh ConnectionChecker
            // stored on the activity.
            activity.connectivityChecker=new ConnectionChecker(activity.getApplicationContext());
            if (!activity.connectivityChecker.isOnline()){
                Toast toast3 = Toast.makeText(activity.getApplicationContext(),
                        "No Internet", Toast.LENGTH_LONG);
                toast3.setGravity(Gravity.CENTER, 0, 0);
                toast3.show();
            }else {
                Intent intent = new Intent(activity.getApplicationContext(),
                        MainActivity.class);
                intent.putExtra("name", password);
                // The email extra carries the text as typed, without trimming.
                intent.putExtra("email", email);
                Log.i("MainActivityLogin", "Stage -3");
                activity.startActivity(intent);
                // finish removes the login screen, so Back from MainActivity does not return to
                // it.
                activity.finish();
            }
        }
    }
}
