/*
 * Holds a process-wide mutable display density that views read when sizing strokes.
 */
package unnamed;

/**
 * Values shared by the views and dialogs; densityScale is the display density, set by
 * ImageUtils.setDensityScale.
 */
public final class AppConstants {
    public static float densityScale = 1f;

    private AppConstants() {
    }
}
