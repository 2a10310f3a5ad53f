/*
 * Loading screen that fetches one page in the background and gives up after 30 seconds. onCreate
 * stores the "url" extra and today's date in static fields, registers MessageReceiver for the
 * display broadcast, starts the timeout timer and then starts LoadDataTask. The receiver calls
 * dispatchRequest to cache the result and finishes this activity. Pressing back, a completed load
 * or the timeout stops the timers.
 */
package com.alredex.toppersqs;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Timer;

public class MwalAsync extends Activity{

	public static String requestUrl;
	AsyncTask loadTask;
	boolean cancelled = false;
	String pendingPage = "";
	DialogHelper dialogHelper = new DialogHelper();
	public static String currentDate;
	public static String messageFlag = "No";
	public static String noticeFlag = "No";
	public static String signinFlag = "No";
	final Timer slowTimer = new Timer();
	final Timer timeoutTimer = new Timer();
	private final BroadcastReceiver displayReceiver = new MessageReceiver(this);
	
	/**
	 * Replaces any cached copy of the URL: the old row is deleted before the new one is inserted
	 * with a category label.
	 */
	public void dispatchRequest(String requestUrl, String htmlContent){
		PageCacheDatabase pageDb = new PageCacheDatabase(this);
		pageDb.deletePage(requestUrl);
		// The checks run in order, and a later match overwrites an earlier one. A URL with
		// "manew/productList/" also contains "productList", so it ends as "Courses" rather than
		// "Products". A URL that matches none is stored with an empty label.
		String msg = "";
		if(requestUrl.contains("get_lec_details_M")){
			msg = "LectureList";
		}
		if(requestUrl.contains("lectureList")){
			msg = "SubjectList";
		}
		if(requestUrl.contains("signin") || requestUrl.contains("gotoHome")){
			msg = "SubjectList";
		}
		if(requestUrl.contains("get_mNotif")){
			msg = "Notification";
		}
		if(requestUrl.contains("productList")){
			msg = "Products";
		}
		if(requestUrl.contains("discuss")){
			msg = "Discussions";
		}
		if(requestUrl.contains("read_doc")){
			msg = "ebookDB";
		}
		if(requestUrl.contains("view_book")){
			msg = "PDFEbook";
		}
		if(requestUrl.contains("manew/profile/")){
			msg = "Profile";
		}
		if(requestUrl.contains("manew/view_test/")){
			msg = "Tests";
		}
		if(requestUrl.contains("manew/productList/")){
			msg = "Courses";
		}
		// currentDate must already have been set by onCreate.
		pageDb.insertPage(requestUrl, htmlContent, "0", currentDate, msg);
	}
	
	public void onBackPressed()
	{
		// cancel(true) interrupts the fetch, so LoadDataTask ends in onCancelled instead of
		// onPostExecute.
		loadTask.cancel(true);
		slowTimer.cancel();
		timeoutTimer.cancel();
		super.onBackPressed();
	}
	
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		overridePendingTransition(android.R.anim.fade_in,
                android.R.anim.fade_out);
		setContentView(R.layout.activity_async);
		IntentFilter displayFilter = new IntentFilter(
				"com.alredex.pushnotifications.DISPLAY_MESSAGE");
		// From API 33 the receiver is registered as not exported, so broadcasts from other apps do
		// not reach it.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
			registerReceiver(displayReceiver, displayFilter, Context.RECEIVER_NOT_EXPORTED);
		}
		else{
			registerReceiver(displayReceiver, displayFilter);
		}
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat  dateFormat = new SimpleDateFormat("dd-MM-yyyy");
		currentDate = dateFormat.format(cal.getTime());
		requestUrl = getIntent().getStringExtra("url");
		
		Toast slowToast = Toast.makeText(getApplicationContext(),"Its Taking More Time Than Usual !!",Toast.LENGTH_LONG);
		slowToast.setGravity(Gravity.CENTER, 0, 0);
		
		Toast timeoutToast = Toast.makeText(getApplicationContext(),"Oops !! Unable to Connect.",Toast.LENGTH_LONG);
		timeoutToast.setGravity(Gravity.CENTER, 0, 0);
		// 30000 ms is 30 seconds. LoadDataTask cancels this timer when it completes, so the
		// timeout only fires for a slower fetch.
		timeoutTimer.schedule(new AsyncTimeoutTask(this, timeoutToast), 30000);
		
		loadTask = new LoadDataTask(this);
        loadTask.execute(new Void[] {null, null, null});	
	}
	
	@Override
	protected void onDestroy(){
		unregisterReceiver(displayReceiver);
		super.onDestroy();
	}
	
	@Override
	public void onPause(){
		super.onPause();
		overridePendingTransition(R.anim.slide_in_right,
                android.R.anim.fade_out);
	}
	
}
