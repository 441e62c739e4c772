/*
 * Base for Robolectric tests that drive the app as a user would. Helpers open the layout list and
 * the collage editor through real started intents, grant permissions, answer the Dexter screen,
 * feed camera results and advance the paused main looper. After each test, process-wide statics
 * and singletons are reset to their start values by reflection, so tests can run in any order in
 * one JVM.
 */
package com.bralazo.frame;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.Manifest;
import android.os.Looper;


import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import androidx.core.content.FileProvider;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.DexterActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import unnamed.AspectRatioDialog;
import unnamed.FrameLayoutManager;
import unnamed.ImagePickerDialog;
import unnamed.RateDialog;
import unnamed.SplitTree;

import static org.robolectric.Shadows.shadowOf;

/**
 * Each test starts as a fresh process would: the statics the app keeps for its process are reset.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = MediaPicturesShadow.class)
public abstract class AppTestBase {

    /** Background work runs on a thread of its own, and the test waits for it to end. */
    @Before
    public void runBackgroundWorkAtOnce() {
        // Each task runs on its own thread and is joined, so execute returns only after the
        // background work ends. Anything that work posts to the main looper still waits for
        // advance.
        ShadowPausedAsyncTask.overrideExecutor(work -> {
            Thread thread = new Thread(work);
            thread.start();
            try {
                thread.join();
            } catch (InterruptedException e) {
                // An interrupted join fails the test.
                throw new AssertionError(e);
            }
        });
    }

    @After
    public void resetProcessState() throws Exception {
        // Clearing Dexter's singleton makes the next test create a new one.
        setStatic(Dexter.class, "instance", null);
        ((Map<?, ?>) getStatic(FileProvider.class, "sCache")).clear();
        setStatic(FrameLayoutManager.class, "instance", null);
        setStatic(CollageActivity.class, "restoringLayout", false);
        HappyFrameApplication.customStorage = null;
        HappyFrameApplication.textureCache = null;
        RateDialog.shouldShow = false;
        setStatic(AspectRatioDialog.class, "currentRatio", "1x1");
        // These literals must match the field initializers in the app classes, or later tests
        // start from different values.
        SplitTree.defaultSpacing = 4;
        SplitTree.spacing = 10;
    }

    static Object getStatic(Class<?> type, String name) throws Exception {
        // getDeclaredField sees only fields declared on the given type itself; a wrong name throws
        // NoSuchFieldException.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        // The null receiver works only for static fields.
        return field.get(null);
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
        // Mode 0 is MODE_PRIVATE, so this writes the same file and key that isFramesEnabled reads.
        // commit writes synchronously, so the next read sees the value.
        context().getSharedPreferences("purchases", 0).edit().putBoolean("frames", true).commit();
    }

    /** Answers the permission screen Dexter opened, if any, with the permissions the test granted. */
    static void answerPermissions(Activity activity) {
        // Peeking leaves the intent queued. It is consumed only when it targets DexterActivity;
        // any other intent stays for the caller.
        Intent next = shadowOf(activity).peekNextStartedActivity();
        if (next != null && next.getComponent() != null
                && DexterActivity.class.getName().equals(next.getComponent().getClassName())) {
            Robolectric.buildActivity(DexterActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
            // Gives the permission callbacks time to run.
            advance(10);
        }
    }

    /** Opens the layout list as a user who allows what it asks for. */
    static ListLayoutActivity openList() {
        // Permissions are granted before the activity is built, so its permission check finds
        // them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        ListLayoutActivity list = Robolectric.buildActivity(ListLayoutActivity.class).setup().get();
        answerPermissions(list);
        return list;
    }

    /** Writes a picture of one colour, as a camera or the gallery would. */
    static File writePicture(String path, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Taps the cell, when given, and takes a picture of one colour for it with the camera. */
    static void fillFromCamera(CollageActivity collage, View cell, int color) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (cell != null) {
            cell.performClick();
            // Leaves 250 ms for the tap's posted work to run before the latest dialog is read.
            advance(250);
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.picClick).performClick();
        answerPermissions(collage);
        Intent capture = shadowOf(collage).getNextStartedActivity();
        // The picture is written to the capture path first, so the file exists when the result is
        // delivered.
        writePicture(ImagePickerDialog.imagePath, color);
        shadowOf(collage).receiveResult(capture, Activity.RESULT_OK, new Intent());
        advance(10);
    }

    /** Opens the list as a user does and from it the collage editor on the given layout. */
    static ActivityController<CollageActivity> openCollage(int layout) {
        ListLayoutActivity list = openList();
        // layout indexes the list's buttons; the click queues the intent that starts the editor.
        ListLayoutTest.layoutButtons(list).get(layout).performClick();
        ActivityController<CollageActivity> collage = Robolectric.buildActivity(CollageActivity.class,
                shadowOf(list).getNextStartedActivity()).setup();
        advance(50);
        return collage;
    }

    /** The canvas of the collage editor, holding one view per cell. */
    static ViewGroup canvas(CollageActivity collage) {
        return (ViewGroup) ((ViewGroup) collage.findViewById(R.id.content_layout_id)).getChildAt(0);
    }

    static void advance(long millis) {
        // Runs the main-looper tasks that fall due within millis of fake time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
