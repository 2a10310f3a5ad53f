/*
 * Builds and shows a one-button alert dialog with a title, a message and an optional result icon.
 */
package com.alredex.toppersqs;

import android.app.AlertDialog;
import android.content.Context;

public class DialogHelper {
	public void showDialog(Context context, String title, String message,final Boolean status)
    {
        AlertDialog alertDialog;
        alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        // A null status shows no icon, true picks the success drawable and false picks the fail
        // drawable.
        if(status != null){
        	alertDialog.setIcon((status) ? R.drawable.success : R.drawable.fail);
        }    
        alertDialog.setButton("OK", new DialogDismissListener(this));
        alertDialog.show();
    }
}
