/*
 * Shows an ebook passed in the launching intent. A PDF is shown by inserting the passed value into
 * the bundled pdf viewer asset page, with file-url access turned on for it. Other content is
 * loaded as html, followed by a script that prefixes every image source with the server's base url
 * and, optionally, one that jumps to AppConstants.pageAnchor. Refresh reloads presentUrl through
 * MwalAsync. onResume then reads the static pendingHtml and errorMessage fields, reloads a
 * read_doc page with the new html, and resets both to "No".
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
import android.view.MenuInflater;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 *
 *  Shows an eBook, either as a PDF through the bundled pdf viewer page or as html, and reloads it on refresh.
 **/
public class MainWebEbooksLower extends Activity implements ActionBar.OnNavigationListener {

    /**
     * This stores the view that is needed to show up the intent loaded data as html .
     */
    WebView webView;
    /**
     * Static hand-off fields in which "No" means nothing is pending. onResume sets pendingHtml,
     * resumeFlag and errorMessage back to "No" whenever pendingHtml is not null.
     */
    public static String isCreated = "No", resumeFlag = "No", pendingHtml = "No", errorMessage = "No";
    public String presentUrl, dateStamp, hourStamp;
    ProgressDialog progressDialog;
    Context appContext;
    boolean loaded = false;
    String lastText = "";
    DialogHelper dialogHelper = new DialogHelper();
    private ActionBar actionBar;
    public String htmlContent = "", barTitle = "";
    public boolean hasHtml = false;

