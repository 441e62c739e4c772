/*
 * Sets up process-wide state when the app starts. It initializes the image library, then records
 * the display's pixel size in a static Point. It scales SplitTree.defaultSpacing from dp to
 * pixels. It opens the "customFiles" storage and loads the texture cache stored under
 * "texturesKey", making an empty LayoutGroup when the load yields null. Other classes read the
 * public static fields.
 */
package com.bralazo.frame;

import android.app.Application;
import android.graphics.Point;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import unnamed.AppInitializer;
import unnamed.CustomStorage;
import unnamed.FrameItemView;
import unnamed.ImageConfig;
import unnamed.LayoutGroup;
import unnamed.SplitTree;

public class HappyFrameApplication extends Application {

    /**
     * Uses Application.class, so the tag is "Application", not this class's own name.
     */
    public static final String logTag = Application.class.getSimpleName();

    //  Main Objects
    public static Map<FrameItemView, Bundle> savedStates = new HashMap<FrameItemView, Bundle>();
    public static Point screenSize = new Point();

    //  Storage Objects
    public static CustomStorage customStorage = null;
    public static LayoutGroup textureCache = null;

    @Override
    public void onCreate() {
        super.onCreate();
        AppInitializer.initialize(this, new ImageConfig());

        Log.v(logTag, "HappyFramesApplication: initManagers");

        // Setup screen size
        DisplayMetrics m = this.getResources().getDisplayMetrics();
        screenSize.x = m.widthPixels;
        screenSize.y = m.heightPixels;

        // Setup scalability
        SplitTree.defaultSpacing *= (float)(this.getResources().getDisplayMetrics().densityDpi) / 160.0f;

        // Initialize Storage Manager
        if (customStorage == null)
            customStorage = CustomStorage.open(this.getBaseContext(), "customFiles");

        // Initialize Cache Manager
        if((textureCache = customStorage.load("texturesKey", LayoutGroup.class)) == null)
            textureCache = new LayoutGroup();
    }

    @Override
    public void onLowMemory() {
        Log.v(logTag, "Application: onLowMemory");
        super.onLowMemory();
    }

    @Override
    public void onTerminate() {
        Log.v(logTag, "Application: onTerminate");
        super.onTerminate();
    }
}
