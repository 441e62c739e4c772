/*
 * Checks the splash timing: it ignores Back, starts the layout list after more than 3000 and at
 * most 3300 ms of clock and then finishes, and starts it only once even when paused and resumed.
 */
package com.bralazo.frame;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTestBase {

    @Test
    public void launcherSplashOpensTheLayoutListAndIgnoresBack() throws Exception {
        // The launcher is taken from the manifest, so the test fails if the splash stops being the
        // app's entry point.
        Intent launch = context().getPackageManager().getLaunchIntentForPackage("com.bralazo.frame");
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> splash = Robolectric.buildActivity(launcher, launch).setup();

        splash.get().onBackPressed();
        assertFalse(splash.get().isFinishing());
        advance(3000);
        assertNull(shadowOf(splash.get()).getNextStartedActivity());

        advance(300);
        assertEquals(ListLayoutActivity.class.getName(),
                shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.get().isFinishing());
    }

    @Test
    public void aSplashResumedAgainOpensTheListOnce() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        advance(500);
        // A pause and resume midway must not schedule a second start; the second read of started
        // activities must find none.
        splash.pause().resume();
        advance(5000);
        assertEquals(ListLayoutActivity.class.getName(),
                shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }
}
