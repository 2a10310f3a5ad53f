/*
 * Shows a web page in a WebView, loading the URL given in the launching intent's "Message" extra.
 * Before loading, onCreate takes a page title, a content ID and a content type from the URL's path
 * or query. It stores them in static fields, which then decide the action bar title, which menu
 * items are visible, the share link and the behaviour on stop. The back and Up actions send frame/
 * pages to the static homeUrl or revisionUrl instead of through WebView history. A missing
 * connection redirects to RegisterActivity, both at start and when a menu action is chosen.
 */
package com.alredex.toppersqs;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.Toast;

public class MainWebActivityLec extends Activity implements ActionBar.OnNavigationListener{
	/**
	 * Static state that survives between launches of this screen. If a new URL matches no pattern,
	 * the title, ID and type from the last launch stay in use.
	 */
	public static String lectureLoaded = "No";
	public static String liveLectureActive = "Yes";
	/**
	 * Targets for back and Up on frame/ pages. This class reads them and never assigns them.
	 */
	public static String homeUrl = "Yes";
	public static String revisionUrl = "Yes";
	public static String pageTitle = "";
	public static String contentId = "0";
	public static String contentType = "NA";
	boolean loaded = false;
	String currentUrl = "";
	StateHolder sessionHolder = new StateHolder();
	WebView webView;
	ProgressBar progressBar;
	ConnectionChecker connectivityChecker;
	private MenuItem shareItem;
	private MenuItem testsItem;
	ActionBar actionBar;
	
	public void exitActivity(){
		// Calls the superclass back behaviour directly, which skips the URL routing in
		// onBackPressed.
		super.onBackPressed();
		finish();		
	}
	
