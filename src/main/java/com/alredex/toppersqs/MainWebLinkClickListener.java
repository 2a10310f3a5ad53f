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
		db.markPagesUpdated("0");
		
		if (!url.contains("pdf")) {

			Intent k = new Intent(
					activity.getApplicationContext(),
					MainWebOnlineContentLower.class);
			k.putExtra("url", MessageStore.moreUrl);
			String barTitle = url.split("descr=")[1];
			k.putExtra("BarTitle", barTitle);
			activity.startActivity(k);

		} else {

			Intent k = new Intent(
					activity.getApplicationContext(),
					MainWebEbooksLower.class);
			k
					.putExtra(
							"isPDF",
							"Yes");
			url = url.split("id=")[1];
			String[] test = url.split("&");
			String testUrl = test[0];
			String barTitle = test[1].split("descr=")[1];
			k.putExtra("BarTitle", barTitle);
			k.putExtra("html", testUrl);

			activity.startActivity(k);

		}

		// close this activity
		activity.finish();

	}

}
