/*
 * Holds process-wide static strings and string arrays that any class in the package can read or
 * overwrite, plus a helper that announces a status change by broadcast. Because every field is
 * static, a value set by one activity stays visible to the others for the life of the process.
 */
package com.alredex.toppersqs;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public final class AppConstants {

	/**
	 * pendingValue and the three array fields start as null; the other strings start as a fixed
	 * marker or as empty text.
	 */
	public static String pendingValue;
	public static String presentUrl = "Blank";
	public static String lastUrl = "Blank";
	public static String requestUrl = "None";
	public static String[] lectureParts;
	public static String[] chapterParts;
	public static String[] parsedUrlParts;

	public static String loadedHtml = "";
	public static String chapterHtml = "";
	public static String fallbackStatus = "";
	public static String lectureHtml = "";

	public static String courseUrl = "";
	public static String chapterListUrl = "";

	public static String pageAnchor = "NA";
	static String lastMessage = "";
	public static String lectureDetailUrl = "";

	// to send Status Broadcast
	static void sendStatusBroadcast(Context mContext, String screenToLoad,
			String status, String message) {
		// The extras keys message, status and urlToLoad are the ones MainMessageReceiver and
		// MapMessageReceiver read, and both treat a status of True as success.
		Intent intent = new Intent(
				"com.alredex.pushnotifications.DISPLAY_MESSAGE");
		intent.putExtra("message", message);
		intent.putExtra("status", status);
		intent.putExtra("urlToLoad", screenToLoad);
		Log.i("CommonUtContent", mContext.toString());
		mContext.sendBroadcast(intent);
	}

}
