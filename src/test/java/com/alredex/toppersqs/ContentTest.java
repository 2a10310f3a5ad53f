/*
 * Robolectric tests for the screens reached from the signed-in home page: feeds and profile,
 * notifications and their attachments, forums, e-books and tests. Each test signs in through
 * AccountTest.signIn against a fresh backend. It then navigates with CourseTest's helpers, which
 * pass a link's href straight to the current WebViewClient. Background fetches go through
 * MwalAsync, so tests take that activity with Host.next and then poll with Host.await. The poll
 * ends when the new HTML is shown and the screen's static pendingHtml is back to No.
 */
package com.alredex.toppersqs;

import static com.alredex.toppersqs.CourseTest.shown;
import static com.alredex.toppersqs.CourseTest.tap;
import static com.alredex.toppersqs.CourseTest.tapAndWait;
import static com.alredex.toppersqs.CourseTest.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPowerManager;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ContentTest {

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

    static void pageLoaded(WebView view) {
        // Simulates the end of a page load by calling the installed client's onPageFinished;
        // NotifWebViewClient and OnlineContentWebViewClient use the URL only in their super call.
        shadowOf(view).getWebViewClient().onPageFinished(view, "about:blank");
    }

    @Test
    public void feedsAndProfileLinksOpenInTheNotificationsScreen() throws Exception {
        MainWebNotifNewLower feed = tapAndWait(home.webView, "Subject Feed", MainWebNotifNewLower.class);
        assertEquals("Subject Feed", title(feed));
        assertTrue(shown(feed.webView).contains("New lectures were added"));
        feed.onBackPressed();
        MainWebNotifNewLower profile = tapAndWait(home.webView, "Profile", MainWebNotifNewLower.class);
        // The profile screen's title is MyProfile, with no space.
        assertEquals("MyProfile", title(profile));
    }

    @Test
    public void notificationsShowOnceLoadedRefreshAndOpenTheirAttachments() throws Exception {
        MainWebNotifNewLower notifs = tapAndWait(home.webView, "Notifications", MainWebNotifNewLower.class);
        // The notifications WebView stays INVISIBLE until a page finishes, when
        // NotifWebViewClient.onPageFinished shows it.
        assertEquals(View.INVISIBLE, notifs.webView.getVisibility());
        pageLoaded(notifs.webView);
        assertEquals(View.VISIBLE, notifs.webView.getVisibility());
        // Refresh fetches again through MwalAsync; the wait requires both the new HTML and
        // pendingHtml back to No, so the fetched page has been fully applied.
        shadowOf(notifs).clickMenuItem(R.id.action_refresh1);
        Host.next(MwalAsync.class);
        Host.await(() -> shown(notifs.webView).contains("Exam timetable") && MainWebNotifNewLower.pendingHtml.equals("No"));

        // An htm attachment opens in MainWebOnlineContentLower as a direct URL load, and its
        // progress bar stays visible until onPageFinished hides it.
        MainWebOnlineContentLower circular = tapAndWait(notifs.webView, "Circular", MainWebOnlineContentLower.class);
        assertEquals("http://www.learnportal.example/radix/dth/uploads/notif/circular.htm",
                shadowOf(circular.webView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, circular.progressBar.getVisibility());
        shadowOf(circular.webView).getWebViewClient().onPageFinished(circular.webView, "about:blank");
        assertEquals(View.GONE, circular.progressBar.getVisibility());
        circular.onBackPressed();

        // A pdf attachment opens in MainWebEbooksLower, whose generated page refers to the file's
        // upload path.
        MainWebEbooksLower pdf = tapAndWait(notifs.webView, "Timetable", MainWebEbooksLower.class);
        assertTrue(shown(pdf.webView).contains("uploads/ebooks/timetable.pdf"));
    }

    @Test
    public void forumThreadsAndPrivateTopicsOpenWithTheirTitlesAndOtherPagesLoadInPlace() throws Exception {
        MainWebForumsLower forum = tapAndWait(home.webView, "Forum", MainWebForumsLower.class);
        assertEquals("Physics Forum", title(forum));
        // A comment thread opens in the notifications screen, titled after the thread.
        MainWebNotifNewLower thread = tapAndWait(forum.webView, "Doubts in Motion", MainWebNotifNewLower.class);
        assertEquals("Doubts in Motion", title(thread));
        assertTrue(shown(thread.webView).contains("equations of motion"));
        thread.onBackPressed();
        MainWebNotifNewLower topic = tapAndWait(forum.webView, "Ask a Teacher", MainWebNotifNewLower.class);
        assertEquals("Ask a Teacher", title(topic));
        topic.onBackPressed();
        // Other forum links load in the same screen; requiring presentUrl to end in /2 makes sure
        // the second page of topics is the one being shown.
        tap(forum.webView, "Older topics");
        Host.next(MwalAsync.class);
        Host.await(() -> shown(forum.webView).contains("Older topics") && MainWebForumsLower.pendingHtml.equals("No")
                && forum.presentUrl.endsWith("/2"));
        // Refreshing runs one more MwalAsync, and the test waits until that activity is destroyed.
        shadowOf(forum).clickMenuItem(R.id.action_refresh1);
        MwalAsync refresh = Host.next(MwalAsync.class);
        Host.await(refresh::isDestroyed);
    }

    @Test
    public void eBooksOpenAsPdfThroughTheViewerOrAsHtmlDocumentsThatReloadInPlace() throws Exception {
        // A PDF e-book is shown as generated HTML that embeds the file by its src URL, and the
        // title drops the (PDF) suffix from the link text.
        MainWebEbooksLower pdf = tapAndWait(home.webView, "Physics Notes (PDF)", MainWebEbooksLower.class);
        assertEquals("Physics Notes", title(pdf));
        assertTrue(shown(pdf.webView).contains("src=\"http://www.learnhub.example/radix/dth/uploads/ebooks/b1.pdf\""));
        pdf.onBackPressed();

        // An HTML document's page carries a script that builds absolute URLs from each element's
        // src; its read_doc links reload in the same screen through EbookPageClient.
        MainWebEbooksLower doc = tapAndWait(home.webView, "Chemistry Notes", MainWebEbooksLower.class);
        assertEquals("Chemistry Notes", title(doc));
        assertTrue(shown(doc.webView).contains("newurl = \"http://www.learnhub.example/\"+current.attr(\"src\")"));
        tap(doc.webView, "Next part");
        Host.next(MwalAsync.class);
        Host.await(() -> shown(doc.webView).contains("Chemistry Notes part 2"));
        shadowOf(doc).clickMenuItem(R.id.action_refresh1);
        MwalAsync refresh = Host.next(MwalAsync.class);
        Host.await(refresh::isDestroyed);
    }

    @Test
    public void testsGoFromListToAttemptReportAndSolutionsAndBackStepByStep() throws Exception {
        MainWebTestsLower tests = tapAndWait(home.webView, "Tests", MainWebTestsLower.class);
        assertEquals("Tests", title(tests));
        // Right after the tests screen opens, the latest wake lock is not held.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        // Each step taps a link and waits for the title to change: the list leads to the attempt,
        // submitting leads to the analysis, and then come the solutions.
        String[][] steps = {{"Unit Test 1", "Attempt Test"}, {"Submit", "Test Analysis"}, {"Solutions", "Solutions"}};
        for (String[] step : steps) {
            tap(tests.webView, step[0]);
            Host.next(MwalAsync.class);
            Host.await(() -> title(tests).equals(step[1]) && MainWebTestsLower.pendingHtml.equals("No"));
        }
        assertTrue(shown(tests.webView).contains("Q1. Newton"));
        // Back moves one step at a time within the same screen, restoring the previous step's
        // title and HTML instead of closing it.
        tests.onBackPressed();
        assertEquals("Test Analysis", title(tests));
        assertTrue(shown(tests.webView).contains("Score: 1/1"));
        tests.onBackPressed();
        assertEquals("Tests", title(tests));
        assertTrue(shown(tests.webView).contains("Unit Test 1"));

        // Even offline, following reportUrl again still shows the analysis with its score.
        AccountTest.offline();
        shadowOf(tests.webView).getWebViewClient().shouldOverrideUrlLoading(tests.webView, tests.reportUrl);
        assertEquals("Test Analysis", title(tests));
        assertTrue(shown(tests.webView).contains("Score: 1/1"));
    }
}
