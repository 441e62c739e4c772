/*
 * Holds the process-wide context and decode settings; initialize replaces both, and until it runs
 * the context is null and config keeps its default values.
 */
package unnamed;

import android.content.Context;

/**
 * Keeps the application context and the picture configuration for ImageUtils.
 */
public final class AppInitializer {
    static Context context;
    static ImageConfig config = new ImageConfig();

    private AppInitializer() {
    }

    public static void initialize(Context appContext, ImageConfig imageConfig) {
        context = appContext;
        config = imageConfig;
    }
}
