/*
 * Handles the display-message broadcast for MwalAsync once content arrives. A status of
 * "ServerError123" only shows the message as a toast and leaves the loading screen open. Otherwise
 * the HTML is cached under MwalAsync.requestUrl and is then either opened in a new
 * MainWebActivityLower or stored in static fields of the screen named by
 * AppConstants.fallbackStatus. After that the loading activity finishes, and a wake lock is held
 * while this runs.
 */
package com.alredex.toppersqs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

class MessageReceiver extends BroadcastReceiver{
	final MwalAsync mwalActivity;

	MessageReceiver(MwalAsync activity){
		mwalActivity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The intent must carry "message", "status" and "urlToLoad" extras. A missing status or
		// urlToLoad makes the string checks below throw.
		String newMessage = intent.getExtras().getString("message");
		String status = intent.getExtras().getString("status");
		String extraUrl = intent.getStringExtra("urlToLoad");
		if(status.equals("ServerError123")){
			Toast toast = Toast.makeText(mwalActivity.getBaseContext(),newMessage,Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
		else{
			WakeLockHelper.acquireWakeLock(mwalActivity.getApplicationContext());
			if(AppConstants.presentUrl.contains("/manew/lectureList")){
				AppConstants.chapterHtml = newMessage;
			}
			if(MwalAsync.requestUrl.contains("/manew/chapterList_M")){
				AppConstants.lectureHtml = newMessage;
				AppConstants.lectureDetailUrl = MwalAsync.requestUrl;
			}
			if(extraUrl.contains("/manew/lectureList") || extraUrl.contains("/manew/get_lec_details_M") || extraUrl.contains("/manew/gotoHome")
					|| extraUrl.contains("/manew/productList") || extraUrl.contains("/signin/") || extraUrl.contains("/manew/chapterList_M")){
				// loadedHtml and lastUrl are set only while loadedHtml is still "Blank", except
				// that a home page always replaces them.
				if(AppConstants.loadedHtml.equals("Blank") || extraUrl.contains("gotoHome")){
					AppConstants.loadedHtml = newMessage;
					AppConstants.lastUrl = extraUrl;
					Log.i("newCoursePage","Set");
				}
				mwalActivity.dispatchRequest(MwalAsync.requestUrl, newMessage);				
				Intent pageIntent = new Intent(mwalActivity.getApplicationContext(),MainWebActivityLower.class);
				pageIntent.putExtra("html", newMessage);
				pageIntent.putExtra("urlToLoad", MwalAsync.requestUrl);
				pageIntent.putExtra("SameActivity", "Yes");
				if(extraUrl.contains("/manew/lectureList")){
					// The title is read from a fixed slot of an AppConstants array filled
					// elsewhere and then URL-decoded. It uses index 3 here, index 9 of
					// lectureParts and index 3 of chapterParts below.
					String headerText = Uri.decode(AppConstants.parsedUrlParts[3]);
					pageIntent.putExtra("Title", headerText);
				}
				if(extraUrl.contains("/manew/get_lec_details_M")){
					String headerText = Uri.decode(AppConstants.lectureParts[9]);
					pageIntent.putExtra("Title", headerText);
				}
				if(extraUrl.contains("/manew/chapterList_M")){
					String headerText = Uri.decode(AppConstants.chapterParts[3]);
					pageIntent.putExtra("Title", headerText);
				}
				mwalActivity.startActivity(pageIntent);
				mwalActivity.finish();
			}
			else{
				// Pages outside the list above are cached, then handed to the waiting screen
				// through its static fields instead of through a new activity.
				mwalActivity.dispatchRequest(MwalAsync.requestUrl, newMessage);
				if(AppConstants.fallbackStatus.equals("Forums")){
					MainWebForumsLower.pendingHtml = newMessage;
					MainWebForumsLower.serverStatus = status;
					MainWebForumsLower.resultFlag = extraUrl;
				}
				else if(AppConstants.fallbackStatus.equals("Ebooks")){
					MainWebEbooksLower.pendingHtml = newMessage;
					MainWebEbooksLower.errorMessage = status;
					MainWebEbooksLower.resumeFlag = extraUrl;
				}
				else if(AppConstants.fallbackStatus.equals("NotifNewLower")){
					MainWebNotifNewLower.pendingHtml = newMessage;
					MainWebNotifNewLower.serverStatus = status;
					MainWebNotifNewLower.reportStatus = extraUrl;
				}
				else if(AppConstants.fallbackStatus.equals("TestsLower")){
					MainWebTestsLower.pendingHtml = newMessage;
					MainWebTestsLower.serverStatus = status;
					MainWebTestsLower.presentUrlStatus = extraUrl;
				}
				else{
					MainWebActivityLower.broadcastMessage = newMessage;
					MainWebActivityLower.broadcastError = status;
					MainWebActivityLower.broadcastExtra = extraUrl;
				}
				// Resetting to "None" sends the next unmatched result to MainWebActivityLower
				// unless fallbackStatus is set again first.
				AppConstants.fallbackStatus = "None";
				mwalActivity.finish();
			}
			WakeLockHelper.releaseWakeLock();
		}
	}
}
