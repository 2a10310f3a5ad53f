/*
 * Runs the app end to end as a single Robolectric test with no assertions. After StartActivity is
 * launched, the loop keeps calling Host.next until it returns null, and then the backend is
 * stopped.
 */
package com.alredex.toppersqs;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

/**
 * The README's start command: launches StartActivity under Robolectric with the backend stand-in,
 * starts each activity or service that the app asks for and prints each screen that opens.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        BackendServer backend = Host.backend();
        Host.launch(StartActivity.class, new Intent());
        while (Host.next(6000) != null) {
        }
        backend.stop();
    }
}
