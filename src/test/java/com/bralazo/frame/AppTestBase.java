package com.bralazo.frame;

import android.content.Context;
import android.os.Looper;


import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.FrameLayoutManager;
import unnamed.RateDialog;
import unnamed.SplitTree;

import static org.robolectric.Shadows.shadowOf;

/**
 * Each test starts as a fresh process would: the statics the app keeps for its process are reset.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @After
    public void resetProcessState() throws Exception {
        setStatic(FrameLayoutManager.class, "instance", null);
        setStatic(CollageActivity.class, "restoringLayout", false);
        HappyFrameApplication.customStorage = null;
        HappyFrameApplication.textureCache = null;
        RateDialog.shouldShow = false;
        SplitTree.defaultSpacing = 4;
        SplitTree.spacing = 10;
    }

    static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Buys the frames, as a completed purchase would. */
    static void enableFrames() {
        context().getSharedPreferences("purchases", 0).edit().putBoolean("frames", true).commit();
    }

    static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
