/*
 * Splits handling per link between the activity and the WebView; before a read_doc link is handed
 * to openUrl, it is stored as presentUrl so the activity knows which document it is showing.
 */
package com.alredex.toppersqs;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Links within a read_doc document reload it through MwalAsync; other links load in the view.
 */
class EbookPageClient extends WebViewClient {
	final MainWebEbooksLower activity;

	EbookPageClient(MainWebEbooksLower activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Matching is by substring, so read_doc/ anywhere in the URL counts.
		if (url.contains("read_doc/")) {
			activity.presentUrl = url;
			activity.openUrl(url);
			return true;
		}
		return false;
	}
}
