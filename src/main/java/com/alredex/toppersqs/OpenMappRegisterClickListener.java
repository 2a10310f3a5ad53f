/*
 * Click handler on RegisterActivityBasic that opens RegisterActivityMapp with extra tempStatus
 * "1", the same extra GetStartedClickListener sends. It then finishes the basic screen so it
 * leaves the back stack.
 */
package com.alredex.toppersqs;

import android.content.Intent;
import android.view.View;

class OpenMappRegisterClickListener implements android.view.View.OnClickListener {
    final RegisterActivityBasic activity;

    OpenMappRegisterClickListener(RegisterActivityBasic activity){
        this.activity=activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity.getApplicationContext(),
                RegisterActivityMapp.class);
        intent.putExtra("tempStatus", "1");
        activity.startActivity(intent);
        activity.finish();
    }
}
