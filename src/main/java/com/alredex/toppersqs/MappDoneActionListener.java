package com.alredex.toppersqs;

import android.view.KeyEvent;
import android.widget.TextView;

class MappDoneActionListener implements android.widget.TextView.OnEditorActionListener {
    final RegisterActivityMapp activity;

    MappDoneActionListener(RegisterActivityMapp mapp){
        activity=mapp;
    }

    @Override
    public boolean onEditorAction(TextView textview, int i, KeyEvent keyevent) {
        boolean flag = false;
        if (i == 4) {
            activity.registerButton.callOnClick();
            flag = true;
        }
        return flag;
    }
}
