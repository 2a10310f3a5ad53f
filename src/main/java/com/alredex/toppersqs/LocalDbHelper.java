/*
 * Answers network questions from the ConnectivityManager's active network, using the Context it is
 * given.
 */
package com.alredex.toppersqs;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a working network, read from the connectivity service.
 */
public class LocalDbHelper {

	final Context context;

	public LocalDbHelper(Context context) {
		this.context = context;
	}

	public boolean isConnected() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo gives null when there is no active network, and that case yields
		// false.
		return info != null && info.isConnected();
	}

	/**
	 * Stricter than isConnected: the active network must also report itself available.
	 */
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isAvailable() && info.isConnected();
	}
}
