/*
 * Keeps the notification WebView hidden until a page finishes loading, then shows it. Every link
 * is routed through the activity by storing it as presentUrl and calling openMwal.
 */
package com.alredex.toppersqs;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the page once it has loaded and fetches each link through MwalAsync; onResume opens
 * attachments in their viewers and loads other pages in place.
 */
class NotifWebViewClient extends WebViewClient {
	final MainWebNotifNewLower activity;

	NotifWebViewClient(MainWebNotifNewLower activity) {
		this.activity = activity;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		// ContentTest expects the view to be INVISIBLE before this callback and VISIBLE after it.
		view.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		activity.presentUrl = url;
		activity.openMwal(url);
		// Returning true means the WebView never navigates by itself.
		return true;
	}
}
