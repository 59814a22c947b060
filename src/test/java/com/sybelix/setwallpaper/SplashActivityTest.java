/*
 * Runs the splash screen on Robolectric's main looper, whose clock moves only when idleFor
 * advances it, so timing is checked to the millisecond: StartActivity must be launched at five
 * seconds and not before, and back within that window must leave nothing launched.
 */
package com.sybelix.setwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    @Test
    public void opensStartScreenAfterFiveSecondsAndFinishes() {
        splashactivity splash = Robolectric.buildActivity(splashactivity.class).setup().get();

        // 4900 ms of virtual time is 100 ms short of the deadline, so the splash must still be
        // running.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertFalse(splash.isFinishing());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent started = shadowOf(splash).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void backWithinFiveSecondsOpensNothing() {
        ActivityController<splashactivity> controller = Robolectric.buildActivity(splashactivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));

        controller.get().onBackPressed();
        controller.pause().stop().destroy();
        // Idling 5000 ms more goes past the five-second mark from creation, so any launch still
        // pending after back and destroy would show up here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }
}
