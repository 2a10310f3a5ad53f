/*
 * Page client for the tests screen, MainWebTestsLower. It warns once when images cannot load
 * offline and intercepts every link. Report pages come from the local cache when offline and from
 * a fresh fetch otherwise, test and revision pages come from the cache first, and all other links
 * are dropped. Results are written back into the activity's fields.
 */
package com.alredex.toppersqs;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.view.Gravity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

class TestWebViewClient extends WebViewClient{
	final MainWebTestsLower activity; 

	TestWebViewClient(MainWebTestsLower activity){
		this.activity = activity;
	}
	
	@Override
	public void onPageFinished(WebView view, String url){
    }
	
	@Override
	public void onLoadResource(WebView view,String url){
		if(url.contains("http://") || url.contains("png") || url.contains("jpg") || url.contains("gif")){
			if(!activity.isNetworkAvailable()){
				// isLoaded limits the warning to one toast per activity instance.
				if(!activity.isLoaded){
					Toast toast = Toast.makeText(activity.getApplicationContext(),"No Internet !! Images May not be Visible !!",Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					activity.isLoaded = true;
				}
			}
		}
	}
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
	        			
			Log.i("URLLoadingURL",url);
	        activity.currentUrl = url;
	        if(url.contains("frame/getReport")){
	        	activity.reportUrl = url;
	        	activity.connectivityChecker = new ConnectionChecker(activity.getApplicationContext());
	        	if(!activity.isNetworkAvailable()){
	        		SQLiteDatabase sqlDb = activity.openOrCreateDatabase("mobapp", Context.MODE_PRIVATE, null);
	        		// The URL goes into a LIKE pattern, so cached URLs that contain it also match,
	        		// and any % or _ in it acts as a wildcard.
	        		Cursor c = sqlDb.rawQuery("select * from pagecontent where pageurl like ?", new String[] {"%" + url + "%"});
	        		if(c.getCount() > 0){
	        			// With several matches, the last row wins.
	        			c.moveToLast();
	        			activity.actionBar.setTitle("Test Analysis");
	        			String htmlContent =  c.getString(c.getColumnIndex("pagehtml"));
	        			activity.webView.loadDataWithBaseURL("file:///android_asset/", htmlContent, "text/html", "UTF-8", null);
	        			activity.reportHtml = htmlContent;
	        		}
	        		else{
	        			Toast toast = Toast.makeText(activity.getApplicationContext(),"No Internet !!",Toast.LENGTH_LONG);
	        			toast.setGravity(Gravity.CENTER, 0, 0);
	        			toast.show();
	        		}
	        		c.close();
	        		sqlDb.close();
	        	}
	        	else{
	        		activity.lastUrl = url;
	        		activity.openMwal(url);
	        	}
	        }
	        else if(url.contains("/manew/view_test") || url.contains("/demo/frame/index") || url.contains("/demo/frame/revision")){
	        	SQLiteDatabase sqlDb = activity.openOrCreateDatabase("mobapp", Context.MODE_PRIVATE, null);
        		// Unlike the report branch, this one uses the cache whether or not the network is
        		// up, but only rows with updateav '0'.
        		Cursor c = sqlDb.rawQuery("select * from pagecontent where pageurl like ? and updateav = '0'", new String[] {"%" + url + "%"});
        		if(c.getCount() > 0){
        			c.moveToLast();
        			String htmlContent =  c.getString(c.getColumnIndex("pagehtml"));
        			if(url.contains("frame/revision")){
        				activity.revisionUrl = url;
        				activity.revisionHtml = htmlContent;
        			}
        			else{
        				activity.attemptUrl = url;
        				activity.attemptHtml = htmlContent;
        			}
        			activity.webView.loadDataWithBaseURL("file:///android_asset/", htmlContent, "text/html", "UTF-8", null);
        		}
        		else{
        			activity.lastUrl = url;
        			activity.openMwal(url);
        		}
        		c.close();
        		sqlDb.close();
	        }
			// Returning true stops the WebView from loading the link itself, so a URL that matches
			// neither branch leads nowhere.
			return true;
	}
}
