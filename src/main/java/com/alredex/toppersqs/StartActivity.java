/*
 * Splash screen that decides where the app opens. Without a GCM registration id it runs
 * SplashLoadTask. Otherwise it reads the local "mobapp" database and, after a delay on a shared
 * Timer, opens a cached home page, the sign-in page or the intro slides. The cached page's URL and
 * HTML are kept in fields for OpenWebPageTask to read.
 */
package com.alredex.toppersqs;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Timer;

public class StartActivity extends Activity {
	
	AsyncTask splashTask;
	String pageUrl;
	String pageHtml;
	Cursor loginCursor;
	public static String loginFlag = "No";
	public static String loggedInUserId = "0";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		PageCacheDatabase pageDb = new PageCacheDatabase(this);
		final Timer timer = new Timer();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);
		// On API 21 and later the status bar takes the app's own color.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			Window window = this.getWindow();

			// clear FLAG_TRANSLUCENT_STATUS flag:
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

			// add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

			// finally change the color
			window.setStatusBarColor(getResources().getColor(R.color.statusBarColor));
		}
		String regId = com.google.android.gcm.GCMRegistrar.getRegistrationId(getApplicationContext());
		splashTask = new SplashLoadTask(this, timer);		
		if("".equals(regId)){
			splashTask.execute(new Void[] {null, null, null});
		}
		else{
			boolean dbFound = false;
            if(pageDb.getReadableDatabase() != null){
            	dbFound = true;
            }
            if(dbFound){
            	Log.i("dbFound","Yes");
                SQLiteDatabase sqlDb = openOrCreateDatabase("mobapp", Context.MODE_PRIVATE, null);
                // Any row with loggedin 'Yes' counts as signed in, and the first such row supplies
                // loggedInUserId.
                loginCursor = sqlDb.rawQuery("select * from loginlog where loggedin = 'Yes'", null);
    			Integer countRows = loginCursor.getCount();
    			Cursor cursor;
    			Log.i("Count",countRows.toString());
    			if(countRows > 0){
    				loginCursor.moveToFirst();
    				loggedInUserId = loginCursor.getString(loginCursor.getColumnIndex("userId"));
    				Log.i("LoggedIn","True");
    				Calendar cal = Calendar.getInstance();
    				SimpleDateFormat  formatter = new SimpleDateFormat("dd-MM-yyyy");
    				String currentDate = formatter.format(cal.getTime());
    				// The date uses the same dd-MM-yyyy format that MwalAsync passes when caching
    				// pages. Only sign-in or home pages stored today with updateav '0' qualify.
    				cursor = sqlDb.rawQuery("select * from pagecontent where (pageurl like '%signin%' or pageurl like '%gotoHome%') and timestamp like '%"+currentDate+"%' and updateav = '0'", null);
    				if(cursor.getCount() > 0){
    					Log.i("LoggedInContent","Found");
    					// With several matches, the last row in the cursor is used.
    					cursor.moveToLast();
    					pageHtml = cursor.getString(cursor.getColumnIndex("pagehtml"));
    					pageUrl = cursor.getString(cursor.getColumnIndex("pageurl"));
    					Log.i("HtmlContent",pageHtml);
    					// A cached page opens after 1.5 seconds, while sign-in or the slides open
    					// after 2.5 seconds.
    					timer.schedule(new OpenWebPageTask(this), 1500);
    				}
    				else{
    					timer.schedule(new OpenSignInTask(this), 2500);
    				}
    				cursor.close();
    			}
    			else{
    				timer.schedule(new ScreenSlideTask(this), 2500);
    			}
            }
		}
	}

}
