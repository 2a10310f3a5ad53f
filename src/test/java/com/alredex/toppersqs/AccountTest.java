/*
 * Robolectric tests for sign-in, sign-up, password reset, automatic sign-in on relaunch and
 * logout. Each test runs against a backend started before it and stopped after it. The helpers
 * drive the real screens by filling fields and pressing buttons or the keyboard's send action.
 * They then read what the app left behind: the HTML last loaded into a home WebView, and the
 * loginlog row marked as logged in. offline() lets tests reach the app's No Internet branches.
 */
package com.alredex.toppersqs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.inputmethod.EditorInfo;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Credentials the backend accepts; tests expect the resulting home page to greet Demo.
     */
    static final String DEMO_EMAIL = "demo@app-backend.example";
    static final String DEMO_PASSWORD = "YOUR_DEMO_PASSWORD";

    /**
     * Created anew in startBackend and stopped in stopBackend, so each test gets its own server.
     */
    BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = Host.backend();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With the active network set to null, getActiveNetworkInfo returns null, so
        // LocalDbHelper's isConnected and isOnline both report false.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /**
     * Returns the username and password of the row marked loggedin = 'Yes', URL-decoded and joined
     * by a slash (e.g. stored values secret and a%20b give a b/secret). With no such row it
     * returns none, and with several it uses the first.
     */
    static String savedLogin() {
        SQLiteDatabase db = new PageCacheDatabase(RuntimeEnvironment.getApplication()).getReadableDatabase();
        Cursor c = db.rawQuery("select username, password from loginlog where loggedin = 'Yes'", null);
        String login = c.moveToFirst() ? Uri.decode(c.getString(0)) + "/" + Uri.decode(c.getString(1)) : "none";
        c.close();
        return login;
    }

    static String shownHtml(MainWebActivityLower page) {
        // Pages reach the screen through loadDataWithBaseURL, so its last data is the HTML
        // currently shown.
        return shadowOf(page.webView).getLastLoadDataWithBaseURL().data;
    }

    /** Signs in through the sign-in screen and returns the home page that opens. */
    static MainWebActivityLower signIn(String email, String password) throws Exception {
        RegisterActivity signIn = Host.launch(RegisterActivity.class, new Intent());
        signIn.emailInput.setText(email);
        signIn.passwordInput.setText(password);
        // Submitting with the keyboard's send action on the password field exercises the
        // editor-action path rather than the button.
        signIn.passwordInput.onEditorAction(EditorInfo.IME_ACTION_SEND);
        return Host.next(MainWebActivityLower.class);
    }

    /**
     * Fills every sign-up field, using a fixed ten-digit phone so the phone check passes, submits
     * with the button, and returns the next MainWebActivityLower.
     */
    static MainWebActivityLower signUp(String email, String password, String name) throws Exception {
        RegisterActivityMapp signUp = Host.launch(RegisterActivityMapp.class, new Intent());
        signUp.emailInput.setText(email);
        signUp.passwordInput.setText(password);
        signUp.nameInput.setText(name);
        signUp.phoneInput.setText("9876543210");
        signUp.registerButton.performClick();
        return Host.next(MainWebActivityLower.class);
    }

    @Test
    public void signInShowsTheHomePageAndSavesTheLogin() throws Exception {
        MainWebActivityLower home = signIn(DEMO_EMAIL, DEMO_PASSWORD);
        assertTrue(shownHtml(home).contains("My Courses"));
        // The saved login must match exactly what was typed once decoded from storage.
        assertEquals(DEMO_EMAIL + "/" + DEMO_PASSWORD, savedLogin());
    }

    @Test
    public void aSignInWhoseConnectionDropsIsSentAgain() throws Exception {
        // Remembered so the dropping server can put the real proxy port back.
        String port = System.getProperty("http.proxyPort");
        // Port 0 picks a free loopback port for a server that accepts connections and closes them
        // unanswered.
        try (ServerSocket dropping = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            // Each accepted connection first restores the real proxy port and then is closed, so
            // the first request fails and any retry reaches the real backend. The loop ends when
            // the try block closes the socket and accept throws.
            new Thread(() -> {
                try {
                    while (true) {
                        Socket dropped = dropping.accept();
                        System.setProperty("http.proxyPort", port);
                        dropped.close();
                    }
                } catch (IOException closed) {
                }
            }).start();
            System.setProperty("http.proxyPort", String.valueOf(dropping.getLocalPort()));
            // The home page can appear only if the app sent the sign-in again after the first
            // connection dropped.
            assertTrue(shownHtml(signIn(DEMO_EMAIL, DEMO_PASSWORD)).contains("Welcome Demo"));
        }
    }

    @Test
    public void wrongPasswordReturnsToSignInWithTheServersMessage() throws Exception {
        RegisterActivity signIn = Host.launch(RegisterActivity.class, new Intent());
        signIn.emailInput.setText(DEMO_EMAIL);
        signIn.passwordInput.setText("wrong");
        // Uses the button instead of the send action that signIn uses.
        signIn.registerButton.performClick();
        // A failed sign-in restarts RegisterActivity, carrying the server's message both as its
        // Message extra and as a toast, and saves no login.
        RegisterActivity again = Host.next(RegisterActivity.class);
        assertEquals("Incorrect Password", again.getIntent().getStringExtra("Message"));
        assertEquals("Incorrect Password", ShadowToast.getTextOfLatestToast());
        assertEquals("none", savedLogin());
    }

    @Test
    public void signInChecksShowTheirToasts() throws Exception {
        RegisterActivity signIn = Host.launch(RegisterActivity.class, new Intent());
        // Row i must produce toasts[i]: an empty email, a malformed email, and a password of one
        // space, which shows a blank password counts as empty.
        String[][] cases = {{"", "x"}, {"not-an-email", "x"}, {DEMO_EMAIL, " "}};
        String[] toasts = {"Please Enter Username", "Incorrect Email Format", "Please Enter Password"};
        for (int i = 0; i < cases.length; i++) {
            signIn.emailInput.setText(cases[i][0]);
            signIn.passwordInput.setText(cases[i][1]);
            signIn.registerButton.performClick();
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }
        // The email from the last case is still valid and the password is now valid, so only the
        // network check can fail, and no activity may start.
        offline();
        signIn.passwordInput.setText(DEMO_PASSWORD);
        signIn.registerButton.performClick();
        assertEquals("No Internet", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(signIn).getNextStartedActivity());
    }

    @Test
    public void forgotPasswordAsksTheServerAndSaysWhenSent() throws Exception {
        RegisterActivity signIn = Host.launch(RegisterActivity.class, new Intent());
        // With the email field empty, the forgot button only shows a toast.
        signIn.forgotButton.performClick();
        assertEquals("Please Enter Registered Email to Send Password.", ShadowToast.getTextOfLatestToast());
        signIn.emailInput.setText("nobody");
        signIn.forgotButton.performClick();
        assertEquals("Incorrect Email Format", ShadowToast.getTextOfLatestToast());

        // Completes a page load on the forgot WebView first; the valid request that follows must
        // go to send_pswrd with the email percent-encoded, its @ written as %40.
        shadowOf(signIn.forgotWebView).performSuccessfulPageLoadClientCallbacks();
        signIn.emailInput.setText(DEMO_EMAIL);
        signIn.forgotButton.performClick();
        assertEquals("http://www.app-backend.example/radix/dth/index.php/mobileapp/send_pswrd/demo%40app-backend.example",
                shadowOf(signIn.forgotWebView).getLastLoadedUrl());
        // The success toast arrives asynchronously, so the test polls until it appears.
        Host.await(() -> "Password Sent. Check Email.".equals(ShadowToast.getTextOfLatestToast()));

        offline();
        signIn.forgotButton.performClick();
        assertEquals("No Internet", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signUpOpensTheProductListAndTheNextLaunchSignsInByItself() throws Exception {
        // Registers a Google account on the device so that the sign-up screen prefills its email
        // from it.
        AccountManager.get(RuntimeEnvironment.getApplication()).addAccountExplicitly(
                new Account("new.user@gmail.com", "com.google"), null, null);
        RegisterActivityMapp signUp = Host.launch(RegisterActivityMapp.class, new Intent());
        assertEquals("new.user@gmail.com", signUp.emailInput.getText().toString());
        signUp.passwordInput.setText("secret");
        signUp.nameInput.setText("New User");
        signUp.phoneInput.setText("9876543210");
        // Submits from the phone field's send action rather than the button.
        signUp.phoneInput.onEditorAction(EditorInfo.IME_ACTION_SEND);
        MainWebActivityLower products = Host.next(MainWebActivityLower.class);
        // A new account lands on the Add Course product list, not on My Courses.
        assertEquals("Add Course", products.actionBar.getTitle());
        assertTrue(shownHtml(products).contains("Physics"));
        assertEquals("new.user@gmail.com/secret", savedLogin());

        // With the page cache emptied, the relaunch has no cached home page, so StartActivity goes
        // through MainActivity with goto=signin. The saved login then signs in, as the new user's
        // greeting shows.
        new PageCacheDatabase(RuntimeEnvironment.getApplication()).getWritableDatabase().delete("pagecontent", null, null);
        Host.launch(StartActivity.class, new Intent());
        MainActivity relogin = Host.next(MainActivity.class);
        assertEquals("signin", relogin.getIntent().getStringExtra("goto"));
        assertTrue(shownHtml(Host.next(MainWebActivityLower.class)).contains("Welcome New User"));
    }

    @Test
    public void signingUpAgainWithTheSamePasswordSavesALoginThatSignsIn() throws Exception {
        signUp("again@example.com", "secret", "Again User");
        // The first sign-up registers the account; the second, with the same email and password,
        // must act as a sign-in and show My Courses.
        MainWebActivityLower home = signUp("again@example.com", "secret", "Again User");
        assertTrue(shownHtml(home).contains("My Courses"));
        assertEquals("again@example.com/secret", savedLogin());
        // Refresh opens a new MainWebActivityLower whose page greets the user by the sign-up name.
        shadowOf(home).clickMenuItem(R.id.action_refresh);
        assertTrue(shownHtml(Host.next(MainWebActivityLower.class)).contains("Welcome Again User"));
    }

    @Test
    public void signUpWithATakenEmailReturnsWithTheServersMessage() throws Exception {
        RegisterActivityMapp signUp = Host.launch(RegisterActivityMapp.class, new Intent());
        signUp.emailInput.setText(DEMO_EMAIL);
        signUp.passwordInput.setText("other");
        signUp.nameInput.setText("Someone");
        signUp.phoneInput.setText("9876543210");
        signUp.registerButton.performClick();
        // A taken email reopens the sign-up screen, and the server's message is shown as a toast.
        Host.next(RegisterActivityMapp.class);
        assertEquals("This Email is Already Registered", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signUpChecksShowTheirToasts() throws Exception {
        RegisterActivityMapp signUp = Host.launch(RegisterActivityMapp.class, new Intent());
        // Each row fails one check, matched by index to toasts: an empty email, a 3-letter
        // password, a 3-letter name, an email without @, and a 5-digit phone. So the password and
        // name need at least 4 letters and the phone 10 digits.
        String[][] cases = {{"", "secret", "Name A", "9876543210"}, {"a@b.com", "abc", "Name A", "9876543210"},
                {"a@b.com", "secret", "Nam", "9876543210"}, {"a-b.com", "secret", "Name A", "9876543210"},
                {"a@b.com", "secret", "Name A", "98765"}};
        String[] toasts = {"Please Enter Email", "Min 4 Letters Required", "Min 4 Letter Name Required",
                "Incorrect Email Format", "Enter 10 Digit Mobile Number"};
        for (int i = 0; i < cases.length; i++) {
            signUp.emailInput.setText(cases[i][0]);
            signUp.passwordInput.setText(cases[i][1]);
            signUp.nameInput.setText(cases[i][2]);
            signUp.phoneInput.setText(cases[i][3]);
            signUp.registerButton.performClick();
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }
        offline();
        // The last case left a 5-digit phone, so it is reset to ten digits; this leaves the
        // offline check as the only failure.
        signUp.phoneInput.setText("9876543210");
        signUp.registerButton.performClick();
        assertEquals("No Internet", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(signUp).getNextStartedActivity());
    }

    @Test
    public void relaunchOpensTodaysCachedHomePageAndLogoutReturnsToTheSlides() throws Exception {
        MainWebActivityLower home = signIn(DEMO_EMAIL, DEMO_PASSWORD);
        // A relaunch on the same day must show the cached home page with identical HTML instead of
        // signing in again.
        Host.launch(StartActivity.class, new Intent());
        MainWebActivityLower cached = Host.next(MainWebActivityLower.class);
        assertEquals(shownHtml(home), shownHtml(cached));

        // Logout returns to RegisterActivityBasic and clears the saved login, so the next launch
        // starts at the intro slides.
        shadowOf(cached).clickMenuItem(R.id.action_logout);
        Host.next(RegisterActivityBasic.class);
        assertEquals("none", savedLogin());
        Host.launch(StartActivity.class, new Intent());
        Host.next(ScreenSlideActivity.class);
    }
}
