/*
 * Drives the WebView of MainWebActivityLec. It shows the activity's progress bar while a page
 * loads and hides it when loading finishes, and on a load error it steps back or exits. It also
 * handles every link itself, recording some URLs into static fields of MainWebActivityLec and
 * showing or hiding the action bar before loading the page in the same view.
 */
package com.alredex.toppersqs;

import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

class LecWebViewClient extends WebViewClient {
	
	private MainWebActivityLec activity;
	
	public LecWebViewClient(MainWebActivityLec activity){
		this.activity = activity;
	}
	
	// Page Loaded
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		// Pages under lecture/view_test leave the progress bar showing after they finish loading.
		if (!url.contains("lecture/view_test"))
			activity.progressBar.setVisibility(View.GONE);
	}

	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		// PBar status
		activity.progressBar.setVisibility(View.VISIBLE);
		super.onPageStarted(view, url, favicon);
	}

	// Not Connected
	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {

		// Goes back if the view has history and otherwise closes the screen; the toast is shown in
		// both cases.
		if (view.canGoBack()) {
            view.goBack();
        } else {
        	activity.exitActivity();
        }
		Toast error = Toast.makeText(activity.getBaseContext(),
				"Could not Connect. Pls Try Later", Toast.LENGTH_SHORT);
		error.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
		error.show();

	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {

		// TO SAVE HOMEPAGE URL EVERY TIME USER OPENS THE PRACTICE
		// SCREEN
		if (url.contains("demo/practice")) {
			MainWebActivityLec.homeUrl = url;
		}

		if (url.contains("frame/revision")) {
			// This stores the URL of the page being left, not the revision link that was clicked.
			MainWebActivityLec.revisionUrl = activity.webView.getUrl();
		}
		
		// The frame index and revision pages are shown without the action bar, and any other link
		// brings it back.
		if (url.contains("frame/index") || url.contains("frame/revision")) {

			activity.actionBar.hide();
		}else{
			activity.actionBar.show();
		}
		

		view.loadUrl(url); // LOAD NEW PAGE OR SEARCH RESULT PAGE
		return true; // STOP DEFAULT ACTION
	}


}
