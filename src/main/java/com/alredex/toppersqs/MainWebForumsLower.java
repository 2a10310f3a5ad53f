/*
 * Shows a forum page, handed over as HTML in the launching Intent, in a WebView. The refresh item
 * fetches the page again through MwalAsync, after marking AppConstants.fallbackStatus as "Forums".
 * On each resume the static pendingHtml and serverStatus fields are read and then reset to "No". A
 * null pendingHtml restarts the app at StartActivity. Otherwise, new HTML for a comment or
 * private-topic URL opens in MainWebNotifNewLower, and new HTML for any other URL is loaded in
 * place.
 */
package com.alredex.toppersqs;

import android.app.ActionBar;
import android.app.Activity;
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

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class MainWebForumsLower extends Activity implements
		ActionBar.OnNavigationListener {
	public static String lastNotice = "No";
	public static String resultFlag = "No";
	/**
	 * HTML waiting for onResume to display; "No" means nothing is pending and null makes onResume
	 * jump to StartActivity. Being static, one value is shared by every instance of this class.
	 */
	public static String pendingHtml = "No";
	/**
	 * When it equals "ServerError123", onResume shows pendingHtml as a short toast message instead
	 * of loading it as a page.
	 */
	public static String serverStatus = "No";
	public String date;
	public String hour;
	private ActionBar actionBar;
	WebView webView;
	boolean isLoaded = false;
	String pendingText = "";
	DialogHelper dialogHelper = new DialogHelper();
	/**
	 * URL of the page on screen, from the "PresentURL" extra; refresh refetches it and onResume
	 * matches substrings of it to decide where new HTML goes.
	 */
	public String presentUrl;
	public String htmlContent = "";
	public String barTitle = "";

	/**
	 * True only when an active network exists and it reports both available and connected; a null
	 * active network gives false.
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
	 * Passes the URL in the "url" extra; fallbackStatus is set before startActivity, so it already
	 * reads "Forums" when MwalAsync starts.
	 */
	public void openMwal(String url) {

		Intent intent = new Intent(this.getApplicationContext(),
				MwalAsync.class);

		intent.putExtra("url", url);
		AppConstants.fallbackStatus = "Forums";
		startActivity(intent);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notif);
		Calendar c = Calendar.getInstance();
		SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
		// Both strings come from one Calendar snapshot; hour is 24-hour with two digits, so 2 pm
		// gives "14".
		date = df.format(c.getTime());
		SimpleDateFormat hf = new SimpleDateFormat("HH");
		hour = hf.format(c.getTime());
		Log.i("ForumDate", date);

		overridePendingTransition(R.anim.slide_in_right,
				android.R.anim.slide_out_right);
		actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		Intent itnt = getIntent();
		webView = findViewById(R.id.webViewNotifNew);
		webView.setWebViewClient(new ForumsWebViewClient(this));
		webView.getSettings().setLoadsImagesAutomatically(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		// The assets base URL lets relative links and images in the HTML resolve against files
		// bundled in the app's assets folder.
		webView.loadDataWithBaseURL("file:///android_asset/",
				itnt.getStringExtra("html"), "text/html", "UTF-8", null);
		Log.i("Notif", "Started");
		actionBar.setTitle(itnt.getStringExtra("BarTitle"));
		presentUrl = itnt.getStringExtra("PresentURL");
		htmlContent = itnt.getStringExtra("html");
		barTitle = itnt.getStringExtra("BarTitle");
		Log.i("ForumsLoaded", "Success");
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
		// Without a network only a centered toast appears; otherwise the current page URL is
		// fetched again.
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
		// The up arrow acts as a plain back press, with no network check.
		case android.R.id.home:
			super.onBackPressed();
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
		if (pendingHtml == null) {
			Intent intent = new Intent(getApplicationContext(),
					StartActivity.class);
			startActivity(intent);
			MainWebForumsLower.this.finish();
		} else {
			// Local copy of the static value used for the rest of this pass.
			final String pendingTextTemp = pendingHtml;
			// On a server error the pending text is a message to show, so no wake lock is taken
			// and nothing is loaded.
			if (serverStatus.equals("ServerError123")) {
				Toast toast = Toast.makeText(getBaseContext(), pendingTextTemp,
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			} else {
				// The wake lock is held across the dispatch below and released after it, whether
				// or not HTML was pending.
				WakeLockHelper.acquireWakeLock(getApplicationContext());
				if (!pendingHtml.equals("No")) {

					// The title is the sixth path segment after "mComments/":
					// ".../mComments/a/b/c/d/e/Some%20Title" gives segments[5] "Some%20Title",
					// decoded to "Some Title". Fewer than six segments throws
					// ArrayIndexOutOfBoundsException.
					if (presentUrl.contains("discussoffline/mComments")) {
						String[] commentParts = presentUrl
								.split("mComments/");
						String[] segments = commentParts[1].split("/");
						Intent intent = new Intent(
								getApplicationContext(),
								MainWebNotifNewLower.class);
						intent.putExtra("html", pendingTextTemp);
						try {
							// URLDecoder turns %XX escapes and '+' into characters; if decoding
							// throws, the Intent goes out without a BarTitle extra.
							intent.putExtra("BarTitle",
									URLDecoder.decode(segments[5], "UTF-8"));
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						intent.putExtra("PresentURL", presentUrl);

						startActivity(intent);
					} else if (presentUrl
							.contains("discussoffline/mTopics_pvt")) {
						// Here the title is the fourth segment: ".../mTopics_pvt/a/b/c/My%20Topic"
						// gives segments[3] "My%20Topic", shown as "My Topic".
						String[] commentParts = presentUrl
								.split("mTopics_pvt/");
						String[] segments = commentParts[1].split("/");
						Intent intent = new Intent(
								getApplicationContext(),
								MainWebNotifNewLower.class);
						intent.putExtra("html", pendingTextTemp);
						try {
							intent.putExtra("BarTitle",
									URLDecoder.decode(segments[3], "UTF-8"));
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						intent.putExtra("PresentURL", presentUrl);

						startActivity(intent);

					} else {
						// Any other URL reloads this screen's WebView with the new HTML.
						webView.loadDataWithBaseURL("file:///android_asset/",
								pendingTextTemp, "text/html", "UTF-8", null);

					}
				}
				Log.i("Broadcast123", "true");
				WakeLockHelper.releaseWakeLock();
			}
			// Resetting to "No" stops the next resume from handling the same result again.
			pendingHtml = "No";
			resultFlag = "No";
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