	@Override
    public void onBackPressed() {
		// The frame/ checks come before the history check, so these pages always jump to the home
		// or revision page instead of stepping back.
		if(webView.getUrl().contains("frame/index")){
			actionBar.show();
			webView.loadUrl(homeUrl);
		}
		else if(webView.getUrl().contains("frame/getReport")){
			webView.loadUrl(homeUrl);
		}
		else if(webView.getUrl().contains("frame/revision")){
			actionBar.show();
			webView.loadUrl(revisionUrl);
		}
		else if(webView.canGoBack()){
			String url = webView.getUrl();
			// On a logout URL, back does nothing. On practice or book pages, back blanks the view
			// and leaves the screen instead of stepping back.
			if(!url.contains("logout")){
				if(url.contains("demo/practice") || url.contains("view_book")){
					webView.loadUrl("");	
					super.onBackPressed();
					finish();          
					return;
	           }
				webView.goBack();
			}
		}
		else{
			// With no history left, the view is blanked before the activity finishes.
			webView.loadUrl("");	
           super.onBackPressed();
           finish();
		}
	}
	
	
	 @Override
	 public void onCreate(Bundle savedInstanceState) {
	     super.onCreate(savedInstanceState);
	     overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);	    
	     connectivityChecker = new ConnectionChecker(getApplicationContext());
			// The offline branch finishes right away, so webView and actionBar stay null for this
			// instance.
			if (!connectivityChecker.isConnected()) {				
				Intent intent = new Intent(getApplicationContext(), RegisterActivity.class);
				intent.putExtra("error", "Error");
				intent.putExtra("Message", "No Internet !!");
				intent.putExtra("errType", "Internet");
				startActivity(intent);
				finish();						
			} 
			else {
		     actionBar = getActionBar();
		     actionBar.setDisplayHomeAsUpEnabled(true);
		     actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		     setContentView(R.layout.activity_web_lec);
		     webView = findViewById(R.id.webViewLec);
		     webView.setWebViewClient(new LecWebViewClient(this));
		     webView.getSettings().setLoadsImagesAutomatically(true);
		     webView.getSettings().setJavaScriptEnabled(true);
		     webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		     Intent intent = getIntent();		     		    
		     progressBar = findViewById(R.id.pgbLec);
		     if(intent.hasExtra("Message")){
	    		 progressBar.setVisibility(View.VISIBLE); 
	    		// A "clearCache=1" anywhere in the URL clears the WebView cache before the page
	    		// loads.
	    		if(intent.getStringExtra("Message").contains("clearCache=1")){
	    			webView.clearCache(true);
	    		}
	    		if(intent.getStringExtra("Message").contains("view_test")){
	    			// The title is the seventh segment from the end and the ID the sixth. For
	    			// example, ".../view_test/Algebra/42/a/b/c/d/e" gives title "Algebra" and ID
	    			// "42".
	    			String[] cleanMessage = intent.getStringExtra("Message").split("/");
	    			pageTitle = Uri.decode(cleanMessage[cleanMessage.length-7]);
					contentId = Uri.decode(cleanMessage[cleanMessage.length-6]);
					contentType = "testContent";
	    		}
	    		if(intent.getStringExtra("Message").contains("view_book")){
	    			String[] cleanMessage = intent.getStringExtra("Message").split("/");
	    			pageTitle = Uri.decode(cleanMessage[cleanMessage.length-7]);
					contentId = Uri.decode(cleanMessage[cleanMessage.length-6]);
					contentType = "boxContent";
					webView.getSettings().setSupportZoom(true);
				    webView.getSettings().setBuiltInZoomControls(true);
	    		}
	    		// Discuss and ebook URLs end in ID then title, and both set the type
	    		// "discussContent". For example, ".../index.php/discuss/7/Forces" gives ID "7" and
	    		// title "Forces".
	    		if(intent.getStringExtra("Message").contains("index.php/discuss/")){
	    			String[] cleanMessage = intent.getStringExtra("Message").split("/");
	    			pageTitle = Uri.decode(cleanMessage[cleanMessage.length-1]);
	    			contentId = Uri.decode(cleanMessage[cleanMessage.length-2]);
					contentType = "discussContent";
	    		}
	    		if(intent.getStringExtra("Message").contains("index.php/ebook/")){
	    			String[] cleanMessage = intent.getStringExtra("Message").split("/");
	    			pageTitle = Uri.decode(cleanMessage[cleanMessage.length-1]);
	    			contentId = Uri.decode(cleanMessage[cleanMessage.length-2]);
					contentType = "discussContent";
	    		}
	    		// The values come from query parameters and stop at the next "&". For example,
	    		// "...?vid=9&descr=Intro%20Part" gives ID "9" and title "Intro Part".
	    		if(intent.getStringExtra("Message").contains("/dth/notif/")){
	    			String[] cleanMessage = intent.getStringExtra("Message").split("descr=");
	    			pageTitle = Uri.decode(cleanMessage[cleanMessage.length-1].split("&")[0]);
	    			String[] cleanMessage2 = intent.getStringExtra("Message").split("vid=");
	    			contentId = Uri.decode(cleanMessage2[cleanMessage2.length-1].split("&")[0]);
					contentType = "htmlContent";
	    		}
	    		// The checks are independent ifs, so when a URL matches several patterns, the last
	    		// match decides the title, ID and type.
	    		actionBar.setTitle(pageTitle);
	    		webView.loadUrl(intent.getStringExtra("Message"));
	    		lectureLoaded = "Yes";
	    	 }
	    	 else{
	    		 // The error URL starts loading but is replaced at once by inline HTML. That HTML
	    		 // resolves demo.css against the app's assets folder.
	    		 webView.loadUrl("http://www.learning-portal.example/urlError");
		     webView.loadDataWithBaseURL("file:///android_asset/", "<HTML><HEAD>" + "<LINK href=\"demo.css\" type=\"text/css\" rel=\"stylesheet\"/>" + "</HEAD><BODY>" + "<h1>CheckThis</h1>" + "</body></HTML>", "text/html", "utf-8", null);
	    	 }
		}
	}
	 
	 @Override
	 protected void onRestoreInstanceState(Bundle savedInstanceState) {
		 super.onRestoreInstanceState(savedInstanceState);
		 // Restores the page and history saved in onSaveInstanceState, so rotation does not reload
		 // from scratch.
		 webView.restoreState(savedInstanceState);
	 }
	 
	 @Override
	   protected void onSaveInstanceState(Bundle savedInstanceState) {
	 	// Save the web view's state
	 	super.onSaveInstanceState(savedInstanceState);  	 	
	 	webView.saveState(savedInstanceState);
	 }
	  
	  

	 @Override
	 public boolean onNavigationItemSelected(int itemPosition, long itemId) {
	     // Returns false, so list navigation is never handled here. The bar is in standard mode
	     // anyway.
	     return false;
	 }
	 
	 @Override
	    public boolean onCreateOptionsMenu(Menu menu) {
	        // Inflate the menu; this adds items to the action bar if it is present.
	        getMenuInflater().inflate(R.menu.activity_main_actions_tests, menu);
	        testsItem = menu.findItem(R.id.action_tests);
	        shareItem = menu.findItem(R.id.action_share);
	        // The content ID goes into the share link as a single path segment, so an ID
	        // containing "/" hides the share item.
	        if(contentId.contains("/")){
  			  shareItem.setVisible(false);
  		  }
	        // The tests item appears only for pages opened from a view_test URL.
	        if(!contentType.contains("testContent")){
	        	testsItem.setVisible(false);
	        }
	        return super.onCreateOptionsMenu(menu);
	    }
	 
	 @Override
	    public boolean onOptionsItemSelected(MenuItem item) {
		 boolean result; 
	        // Handle presses on the action bar items
	        switch (item.getItemId()) {
	            case android.R.id.home:
	            	actionBar.setTitle(pageTitle);
	                if (!connectivityChecker.isConnected()) {				
	    				CharSequence text = "No Internet !!";
	    				int duration = Toast.LENGTH_LONG;
	    				Toast toast = Toast.makeText(getApplicationContext(), text,
	    						duration);
	    				toast.setGravity(Gravity.CENTER, 0, 0);
	    				toast.show();
	    			} 
	                else {
	                	progressBar.setVisibility(View.VISIBLE);
	                	// These are separate ifs, and each one reads the current URL after any
	                	// earlier load has started. The progress bar is hidden right after the
	                	// calls, whereas share and tests leave it visible.
	                	if(webView.getUrl().contains("frame/index")){
	                		webView.loadUrl(homeUrl);			
	                	}
	                	if(webView.getUrl().contains("frame/getReport")){
	                		webView.loadUrl(homeUrl);			
	                	}
	                	if(webView.getUrl().contains("frame/revision")){
	                		webView.loadUrl(revisionUrl);			
	                	}
	                	if(webView.getUrl().contains("index.php/discuss")){
	                		if(webView.canGoBack()){
	                			webView.goBack();
	                		}
	                	}
	                	progressBar.setVisibility(View.GONE);
	                }
	                result = true;
	                break;
	            case R.id.action_share:
	            	actionBar.setTitle(pageTitle);
	                if (!connectivityChecker.isConnected()) {				
	    				CharSequence text = "No Internet !!";
	    				int duration = Toast.LENGTH_LONG;
	    				Toast toast = Toast.makeText(getApplicationContext(), text,
	    						duration);
	    				toast.setGravity(Gravity.CENTER, 0, 0);
	    				toast.show();
	    			} 
	                else{
	                	progressBar.setVisibility(View.VISIBLE);
	                	// For example, ID "42" and title "My Topic" give
	                	// ".../discuss/topics/0/0/42/My%20Topic". The title is encoded so that
	                	// spaces and slashes stay within one segment.
	                	String postLink = "http://www.learning-portal.example/radix/dth/index.php/discuss/topics/0/0/"+contentId+"/"+Uri.encode(pageTitle);
	                	webView.loadUrl(postLink); 
	                }                
	                result = true;
	                break;
	            case R.id.action_tests:
	            	actionBar.setTitle(pageTitle);
	                if (!connectivityChecker.isConnected()) {				
	    				CharSequence text = "No Internet !!";
	    				int duration = Toast.LENGTH_LONG;
	    				Toast toast = Toast.makeText(getApplicationContext(), text,
	    						duration);
	    				toast.setGravity(Gravity.CENTER, 0, 0);
	    				toast.show();
	    			} 
	                else {
	                	progressBar.setVisibility(View.VISIBLE);
	                	// Tests opens homeUrl, the same target as back from a frame/index page.
	                	webView.loadUrl(homeUrl); 
	                }
	                result = true;
	                break;	               
	            default:
	               result = super.onOptionsItemSelected(item);
	               break;
	        }
	        return result;
	    }
	 
	 
	 @Override
	 public void onStop() {
		// For live lectures, the view is blanked and the screen finished when it stops, so
		// playback does not continue in the background. liveLectureActive is also set to "No".
		if(contentType.contains("liveLecture")){
			webView.loadUrl("");
			liveLectureActive = "No";
			super.onStop();
			finish();
		}
		else{
			super.onStop();
		}
	 }
	 
	 @Override
	public void onPause(){
		super.onPause();
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		
	}

}