    /**
     * This is a helper method to tell if internet is working and assign true/false to the variable based on it
     **/
    final boolean isNetworkAvailable() {
        // A missing, unavailable or unconnected active network counts as offline.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm.getActiveNetworkInfo() == null || !cm.getActiveNetworkInfo().isAvailable() || !cm.getActiveNetworkInfo().isConnected()) {
            return false;
        }
        return true;
    }

    /**
     * Shows a progress dialog and opens the given url through MwalAsync to reload the ebook
     **/
    public void openUrl(String toLoad) {
        // The dialog cannot be cancelled by the user and is dismissed by onResume once this screen
        // is back in front.
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Loading ...");
        progressDialog.setMessage("Just a Minute");
        progressDialog.setCancelable(false);
        progressDialog.show();
        Intent ebookIntent = new Intent(getApplicationContext(), MwalAsync.class);
        ebookIntent.putExtra("url", toLoad);
        AppConstants.fallbackStatus = "Ebooks";
        startActivity(ebookIntent);
    }

    /**
     * Goes back to the previous screen
     **/
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * Sets up the WebView and shows the passed ebook, either inside the offline pdf viewer page or as html with the image
     * sources rewritten to the server
     **/
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
        dateStamp = dateFormat.format(cal.getTime());
        SimpleDateFormat hourFormat = new SimpleDateFormat("HH");
        hourStamp = hourFormat.format(cal.getTime());
        Log.i("ForumDate", dateStamp);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notif);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
        actionBar = getActionBar();
        // Created but not shown, so onResume, which always follows onCreate, has a dialog to
        // dismiss.
        progressDialog = new ProgressDialog(this);
        actionBar.setDisplayHomeAsUpEnabled(true);
        webView = findViewById(R.id.webViewNotifNew);
        webView.setWebViewClient(new EbookPageClient(this));
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        // File access from file urls starts switched off and is turned on only for the PDF viewer
        // page below.
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        Log.i("Notif", "Started");
        Intent webIntent = getIntent();
        actionBar.setTitle(webIntent.getStringExtra("BarTitle"));
        appContext = getBaseContext();
        StringBuilder buf=new StringBuilder();
        // Only an isPDF extra of "Yes" uses the viewer. An isPDF extra with any other value loads
        // nothing, and no isPDF extra loads the html directly.
        if (webIntent.hasExtra("isPDF")) {
            if (webIntent.getStringExtra("isPDF").equals("Yes")) {
                try {
                    // The viewer page is read line by line from assets, and each line gets a
                    // newline back. On a read error, whatever was read so far is still used.
                    InputStream json = appContext.getAssets().open("pdfviewer/indexOffline.php");
                    BufferedReader in = new BufferedReader(new InputStreamReader(json, "UTF-8"));
                    String str;
                    while ((str = in.readLine()) != null) {
                        buf.append(str + "\n" );
                    }
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Every PASSTHENEWNAME marker in the viewer page is replaced by the html extra.
                // The action bar is then hidden and zoom controls are enabled.
                String contentString = buf.toString().replace("PASSTHENEWNAME", webIntent.getStringExtra("html"));
                webView.getSettings().setAllowUniversalAccessFromFileURLs(true);
                webView.getSettings().setAllowFileAccessFromFileURLs(true);
                webView.loadDataWithBaseURL("file:///android_asset/", contentString, "text/html", "UTF-8", null);
                actionBar.hide();
                webView.getSettings().setBuiltInZoomControls(true);
            }
        }
        else {
            String toAdd = "";
            // An anchor other than "NA" adds a script that sets the location hash, so the page
            // scrolls to that anchor after loading.
            if (!AppConstants.pageAnchor.equals("NA")) {
                toAdd = "<script>window.location.hash = \""+AppConstants.pageAnchor+"\";</script>";
            }
            // The appended script uses a $ function with each and attr, which the loaded page
            // itself must provide. It turns each relative img src into an absolute one on the
            // server.
            webView.loadDataWithBaseURL("file:///android_asset/", webIntent.getStringExtra("html") + "<script>$(\"img\").each(function() { var current = $(this); var newurl;newurl = \"http://www.learnhub.example/\"+current.attr(\"src\");current.attr(\"src\", newurl);});</script>" + toAdd, "text/html",
                    "UTF-8", null);
        }
        presentUrl = webIntent.getStringExtra("PresentURL");
        htmlContent = webIntent.getStringExtra("html");
        barTitle = webIntent.getStringExtra("BarTitle");
        // The anchor is used once, so later pages do not jump to it.
        AppConstants.pageAnchor = "NA";

    }

    /**
     * This is the method that loads up the top right corner menu's for this activity
     **/
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater inflater = getMenuInflater();
        // Uses the tests menu; its action_refresh1 item is handled in onOptionsItemSelected.
        inflater.inflate(R.menu.activity_main_tests, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Required override for extending ActionBar for navigation method
     **/
    @Override
    public boolean onNavigationItemSelected(int itemPosition, long itemId) {
        return false;
    }

    /**
     * This is the method that takes care about the changes when options from different versions are actually selected, it takes care of
     * the menu actions.
     **/
    @Override
    public boolean onOptionsItemSelected(MenuItem selectedItem) {
        switch (selectedItem.getItemId()) {
            case R.id.action_refresh1:
                // Refresh needs a network. When offline it only shows a toast and leaves the page
                // as it is.
                if (isNetworkAvailable()) {
                    Log.i("EbookRefres", "Pressed");
                    openUrl(presentUrl);
                    return true;
                } else {
                    Toast toast = Toast.makeText(getApplicationContext(), "No Internet !!", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return true;
                }
            case android.R.id.home:
                // Up behaves exactly like the back key.
                super.onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(selectedItem);
    }

    /**
     * Applies the transition animation when the activity is paused
     **/
    @Override
    public void onPause() {
        super.onPause();
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    /**
     * This saves the status of the web view when it is moved to background
     **/
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        webView.saveState(outState);
    }

    /**
     * This loads any saved instances of the webview if previously it was closed
     **/
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        webView.restoreState(savedInstanceState);
    }

    /**
     * Handles the pending result in the static fields: shows the server error, or reloads a read_doc page with the new html
     **/
    @Override
    public void onResume() {
        progressDialog.dismiss();
        // Both static values are copied into locals before the resets at the end of this method.
        final String pendingMessage = pendingHtml, errorMessage = MainWebEbooksLower.errorMessage;
        // A null pendingHtml restarts from StartActivity and finishes this screen.
        if (pendingHtml == null) {
            Intent intent = new Intent(getApplicationContext(), StartActivity.class);
            startActivity(intent);
            finish();
        } else {
            // On a server error, pendingHtml itself is the toast text.
            if (errorMessage.equals("ServerError123")) {
                Toast toast = Toast.makeText(getBaseContext(), pendingMessage, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } else if (!pendingHtml.equals("No")) {
                WakeLockHelper.acquireWakeLock(getApplicationContext());
                // Only read_doc pages are reloaded in place, with the same image-rewriting script
                // as onCreate and no anchor script. Pending html for any other url is dropped.
                if (presentUrl.contains("read_doc/")) {
                    webView.loadDataWithBaseURL("file:///android_asset/", pendingMessage + "<script>$(\"img\").each(function() { var current = $(this); var newurl;newurl = \"http://www.learnhub.example/\"+current.attr(\"src\");current.attr(\"src\", newurl);});</script>", "text/html",
                            "UTF-8", null);
                    AppConstants.pageAnchor = "NA";
                }
                Log.i("Broadcast123", "true");
                WakeLockHelper.releaseWakeLock();
            }
            // Clearing the fields means the same result is not handled again on the next resume.
            pendingHtml = "No";
            resumeFlag = "No";
            MainWebEbooksLower.errorMessage = "No";
            super.onResume();
        }
    }

}
