/*
 * Runs a test flow inside one WebView. The flow covers a starting page from the Intent, then
 * attempt, report and revision pages, each fetched through MwalAsync from currentUrl when refresh
 * is tapped. On each resume the static pendingHtml, serverStatus and presentUrlStatus fields are
 * read. The code retitles the bar, caches attempt and report HTML and URLs based on currentUrl,
 * loads the new HTML and resets the fields to "No". Back steps one level: revision returns to the
 * cached report, index and report pages return to the starting page, and anything else leaves the
 * screen.
 */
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
import android.webkit.WebView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class MainWebTestsLower extends Activity implements
		ActionBar.OnNavigationListener {
	public static String testsStatus = "No";
	/**
	 * URL of the page whose HTML is in pendingHtml; onResume stores it as the attempt or report
	 * URL.
	 */
	public static String presentUrlStatus = "No";
	public static String pendingHtml = "No";
	public static String serverStatus = "No";

	public String date;
	public String hour;
	WebView webView;
	boolean pageReady = false;
	String statusText = "";
	DialogHelper dialogHelper = new DialogHelper();
	/**
	 * Page the flow is on; refresh refetches it and onBackPressed and onResume branch on its
	 * substrings.
	 */
	public String currentUrl;
	/**
	 * The starting URL from the "PresentURL" extra, restored when backing out of an index or
	 * report page.
	 */
	public String initialUrl;
	public String lastUrl;
	public String attemptUrl;
	public String reportUrl;
	public String revisionUrl;
	public String pendingText = "";
	/**
	 * The starting page's HTML, reloaded when backing out of an index or report page.
	 */
	public String htmlContent;
	public String barTitle = "";
	public String attemptHtml;
	/**
	 * Cached by onResume for a report step and reloaded when backing out of a revision page.
	 */
	public String reportHtml;
	public String revisionHtml;
	public boolean isLoaded = false;

	LocalDbHelper connectivityChecker;
	ProgressDialog progressDialog;
	ActionBar actionBar;
	/**
	 * True only when an active network exists and is both available and connected.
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

	/**
	 * Shows a non-cancelable dialog, then starts MwalAsync with the URL and fallbackStatus set to
	 * "TestsLower".
	 */
	public void openMwal(String url) {
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle("Loading ...");
		progressDialog.setMessage("Just a Minute");
		progressDialog.setCancelable(false);
		progressDialog.show();
		Intent intent = new Intent(this.getApplicationContext(),
				MwalAsync.class);

		intent.putExtra("url", url);
		AppConstants.fallbackStatus = "TestsLower";
		startActivity(intent);
	}

	@Override
	public void onBackPressed() {
		Log.i("OnResume", currentUrl);
		// Branches are tried in order, so the first substring that matches decides the page that
		// back returns to.
		if (currentUrl.contains("frame/index/")) {
			actionBar.setTitle("Tests");
			webView.loadDataWithBaseURL("file:///android_asset/", htmlContent,
					"text/html", "UTF-8", null);
			currentUrl = initialUrl;
		} else if (currentUrl.contains("frame/getReport/")) {
			actionBar.setTitle("Tests");
			webView.loadDataWithBaseURL("file:///android_asset/", htmlContent,
					"text/html", "UTF-8", null);
			currentUrl = initialUrl;
		} else if (currentUrl.contains("frame/revision/")) {
			// Revision pages back out to the report page cached by onResume, and currentUrl
			// follows it.
			actionBar.setTitle("Test Analysis");
			webView.loadDataWithBaseURL("file:///android_asset/", reportHtml,
					"text/html", "UTF-8", null);
			currentUrl = reportUrl;
		} else
			super.onBackPressed();

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Calendar c = Calendar.getInstance();
		SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
		date = df.format(c.getTime());
		// The dialog exists from onCreate, so onResume can dismiss it even if refresh was never
		// tapped.
		progressDialog = new ProgressDialog(this);
		SimpleDateFormat hf = new SimpleDateFormat("HH");
		hour = hf.format(c.getTime());
		Log.i("ForumDate", date);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notif);
		overridePendingTransition(R.anim.slide_in_right,
				R.anim.slide_out_right);
		actionBar = getActionBar();
		connectivityChecker = new LocalDbHelper(getApplicationContext());
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		webView = findViewById(R.id.webViewNotifNew);
		webView.setWebViewClient(new TestWebViewClient(this));
		webView.getSettings().setLoadsImagesAutomatically(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		Log.i("Notif", "Started");
		Intent itnt = getIntent();
		actionBar.setTitle(itnt.getStringExtra("BarTitle"));
		webView.loadDataWithBaseURL("file:///android_asset/",
				itnt.getStringExtra("html"), "text/html", "UTF-8", null);
		htmlContent = itnt.getStringExtra("html");
		// Both fields get the same extra; currentUrl then moves while initialUrl keeps the start.
		currentUrl = initialUrl = itnt.getStringExtra("PresentURL");
		barTitle = itnt.getStringExtra("BarTitle");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main_tests, menu);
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
		// Refresh has no network check here; the URL refetched is also saved in lastUrl.
		case R.id.action_refresh1:
			openMwal(currentUrl);
			lastUrl = currentUrl;
			result = true;
			break;
		// Up navigation needs a network and bypasses the step-by-step back handling above.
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
	public void onResume() {
		// Closes the dialog from onCreate or openMwal on every resume.
		progressDialog.dismiss();
		if (pendingHtml == null) {
			Intent intent = new Intent(getApplicationContext(),
					StartActivity.class);
			startActivity(intent);
			MainWebTestsLower.this.finish();
		} else {
			final String pendingTextTemp = pendingHtml;
			// Copies of the statics are taken before use because they are reset below.
			final String serverStatusTemp = serverStatus;
			final String presentUrlStatusTemp = presentUrlStatus;

			// The lock is taken before the server-error branch, so it is held on both paths.
			WakeLockHelper.acquireWakeLock(getApplicationContext());
			// On a server error the pending text is a message shown as a toast, and nothing is
			// loaded.
			if (serverStatusTemp.equals("ServerError123")) {
				Toast toast = Toast.makeText(getBaseContext(), pendingTextTemp,
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			} else {
				if (!pendingHtml.equals("No")) {
					// Remember each step's page so the back button can return to it
					if (currentUrl.contains("frame/index/")) {
						actionBar.setTitle("Attempt Test");
						attemptHtml = pendingTextTemp;
						attemptUrl = presentUrlStatusTemp;
					}
					if (currentUrl.contains("frame/getReport/")) {
						actionBar.setTitle("Test Analysis");
						reportHtml = pendingTextTemp;
						reportUrl = presentUrlStatusTemp;
					}
					if (currentUrl.contains("frame/revision/")) {
						actionBar.setTitle("Solutions");
					}
					webView.loadDataWithBaseURL("file:///android_asset/",
							pendingTextTemp, "text/html", "UTF-8", null);
					Log.i("Broadcast123", "true");
					WakeLockHelper.releaseWakeLock();
				}
			}
			// Runs on every non-null path, including the server-error one, so the lock taken above
			// is let go.
			WakeLockHelper.releaseWakeLock();
			// Resetting to "No" means a later resume finds nothing pending and loads nothing.
			pendingHtml = "No";
			presentUrlStatus = "No";
			serverStatus = "No";
			super.onResume();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle state) {
		super.onSaveInstanceState(state);
		webView.saveState(state);
	}

}
