package com.alredex.toppersqs;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class MainWebOnlineContentLower extends Activity implements
		ActionBar.OnNavigationListener {
	public static String pendingStatus = "No";

	public String date;
	private ActionBar actionBar;
	WebView webView;
	boolean isLoaded = false;
	String pendingText = "";
	DialogHelper dialogHelper = new DialogHelper();
	public String contentUrl;

	ProgressDialog progressDialog;
	/**
	 * Made visible in onCreate before the page starts loading.
	 */
	ProgressBar progressBar;
	/**
	 * True only when an active network exists and reports both available and connected.
	 */
	final boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		// test for connection
		if (cm.getActiveNetworkInfo() != null
				&& cm.getActiveNetworkInfo().isAvailable()
				&& cm.getActiveNetworkInfo().isConnected()) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Calendar c = Calendar.getInstance();
		SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
		date = df.format(c.getTime());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notif);
		overridePendingTransition(R.anim.slide_in_right,
				R.anim.slide_out_right);
		actionBar = getActionBar();
		// Created here but not shown by onCreate.
		progressDialog = new ProgressDialog(this);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		webView = findViewById(R.id.webViewNotifNew);
		// The progress bar is set visible before loadUrl so it shows from the start of the load.
		progressBar=findViewById(R.id.pgb2);
		progressBar.setVisibility(View.VISIBLE);
		webView.setWebViewClient(new OnlineContentWebViewClient(this));
		webView.getSettings().setLoadsImagesAutomatically(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		Log.i("Notif", "Started");
		Intent itnt = getIntent();
		// The title comes from the "BarTitle" extra, e.g. "Attachment" when opened from a
		// notification.
		actionBar.setTitle(itnt.getStringExtra("BarTitle"));

		// A missing "url" extra makes the contains check below throw NullPointerException.
		String url = itnt.getStringExtra("url");
		// Local file paths are served from the content host instead
		if (url.contains("file:///")) {
			url = "http://www.learnportal.example/" + url.split("file:///")[1];
		}
		webView.loadUrl(url);
		Log.i("NotifLoaded", "Success");
	}

	/**
	 * No menu resource is inflated here, unlike the sibling screens.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onNavigationItemSelected(int position, long id) {
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		switch (item.getItemId()) {
		case R.id.action_refresh1:
			if (!isNetworkAvailable()) {
				Toast toast = Toast.makeText(this.getApplicationContext(),
						"No Internet !!", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			} else {
				webView.loadUrl(contentUrl);
				Log.i("EbookRefres", "Pressed");
			}
			result = true;
			break;
		// Up navigation needs a network; without one a toast appears and the screen stays.
		case android.R.id.home:
			if (!isNetworkAvailable()) {
				Toast toast = Toast.makeText(this.getApplicationContext(),
						"No Internet !!", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			} else {
				super.onBackPressed();
			}
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	@Override
	public void onPause() {
		super.onPause();
		overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
	}

	@Override
	protected void onRestoreInstanceState(Bundle state) {
		super.onRestoreInstanceState(state);
		webView.restoreState(state);
	}

	@Override
	   protected void onSaveInstanceState(Bundle state) {
	      super.onSaveInstanceState(state);
	      webView.saveState(state);
	   }
}
