/*
 * Dialog button listener holding a DialogHelper; its click handler runs no code of its own.
 */
package com.alredex.toppersqs;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {
    final DialogHelper owner;

    DialogDismissListener(DialogHelper helper){
        owner=helper;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
