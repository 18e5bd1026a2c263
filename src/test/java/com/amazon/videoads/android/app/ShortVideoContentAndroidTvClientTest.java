/*
 * Checks that Robolectric creates the application as ShortVideoContentAndroidTvClient and that its
 * startup completes both injection and initialization, as signalled through
 * AppInitializationTracker's waits.
 */
package com.amazon.videoads.android.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import amazon.android.di.AppInitializationTracker;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShortVideoContentAndroidTvClientTest {

    @Test
    public void startInjectsTheApplicationInTheBackgroundAndReleasesTheLatches() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof ShortVideoContentAndroidTvClient);

        // The waits block, so they run on their own thread while this thread keeps the main looper
        // running; blocking here would stall any startup step posted to the main looper.
        final Thread waiter = new Thread(new Runnable() {
            @Override
            public void run() {
                AppInitializationTracker.getInstance().waitUntilAfterInjectionUninterruptibly("test");
                AppInitializationTracker.getInstance().waitUntilAfterInitializationUninterruptibly("test");
            }
        });
        waiter.start();
        final long deadline = System.currentTimeMillis() + 20000;
        while (waiter.isAlive() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            // Joining for 20 ms at a time alternates idling and waiting until the waiter ends or
            // the 20 s deadline passes.
            waiter.join(20);
        }
        assertFalse("the application's injection and initialization never completed", waiter.isAlive());
    }
}
