/*
 * Displays course pages in a WebView from html passed in the launching intent, stores each such
 * page in PageCacheDatabase, and walks back through course, chapter and lecture pages by reloading
 * html kept in fields. Navigation state (present and last url, cached html and the split url
 * parts) is copied to and from AppConstants, so a new instance started after a MwalAsync load can
 * restore it in onCreate. Every network load goes through openUrlInActivity, which records
 * requestUrl first. onResume then reads the static broadcast fields: it saves state when nothing
 * is pending, shows a server error, or routes the fetched html to the screen that requestUrl calls
 * for. Afterwards it resets the fields to "No".
 */
package com.alredex.toppersqs;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Timer;

/**
 *
 *  Shows cached course pages in a WebView and handles going back between them, the menu actions and the pending results
 *  that are handed over through the static broadcast fields.
 **/
public class MainWebActivityLower extends Activity implements
        ActionBar.OnNavigationListener {

    /**
     * The view that handles the content of the Webpage that needs to be loaded
     */
    WebView webView;
    /**
     * Static, so shared by every instance. "No" marks an empty slot and every handled result is
     * reset to it. broadcastMessage, broadcastError and broadcastExtra are only read and reset in
     * this class. A null broadcastMessage gets its own branch in onResume.
     */
    public static String htmlLoaded = "No", created = "No", defaultTitle = "My Courses", homeTitle = "My Courses", pendingFlag = "No",
            pendingAction = "No", pendingLoad = "No", broadcastExtra = "No", broadcastMessage = "No", broadcastError = "No", pendingTitle = "No";
    public Integer currentTab = 1;
    /**
     * presentUrl is the page being shown. lastUrl is what navigateBack and onBackPressed test to
     * choose the page to return to. requestUrl is the url of the last network request; "Blank"
     * means none is waiting to be routed.
     */
    public String currentUrl, presentUrl, lastUrl, requestUrl;
    /**
     * Url pieces kept from earlier pages. navigateBack and onBackPressed take titles from
     * parsedUrlParts[3] and lectureParts[9], so those arrays must hold at least 4 and 10 entries
     * when those branches run.
     */
    String[] parsedUrlParts, lectureParts, chapterParts;
    /**
     * Today's date in dd-MM-yyyy form. It is written into cache and login rows and matched against
     * cached notification timestamps.
     */
    String dateStamp;
    ActionBar actionBar;
    Button newButton;
    ProgressBar progressBar;
    boolean hasPendingHtml = false;
    String lastHtml = "";
    /**
     * Html of the course list, the lecture page and the chapter page, reloaded on back without any
     * network request. loadedHtml of "Blank" means there is no course list to return to.
     * refreshPending of "Yes" makes the next openUrlInActivity copy the whole navigation state to
     * AppConstants.
     */
    public String loadedHtml = "", lectureHtml = "", chapterHtml = "", courseUrl = "", chapterListUrl = "", lectureDetailUrl = "",
            refreshPending = "No";
    String errorFlag = "No";
    ProgressDialog progressDialog;
    final Timer backgroundTimer = new Timer(), retryTimer = new Timer();

    /**
     * a helper method to chech for internet connectivity and return true/false accordingly
     **/
    final boolean isNetworkAvailable() {
        // All three checks run against the active network: a missing, unavailable or unconnected
        // network counts as offline.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm.getActiveNetworkInfo() == null || !cm.getActiveNetworkInfo().isAvailable() || !cm.getActiveNetworkInfo().isConnected()) {
            return false;
        }
        return true;
    }

    /**
     * Reads the id of the logged in user from the loginlog table and stores it in StartActivity.loggedInUserId.
     **/
    public void loadLoggedUserId() {
        // Reads the app's private mobapp database directly rather than through PageCacheDatabase.
        SQLiteDatabase db = this.openOrCreateDatabase("mobapp", MODE_PRIVATE, null);
        Cursor cursor = db.rawQuery("select * from loginlog where loggedin = 'Yes'", null);
        Integer count = cursor.getCount();
        Log.i("Count", count.toString());
        // With several logged-in rows, the last one in cursor order wins. With none,
        // loggedInUserId keeps whatever value it had before.
        if (count > 0) {
            cursor.moveToLast();
            StartActivity.loggedInUserId = cursor.getString(cursor.getColumnIndex("userId"));
        }
        cursor.close();
        db.close();
    }

    /**
     * This method is used to open a url using MwalAsync.java in a new activity, saving the navigation state first when a
     * refresh is pending
     **/
    public void openUrlInActivity(String toLoadUrl) {
        // The dialog cannot be cancelled by the user and stays up until onResume dismisses it,
        // once this activity is back in front.
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Loading ...");
        progressDialog.setMessage("Just a Minute");
        progressDialog.setCancelable(false);
        progressDialog.show();
        currentUrl = toLoadUrl;
        // State is copied only when refreshPending is already "Yes" at call time. The flag is then
        // cleared, so the copy happens once per refresh.
        if (refreshPending.equals("Yes")) {
            AppConstants.presentUrl = presentUrl;
            AppConstants.lastUrl = lastUrl;
            AppConstants.chapterHtml = chapterHtml;
            AppConstants.chapterListUrl = chapterListUrl;
            AppConstants.courseUrl = courseUrl;
            AppConstants.loadedHtml = loadedHtml;
            AppConstants.lectureHtml = lectureHtml;
            AppConstants.lectureDetailUrl = lectureDetailUrl;
            AppConstants.parsedUrlParts = parsedUrlParts;
            AppConstants.chapterParts = chapterParts;
            AppConstants.lectureParts = lectureParts;
            refreshPending = "No";
        }
        // requestUrl is handed over on every call, whatever refreshPending says.
        AppConstants.requestUrl = requestUrl;
        Intent urlIntent = new Intent(getApplicationContext(), MwalAsync.class);
        urlIntent.putExtra("url", toLoadUrl);
        startActivity(urlIntent);
    }

    /**
     * Allows you to go back by one step, similar to back button press when clicked on the Navigation icon in the ActionBar
     **/
    public void navigateBack() {
        // The checks run in order and the first match wins. A lectureList lastUrl returns to the
        // course list. A productList presentUrl also returns to it, or moves the task to the back
        // when loadedHtml is "Blank". A lecture-detail or chapter-list lastUrl reloads that cached
        // page. "Blank" restarts StartActivity. If nothing matches, nothing happens.
        if (lastUrl.contains("lectureList")) {
            webView.loadDataWithBaseURL("file:///android_asset/", loadedHtml, "text/html", "UTF-8", null);
            presentUrl = courseUrl;
            lastUrl = presentUrl;
            // Back at the course list there is no earlier page, so the up arrow is hidden.
            actionBar.setTitle("My Courses");
            actionBar.setDisplayHomeAsUpEnabled(false);
        } else if (presentUrl.contains("productList")) {
            if (loadedHtml.equals("Blank")) {
                moveTaskToBack(true);
            } else {
                webView.loadDataWithBaseURL("file:///android_asset/", loadedHtml, "text/html", "UTF-8", null);
            }
            presentUrl = courseUrl;
            lastUrl = presentUrl;
            actionBar.setTitle("My Courses");
        } else if (lastUrl.contains("get_lec_details_M")) {
            webView.loadDataWithBaseURL("file:///android_asset/", lectureHtml, "text/html", "UTF-8", null);
            // Both urls now point at the restored lecture page, so the next back press tests
            // lectureDetailUrl rather than the detail url.
            lastUrl = lectureDetailUrl;
            presentUrl = lastUrl;
            actionBar.setTitle(Uri.decode(lectureParts[9]));
        } else if (lastUrl.contains("chapterList_M")) {
            webView.loadDataWithBaseURL("file:///android_asset/", chapterHtml, "text/html", "UTF-8", null);
            // Same pattern for the chapter list: chapterListUrl becomes both lastUrl and
            // presentUrl, and the title is the url-decoded parsedUrlParts[3].
            lastUrl = chapterListUrl;
            presentUrl = lastUrl;
            actionBar.setTitle(Uri.decode(parsedUrlParts[3]));
        } else if (lastUrl.contains("Blank")) {
            Intent startIntent = new Intent(getApplicationContext(), StartActivity.class);
            startActivity(startIntent);
            finish();
        }
    }

    /**
     * Overriding the back button press on android , to work as navigation on the courses by going back and
     * performing related stuff, otherwise the app is moved to the background
     **/
    @Override
    public void onBackPressed() {
        // Runs the same chain of checks as navigateBack. The extra final branch moves the task to
        // the back, so the system back key never finishes this screen by itself.
        if (lastUrl.contains("lectureList")) {
            webView.loadDataWithBaseURL("file:///android_asset/", loadedHtml, "text/html", "UTF-8", null);
            presentUrl = courseUrl;
            lastUrl = presentUrl;
            actionBar.setTitle("My Courses");
            actionBar.setDisplayHomeAsUpEnabled(false);
        } else if (presentUrl.contains("productList")) {
            if (loadedHtml.equals("Blank")) {
                moveTaskToBack(true);
            } else {
                webView.loadDataWithBaseURL("file:///android_asset/", loadedHtml, "text/html", "UTF-8", null);
            }
            presentUrl = courseUrl;
            lastUrl = presentUrl;
            actionBar.setTitle("My Courses");
        } else if (lastUrl.contains("get_lec_details_M")) {
            webView.loadDataWithBaseURL("file:///android_asset/", lectureHtml, "text/html", "UTF-8", null);
            lastUrl = lectureDetailUrl;
            presentUrl = lastUrl;
            actionBar.setTitle(Uri.decode(lectureParts[9]));
        } else if (lastUrl.contains("chapterList_M")) {
            webView.loadDataWithBaseURL("file:///android_asset/", chapterHtml, "text/html", "UTF-8", null);
            lastUrl = chapterListUrl;
            presentUrl = lastUrl;
            actionBar.setTitle(Uri.decode(parsedUrlParts[3]));
        } else if (lastUrl.contains("Blank")) {
            Intent startIntent = new Intent(getApplicationContext(), StartActivity.class);
            startActivity(startIntent);
            finish();
        } else {
            moveTaskToBack(true);
        }
    }

    /**
     * Restores the shared navigation state, sets up the WebView and, when html is passed in the intent, shows it and stores
     * it in the page cache.
     **/
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Static flag recording that an instance has been created.
        created = "Yes";
        requestUrl = "Blank";
        lastUrl = "Blank";
        // Restores the state saved by openUrlInActivity or onResume of an earlier instance, so the
        // new screen can still go back through its pages. courseUrl and loadedHtml are restored
        // only in the SameActivity branch below.
        presentUrl = AppConstants.presentUrl;
        lastUrl = AppConstants.lastUrl;
        chapterHtml = AppConstants.chapterHtml;
        chapterListUrl = AppConstants.chapterListUrl;
        parsedUrlParts = AppConstants.parsedUrlParts;
        chapterParts = AppConstants.chapterParts;
        lectureDetailUrl = AppConstants.lectureDetailUrl;
        lectureHtml = AppConstants.lectureHtml;
        lectureParts = AppConstants.lectureParts;
        requestUrl = AppConstants.requestUrl;
        actionBar = getActionBar();
        actionBar.setTitle(defaultTitle);
        super.onCreate(savedInstanceState);
        overridePendingTransition(android.R.anim.fade_in, R.anim.slide_out_right);
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
        // Date stamp used for cache rows and for the notification lookup in onOptionsItemSelected.
        dateStamp = dateFormat.format(cal.getTime());
        actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Loading ...");
        progressDialog.setMessage("Just a Minute");
        progressDialog.setCancelable(false);
        // Shown on every creation; onResume, which always follows onCreate, dismisses it.
        progressDialog.show();
        // On Lollipop and later, the translucent status bar flag is replaced so that the status
        // bar colour can be set from resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // finally change the color
            window.setStatusBarColor(getResources().getColor(R.color.statusBarColor));
        }
        setContentView(R.layout.activity_web_test);
        newButton = findViewById(R.id.newAT);
        webView = findViewById(R.id.webViewTest);
        webView.setWebViewClient(new CoursePageClient(this));
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        // Starts invisible; no line in this class makes it visible again.
        webView.setVisibility(View.INVISIBLE);
        Intent webIntent = getIntent();
        // Only a launch carrying html fills the page, the cache and the url fields. Otherwise the
        // screen keeps the restored state over an empty page.
        if (webIntent.hasExtra("html")) {
            progressBar = findViewById(R.id.pgbTest);
            hasPendingHtml = false;
            htmlLoaded = "Yes";
            webView.loadDataWithBaseURL("file:///android_asset/", webIntent.getStringExtra("html"), "text/html",
                    "UTF-8", null);
            PageCacheDatabase newCore = new PageCacheDatabase(this);
            String newTitle = "My Courses";
            if (webIntent.hasExtra("Title")) {
                newTitle = webIntent.getStringExtra("Title");
            }
            // A "NewUser" extra of "Yes" sets loadedHtml to "Blank", so back from the course list
            // sends the app to the background. A "NewUser" extra with another value leaves
            // loadedHtml as it was. With no "NewUser" extra, the passed html becomes the course
            // list to return to.
            if (webIntent.hasExtra("NewUser")) {
                if (webIntent.getStringExtra("NewUser").equals("Yes")) {
                    loadedHtml = "Blank";
                }
            } else {
                loadedHtml = webIntent.getStringExtra("html");
            }
            // lastUrl takes the loaded url, so the next back press is decided by it.
            courseUrl = webIntent.getStringExtra("urlToLoad");
            lastUrl = courseUrl;
            // With a "SameActivity" extra, the course list and lecture state come from
            // AppConstants instead of the new html, and nothing is written to the cache.
            if (webIntent.hasExtra("SameActivity")) {
                courseUrl = AppConstants.courseUrl;
                loadedHtml = AppConstants.loadedHtml;
                lectureDetailUrl = AppConstants.lectureDetailUrl;
                lectureHtml = AppConstants.lectureHtml;
                presentUrl = webIntent.getStringExtra("urlToLoad");
            } else {
                // A signin url carries three path parts after "signin/", which are logged with the
                // current user id and today's date. For example, ".../signin/a/b/c" logs a, b and
                // c. Fewer than three parts throws ArrayIndexOutOfBoundsException.
                if (webIntent.getStringExtra("urlToLoad").contains("signin")) {
                    String dataUrl = webIntent.getStringExtra("urlToLoad");
                    String[] dataList = dataUrl.split("signin/")[1].split("/");
                    newCore.insertLoginLog(dataList[0], dataList[1], dataList[2], StartActivity.loggedInUserId, "Yes", dateStamp);
                }
                // The old row for urlToLoad is removed first. The new row is stored under
                // urlToSave when that extra is given, and that url then also becomes courseUrl;
                // otherwise it is stored under urlToLoad.
                newCore.deletePage(webIntent.getStringExtra("urlToLoad"));
                if (webIntent.hasExtra("urlToSave")) {
                    newCore.insertPage(webIntent.getStringExtra("urlToSave"), webIntent.getStringExtra("html"), "0", dateStamp, "Course");
                    presentUrl = webIntent.getStringExtra("urlToSave");
                    courseUrl = presentUrl;
                } else {
                    newCore.insertPage(webIntent.getStringExtra("urlToLoad"), webIntent.getStringExtra("html"), "0", dateStamp, "Course");
                    presentUrl = webIntent.getStringExtra("urlToLoad");
                }
            }
            actionBar.setTitle(newTitle);
            Log.i("checkthis", "inserted");
        }
        // Cleared at the end, so onResume, which runs next, matches none of its url branches and
        // only clears the broadcast fields.
        requestUrl = "Blank";
    }

    /**
     * This is the method that loads up the top right corner menu's for this activity, with a separate menu for Android
     * 4.0 to 4.3
     **/
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // Release strings starting with 4.0 to 4.3 get the lower-version menu; every other
        // release, older ones included, gets the standard menu. Both menus must contain
        // action_notifs, because its icon is set right after.
        String os=Build.VERSION.RELEASE;
        if(os.startsWith("4.3") || os.startsWith("4.2") || os.startsWith("4.1") || os.startsWith("4.0")){
            inflater.inflate(R.menu.activity_main_actions_lower, menu);
        }
        else {
            inflater.inflate(R.menu.activity_main_actions, menu);
        }
        menu.findItem(R.id.action_notifs).setIcon(R.drawable.ic_notif_unique);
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
            // refreshPending is set before the call, so openUrlInActivity saves the whole
            // navigation state before reloading the present page.
            case R.id.action_refresh:
                refreshPending = "Yes";
                openUrlInActivity(presentUrl);
                return true;
            // The user id is read from the login log only when it is null. refreshPending is set
            // after the request is started, so the state copy happens on the next
            // openUrlInActivity call, not this one.
            case R.id.action_newCourse:
                actionBar.setTitle("Add Course");
                if (StartActivity.loggedInUserId == null) {
                    loadLoggedUserId();
                }
                requestUrl = "http://www.learnhub.example/radix/dth/index.php/manew/productList/" + StartActivity.loggedInUserId + "/3";
                presentUrl = requestUrl;
                openUrlInActivity(presentUrl);
                refreshPending = "Yes";
                return true;
            case R.id.action_logout:
                // Deletes the logged-in login rows, opens the registration screen and finishes
                // this one, so back does not return here.
                PageCacheDatabase logOff = new PageCacheDatabase(this);
                logOff.deleteLoggedInLogs("Yes");
                Log.i("Deleted", "Yes");
                Intent startIntent = new Intent(getApplicationContext(), RegisterActivityBasic.class);
                startActivity(startIntent);
                finish();
                return true;
            case R.id.action_notifs:
                Log.i("NotifOffline", "yes");
                // A cached notifications page is shown straight away when its timestamp contains
                // today's dateStamp and its updateav is '0'. Otherwise the page is requested
                // through openUrlInActivity, and onResume later routes the result by its
                // get_mNotifs requestUrl.
                SQLiteDatabase nDb = this.openOrCreateDatabase("mobapp", MODE_PRIVATE, null);
                Cursor nCursor = nDb.rawQuery("select * from pagecontent where pageurl like '%get_mNotifs%' and timestamp like '%"
                        + dateStamp + "%' and updateav = '0'", null);
                Integer nCount = nCursor.getCount();
                if (nCount > 0) {
                    nCursor.moveToLast();
                    Intent notifIntent = new Intent(getApplicationContext(),
                            MainWebNotifNewLower.class);
                    notifIntent.putExtra("BarTitle", "Notifications");
                    notifIntent.putExtra("html", nCursor.getString(nCursor.getColumnIndex("pagehtml")));
                    notifIntent.putExtra("PresentURL", nCursor.getString(nCursor.getColumnIndex("pageurl")));
                    startActivity(notifIntent);
                } else {
                    // On this path the user id is reloaded only when it equals "0".
                    if (StartActivity.loggedInUserId.equals("0")) {
                        loadLoggedUserId();
                    }
                    requestUrl = "http://www.learnhub.example/radix/dth/index.php/manew/get_mNotifs/" + StartActivity.loggedInUserId + "/3";
                    Log.i("qwerty_CalledNotif", requestUrl);
                    AppConstants.requestUrl = requestUrl;
                    openUrlInActivity(requestUrl);
                }
                nCursor.close();
                nDb.close();
                return true;
            case R.id.action_profile:
                Log.i("NotifOffline", "yes");
                // Same pattern as notifications, except that any cached profile page qualifies
                // regardless of date, and the user id is always reloaded before a request.
                SQLiteDatabase pDb = this.openOrCreateDatabase("mobapp", MODE_PRIVATE, null);
                Cursor pCursor = pDb.rawQuery("select * from pagecontent where pageurl like '%manew/profile/%' and updateav = '0'", null);
                Integer pCount = pCursor.getCount();
                if (pCount > 0) {
                    pCursor.moveToLast();
                    Intent notifIntent = new Intent(getApplicationContext(),
                            MainWebNotifNewLower.class);
                    notifIntent.putExtra("BarTitle", "My Profile");
                    notifIntent.putExtra("html", pCursor.getString(pCursor.getColumnIndex("pagehtml")));
                    notifIntent.putExtra("PresentURL", pCursor.getString(pCursor.getColumnIndex("pageurl")));
                    startActivity(notifIntent);
                } else {
                    loadLoggedUserId();
                    requestUrl = "http://www.learnhub.example/radix/dth/index.php/manew/profile/" + StartActivity.loggedInUserId;
                    AppConstants.requestUrl = requestUrl;
                    openUrlInActivity(requestUrl);
                }
                pCursor.close();
                pDb.close();
                return true;
            case android.R.id.home:
                // The title is reset to defaultTitle first; navigateBack may then set a page title
                // of its own.
                actionBar.setTitle(defaultTitle);
                navigateBack();
                return true;
        }
        return super.onOptionsItemSelected(selectedItem);
    }

    /**
     * This method handles the actions that need to happen when this activity is moved to background or put in pause, the same happens
     * when other activity opens form this activity
     **/
    @Override
    public void onPause() {
        super.onPause();
        // Sets the animation for the screen change that caused the pause.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Handles the pending result in the static broadcast fields: saves the navigation state when there is none, shows the
     * server error, or opens the activity matching the requested url.
     **/
    @Override
    public void onResume() {
        // progressDialog is always created in onCreate, so it exists here even when
        // openUrlInActivity never ran.
        progressDialog.dismiss();
        // The toast is built from broadcastMessage up front but shown only in the server-error
        // branch.
        Toast toast = Toast.makeText(getBaseContext(), broadcastMessage, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        // A null broadcastMessage restarts from StartActivity and finishes this screen.
        if (broadcastMessage == null) {
            Intent intent = new Intent(getApplicationContext(), StartActivity.class);
            startActivity(intent);
            finish();
        } else if (broadcastMessage.equals("No")) {
            AppConstants.presentUrl = presentUrl;
            AppConstants.lastUrl = lastUrl;
            AppConstants.chapterHtml = chapterHtml;
            AppConstants.chapterListUrl = chapterListUrl;
            AppConstants.courseUrl = courseUrl;
            AppConstants.loadedHtml = loadedHtml;
            AppConstants.parsedUrlParts = parsedUrlParts;
            AppConstants.chapterParts = chapterParts;
            super.onResume();
        } else if (broadcastError.equals("ServerError123")) {
            toast.show();
            broadcastMessage = "No";
            broadcastExtra = "No";
            broadcastError = "No";
            super.onResume();
        } else {
            // Any other message is fetched html. requestUrl picks the screen that shows it,
            // checked in order while a wake lock is held. Each branch resets requestUrl to "Blank"
            // so the same result is not routed twice.
            final String pendingMessage = broadcastMessage;
            WakeLockHelper.acquireWakeLock(getApplicationContext());
            if (requestUrl.contains("get_mNotifs")) {
                Intent pendingIntent = new Intent(getApplicationContext(),
                        MainWebNotifNewLower.class);
                pendingIntent.putExtra("html", pendingMessage);
                pendingIntent.putExtra("BarTitle", "Notifications");
                pendingIntent.putExtra("PresentURL", requestUrl);
                requestUrl = "Blank";
                startActivity(pendingIntent);
            } else if (requestUrl.contains("manew/profile/")) {
                Intent pendingIntent = new Intent(getApplicationContext(),
                        MainWebNotifNewLower.class);
                pendingIntent.putExtra("html", pendingMessage);
                pendingIntent.putExtra("BarTitle", "MyProfile");
                pendingIntent.putExtra("PresentURL", requestUrl);
                requestUrl = "Blank";
                startActivity(pendingIntent);
            } else if (requestUrl.contains("discussoffline")) {
                // The title is the fourth segment after "mTopics/", url-decoded. For example,
                // ".../mTopics/a/b/c/My%20Topic" gives "My Topic".
                String[] urlList = requestUrl.split("mTopics/")[1].split("/");
                Intent pendingIntent = new Intent(getApplicationContext(),
                        MainWebForumsLower.class);
                pendingIntent.putExtra("html", pendingMessage);
                pendingIntent.putExtra("BarTitle", Uri.decode(urlList[3]));
                pendingIntent.putExtra("PresentURL", requestUrl);
                requestUrl = "Blank";
                super.onResume();
                startActivity(pendingIntent);
            } else if (requestUrl.contains("/view_book/") || requestUrl.contains("/read_doc/")) {
                Intent pendingIntent = new Intent(getApplicationContext(),
                        MainWebEbooksLower.class);
                pendingIntent.putExtra("PresentURL", requestUrl);
                if (requestUrl.contains("/view_book/")) {
                    pendingIntent.putExtra("isPDF", "Yes");
                    pendingIntent.putExtra("html", pendingMessage);
                    String[] urlParts = requestUrl.split("view_book/")[1].split("/");
                    String pendingTitle = "eBook";
                    try {
                        pendingTitle = java.net.URLDecoder.decode(urlParts[0], "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    pendingIntent.putExtra("BarTitle", pendingTitle);
                } else {
                    pendingIntent.putExtra("html", pendingMessage);
                    String[] urlParts = requestUrl.split("read_doc/")[1].split("/");
                    String pendingTitle = "eBook";
                    try {
                        pendingTitle = java.net.URLDecoder.decode(urlParts[3], "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    pendingIntent.putExtra("BarTitle", pendingTitle);
                }
                requestUrl = "Blank";
                super.onResume();
                startActivity(pendingIntent);
            } else if (requestUrl.contains("/view_test/")) {
                Intent pendingIntent = new Intent(getApplicationContext(),
                        MainWebTestsLower.class);
                pendingIntent.putExtra("html", pendingMessage);
                pendingIntent.putExtra("BarTitle", "Tests");
                pendingIntent.putExtra("PresentURL", requestUrl);
                requestUrl = "Blank";
                startActivity(pendingIntent);
            } else if (requestUrl.contains("/feeds/subjectFeeds/")) {
                Intent pendingIntent = new Intent(getApplicationContext(),
                        MainWebNotifNewLower.class);
                pendingIntent.putExtra("html", pendingMessage);
                pendingIntent.putExtra("BarTitle", "Subject Feed");
                pendingIntent.putExtra("PresentURL", requestUrl);
                requestUrl = "Blank";
                startActivity(pendingIntent);
            } else {
                // No branch matched. A requestUrl other than "Blank" restarts from StartActivity,
                // releases the wake lock and returns before the broadcast fields are cleared.
                // "Blank" falls through to the clearing below.
                if (requestUrl == null || !requestUrl.equals("Blank")) {
                    Intent intent = new Intent(getApplicationContext(), StartActivity.class);
                    startActivity(intent);
                    finish();
                    WakeLockHelper.releaseWakeLock();
                    super.onResume();
                    return;
                }
            }
            Log.i("Broadcast123", "true");
            WakeLockHelper.releaseWakeLock();
            // Resetting to "No" marks the result as handled, so the next onResume takes the
            // state-saving branch.
            broadcastMessage = "No";
            broadcastExtra = "No";
            broadcastError = "No";
            super.onResume();
        }
    }

    /**
     * This saves the status of the web view when it is moved to background
     **/
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The WebView state goes into the same bundle that onRestoreInstanceState hands back.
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

}
