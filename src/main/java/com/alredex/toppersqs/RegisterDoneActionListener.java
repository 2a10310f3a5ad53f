/*
 * Keyboard action listener for RegisterActivity. Pressing the IME Send key performs a click on
 * registerButton, so the keyboard submits the form exactly like the button. It returns true to
 * consume that action; other action ids return false.
 */
package com.alredex.toppersqs;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class RegisterDoneActionListener implements
        android.widget.TextView.OnEditorActionListener {
    final RegisterActivity activity;

    RegisterDoneActionListener(RegisterActivity activity){
        this.activity=activity;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        boolean flag = false;
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            activity.registerButton.callOnClick();
            flag = true;
        }
        return flag;
    }
}
