/*
 * Inherits LocalDbHelper's network checks unchanged; the constructor only passes the context up.
 */
package com.alredex.toppersqs;

import android.content.Context;

public class ConnectionChecker extends LocalDbHelper {

	public ConnectionChecker(Context context) {
		super(context);
	}
}
