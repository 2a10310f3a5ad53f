/*
 * Checks the start-up screens through Host: the first launch reaches the slides with a push
 * registration id, the slides page on by themselves and their buttons open sign-up and sign-in,
 * and each welcome button opens its screen.
 */
package com.alredex.toppersqs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gcm.GCMRegistrar;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void firstLaunchRegistersForPushAndOpensTheSlides() throws Exception {
        Host.launch(StartActivity.class, new Intent());
        // Waits through whatever StartActivity starts, services included, until the slides open.
        Host.next(ScreenSlideActivity.class);
        assertFalse(GCMRegistrar.getRegistrationId(RuntimeEnvironment.getApplication()).isEmpty());
    }

    @Test
    public void slidesAdvanceToTheLastPageWhoseButtonsOpenSignUpAndSignIn() throws Exception {
        ScreenSlideActivity slides = Host.launch(ScreenSlideActivity.class, new Intent());
        assertEquals(0, slides.pager.getCurrentItem());
        // idleFor moves Robolectric's clock ten seconds ahead and runs the delayed posts, so the
        // timed paging reaches index 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(2, slides.pager.getCurrentItem());
        View getStarted = slides.findViewById(R.id.getStarted);

        // Pressing should set a colour filter on the button's background, and releasing should
        // clear it.
        getStarted.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertTrue(getStarted.getBackground().getColorFilter() != null);
        getStarted.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertTrue(getStarted.getBackground().getColorFilter() == null);
        getStarted.performClick();
        RegisterActivityMapp signUp = Host.next(RegisterActivityMapp.class);
        assertEquals("1", signUp.getIntent().getStringExtra("tempStatus"));
        // The slides stay below the sign-up screen on Host's stack, so their views can still be
        // clicked.
        slides.findViewById(R.id.signIn).performClick();
        Host.next(RegisterActivity.class);
    }

    @Test
    public void welcomeButtonsOpenTheirScreens() throws Exception {
        RegisterActivityBasic welcome = Host.launch(RegisterActivityBasic.class, new Intent());
        welcome.signInButton.performClick();
        Host.next(RegisterActivity.class);
        // A new welcome screen is launched for each button, on top of the screen the last one
        // opened.
        welcome = Host.launch(RegisterActivityBasic.class, new Intent());
        welcome.registerTextView.performClick();
        Host.next(RegisterActivityMapp.class);
        welcome = Host.launch(RegisterActivityBasic.class, new Intent());
        welcome.knowMoreText.performClick();
        Host.next(ScreenSlideActivity.class);
    }
}
