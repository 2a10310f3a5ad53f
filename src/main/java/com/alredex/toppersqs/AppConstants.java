package com.alredex.toppersqs;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public final class AppConstants {

	public static String pendingValue;
	public static String statusText = "Blank";
	public static String messageText = "Blank";
	public static String currentTitle = "None";
	public static String[] resultsList;
	public static String[] answersList;
	public static String[] optionsList;

	public static String urlValue = "";
	public static String htmlValue = "";
	public static String fallbackStatus = "";
	public static String nickName = "";

	public static String emailValue = "";
	public static String phoneValue = "";

	public static String noneValue = "NA";
	static String emptyValue = "";
	public static String passwordValue = "";

	// to send Status Broadcast
	static void sendStatusBroadcast(Context mContext, String screenToLoad,
			String status, String message) {
		Intent intent = new Intent(
				"com.alredex.pushnotifications.DISPLAY_MESSAGE");
		intent.putExtra("message", message);
		intent.putExtra("status", status);
		intent.putExtra("urlToLoad", screenToLoad);
		Log.i("CommonUtContent", mContext.toString());
		mContext.sendBroadcast(intent);
	}

}
