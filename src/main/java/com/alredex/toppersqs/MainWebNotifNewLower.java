/*
 * Shows a notification page from the launching Intent's "html" extra. The WebView starts hidden
 * behind a progress dialog. Refresh shows a non-cancelable dialog and starts MwalAsync with
 * fallbackStatus set to "NotifNewLower". On each resume the dialog is dismissed, and the static
 * pendingHtml and serverStatus fields are read, then reset to "No". For a notification URL,
 * pending content is routed to MainWebOnlineContentLower (if the URL contains "htm") or to
 * MainWebEbooksLower as a PDF (if it contains "pdf"). Other URLs reload in place, and a null
 * pendingHtml restarts at StartActivity.
 */
package com.alredex.toppersqs;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class MainWebNotifNewLower extends Activity implements
		ActionBar.OnNavigationListener {
	public static String lastNotice = "No";
	public static String courseTitle = "My Courses";
	/**
	 * Copied from courseTitle once at class load; reassigning courseTitle later does not change
	 * defaultTitle.
	 */
	public static String defaultTitle = courseTitle;
	public static String reportStatus = "No";
	/**
	 * HTML for onResume to act on; "No" means nothing pending, null sends the user to
	 * StartActivity.
	 */
	public static String pendingHtml = "No";
	/**
	 * The value "ServerError123" makes onResume show pendingHtml as a toast message.
	 */
	public static String serverStatus = "No";

	public String date;
	private ActionBar actionBar;
	WebView webView;
	boolean isLoaded = false;
	String pendingText = "";
	DialogHelper dialogHelper = new DialogHelper();
	public String presentUrl;
	public String htmlContent = "";
	public String barTitle = "";
	public String extraText = "";
	public String extraText2 = "";
	/**
	 * Replaced by every openMwal call, so onResume dismisses whichever dialog this field holds at
	 * that moment.
	 */
	ProgressDialog progressDialog;
	/**
	 * True only when an active network exists and is both available and connected; no active
	 * network gives false.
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
	 * Shows a dialog the user cannot cancel before starting MwalAsync with the URL in the "url"
	 * extra.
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
		AppConstants.fallbackStatus = "NotifNewLower";
		startActivity(intent);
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
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		webView = findViewById(R.id.webViewNotifNew);
		webView.setWebViewClient(new NotifWebViewClient(this));
		webView.getSettings().setLoadsImagesAutomatically(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		Intent itnt = getIntent();
		actionBar.setTitle(itnt.getStringExtra("BarTitle"));
		// The page stays hidden while the loading dialog is up.
		webView.setVisibility(View.INVISIBLE);
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle("Loading ...");
		progressDialog.setMessage("Just a Minute");
		progressDialog.show();
		// setStatusBarColor exists only from API 21, so older devices keep the default status bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			Window window = getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(this.getResources().getColor(R.color.statusBarColor));
		}
		// Relative resources in the HTML resolve against the app's assets folder.
		webView.loadDataWithBaseURL("file:///android_asset/",
				itnt.getStringExtra("html"), "text/html", "UTF-8", null);
		presentUrl = itnt.getStringExtra("PresentURL");
		Log.i("NotifPresentURL", presentUrl);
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
		// Refresh needs a network; without one only a centered toast appears.
		case R.id.action_refresh1:
			if (!isNetworkAvailable()) {
				Toast toast = Toast.makeText(this.getApplicationContext(),
						"No Internet !!", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			} else {
				openMwal(presentUrl);
			}
			result = true;
			break;
		case android.R.id.home:
			// Unlike the forum screen, the up arrow also needs a network and otherwise stays on
			// this page.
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
		// Dismissing first closes the dialog from onCreate or openMwal on every resume, the null
		// path included.
		progressDialog.dismiss();
		if (pendingHtml == null) {
			Intent intent = new Intent(getApplicationContext(),
					StartActivity.class);
			startActivity(intent);
			MainWebNotifNewLower.this.finish();
		} else {
			// Local copy of the static HTML used for this pass.
			final String pendingTextTemp = pendingHtml;

			// On a server error the pending text is a message, shown as a short toast.
			if (serverStatus.equals("ServerError123")) {
				Toast toast = Toast.makeText(getBaseContext(), pendingTextTemp,
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				progressDialog.dismiss();
			} else if (!pendingHtml.equals("No")) {
				WakeLockHelper.acquireWakeLock(getApplicationContext());
				// Notification attachments open in their own viewer
				if (presentUrl.contains("/notif/") && presentUrl.contains("htm")) {
					Intent i = new Intent(getApplicationContext(), MainWebOnlineContentLower.class);
					i.putExtra("url", pendingTextTemp.trim());
					i.putExtra("BarTitle", "Attachment");
					startActivity(i);
				}
				else if (presentUrl.contains("/notif/") && presentUrl.contains("pdf")) {
					// PDF attachments go to the ebook screen with isPDF set to "Yes".
					Intent i = new Intent(getApplicationContext(), MainWebEbooksLower.class);
					i.putExtra("html", pendingTextTemp);
					i.putExtra("BarTitle", "Attachment");
					i.putExtra("isPDF","Yes");
					startActivity(i);
				}
				else {
					Log.i("NotifRefresh", "Called");
					// Non-attachment URLs reload this WebView with the new HTML.
					webView.loadDataWithBaseURL("file:///android_asset/",
							pendingTextTemp, "text/html", "UTF-8", null);
				}
				Log.i("Broadcast123", "true");
				WakeLockHelper.releaseWakeLock();
			}
			// Clearing the statics keeps a later resume from handling the same result twice.
			pendingHtml = "No";
			reportStatus = "No";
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
