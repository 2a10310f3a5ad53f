/*
 * Keyboard action listener for RegisterActivityMapp. The IME Send action performs a click on
 * registerButton and returns true to consume it. Any other action id returns false, so default
 * handling continues.
 */
package com.alredex.toppersqs;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class MappDoneActionListener implements android.widget.TextView.OnEditorActionListener {
    final RegisterActivityMapp activity;

    MappDoneActionListener(RegisterActivityMapp mapp){
        activity=mapp;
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
