/*
 * Sends every forum link to the activity, recording it in presentUrl before openMwal so that
 * presentUrl names the link most recently requested.
 */
package com.alredex.toppersqs;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Fetches each forum link through MwalAsync; onResume opens comment threads and private topics in
 * the notifications screen and loads other forum pages in place.
 */
class ForumsWebViewClient extends WebViewClient {
	final MainWebForumsLower activity;

	ForumsWebViewClient(MainWebForumsLower activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		activity.presentUrl = url;
		activity.openMwal(url);
		// Returning true stops the WebView from loading the link itself.
		return true;
	}
}
