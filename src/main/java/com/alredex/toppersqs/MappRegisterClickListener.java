/*
 * Validates the RegisterActivityMapp sign-up form and, when every check passes and the device is
 * online, opens MainActivityMapp and finishes the form. The intent carries name, email, phone and
 * password as extras. Checks run in a fixed order and stop at the first failure: blank email,
 * short password, short name, bad email format, phone length, then connectivity. Each field
 * failure shows a centred long toast and focuses that field.
 */
package com.alredex.toppersqs;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

class MappRegisterClickListener implements android.view.View.OnClickListener {
    final RegisterActivityMapp activity;

    MappRegisterClickListener(RegisterActivityMapp mapp){
        activity=mapp;
    }

    @Override
    public void onClick(View view) {
        String name = activity.nameInput.getText().toString();
        String email = activity.emailInput.getText().toString();
        String phone = activity.phoneInput.getText().toString();
        String password = activity.passwordInput.getText().toString();
        if (email.trim().length() < 1) {
            Toast toast = Toast.makeText(activity.getApplicationContext(),
                    "Please Enter Email", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            activity.emailInput.requestFocus();
        } else if (password.trim().length() < 4) {
            Toast toast1 = Toast.makeText(activity.getApplicationContext(),
                    "Min 4 Letters Required", Toast.LENGTH_LONG);
            toast1.setGravity(Gravity.CENTER, 0, 0);
            toast1.show();
            activity.passwordInput.requestFocus();
        } else if (name.trim().length() < 4) {
            Toast toast2 = Toast.makeText(activity.getApplicationContext(),
                    "Min 4 Letter Name Required", Toast.LENGTH_LONG);
            toast2.setGravity(Gravity.CENTER, 0, 0);
            toast2.show();
            activity.nameInput.requestFocus();

        } else if (!activity.isValidEmail(email.trim())) {
            // Format is checked only after the length checks, so a malformed email with a short
            // password reports the password first.
            Toast toast4 = Toast.makeText(activity.getApplicationContext(),
                    "Incorrect Email Format", Toast.LENGTH_LONG);
            toast4.setGravity(Gravity.CENTER, 0, 0);
            toast4.show();
            activity.emailInput.requestFocus();
        } else if (phone.trim().length() != 10) {
            // The rule is only a trimmed length of exactly 10; the characters themselves are not
            // checked, so 9 or 11 characters fail while any 10 pass.
            Toast toast5 = Toast.makeText(activity.getApplicationContext(),
                    "Enter 10 Digit Mobile Number", Toast.LENGTH_LONG);
            toast5.setGravity(Gravity.CENTER, 0, 0);
            toast5.show();
            activity.phoneInput.requestFocus();
        } else {
            // Connectivity is tested last, once the whole form is valid, with a fresh
            // ConnectionChecker stored on the activity.
            activity.connectivityChecker = new ConnectionChecker(
                    activity.getApplicationContext());
            if (!activity.connectivityChecker.isOnline()){
                Toast toast6 = Toast.makeText(activity.getApplicationContext(),
                        "No Internet", Toast.LENGTH_LONG);
                toast6.setGravity(Gravity.CENTER, 0, 0);
                toast6.show();
            } else {
                Intent intent = new Intent(activity.getApplicationContext(),
                        MainActivityMapp.class);
                // All four extras carry the field text as typed, without trimming.
                intent.putExtra("name", name);
                intent.putExtra("email", email);
                intent.putExtra("phone", phone);
                intent.putExtra("password", password);
                activity.startActivity(intent);
                // Finishing the form keeps Back from MainActivityMapp from returning to it.
                activity.finish();
            }
        }
    }
}
