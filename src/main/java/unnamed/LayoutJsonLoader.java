/*
 * Turns the layouts.json asset into a JSONObject. The context is static, so one constructed loader
 * makes readJson usable from anywhere. If no loader was ever constructed, readJson fails with a
 * NullPointerException.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the predefined layouts, the PredefinedLayouts array LayoutLoader parses, from the assets of
 * the activity last given.
 */
public final class LayoutJsonLoader {
    private static Context context;

    public LayoutJsonLoader(Activity activity) {
        context = activity.getApplicationContext();
    }

    public static JSONObject readJson() {
        try (InputStream in = context.getAssets().open("layouts.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until read reports the end of the stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return new JSONObject(out.toString(StandardCharsets.UTF_8.name()));
        } catch (IOException | JSONException e) {
            // Read and parse failures surface as one unchecked exception.
            throw new IllegalStateException("layouts.json", e);
        }
    }
}
