/*
 * Sends push intents to the app's GCMIntentService, with a backend server started fresh for each
 * test. push makes the intent explicit and Host.next runs the service's onHandleIntent at once.
 * Results are read from the broadcasts that listen captures, from Robolectric's notification
 * shadow, or from PageCacheDatabase rows. The tests cover registration sign-in, unregistration,
 * message and deleted-message notifications, and silent updates of cached pages.
 */
package com.alredex.toppersqs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.view.View;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    BackendServer backend;
    Application app;
    /**
     * Filled by the receiver on the main looper. Tests read it only after Host.await has idled the
     * looper.
     */
    final List<Intent> broadcasts = new ArrayList<>();

    @Before
    public void startBackend() throws Exception {
        // Host.backend also resets Host's state from the previous test and routes the JVM's HTTP
        // to the new server.
        backend = Host.backend();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    void listen() {
        // Registered on the Application, so Host's receiver cleanup for finished activities never
        // removes it.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, new IntentFilter("com.alredex.pushnotifications.DISPLAY_MESSAGE"));
    }

    /** Hands the intent to the app's push service, as the push service would. */
    void push(Intent intent) throws Exception {
        // The component is set explicitly because Host.startService resolves the service class
        // from it.
        app.startService(intent.setClassName(app, GCMIntentService.class.getName()));
        // Returns once onHandleIntent has run. Anything the service starts after that stays
        // queued.
        Host.next(GCMIntentService.class);
    }

    Intent message(String text, String url) {
        return new Intent(GCMBaseIntentService.ACTION_MESSAGE).putExtra("message", text).putExtra("title", "Notice")
                .putExtra("url", url);
    }

    Notification lastNotification() {
        List<Notification> all = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        // The notification posted last. An empty list throws.
        return all.get(all.size() - 1);
    }

    MainActivity1 openNotification() throws Exception {
        // The activity is launched straight from the PendingIntent's saved intent, not by sending
        // it.
        Intent opened = shadowOf(lastNotification().contentIntent).getSavedIntent();
        return Host.launch(MainActivity1.class, opened);
    }

    @Test
    public void registrationSignsInWhenTheSignInWaitsForIt() throws Exception {
        Intent login = new Intent().putExtra("name", AccountTest.DEMO_PASSWORD).putExtra("email", AccountTest.DEMO_EMAIL);
        Host.launch(MainActivity.class, login);
        assertTrue(AccountTest.shownHtml(Host.next(MainWebActivityLower.class)).contains("Welcome Demo"));
    }

    @Test
    public void registrationRunsTheDemoSignInForFastLogin() throws Exception {
        listen();
        // Makes registration run the demo sign-in. Host.newProcess resets the flag for the next
        // test.
        RegisterActivityBasic.configFlag = "fastLogin";
        // Host.next then waits until the GCMIntentService this asks for has handled its intent.
        GCMRegistrar.register(app, "YOUR_GCM_SENDER_ID");
        Host.next(GCMIntentService.class);
        Host.await(() -> !broadcasts.isEmpty());
        assertEquals("True", broadcasts.get(0).getStringExtra("status"));
        // The sign-in URL carries the demo email with its @ percent-encoded.
        assertTrue(broadcasts.get(0).getStringExtra("urlToLoad").contains("signin/demo%40app-backend.example/"));
    }

    @Test
    public void unregistrationReachesTheServer() throws Exception {
        listen();
        push(new Intent(GCMBaseIntentService.ACTION_REGISTRATION).putExtra(GCMBaseIntentService.EXTRA_UNREGISTERED, "dev-1"));
        Host.await(() -> !broadcasts.isEmpty());
        assertTrue(broadcasts.get(0).getStringExtra("urlToLoad").endsWith("/unregister/dev-1"));
        // The server's body has no newline, so the trailing one comes from the app's reading of
        // the reply.
        assertEquals("Unregistered\n", broadcasts.get(0).getStringExtra("message"));
    }

    @Test
    public void aMessageNotifiesAndItsMoreButtonOpensTheLinkOrThePdf() throws Exception {
        // This link ends in .htm and opens the online-content screen. The second message's link
        // names a .pdf and opens the ebooks screen instead.
        push(message("Exam on Monday", "http://www.learnportal.example/radix/dth/notif/show.htm?descr=Exam%20Notice"));
        MainActivity1 screen = openNotification();
        assertEquals("Exam on Monday", screen.messageView1.getText().toString());
        assertEquals(View.VISIBLE, screen.moreButton.getVisibility());
        screen.moreButton.performClick();
        MainWebOnlineContentLower content = Host.next(MainWebOnlineContentLower.class);
        assertEquals("http://www.learnportal.example/radix/dth/notif/show.htm?descr=Exam%20Notice",
                shadowOf(content.webView).getLastLoadedUrl());

        push(message("Timetable", "http://www.learnhub.example/radix/dth/notif/view?id=timetable.pdf&descr=Timetable"));
        // The notification's intent carries the message text in the "first" extra.
        assertEquals("Timetable", shadowOf(lastNotification().contentIntent).getSavedIntent().getStringExtra("first"));
        openNotification().moreButton.performClick();
        MainWebEbooksLower pdf = Host.next(MainWebEbooksLower.class);
        assertEquals("Timetable", pdf.getActionBar().getTitle());
        assertTrue(CourseTest.shown(pdf.webView).contains("uploads/ebooks/timetable.pdf"));
    }

    @Test
    public void deletedMessagesNotifyWithTheirCount() throws Exception {
        push(new Intent(GCMBaseIntentService.ACTION_MESSAGE).putExtra("message_type", "deleted_messages")
                .putExtra("total_deleted", "3"));
        // The count comes from the "total_deleted" extra.
        assertEquals("Server deleted 3 pending messages.", openNotification().messageView1.getText().toString());
    }

    /**
     * The page must already be cached, or getString fails on the empty cursor.
     */
    static int updated(String url) {
        Cursor c = new PageCacheDatabase(RuntimeEnvironment.getApplication()).getReadableDatabase()
                .rawQuery("select updateav from pagecontent where pageurl = ?", new String[] {url});
        c.moveToFirst();
        int value = Integer.parseInt(c.getString(0));
        c.close();
        return value;
    }

    @Test
    public void aSilentProvisionMarksTheNamedPagesOrThoseOfItsFirstFiveLettersUpdated() throws Exception {
        PageCacheDatabase cache = new PageCacheDatabase(app);
        String[] urls = {"http://x.example/manew/lectureList/1/0/3/Physics", "http://x.example/manew/chapterList_M/1/0-1/3/Optics",
                "http://x.example/manew/get_mNotifs/1/3", "http://x.example/manew/profile/1"};
        for (String url : urls) {
            // Every page starts with updateav "0", so a 1 later can only come from a push.
            cache.insertPage(url, "<html/>", "0", "01-01-2026", "Course");
        }
        push(new Intent(GCMBaseIntentService.ACTION_MESSAGE).putExtra("provision", "silent")
                .putExtra("subject", "lectureList/1/0"));
        // The first subject marks the lecture list and notifications pages but leaves the chapter
        // list at 0.
        assertEquals(1, updated(urls[0]));
        assertEquals(0, updated(urls[1]));
        assertEquals(1, updated(urls[2]));

        push(new Intent(GCMBaseIntentService.ACTION_MESSAGE).putExtra("provision", "silent")
                .putExtra("subject", "chapterList_M/1/9"));
        // The second subject marks the chapter list even though its id "0-1" differs from "9". The
        // profile page is never marked.
        assertEquals(1, updated(urls[1]));
        assertEquals(0, updated(urls[3]));
    }
}
