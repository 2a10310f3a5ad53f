/*
 * Robolectric tests for the course screens after sign-in: level navigation, the page cache, server
 * errors and timeouts, the home menu, and the lecture and video viewers. The static helpers are
 * shared with ContentTest. tap finds a link by its exact text in the HTML last loaded into a
 * WebView and passes the href to that WebView's own client, so the link follows the same routing
 * as a real tap. tapAndWait then returns the next activity of the expected class. Every test
 * starts signed in to the demo account against its own backend.
 */
package com.alredex.toppersqs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.webkit.WebView;
import android.widget.VideoView;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class CourseTest {

    BackendServer backend;
    MainWebActivityLower home;

    @Before
    public void signIn() throws Exception {
        backend = Host.backend();
        home = AccountTest.signIn(AccountTest.DEMO_EMAIL, AccountTest.DEMO_PASSWORD);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    static String href(String html, String text) {
        // Matches only anchors written exactly as <a href="...">text</a>; the text is quoted so
        // that characters such as ( and ) in Physics Notes (PDF) match literally.
        Matcher m = Pattern.compile("<a href=\"([^\"]+)\">" + Pattern.quote(text) + "</a>").matcher(html);
        // With no matching link the test fails and prints the whole HTML; otherwise the first
        // match's href is returned.
        assertTrue("no link " + text + " in " + html, m.find());
        return m.group(1);
    }

    static String shown(WebView view) {
        // Throws NullPointerException if the view has had no loadDataWithBaseURL call, because
        // getLastLoadDataWithBaseURL then returns null.
        return shadowOf(view).getLastLoadDataWithBaseURL().data;
    }

    /** Taps the link with the given text on the page that the view shows. */
    static void tap(WebView view, String text) {
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, href(shown(view), text));
    }

    static <T extends Activity> T tapAndWait(WebView view, String text, Class<T> screen) throws Exception {
        tap(view, text);
        return Host.next(screen);
    }

    static String title(Activity activity) {
        // String.valueOf turns a missing title into the text null instead of throwing.
        return String.valueOf(activity.getActionBar().getTitle());
    }

    @Test
    public void linksOpenEachLevelWithItsTitleAndBackReturnsOneLevel() throws Exception {
        // Each level opens as a new MainWebActivityLower titled after the tapped link.
        MainWebActivityLower subjects = tapAndWait(home.webView, "Physics", MainWebActivityLower.class);
        assertEquals("Physics", title(subjects));
        MainWebActivityLower chapters = tapAndWait(subjects.webView, "Mechanics", MainWebActivityLower.class);
        assertEquals("Mechanics", title(chapters));
        MainWebActivityLower lectures = tapAndWait(chapters.webView, "Mechanics Introduction", MainWebActivityLower.class);
        assertEquals("Mechanics Introduction", title(lectures));
        assertTrue(shown(lectures.webView).contains("Video: Mechanics Introduction"));

        // Back and the up button move within one activity, one level at a time. Back from the
        // lectures shows the chapter's lecture list, up shows the Physics chapters, and back again
        // returns to My Courses.
        lectures.onBackPressed();
        assertTrue(shown(lectures.webView).contains("Mechanics Problems"));
        shadowOf(lectures).clickMenuItem(android.R.id.home);
        assertEquals("Physics", title(lectures));
        assertTrue(shown(lectures.webView).contains("Optics"));
        lectures.onBackPressed();
        assertEquals("My Courses", title(lectures));
        assertTrue(shown(lectures.webView).contains("Welcome Demo"));
    }

    @Test
    public void fetchedPagesAreCachedUnderTheirCategoryAndOpenFromTheCacheNextTime() throws Exception {
        // The first fetch of a lectureList page stores it in pagecontent with the nickname
        // SubjectList.
        MainWebActivityLower subjects = tapAndWait(home.webView, "Physics", MainWebActivityLower.class);
        Cursor c = new PageCacheDatabase(RuntimeEnvironment.getApplication()).getReadableDatabase()
                .rawQuery("select nickname from pagecontent where pageurl like '%lectureList%'", null);
        assertTrue(c.moveToFirst());
        assertEquals("SubjectList", c.getString(0));
        c.close();

        // Tapping Physics again is served from the cache: CoursePageClient loads the stored HTML
        // into the same view, and no activity is started.
        subjects.onBackPressed();
        tap(subjects.webView, "Physics");
        assertEquals("Physics", title(subjects));
        assertTrue(shown(subjects.webView).contains("Optics"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aServerErrorShowsItsToastAndLeavesThePageAsItWas() throws Exception {
        String before = shown(home.webView);
        // The test expects the server to fail this request; after the error toast, leaving
        // MwalAsync must leave the home page's HTML and title unchanged.
        shadowOf(home.webView).getWebViewClient().shouldOverrideUrlLoading(home.webView,
                "http://www.learning-portal.example/radix/dth/index.php/manew/lectureList/1/9/3/Missing");
        MwalAsync fetch = Host.next(MwalAsync.class);
        Host.await(() -> "Unable to Connect, Pls try Again !!".equals(ShadowToast.getTextOfLatestToast()));
        fetch.onBackPressed();
        Host.next(500);
        assertEquals(before, shown(home.webView));
        assertEquals("My Courses", title(home));
    }

    @Test
    public void homeMenuRefreshesAddsCourseAndOpensNotificationsAndProfileFromTheCacheOnceFetched() throws Exception {
        // Refresh opens a new home activity rather than reloading in place.
        shadowOf(home).clickMenuItem(R.id.action_refresh);
        MainWebActivityLower refreshed = Host.next(MainWebActivityLower.class);
        assertTrue(shown(refreshed.webView).contains("Welcome Demo"));
        // Add Course opens the product list, and back returns that same activity to My Courses.
        shadowOf(refreshed).clickMenuItem(R.id.action_newCourse);
        MainWebActivityLower products = Host.next(MainWebActivityLower.class);
        assertTrue(shown(products.webView).contains("<h2>Add Course</h2>"));
        products.onBackPressed();
        assertEquals("My Courses", title(products));
        assertTrue(shown(products.webView).contains("Welcome Demo"));

        // Runs twice: the first round fetches notifications and profile, and the second shows they
        // open again with the same content once fetched.
        for (int i = 0; i < 2; i++) {
            shadowOf(products).clickMenuItem(R.id.action_notifs);
            MainWebNotifNewLower notifs = Host.next(MainWebNotifNewLower.class);
            assertEquals("Notifications", title(notifs));
            assertTrue(shown(notifs.webView).contains("Exam timetable is out."));
            notifs.onBackPressed();
            shadowOf(products).clickMenuItem(R.id.action_profile);
            MainWebNotifNewLower profile = Host.next(MainWebNotifNewLower.class);
            assertTrue(shown(profile.webView).contains(AccountTest.DEMO_EMAIL));
            profile.onBackPressed();
            Host.next(200);
        }
    }

    @Test
    public void lectureAndVideoLinksOpenTheirViewers() throws Exception {
        MainWebActivityLower subjects = tapAndWait(home.webView, "Physics", MainWebActivityLower.class);
        MainWebActivityLower chapters = tapAndWait(subjects.webView, "Mechanics", MainWebActivityLower.class);
        MainWebActivityLower lectures = tapAndWait(chapters.webView, "Mechanics Introduction", MainWebActivityLower.class);

        // A lecture link opens MainWebActivityLec, which sets its static contentType to
        // testContent for this kind of address.
        MainWebActivityLec lecture = tapAndWait(lectures.webView, "Lecture: Mechanics Introduction", MainWebActivityLec.class);
        assertEquals("Mechanics Introduction", title(lecture));
        assertEquals("testContent", MainWebActivityLec.contentType);
        // Share loads the lecture's discussion-topics address into the viewer's own WebView.
        shadowOf(lecture).clickMenuItem(R.id.action_share);
        assertEquals("http://www.learning-portal.example/radix/dth/index.php/discuss/topics/0/0/0-0-0/Mechanics%20Introduction",
                shadowOf(lecture.webView).getLastLoadedUrl());
        // homeUrl is static, so setting it here decides what the tests menu item loads in this
        // viewer.
        MainWebActivityLec.homeUrl = "http://www.lectures.example/radix/dth/index.php/demo/practice/1";
        shadowOf(lecture).clickMenuItem(R.id.action_tests);
        assertEquals(MainWebActivityLec.homeUrl, shadowOf(lecture.webView).getLastLoadedUrl());

        MainWebVideoView video = tapAndWait(lectures.webView, "Video: Mechanics Introduction", MainWebVideoView.class);
        VideoView player = video.findViewById(R.id.videoView);
        // The video viewer plays an m3u8 stream and loads a mapp_check page for the lecture in its
        // WebView.
        assertEquals("http://media.lectures.example:1935/vod/stream-0-0-0/playlist.m3u8",
                String.valueOf(shadowOf(player).getVideoURIString()));
        assertEquals("http://www.lectures.example/radix/dth/index.php/lecture/mapp_check/1/0-0-0",
                shadowOf(video.webView).getLastLoadedUrl());
        // A chck_duration link finishes the viewer with a viewing-hours toast, and a mapp_check
        // link with multi=true finishes it with a message about another login.
        shadowOf(video.webView).getWebViewClient().shouldOverrideUrlLoading(video.webView,
                "http://www.lectures.example/radix/dth/index.php/lecture/chck_duration");
        assertEquals("Viewing Hours Complete. Please Call Admin.", ShadowToast.getTextOfLatestToast());
        assertTrue(video.isFinishing());
        video = tapAndWait(lectures.webView, "Video: Mechanics Introduction", MainWebVideoView.class);
        shadowOf(video.webView).getWebViewClient().shouldOverrideUrlLoading(video.webView,
                "http://www.lectures.example/radix/dth/index.php/lecture/mapp_check/1/0-0-0?multi=true");
        assertEquals("Some One Else Logged into Your Account !!", ShadowToast.getTextOfLatestToast());
        assertTrue(video.isFinishing());
    }

    @Test
    public void lectureViewerTakesTitleAndKindFromEachAddressItParses() throws Exception {
        String base = "http://www.learning-portal.example/radix/dth/";
        // Each row gives an address, the expected title and the expected contentType. The title
        // comes from the segment after view_book, from the last segment of discuss and ebook
        // addresses (decoded, so Chapter%201 gives Chapter 1), or from the descr query parameter.
        String[][] kinds = {{base + "index.php/lecture/view_book/Notes/b1/0/0/0/0/3", "Notes", "boxContent"},
                {base + "index.php/discuss/topics/0/0/42/Doubts", "Doubts", "discussContent"},
                {base + "index.php/ebook/read/7/Chapter%201", "Chapter 1", "discussContent"},
                {base + "notif/show.htm?descr=Circular&vid=9", "Circular", "htmlContent"}};
        for (String[] kind : kinds) {
            MainWebActivityLec lecture = Host.launch(MainWebActivityLec.class, new android.content.Intent().putExtra("Message", kind[0]));
            assertEquals(kind[1], title(lecture));
            assertEquals(kind[2], MainWebActivityLec.contentType);
            // These kinds load nothing through loadDataWithBaseURL, and back finishes the viewer.
            assertNull(shadowOf(lecture.webView).getLastLoadDataWithBaseURL());
            lecture.onBackPressed();
            assertTrue(lecture.isFinishing());
        }
        // With no Message extra, the viewer must still start and handle the up button without
        // throwing.
        MainWebActivityLec blank = Host.launch(MainWebActivityLec.class, new android.content.Intent());
        shadowOf(blank).clickMenuItem(android.R.id.home);
    }

    @Test
    public void aFetchedPageOfNoKnownKindRestartsFromTheStartScreenAndLetsTheDeviceSleep() throws Exception {
        shadowOf(home.webView).getWebViewClient().shouldOverrideUrlLoading(home.webView,
                "http://www.learning-portal.example/radix/dth/index.php/demo/frame/index/1/t1");
        Host.next(StartActivity.class);
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void lectureViewerWithoutNetworkSendsToSignIn() throws Exception {
        AccountTest.offline();
        // Offline, the lecture viewer goes straight to sign-in with No Internet !! as the message,
        // whatever the address.
        Host.launch(MainWebActivityLec.class, new android.content.Intent().putExtra("Message", "x"));
        RegisterActivity signIn = Host.next(RegisterActivity.class);
        assertEquals("No Internet !!", signIn.getIntent().getStringExtra("Message"));
    }

    @Test
    public void aFetchWithoutAnswerGivesUpAfterThirtySeconds() throws Exception {
        // A loopback server that accepts connections but never answers; pointing the proxy at it
        // makes the fetch hang until the app gives up by itself.
        try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            System.setProperty("http.proxyPort", String.valueOf(silent.getLocalPort()));
            tap(home.webView, "Physics");
            MwalAsync fetch = Host.next(MwalAsync.class);
            Host.next(33000);
            // After the wait, MwalAsync must be finishing and showing the connect-failure toast.
            assertTrue(fetch.isFinishing());
            assertEquals("Oops !! Unable to Connect.", ShadowToast.getTextOfLatestToast());
        }
    }
}
