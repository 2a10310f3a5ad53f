package com.alredex.toppersqs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import backend.BackendServer;

/**
 * Does the host's part under Robolectric: starts each activity or service that the app asks for,
 * as Android would, and prints each screen that opens.
 */
final class Host {

    private Host() {
    }

    /** Starts the backend stand-in on a free port and points the app's HTTP at it. */
    static BackendServer backend() throws Exception {
        return BackendServer.start(0).useAsProxy();
    }

    static <T extends Activity> T launch(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        CharSequence title = activity.getActionBar() != null ? activity.getActionBar().getTitle() : activity.getTitle();
        System.out.println("screen: " + type.getSimpleName() + " - " + title);
        return activity;
    }

    /** Waits for the next activity or service that the app asks for and starts it; null when none comes. */
    @SuppressWarnings("unchecked")
    static Object next(long timeoutMillis) throws Exception {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = app.getNextStartedActivity();
            if (intent != null) {
                return launch((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
            }
            intent = app.getNextStartedService();
            if (intent != null) {
                Class<Service> type = (Class<Service>) Class.forName(intent.getComponent().getClassName());
                System.out.println("service: " + type.getSimpleName());
                return Robolectric.buildService(type, intent).create().startCommand(0, 1).get();
            }
            Thread.sleep(20);
        }
        return null;
    }

    /** Starts what the app asks for until a screen of the given type opens. */
    static <T> T next(Class<T> type) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            Object started = next(end - System.currentTimeMillis());
            if (type.isInstance(started)) {
                return type.cast(started);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " opened");
    }

    /** Runs the main looper until the condition holds. */
    static void await(BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
