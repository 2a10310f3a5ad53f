/*
 * Ties the activity's progress bar to page loading: the bar stays as the activity left it until
 * onPageFinished hides it, so progressBar must be set before any page finishes.
 */
package com.alredex.toppersqs;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Hides the progress bar once the page has loaded.
 */
class OnlineContentWebViewClient extends WebViewClient {
	final MainWebOnlineContentLower activity;

	OnlineContentWebViewClient(MainWebOnlineContentLower activity) {
		this.activity = activity;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		activity.progressBar.setVisibility(View.GONE);
	}
}
