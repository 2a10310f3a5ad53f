/*
 * Page client for the video screen that hides the progress bar when a page finishes and watches
 * links for signals that end playback.
 */
package com.alredex.toppersqs;

import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

class VideoWebViewClient extends WebViewClient{
	final MainWebVideoView activity;
	
	VideoWebViewClient(MainWebVideoView activity)
	{
		this.activity = activity;
	}
	
	@Override
    public void onPageFinished(WebView view, String url)
    {
        super.onPageFinished(view, url);
        activity.progressBar.setVisibility(View.GONE);        
    }

	@Override
    public boolean shouldOverrideUrlLoading(WebView view,String url){		
		// "chck_duration" and "multi=true" each show their own toast and then close the video
		// screen. Any other link loads in the same view.
		if(url.contains("chck_duration")){
			Toast toast = Toast.makeText(activity.getApplicationContext(),"Viewing Hours Complete. Please Call Admin.",Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			activity.onBackPressed();
			activity.finish();
		}
		else if(url.contains("multi=true")){
			Toast toast = Toast.makeText(activity.getApplicationContext(),"Some One Else Logged into Your Account !!",Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			activity.onBackPressed();
			activity.finish();
		}
		else{
			view.loadUrl(url);
		}
		// This is always true, so every link is handled here instead of by the WebView.
		return true;
	}
}
