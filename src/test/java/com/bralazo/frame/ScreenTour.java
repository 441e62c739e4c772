/*
 * Takes screenshots under Robolectric's native graphics mode, so drawing makes real pixels.
 * startTheApp advances the clock past the splash, reads the activity the splash started and builds
 * it, calling save after each screen. save draws a window's decor view into a bitmap and writes it
 * as a PNG.
 */
package com.bralazo.frame;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as its users do, from the manifest's launcher activity through the splash to the
 * layout list, and writes a PNG of each screen to target/screens. Run by the README's start
 * command; not part of the test run.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenTour extends AppTestBase {

    @Test
    public void startTheApp() throws Exception {
        // The launcher is looked up from the manifest rather than named, so the tour starts where
        // a user would.
        Intent launch = context().getPackageManager().getLaunchIntentForPackage("com.bralazo.frame");
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
        // The splash is captured at 2.5 seconds; the extra second lets it start the layout list.
        advance(2500);
        save(splash, "1-splash.png");
        advance(1000);

        Intent next = shadowOf(splash).getNextStartedActivity();
        Class<? extends Activity> listClass = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        Activity list = Robolectric.buildActivity(listClass, next).setup().get();
        advance(100);
        save(list, "2-layout-list.png");
    }

    static void save(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The decor view must already be laid out, since a bitmap cannot be made with zero width
        // or height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // A relative path, resolved against the test's working directory.
        File folder = new File("target/screens");
        folder.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(folder, name))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written: " + new File(folder, name).getAbsolutePath());
    }
}
