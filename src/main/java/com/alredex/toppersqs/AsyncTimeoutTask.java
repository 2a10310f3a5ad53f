/*
 * Timer task that gives up on a page load after the timeout. It shows the prepared toast, cancels
 * the load task, drops the shared connection and closes the loading screen.
 */
package com.alredex.toppersqs;

import android.widget.Toast;

import java.util.TimerTask;

class AsyncTimeoutTask extends TimerTask {
	final MwalAsync mwalActivity;
	final Toast toast;
	AsyncTimeoutTask(MwalAsync activity, Toast toastMsg){
		mwalActivity = activity;
		toast = toastMsg;
	}
	
	public void run() {
		toast.show();	       
        mwalActivity.loadTask.cancel(true);
        ServerUtilities.connection.disconnect();
        mwalActivity.finish();
    }
}
