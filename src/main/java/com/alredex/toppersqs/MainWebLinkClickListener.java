/*
 * On click, flags cached notification pages for update, opens the link held in
 * MessageStore.moreUrl, and finishes MainActivity1. URLs containing pdf go to MainWebEbooksLower
 * with the file name, and others go to MainWebOnlineContentLower with the full URL. Both get a bar
 * title taken from the descr parameter.
 */
package com.alredex.toppersqs;

import android.content.Intent;
import android.view.View;

class MainWebLinkClickListener implements View.OnClickListener{
	
	private MainActivity1 activity;

	MainWebLinkClickListener(MainActivity1 activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v){
		
		String url = MessageStore.moreUrl;
		
		// Invalidate Notifications Cache
		
		PageCacheDatabase db = new PageCacheDatabase(activity.getApplicationContext());
		// Passing 0 skips the per-link match, so only notification pages are flagged.
		db.markPagesUpdated("0");
		
		if (!url.contains("pdf")) {

			Intent intent = new Intent(
					activity.getApplicationContext(),
					MainWebOnlineContentLower.class);
			intent.putExtra("url", MessageStore.moreUrl);
			String barTitle = url.split("descr=")[1];
			intent.putExtra("BarTitle", barTitle);
			activity.startActivity(intent);

		} else {

			Intent intent = new Intent(
					activity.getApplicationContext(),
					MainWebEbooksLower.class);
			intent
					.putExtra(
							"isPDF",
							"Yes");
			// For example, ...?id=notes.pdf&descr=Unit1 gives pdfName notes.pdf and title Unit1. A
			// URL without id=, &, or descr= makes one of the index-1 lookups throw.
			url = url.split("id=")[1];
			String[] pdfParts = url.split("&");
			String pdfName = pdfParts[0];
			String barTitle = pdfParts[1].split("descr=")[1];
			intent.putExtra("BarTitle", barTitle);
			intent.putExtra("html", pdfName);

			activity.startActivity(intent);

		}

		// close this activity
		activity.finish();

	}

}
