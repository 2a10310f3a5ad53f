/*
 * Drives the app's activities and services by hand under Robolectric and keeps its own back stack
 * of activity controllers. launch pauses and stops the current top, then sets up the new activity,
 * prints its title and starts every service queued so far. next idles the main looper and polls
 * the shadow application for started activities and services, launching each one in turn.
 * removeFinished drops activities that are finishing, destroys them and resumes the one left on
 * top. The static state belongs to one Application, and newProcess clears it when Robolectric
 * hands out a new Application.
 */
package com.alredex.toppersqs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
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
        // Clears the previous test's stack and app static before any server or activity exists.
        // start(0) takes a free port, so runs never fight over a fixed one.
        newProcess();
        return BackendServer.start(0).useAsProxy();
    }

    /** The task's activities, the top last. */
    private static final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * Controllers already paused and stopped, so neither launch nor removeFinished stops one
     * twice.
     */
    private static final Set<ActivityController<? extends Activity>> stopped = new HashSet<>();
    /**
     * Robolectric gives each test a new Application, so a mismatch here means a new test has
     * begun.
     */
    private static Application stackOwner;
    /** Every activity that the process started, whose timers end with it. */
    private static final List<Activity> started = new ArrayList<>();

    /**
     * Cancels the Timer fields of every activity that earlier tests started, so their threads stop
     * acting on a dead Application. Only fields declared on the concrete class are seen, not
     * inherited ones.
     */
    private static void newProcess() throws Exception {
        if (stackOwner != RuntimeEnvironment.getApplication()) {
            // each test is a new install, and so a new process
            RegisterActivityBasic.configFlag = "No";
            for (Activity activity : started) {
                for (Field field : activity.getClass().getDeclaredFields()) {
                    if (field.getType() == Timer.class) {
                        field.setAccessible(true);
                        ((Timer) field.get(activity)).cancel();
                    }
                }
            }
            started.clear();
            stack.clear();
            stopped.clear();
            stackOwner = RuntimeEnvironment.getApplication();
        }
    }

    /**
     * setup() runs the activity through create, start and resume. The activity is printed as
     * "screen: Name - title".
     */
    static <T extends Activity> T launch(Class<T> type, Intent intent) throws Exception {
        newProcess();
        // Set.add returns false when the top was already stopped, which skips a second
        // pause().stop().
        if (!stack.isEmpty() && stopped.add(stack.get(stack.size() - 1))) {
            stack.get(stack.size() - 1).pause().stop();
        }
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        stack.add(controller);
        T activity = controller.setup().get();
        started.add(activity);
        show("screen", activity);
        // The empty body is intended: each call starts one queued service, and the loop ends when
        // the queue is empty.
        while (startService() != null) {
        }
        return activity;
    }

    /** Starts the next service that the app asked for and hands it its intent; null when none is asked for. */
    @SuppressWarnings("unchecked")
    private static Service startService() throws Exception {
        // getNextStartedService removes the intent from the queue, so each request is started only
        // once.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        if (intent == null) {
            return null;
        }
        // The intent needs an explicit component, because the class is looked up from its name.
        Class<Service> type = (Class<Service>) Class.forName(intent.getComponent().getClassName());
        System.out.println("service: " + type.getSimpleName());
        Service service = Robolectric.buildService(type, intent).create().get();
        // onHandleIntent is protected, so it is called through reflection, on the test thread and
        // synchronously. Invoking it on a service that is not an IntentService throws.
        Method handle = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        handle.setAccessible(true);
        handle.invoke(service, intent);
        return service;
    }

    private static void show(String what, Activity activity) {
        CharSequence title = activity.getActionBar() != null ? activity.getActionBar().getTitle() : activity.getTitle();
        System.out.println(what + ": " + activity.getClass().getSimpleName() + " - " + title);
    }

    /**
     * Destroys the activities that finished, unregistering the receivers they leaked, and resumes
     * the one that comes back on top.
     */
    private static void removeFinished() throws Exception {
        boolean topGone = false;
        // Walks down from the top so that remove(i) never shifts an index still to be visited.
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = stack.get(i);
            Activity activity = controller.get();
            if (activity.isFinishing()) {
                // This is checked before removal. With [A,B,C] and B, C finishing, C is top at i=2
                // and B becomes top at i=1, so topGone is set. If only B finishes, size-1 is 2 at
                // i=1, so it is not set.
                topGone |= i == stack.size() - 1;
                stack.remove(i);
                // A controller that was already stopped only needs destroy. Otherwise it is paused
                // and stopped first so the lifecycle stays in order.
                if (!stopped.remove(controller)) {
                    controller.pause().stop();
                }
                controller.destroy();
                // Climbs to Activity so that receivers held in the app's base classes are also
                // unregistered. A receiver that was never registered makes unregisterReceiver
                // throw, and that is ignored.
                for (Class<?> c = activity.getClass(); c != Activity.class; c = c.getSuperclass()) {
                    for (Field field : c.getDeclaredFields()) {
                        if (BroadcastReceiver.class.isAssignableFrom(field.getType())) {
                            field.setAccessible(true);
                            try {
                                activity.unregisterReceiver((BroadcastReceiver) field.get(activity));
                            } catch (IllegalArgumentException notRegistered) {
                            }
                        }
                    }
                }
            }
        }
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // peek does not remove the intent. If another activity is waiting to start, next() will
        // launch it on top, so the old top is not resumed under it.
        if (topGone && !stack.isEmpty() && app.peekNextStartedActivity() == null) {
            ActivityController<? extends Activity> top = stack.get(stack.size() - 1);
            stopped.remove(top);
            show("back to", top.restart().resume().get());
        }
    }


    /** Waits for the next activity or service that the app asks for and starts it; null when none comes. */
    @SuppressWarnings("unchecked")
    static Object next(long timeoutMillis) throws Exception {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            // Runs the tasks posted to the main looper, such as app callbacks that may start
            // activities.
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = app.getNextStartedActivity();
            if (intent != null) {
                // removeFinished is called after the launch so that an activity which finished
                // itself on starting this one is destroyed now. The new top is not finishing, so
                // nothing is resumed.
                Activity activity = launch((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
                removeFinished();
                return activity;
            }
            // Skipped until launch has reset the stack for the current Application.
            if (stackOwner == RuntimeEnvironment.getApplication()) {
                removeFinished();
            }
            Service service = startService();
            if (service != null) {
                return service;
            }
            // Gives background threads, such as HTTP calls, time to post their results.
            Thread.sleep(20);
        }
        return null;
    }

    /** Starts what the app asks for until a screen of the given type opens. */
    static <T> T next(Class<T> type) throws Exception {
        // Twenty seconds in total, and each call gets the time that is left. Activities and
        // services of other types are still started, then passed over.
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
            // Fails with "timed out" after twenty seconds. Each pass also clears finished
            // activities, as next does.
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            removeFinished();
            Thread.sleep(20);
        }
    }
}
