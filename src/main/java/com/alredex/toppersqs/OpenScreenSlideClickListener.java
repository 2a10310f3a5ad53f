/*
 * Click handler on RegisterActivityBasic that replaces it with ScreenSlideActivity. It starts the
 * slide screen, then finishes the basic screen so it is removed from the back stack.
 */
package com.alredex.toppersqs;

import android.content.Intent;
import android.view.View;

class OpenScreenSlideClickListener implements android.view.View.OnClickListener {
    final RegisterActivityBasic activity;

    OpenScreenSlideClickListener(RegisterActivityBasic activity){
        this.activity=activity;
    }
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity.getApplicationContext(),
                ScreenSlideActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }


}
