/*
 * Stateless static helpers for screen density and connectivity, purchase flags, bitmap decoding,
 * drawing and sharing, layout-tree measures and backup restore. The purchase flags are read from
 * the "purchases" preferences file on every call. Decoding follows AppInitializer.config, so
 * initialize must run before decoding if a custom size is wanted. The backup reader must read
 * fields in exactly the order the writer wrote them.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.View;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Picture, screen, purchase-state and backup helpers shared by the activities and dialogs.
 */
public final class ImageUtils {
    /**
     * Purchase state: "frames" and "borders" flags and the "free_layouts" indexes (comma separated).
     * Nothing is bought until a purchase writes them.
     */
    static final String PURCHASES = "purchases";

    private ImageUtils() {
    }

    public static void setDensityScale(Context context) {
        // Until this runs, views that read AppConstants.densityScale see 1.
        AppConstants.densityScale = context.getResources().getDisplayMetrics().density;
    }

    public static float pxToDp(float px, Context context) {
        // Example: 300 px at density 2 gives 150 dp.
        return px / context.getResources().getDisplayMetrics().density;
    }

    public static boolean isAmazonDevice() {
        // Compares the build manufacturer with a fixed name, ignoring case.
        return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isFramesEnabled(Context context) {
        // Read on every call, so a purchase written later is seen at once; false until it is
        // written.
        return context.getSharedPreferences(PURCHASES, Context.MODE_PRIVATE).getBoolean("frames", false);
    }

    public static boolean isBordersEnabled(Context context) {
        return context.getSharedPreferences(PURCHASES, Context.MODE_PRIVATE).getBoolean("borders", false);
    }

    public static List<Integer> loadFreeLayoutIndexes(Context context) {
        List<Integer> indexes = new ArrayList<>();
        String stored = context.getSharedPreferences(PURCHASES, Context.MODE_PRIVATE).getString("free_layouts", "");
        // Blank pieces are skipped, so "" gives an empty list and "3, 7,,12" gives [3, 7, 12]. A
        // piece that is not a number throws NumberFormatException.
        for (String index : stored.split(",")) {
            if (!index.trim().isEmpty()) {
                indexes.add(Integer.parseInt(index.trim()));
            }
        }
        return indexes;
    }

    /**
     * The first launch time in seconds, as ListLayoutActivity stores it, or 0 before it is stored.
     */
    public static long getAppStartTime(Context context) {
        return context.getSharedPreferences("time_start_app", Context.MODE_PRIVATE).getLong("time_start_app", 0);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // False when there is no active network or when it is not yet connected.
        return info != null && info.isConnected();
    }

    public static void showAlert(Activity activity, String message) {
        // The OK button has no listener, so it only dismisses the dialog.
        new AlertDialog.Builder(activity).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
    }

    /**
     * Decodes the file at path, halving it while both sides stay at least the configured size.
     */
    public static Bitmap decodeSampledBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions, so no pixels are allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int size = AppInitializer.config.decodeSize;
        int sampleSize = 1;
        // Example: an 8000×6000 file with size 1936. Sample 2 gives 4000×3000, both at least 1936,
        // so 2 is taken; sample 4 would give a height of 1500, so the loop stops at 2. For an
        // unreadable file the bounds are not positive, so the sample stays 1 and the second decode
        // returns null.
        while (options.outWidth / (sampleSize * 2) >= size && options.outHeight / (sampleSize * 2) >= size) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Draws view scaled into a new bitmap of the given size.
     */
    public static Bitmap viewToBitmap(View view, int width, int height, Bitmap.Config config) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, config);
        Canvas canvas = new Canvas(bitmap);
        if (view.getWidth() > 0 && view.getHeight() > 0) {
            // Maps the view's own size onto the bitmap; for example, a 500 px view drawn into 1000
            // px is scaled by 2. A view not yet measured is drawn unscaled.
            canvas.scale((float) width / view.getWidth(), (float) height / view.getHeight());
        }
        view.draw(canvas);
        return bitmap;
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            // Returns the drawable's own bitmap, so recycling it also affects the drawable.
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables without an intrinsic size report -1; the floor of 1 keeps createBitmap valid.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
                Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * A bare file path becomes a file uri; any other uri is returned as it is.
     */
    public static Uri getMediaUri(Context context, Uri uri) {
        if (uri.getScheme() == null) {
            return Uri.fromFile(new File(uri.getPath()));
        }
        return uri;
    }

    /**
     * Writes bitmap as a JPEG to the shared folder and returns its FileProvider uri.
     */
    public static Uri saveBitmapToUri(Activity activity, Bitmap bitmap) {
        File folder = new File(activity.getCacheDir(), "shared");
        folder.mkdirs();
        // Every call overwrites the same file, so a uri handed out earlier now points at the
        // newest picture.
        File file = new File(folder, "collage.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            // A failed write is only logged, and the uri is still returned.
            e.printStackTrace();
        }
        // getUriForFile throws unless a provider with this authority maps the cache "shared"
        // folder.
        return FileProvider.getUriForFile(activity, "com.pelipets.happyframes", file);
    }

    /**
     * The smallest share of the canvas width that a leaf under node keeps when node takes the share
     * w; side-by-side children split it by their width ratios.
     */
    public static float minWidthOf(LayoutNode node, float w) {
        if (!node.hasChildren()) {
            return w;
        }
        float min = w;
        for (LayoutNode child : node.children) {
            // The share is multiplied at each level. Example: a root share of 1 with children 0.6
            // and 0.4, where the 0.4 child splits into 0.5 and 0.5, gives min(1, 0.6, 0.4, 0.2) =
            // 0.2.
            min = Math.min(min, minWidthOf(child, w * child.widthRatio));
        }
        return min;
    }

    /**
     * The smallest share of the canvas height that a leaf under node keeps when node takes the
     * share h; stacked children split it by their height ratios.
     */
    public static float minHeightOf(LayoutNode node, float h) {
        if (!node.hasChildren()) {
            return h;
        }
        float min = h;
        for (LayoutNode child : node.children) {
            // Same walk as minWidthOf, using heightRatio.
            min = Math.min(min, minHeightOf(child, h * child.heightRatio));
        }
        return min;
    }

    /**
     * Reads the backup CollageActivity.onStop writes: the tree, the view count, then id, zoom,
     * scroll x and y of each view, whose picture is image&lt;id&gt;.png. Each view is set on the
     * leaf with its id. Returns null when there is no readable backup.
     */
    public static SplitTree restoreLayoutFromBackup(Context context) {
        // The pictures come from this external folder, while the tree comes from an app-private
        // file.
        File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/.HappyFrameBackup");
        try (FileInputStream fin = context.getApplicationContext().openFileInput("layout_former_copy");
             ObjectInputStream in = new ObjectInputStream(fin)) {
            // A missing file or a stream that ends early throws IOException, and the method
            // returns null.
            SplitTree tree = (SplitTree) in.readObject();
            int count = in.readInt();
            for (int i = 0; i < count; i++) {
                int id = in.readInt();
                float zoom = in.readFloat();
                float x = in.readFloat();
                float y = in.readFloat();
                FrameItemView view = new FrameItemView(context);
                view.setId(id);
                // A missing picture decodes to null, which leaves the view empty but still placed
                // in the tree.
                view.setImageBitmap(BitmapFactory.decodeFile(new File(folder, "image" + id + ".png").getAbsolutePath()));
                view.savedValues = new ArrayList<>(Arrays.asList(zoom, x, y));
                tree.setPreview(id, view);
            }
            return tree;
        } catch (IOException | ClassNotFoundException e) {
            return null;
        }
    }
}
