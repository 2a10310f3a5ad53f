package com.alredex.toppersqs;

import android.view.KeyEvent;
import android.widget.TextView;

class RegisterDoneActionListener implements
        android.widget.TextView.OnEditorActionListener {
    final RegisterActivity activity;

    RegisterDoneActionListener(RegisterActivity activity){
        this.activity=activity;
    }

    @Override
    public boolean onEditorAction(TextView view, int i, KeyEvent keyevent) {
        boolean flag = false;
        if (i == 4) {
            activity.registerButton.callOnClick();
            flag = true;
        }
        return flag;
    }
}
