/*
 * Click handler on RegisterActivityBasic that starts RegisterActivity with no extras. It then
 * finishes the current screen, so Back from the login screen does not return here.
 */
package com.alredex.toppersqs;

import android.content.Intent;
import android.view.View;

class OpenRegisterClickListener implements android.view.View.OnClickListener {
    final RegisterActivityBasic activity;

    OpenRegisterClickListener(RegisterActivityBasic activity){
        this.activity=activity;
    }

    @Override
    public void onClick(View view) {

        Intent intent = new Intent(activity.getApplicationContext(),
                RegisterActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }
}
