/*
 * Routes each tapped course-page link by testing its URL for substrings, in a fixed order, so the
 * first matching kind wins. The three course-level kinds are looked up in the pagecontent table
 * first. A cache miss, like any unmatched link, goes to the activity's openUrlInActivity. The
 * client writes directly into the activity's public fields (parsed URL parts, cached HTML,
 * presentUrl, lastUrl, refreshPending, requestUrl), and those fields are the navigation state it
 * shares with the activity.
 */
package com.alredex.toppersqs;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Joins the links on a course page to the rest of the app: course levels open from the cache or
 * through MwalAsync, lectures and videos open their viewers, and every other page is fetched and
 * routed by MainWebActivityLower.onResume.
 */
class CoursePageClient extends WebViewClient {
	final MainWebActivityLower activity;

	CoursePageClient(MainWebActivityLower activity) {
		this.activity = activity;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		// The WebView becomes visible only once a page has finished loading; progressBar may be
		// null, so it is checked before it is hidden.
		view.setVisibility(View.VISIBLE);
		if (activity.progressBar != null) {
			activity.progressBar.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Because the checks run in order, a URL containing both /video/ and /lecture/ opens the
		// video viewer, not the lecture viewer.
		if (url.contains("/video/")) {
			Intent videoIntent = new Intent(activity.getApplicationContext(), MainWebVideoView.class);
			videoIntent.putExtra("videoURL", url);
			activity.startActivity(videoIntent);
		} else if (url.contains("/lecture/") || url.contains("index.php/discuss/") || url.contains("index.php/ebook/")) {
			Intent lecIntent = new Intent(activity.getApplicationContext(), MainWebActivityLec.class);
			lecIntent.putExtra("Message", url);
			activity.startActivity(lecIntent);
		} else if (url.contains("lectureList") || url.contains("chapterList_M") || url.contains("get_lec_details_M")) {
			String title;
			if (url.contains("lectureList")) {
				// Splits after the marker and then on slashes; the fourth segment is the title,
				// e.g. lectureList/1/9/3/Missing gives [1, 9, 3, Missing] and the title Missing.
				activity.parsedUrlParts = url.split("lectureList/")[1].split("/");
				activity.chapterListUrl = url;
				title = activity.parsedUrlParts[3];
			} else if (url.contains("chapterList_M")) {
				activity.chapterParts = url.split("chapterList_M/")[1].split("/");
				title = activity.chapterParts[3];
			} else {
				activity.lectureParts = url.split("get_lec_details_M/")[1].split("/");
				// For lecture-detail URLs the title is the tenth segment after the marker.
				title = activity.lectureParts[9];
			}
			SQLiteDatabase sqlDb = activity.openOrCreateDatabase("mobapp", Context.MODE_PRIVATE, null);
			// Only rows whose updateav is '0' count as a usable cached copy; if several match,
			// moveToLast takes the last row returned.
			Cursor c = sqlDb.rawQuery("select * from pagecontent where pageurl = ? and updateav = '0'", new String[] {url});
			if (c.getCount() > 0) {
				c.moveToLast();
				String htmlContent = c.getString(c.getColumnIndex("pagehtml"));
				// A lectureList page's HTML is kept as chapterHtml, and a chapterList_M page's
				// HTML as lectureHtml together with its URL; a get_lec_details_M page is shown but
				// stored in neither field.
				if (url.contains("lectureList")) {
					activity.chapterHtml = htmlContent;
				} else if (url.contains("chapterList_M")) {
					activity.lectureHtml = htmlContent;
					activity.lectureDetailUrl = url;
				}
				activity.presentUrl = url;
				activity.lastUrl = url;
				// Titles come percent-encoded from the URL, so Chapter%201 is shown as Chapter 1.
				activity.actionBar.setTitle(Uri.decode(title));
				activity.actionBar.setDisplayHomeAsUpEnabled(true);
				// The cached HTML uses the app's assets folder as its base URL, so relative
				// references in it resolve against the bundled assets.
				view.loadDataWithBaseURL("file:///android_asset/", htmlContent, "text/html", "UTF-8", null);
			} else {
				// With no usable cached copy, refreshPending is set to Yes before the URL is
				// fetched afresh.
				activity.presentUrl = url;
				activity.refreshPending = "Yes";
				activity.openUrlInActivity(url);
			}
			c.close();
		} else {
			activity.requestUrl = url;
			activity.openUrlInActivity(url);
		}
		// Always returning true means the WebView never navigates by itself for any link.
		return true;
	}
}
