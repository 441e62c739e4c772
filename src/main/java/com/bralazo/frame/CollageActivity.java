/*
 * Runs the collage editor screen, where a split layout tree (SplitTree) builds the cells of a
 * ScalableFrameLayout canvas and the user fills each cell with a picked image. Toolbar checkboxes
 * open dialogs for sharing, resize handles, background color, textures, spacing, corner radius and
 * aspect ratio. Picked images come back through onActivityResult, are decoded on a thread-pool
 * AsyncTask, and showBitmap places them in the cell whose id is in selectedId or sends them to the
 * texture preview dialog. The FrameLayoutManager singleton's layoutTree carries the tree between
 * instances: onPause and onStop store it and onCreate reads it. onStop also writes a file backup
 * that onCreate restores by relaunching itself with restoringLayout set, and onResume then refills
 * the cells.
 */
package com.bralazo.frame;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import unnamed.RateDialog;
import unnamed.DialogHost;
import unnamed.AspectRatioDialog;
import unnamed.SpacingDialog;
import unnamed.CornerRadiusDialog;
import unnamed.SplitHandleController;
import unnamed.TextureChooserDialog;
import unnamed.TextureSaveDialog;
import unnamed.SplitTree;
import unnamed.FrameLayoutManager;
import unnamed.LayoutNode;
import unnamed.FrameItem;
import unnamed.ColorPickerDialog;
import unnamed.CollageHost;
import unnamed.ShareDialog;
import unnamed.ImagePickerDialog;
import unnamed.RoundedBorderLayout;
import unnamed.ZoomPreviewDialog;
import unnamed.ScalableFrameLayout;
import unnamed.FrameItemView;
import unnamed.ImageUtils;
import unnamed.AppConstants;
import unnamed.AdRequest;
import unnamed.AdsInitializer;
import unnamed.InitializationStatus;

public class CollageActivity extends Activity implements
        View.OnClickListener, View.OnLongClickListener, DialogHost, CollageHost {

    private static boolean isResumed; // true while the activity is in the foreground
    private ViewGroup contentGroup;
    /**
     * Set in onBackPressed and cleared in onResume; while set, onStop writes no backup.
     */
    private boolean backPressed;
    /**
     * Pixel size of the exported bitmap in the save case, independent of the on-screen canvas
     * size; replaced by the ratio dialog or by a restored tree.
     */
    private Point canvasSize = AspectRatioDialog.defaultSize;
    /**
     * Keys are the image views currently placed in cells. Values stay null until
     * onSaveInstanceState fills them. Most loops that toggle borders or touchability walk this
     * map.
     */
    private Map<FrameItemView, Bundle> imageViewStates = new HashMap<>();
    /**
     * Seconds, as returned by ImageUtils.getAppStartTime; compared with nowSeconds, which is also
     * in seconds.
     */
    private long savedStartTime;
    private long nowSeconds;
    public static long elapsedSinceLaunch;
    /**
     * Each cell that received a new image view in showBitmap is appended here.
     */
    private List<ViewGroup> parentGroups = new LinkedList<>();
    private CheckBox spacingCheckBox;
    SplitTree layoutModel = null;
    /**
     * Root node that rebuildLayout passes to setRoot. It comes from
     * FrameLayoutManager.getNode(layoutId) on a normal start, or from the restored tree's root.
     */
    private LayoutNode layoutConfig;
    /**
     * Cleared when onCreate receives saved state, which sends onCreate down the backup-restore
     * path if the singleton holds no tree.
     */
    private boolean isFreshStart = true;
    /**
     * Created lazily in refreshTouchState. While its visible flag is set, taps and long presses on
     * images are ignored.
     */
    private SplitHandleController handleController = null;
    CheckBox textureCheckBox;
    private AspectRatioDialog aspectDialog = null;
    CheckBox cornerCheckBox;
    private SpacingDialog spacingDialog = null;
    private CheckBox aspectCheckBox;
    /**
     * Static; cleared when a result for request code 1 or 88 arrives.
     */
    public static boolean awaitingImportResult;
    private CornerRadiusDialog cornerDialog = null;
    private TextureChooserDialog textureDialog = null;
    private TextureSaveDialog textureSaveDialog;
    private CheckBox resizeCheckBox, saveCheckBox;
    CheckBox colorCheckBox;
    int backgroundColor = Color.WHITE;
    private int textureId = 0;   // 0 - plain color, positive - from assets, negative - from device
    /**
     * Set by useNextImageAsTexture and cleared by every cell tap. loadBitmap and showBitmap read
     * it to choose texture mode or cell mode.
     */
    private boolean imageForTexture = false;
    /**
     * Id of the cell that the next picked image goes into. The image view placed there gets the
     * same id as its cell.
     */
    private int selectedId = 1;
    private static final String TAG = CollageActivity.class.getSimpleName();
    private List<FrameItemView> savedImageViews; // Used when restoring a saved layout
    /**
     * Last URI parsed by loadBitmapFromUri.
     */
    private Uri pickedUri;
    /**
     * layoutWidth and layoutHeight are both derived from the horizontal margins in rebuildLayout,
     * before scaling.
     */
    private int layoutWidth;
    private int layoutHeight;
    private Activity activityRef;
    /**
     * On-screen canvas size after scaling, as set in rebuildLayout.
     */
    private Point layoutSize;
    /**
     * Replaced by a new instance on every rebuildLayout, so other objects must not keep an old
     * reference to it.
     */
    ScalableFrameLayout canvasView;
    private ImagePickerDialog pickerPopup;
    private Context appContext;
    private ProgressBar progressBar;
    /**
     * Added in onResume and removed in onPause, so the listener object must be kept here to remove
     * the same one.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    /**
     * Runs on a background thread from the request-88 task. A null result, from a decode failure
     * or an OutOfMemoryError, is ignored by showBitmap.
     */
    private Bitmap loadBitmap(String imagePath){
        Bitmap result = null;
        // In texture mode the image is only decoded here; showBitmap then hands it to the preview
        // dialog on the UI thread, where it can be saved as a texture, instead of into a cell.
        if (imageForTexture) {
            try {
                result = ImageUtils.decodeSampledBitmap(imagePath);
            } catch (OutOfMemoryError e){
                // Toasts need the UI thread, and this method runs on a worker thread.
                runOnUiThread(() -> Toast.makeText(appContext, getString(R.string.texture_error), Toast.LENGTH_SHORT).show());
                return null;
            }
            if (result != null) {
                Log.d("Unique", "bitmap after decoding = " + result.getWidth() + "/" + result.getHeight());
            }
        }
        else {
            // Cell mode treats the path as a URI string and decodes it at full size.
            result = loadBitmapFromUri(imagePath);
        }
        return result;
    }

    /**
     * Static so it survives the finish-and-relaunch in onCreate. The new instance reads it in
     * rebuildLayout and onResume, and onResume clears it.
     */
    private static boolean restoringLayout = false;

    /**
     * Builds an image view that fills its cell. A tap marks the view's border, records its id as
     * the target cell and opens the picker; taps are ignored while handles or the picker are
     * showing. The caller must set the id and register the view in imageViewStates.
     */
    private FrameItemView createImageView(Drawable d){
        FrameItemView view = new FrameItemView(this);
        view.setImageDrawable(d);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(lp);
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                if (handleController != null && handleController.visible){
                    return;
                }

                if (pickerPopup != null && pickerPopup.isShowing()){
                    return;
                }
                imageForTexture = false;
                ((FrameItemView)v).setBorderDrawing(true);
                v.invalidate();
                selectedId = v.getId();
                showImagePicker();
            }
        });
        view.setDoubleTouchImageViewListener(this);
        view.setOnLongClickListener(this);
        return view;
    }

    /**
     * Replaces the canvas with a new ScalableFrameLayout and rebuilds the cells from layoutConfig.
     * The base size is the square screenSize minus the container's left and right margins, scaled
     * per axis. Example: screenSize 1000 with margins 20 and 20 gives 960; scaleX 1 and scaleY
     * 0.75 give a 960x720 canvas.
     */
    private void rebuildLayout(float scaleX, float scaleY) {
        LinearLayout layout = findViewById(R.id.content_layout_id);
        layout.removeAllViews();
        if (canvasView != null) {
            canvasView.removeAllViewsInLayout();
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout.getLayoutParams();
        canvasView = new ScalableFrameLayout(this);
        canvasView.setBackgroundColor(backgroundColor);
        // The new tree does not exist yet, so setTexture writes textureId and backgroundColor into
        // the previous tree, if any. The lines below copy the same values into the new tree.
        setTexture(textureId);
        layoutWidth = SplitTree.screenSize - params.leftMargin - params.rightMargin;
        layoutHeight = SplitTree.screenSize - params.leftMargin - params.rightMargin;
        int w = (int) (layoutWidth * scaleX);
        int h = (int) (layoutHeight * scaleY);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(w, h);
        canvasView.setLayoutParams(lp);
        layoutSize = new Point(lp.width, lp.height);
        SplitTree layoutTree = new SplitTree(appContext, canvasView);
        // A rebuild keeps the previous tree's spacing, corner radius, color (selectedId), texture
        // id (extraMargin), export size and scales.
        if (layoutModel != null) {
            layoutTree.mergeLeaves(layoutModel);
            SplitTree.spacing = SplitTree.getSpacing();
            layoutTree.cornerRadius = layoutModel.cornerRadius;
            layoutTree.selectedId = backgroundColor;
            layoutTree.extraMargin = textureId;
            layoutTree.canvasSize = layoutModel.getCanvasSize();
            layoutTree.scale = layoutModel.scale;
            layoutTree.zoom = layoutModel.zoom;
        }
        // On a restore, the backed-up previews are kept in savedImageViews for onResume to place
        // back through showBitmap.
        if (restoringLayout) {
            Log.d("Unique", "size in = " + layoutModel.getPreviews().size());
            savedImageViews = layoutModel.getPreviews();
            layoutConfig = layoutModel.root;
            layoutModel = layoutTree;
            // The backup keeps the ratio's scales but not the transient canvas size, so the
            // export size is made again from them, as the ratio dialog makes it.
            canvasSize = new Point((int) (AspectRatioDialog.defaultSize.x * scaleX), (int) (AspectRatioDialog.defaultSize.y * scaleY));
            layoutTree.canvasSize = canvasSize;
        }
        layoutModel = layoutTree;
        layoutModel.setRoot(layoutConfig, CollageActivity.this);
        // On a normal rebuild, the tree's existing previews get their listeners again and rejoin
        // imageViewStates. On a restore, onResume adds them instead.
        if (!restoringLayout) {
            restoreImageViews(layoutModel.getPreviews());
        }
        // These controllers hold their own reference to the tree. Without re-pointing them, they
        // would keep editing the discarded tree.
        if (handleController != null) {
            handleController.layout = layoutModel;
        }
        if (spacingDialog != null) {
            spacingDialog.layout = layoutModel;
        }
        if (cornerDialog != null) {
            cornerDialog.layout = layoutModel;
        }
        layout.addView(canvasView);
    }

    /**
     * Used as a dismiss listener so the toolbar checkbox does not stay checked after its dialog
     * closes.
     */
    private void clearSpacingCheck(DialogInterface dialog) {
        spacingCheckBox.setChecked(false);
    }

    /**
     * Must run on the UI thread; it is called from onPostExecute and from onResume. A null bitmap,
     * from any failed decode, is ignored.
     */
    private void showBitmap(Bitmap bitmap) {
        if (bitmap == null){
            return;
        }
        Log.d("Unique", "bitmap = " + bitmap.getWidth() + " " + bitmap.getHeight());
        boolean isForTexture = imageForTexture;
        if (isForTexture){
            showPreviewDialog(bitmap);
        }
        else {
            Drawable d;
            boolean foundImageView = false;
            // If an image view with the target id is already registered, only its drawable is
            // replaced, and the view stays where it is.
            for (Map.Entry<FrameItemView, Bundle> entry : imageViewStates.entrySet()) {
                FrameItemView imageView = entry.getKey();
                if (imageView.getId() == selectedId) {
                    d = new BitmapDrawable(CollageActivity.this.getResources(), bitmap);
                    imageView.setImageDrawable(d);
                    foundImageView = true;
                    break;
                }
            }
            Log.d("Unique", "foundImageView = " + foundImageView);

            // Otherwise the view found by id is expected to be the empty cell's ViewGroup. A new
            // image view takes the same id and is added inside it.
            if (!foundImageView) {
                View view = findViewById(selectedId);
                boolean instanceOfSplitView = view instanceof ViewGroup;
                Log.d("Unique", "view instanceof ViewGroup = " + instanceOfSplitView);
                if (instanceOfSplitView) {
                    ViewGroup splitView = (ViewGroup) view;
                    d = new BitmapDrawable(getResources(), bitmap);
                    FrameItemView newView = createImageView(d);
                    newView.setId(selectedId);
                    splitView.addView(newView);
                    imageViewStates.put(newView, null);
                    parentGroups.add(splitView);
                    selectedImageView = newView;
                    // Records the view in the tree, both as the preview at the node's index and as
                    // the node's renderer, so the tree's leaves and the onPause hand-off see it.
                    LayoutNode targetNode = layoutModel.findNodeById(selectedId);
                    layoutModel.setPreview(targetNode.index, newView);
                    targetNode.renderer = newView;
                }
            }
        }
    }

    /**
     * Any exception from dismiss is swallowed, so a tap on the tip popup cannot crash the screen.
     */
    private static void dismissPopup(PopupWindow w, View v) {
        try {
            w.dismiss();
        } catch (Exception e){
        }
    }

    /**
     * Re-attaches, to views carried over in the tree, the same tap and long-press handling that
     * createImageView gives new views. It also makes them touchable and registers them with a null
     * state; putting a view that is already a key just resets its state to null.
     */
    private void restoreImageViews(List<FrameItemView> savedImageViews){
        for (FrameItemView imageView : savedImageViews){
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (handleController != null && handleController.visible) {
                        return;
                    }

                    if (pickerPopup != null && pickerPopup.isShowing()) {
                        return;
                    }
                    imageForTexture = false;
                    ((FrameItemView) v).setBorderDrawing(true);
                    v.invalidate();
                    selectedId = v.getId();
                    showImagePicker();
                }
            });
            imageView.setTouchable(true);
            imageView.setOnLongClickListener(this);
            imageViewStates.put(imageView, null);
        }
    }

    /**
     * Chooses among three start paths after wiring ads and the rate counter. If the singleton
     * already holds a tree, the canvas is rebuilt from it. If there is saved state but no tree,
     * the backup is loaded and the activity relaunches itself. Otherwise it starts fresh with a
     * square canvas.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.v("COLLAGE ACTIVITY", "-------> onCreate ");
        if (savedInstanceState != null) {
            isFreshStart = false;
        }
        setContentView(R.layout.activity_collage2);
        AdsInitializer.initialize(this, initializationStatus -> onInitComplete(initializationStatus));
        AdView adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.AdRequestBuilder().build();
        adView.loadAd(adRequest);
        Log.i("Unique", "appLaunched");
        // Unless the user opted out, each launch increments launch_count. Every fifth launch
        // (counts 5, 10, 15 and so on) sets RateDialog.shouldShow and hands the dialog the editor;
        // for example, count 9 becomes 10, and 10 % 5 == 0.
        SharedPreferences prefs = getSharedPreferences("app_rater", MODE_PRIVATE);
        if (!prefs.getBoolean("dont_show_again", false)) {
            SharedPreferences.Editor editor = prefs.edit();
            long launch_count = prefs.getLong("launch_count", 0);
            launch_count++;
            editor.putLong("launch_count", launch_count);
            RateDialog.shouldShow = false;
            long value = launch_count % 5;
            Log.i("Unique", "value = " + value);
            if (value == 0){
                RateDialog.shouldShow = true;
                RateDialog.prefEditor = editor;
            }
            editor.commit();
        }
        appContext = getApplicationContext();
        activityRef = this;
        contentGroup = findViewById(R.id.contentGroup);
        // 0 is used when the intent has no layoutId extra.
        layoutId = getIntent().getIntExtra("layoutId", 0);
        // The singleton keeps a reference to this activity.
        FrameLayoutManager.getInstance().activity = this;
        layoutConfig = FrameLayoutManager.getInstance().getNode(layoutId);
        savedStartTime = ImageUtils.getAppStartTime(appContext);
        nowSeconds = System.currentTimeMillis() / 1000;
        elapsedSinceLaunch = nowSeconds - savedStartTime;
        Log.i("Unique", elapsedSinceLaunch + " 43200");
        if ((elapsedSinceLaunch > 43200L) && !ImageUtils.isBordersEnabled(appContext)
                && !ImageUtils.isFramesEnabled(appContext) && ImageUtils.isNetworkAvailable(activityRef)) {
            Log.i("Unique", "layout.addView(adView)");
        }
        // A tree in the singleton comes from onPause or onStop of an earlier instance, or from the
        // restore path below. Its stored scales give the canvas the same aspect ratio again.
        layoutModel = FrameLayoutManager.getInstance().layoutTree;
        if (layoutModel != null) {
            textureId = layoutModel.extraMargin;
            backgroundColor = layoutModel.selectedId;
            canvasSize = layoutModel.getCanvasSize();
            rebuildLayout(layoutModel.scale, layoutModel.zoom);
        } else if (!isFreshStart) {
            // rebuildLayout sizes the canvas from SplitTree.screenSize, so it is set here before
            // the relaunch. The reserve is 350 density-scaled units of height. Example: 1080x1920
            // at density scale 3 reserves 1050, so screenSize = min(1080, 870) = 870.
            ImageUtils.setDensityScale(appContext);
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            int reservedHeight = (int) (AppConstants.densityScale * 350.0);
            SplitTree.screenSize = Math.min(dm.widthPixels, dm.heightPixels - reservedHeight);
            layoutModel = ImageUtils
                    .restoreLayoutFromBackup(appContext);
            if (layoutModel != null) {
                layoutConfig = layoutModel.root;
                textureId = layoutModel.extraMargin;
                backgroundColor = layoutModel.selectedId;
                canvasSize = layoutModel.getCanvasSize();
                // The relaunched instance finds the tree in the singleton and takes the first
                // path, and restoringLayout makes it refill the saved images. This instance
                // finishes whether or not a backup was found.
                restoringLayout = true;
                FrameLayoutManager.getInstance().layoutTree = layoutModel;
                startActivity(getIntent());
            }
            activityRef.finish();
        } else {
            // Resets the stored ratio choice to 1x1, matching the 1:1 scales of the fresh square
            // canvas. getPreferences returns this same file.
            SharedPreferences state = getSharedPreferences("aspectStateKey", MODE_PRIVATE);
            SharedPreferences.Editor editor = state.edit();
            editor.putInt("aspectStateKey", R.id.radio1x1);
            editor.commit();
            rebuildLayout(1f, 1f);
        }

        // Every toolbar control routes its clicks to onClick, which dispatches on the view id.
        saveCheckBox = findViewById(R.id.saveCheckbox);
        saveCheckBox.setOnClickListener(this);
        // cancel button
        Button cancel = findViewById(R.id.cancelBtn);
        cancel.setOnClickListener(this);
        resizeCheckBox = findViewById(R.id.resizeCheckbox);
        resizeCheckBox.setOnClickListener(this);
        resizeCheckBox.setClickable(true);
        aspectCheckBox = findViewById(R.id.backgroundCheckBox);
        aspectCheckBox.setOnClickListener(this);
        aspectCheckBox.setClickable(true);
        // The paint icon depends on ImageUtils.isBordersEnabled.
        colorCheckBox = findViewById(R.id.boundColor);
        colorCheckBox.setButtonDrawable(!ImageUtils.isBordersEnabled(appContext) ? R.drawable.paint :
                R.drawable.paint_unlocked);
        colorCheckBox.setOnClickListener(this);
        spacingCheckBox = findViewById(R.id.frameCheckBox);
        spacingCheckBox.setOnClickListener(this);
        cornerCheckBox = findViewById(R.id.gridCheckbox);
        cornerCheckBox.setOnClickListener(this);
        textureCheckBox = findViewById(R.id.sizeCheckBox);
        textureCheckBox.setOnClickListener(this);
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        Log.v("", "width=" + width + " height=" + height);
    }

    /**
     * If restoring the saved view state throws, the activity finishes instead of crashing.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        Log.d("Unique", "onRestoreInstanceState");
        try {
            super.onRestoreInstanceState(savedInstanceState);
        } catch (Exception e){
            CollageActivity.this.finish();
        }
    }

    /**
     * Parses the string as a URI, resolves it through ImageUtils.getMediaUri and decodes the full
     * image through MediaStore. Null input, a NullPointerException or any IO failure returns null.
     * It runs on worker threads from the request-1 task and from loadBitmap.
     */
    private Bitmap loadBitmapFromUri(String imagePath) {
        Bitmap original = null;
        if (imagePath == null){
            return null;
        }
        try {
            pickedUri = Uri.parse(imagePath);
            Uri uri = ImageUtils.getMediaUri(this, pickedUri);
            original = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
        } catch (NullPointerException e){
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return original;
    }

    /**
     * The flag is set after super, and onStop then skips the backup, so leaving by back does not
     * save the layout.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Log.d(TAG, "onBackPressed");
        backPressed = true;
    }

    private void clearAspectCheck(DialogInterface dialog) {
        aspectCheckBox.setChecked(false);
    }

    private void clearSaveCheck(DialogInterface dialog) {
        saveCheckBox.setChecked(false);
    }

    /**
     * Removes the selection border from every tree leaf's render view and every registered image
     * view. The save case calls it before rendering, so borders do not appear in the exported
     * bitmap.
     */
    public void clearBorderDrawing() {
        for (LayoutNode leaf : layoutModel.leafNodes) {
            if (leaf.renderView != null) {
                leaf.renderView.setBorderDrawing(false);
                leaf.renderView.invalidate();
            }
        }

        for (Map.Entry<FrameItemView, Bundle> entry : imageViewStates.entrySet()) {
            FrameItemView view = entry.getKey();
            view.setBorderDrawing(false);
            view.invalidate();
        }
    }

    /**
     * Creates the controller on first use. Images stay touchable only while the handles are
     * hidden, so drags reach the handles rather than the images.
     */
    private void refreshTouchState() {
        if (handleController == null) {
            handleController = new SplitHandleController(CollageActivity.this, layoutModel);
        }
        boolean visible = handleController.showHandles();
        for (Map.Entry<FrameItemView, Bundle> entry : imageViewStates.entrySet()) {
            entry.getKey().setTouchable(!visible);
        }
    }

    /**
     * Hands the decoded image to the dialog that can store it as a texture.
     */
    private void showPreviewDialog(Bitmap result) {
        textureSaveDialog = new TextureSaveDialog(this);
        textureSaveDialog.previewBitmap = result;
        textureSaveDialog.show();
    }

    /**
     * Counts taps on views handled in onClick's default branch. The first tap schedules the picker
     * for 200 ms later; a second tap before then resets the count.
     */
    private int tapCount = 0;
    /**
     * Used by onResume to schedule the delayed zoom and scroll restore.
     */
    Handler handler = new Handler();

    /**
     * Any click first hides the resize handles if a controller exists, then dispatches on the view
     * id. enabled holds the result of hideHandles: images become touchable per that value, and the
     * resize case acts only when it is false.
     */
    @Override
    public void onClick(final View v) {
        boolean enabled = false;
        if (handleController != null) {
            enabled = handleController.hideHandles();
            // Clicking any other control unchecks the resize box, because its handles were just
            // hidden.
            if (v.getId() != resizeCheckBox.getId()) {
                resizeCheckBox.setChecked(false);
            }
            for (Map.Entry<FrameItemView, Bundle> entry : imageViewStates.entrySet()) {
                entry.getKey().setTouchable(enabled);
            }
        }
        switch (v.getId()) {
            case R.id.saveCheckbox:
                // Resets the target id to 1 and clears borders so the export shows no selection.
                selectedId = 1;
                clearBorderDrawing();
                try {
                    // Renders the canvas at the export size in canvasSize, not at its on-screen
                    // size, so a large size can run out of memory.
                    Bitmap bitmap = ImageUtils.viewToBitmap(canvasView, canvasSize.x, canvasSize.y, Bitmap.Config.ARGB_8888);
                    ShareDialog shareDialog = new ShareDialog(this, bitmap);
                    shareDialog.getWindow().setGravity(Gravity.BOTTOM);
                    shareDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            clearSaveCheck(dialog);
                        }
                    });
                    shareDialog.show();
                } catch (OutOfMemoryError e) {
                    // Only memory exhaustion is caught here; the share dialog is then not shown.
                    Toast.makeText(appContext, "Low memory! Please use lower quality photos!", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.resizeCheckbox: // Show resize handles
                if (!enabled) {
                    // The tip is shown on the first resize tap only. The flag is written only if
                    // the popup was actually shown while resumed, so a tap while paused leaves the
                    // tip pending.
                    SharedPreferences prefs = appContext.getSharedPreferences("time_start_app", MODE_PRIVATE);
                    boolean first = prefs.getBoolean("is_first_resize_tap", true);
                    if (first) {
                        DisplayMetrics metrics = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(metrics);

                        final PopupWindow pw = new PopupWindow(null, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        Log.i("Unique", "First Resize Tap");
                        TextView tv = new TextView(appContext);
                        tv.setText(getResources().getString(R.string.resize_tip1));
                        tv.setTextSize(20);
                        tv.setPadding(20, 30, 20, 30);
                        tv.setBackgroundColor(Color.WHITE);
                        tv.setGravity(Gravity.CENTER_HORIZONTAL);
                        pw.setContentView(tv);

                        pw.setOutsideTouchable(true);
                        pw.setBackgroundDrawable(new BitmapDrawable());
                        tv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dismissPopup(pw, v);
                            }
                        });
                        if (isResumed) {
                            pw.showAtLocation(canvasView, Gravity.CENTER, 0, 0);
                            prefs = appContext.getSharedPreferences("time_start_app", MODE_PRIVATE);
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putBoolean("is_first_resize_tap", false);
                            editor.commit();
                        }
                    }
                    refreshTouchState();
                }
                break;
            // Reads the current color by drawing the background into a 1x1 bitmap. When the
            // background is a texture rather than a ColorDrawable, -1 is passed as the initial
            // color.
            case R.id.boundColor: // Background color picker
                ColorPickerDialog dialog;
                Drawable drawable = canvasView.getBackground();
                int selectedColor = -1;
                if (drawable instanceof ColorDrawable) {
                    Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_4444);
                    Canvas canvas = new Canvas(bitmap);
                    drawable.draw(canvas);
                    selectedColor = bitmap.getPixel(0, 0);
                    bitmap.recycle();
                }
                dialog = new ColorPickerDialog(CollageActivity.this, new ColorPickerDialog.OnColorSelectedListener() {
                    @Override
                    public void onColorChanged(int color) {
                        backgroundColor = color;
                        // Stores the color in the tree's selectedId and sets its extraMargin, the
                        // texture id, to 0, so a rebuild or restore uses the plain color.
                        layoutModel.selectedId = backgroundColor;
                        layoutModel.extraMargin = 0;
                        canvasView.setBackgroundColor(color);
                    }
                }, selectedColor);
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        CollageActivity.this.colorCheckBox.setChecked(false);
                    }
                });
                dialog.show();
                break;
            // Cancel behaves like the back key, which also suppresses the backup in onStop.
            case R.id.cancelBtn:
                try {
                    onBackPressed();
                } catch (Exception e) {

                }
                break;
            // The corner dialog is created once and reused. Its offsets come from contentGroup's
            // size at that first creation, and rebuildLayout re-points its layout field at each
            // new tree.
            case R.id.gridCheckbox:
                if (cornerDialog == null){
                    cornerDialog = new CornerRadiusDialog(this, layoutModel);
                    cornerDialog.extraOffset = contentGroup.getWidth();
                    cornerDialog.yOffset = contentGroup.getHeight();
                    cornerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            CollageActivity.this.cornerCheckBox.setChecked(false);
                        }
                    });
                }
                cornerDialog.show();
                break;
            // Unlike the other dialogs, the texture chooser is built anew on every click. The
            // dismiss listener is attached after show and still runs on dismiss.
            case R.id.sizeCheckBox:
                textureDialog = new TextureChooserDialog(this);
                textureDialog.extraOffset = contentGroup.getWidth();
                textureDialog.yOffset = contentGroup.getHeight();
                textureDialog.show();
                textureDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        CollageActivity.this.textureCheckBox.setChecked(false);
                    }
                });
                break;
            // Created once like the corner dialog, with the same offset source and the same
            // re-pointing in rebuildLayout.
            case R.id.frameCheckBox:
                if (spacingDialog == null){
                    spacingDialog = new SpacingDialog(this, layoutModel);
                    spacingDialog.margin = contentGroup.getWidth();
                    spacingDialog.yOffset = contentGroup.getHeight();
                    spacingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            clearSpacingCheck(dialog);
                        }
                    });
                }
                spacingDialog.show();
                break;
            // The chosen ratio comes back through applyAspectRatio, which rebuilds the canvas.
            case R.id.backgroundCheckBox: // Show background aspectRatio dialog
                if (aspectDialog == null){
                    aspectDialog = new AspectRatioDialog(this, layoutModel);
                    aspectDialog.margin = findViewById(R.id.top_container_id).getWidth();
                    aspectDialog.yOffset = findViewById(R.id.top_container_id).getHeight();
                    aspectDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            clearAspectCheck(dialog);
                        }
                    });
                }
                aspectDialog.show();
                break;
            // Other views that route clicks here are treated as cells and cast to
            // RoundedBorderLayout before the border is drawn.
            default:
                tapCount++;
                final Handler handler = new Handler();
                if (tapCount == 1){
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            imageForTexture = false;
                            ((RoundedBorderLayout) v).setBorderDrawing(true);
                            selectedId = v.getId();
                            v.invalidate();
                            showImagePicker();
                            tapCount = 0;
                        }
                    }, 200);
                }
                else if (tapCount == 2){
                    if (v.getDrawingCache() != null) {
                        v.getDrawingCache();
                    }
                    tapCount = 0;
                }
        }
    }

    /**
     * Ignored while resize handles are visible. Otherwise it records the pressed image as
     * selectedImageView, which replaceSelectedImage uses, and opens the zoom dialog with the
     * image's cell as its container. It returns false, so the long press is reported as not
     * consumed.
     */
    @Override
    public boolean onLongClick(View v) {
        if (handleController != null && handleController.visible){
            return false;
        }
        FrameItemView view = ((FrameItemView) v);
        selectedId = v.getId();
        selectedImageView = view;
        ViewGroup group = ((ViewGroup) view.getParent());
        zoomPreviewDialog = new ZoomPreviewDialog(this, view);
        zoomPreviewDialog.container = group;
        zoomPreviewDialog.show();
        return false;
    }

    private ZoomPreviewDialog zoomPreviewDialog = null;
    private int layoutId = 0;

    /**
     * Each request code decodes on the thread pool while a progress bar sits on the canvas.
     * onPostExecute then runs showBitmap on the UI thread with the selectedId that was current
     * when the task ends.
     */
    @SuppressLint("NewApi")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1: {
                // Request codes 1 and 88 clear the import flag; request code 5 does not.
                awaitingImportResult = false;
                if (resultCode == RESULT_OK) {
                    new AsyncTask() {
                        @Override
                        protected void onPreExecute() {
                            super.onPreExecute();
                            showProgress();
                        }

                        @Override
                        protected Object doInBackground(Object[] params) {
                            // The path comes from the static ImagePickerDialog.imagePath, not from
                            // the result intent.
                            return loadBitmapFromUri(ImagePickerDialog.imagePath);
                        }

                        @Override
                        protected void onPostExecute(Object o) {
                            super.onPostExecute(o);
                            showBitmap((Bitmap) o);
                            hideProgress();
                        }

                        @Override
                        protected void onCancelled() {
                            super.onCancelled();
                            hideProgress();
                        }
                    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
                break;
            }
            case 88:
                awaitingImportResult = false;
                if (resultCode == RESULT_OK) {
                    new AsyncTask() {
                        @Override
                        protected void onPreExecute() {
                            super.onPreExecute();
                            showProgress();
                        }

                        @Override
                        protected Object doInBackground(Object[] params) {
                            Bitmap result = null;
                            // Resolves the returned URI to a file path through the DATA column,
                            // then calls loadBitmap, so this request code honors texture mode.
                            Uri selectedImage = data.getData();
                            if (selectedImage == null) {
                                return null;
                            }
                            String[] filePathColumn = {MediaStore.Images.Media.DATA};
                            // The cursor is closed automatically. A null cursor or missing column
                            // throws, which the catch turns into a null result.
                            try (Cursor cursor = getContentResolver().query(selectedImage,
                                        filePathColumn, null, null, null)) {
                                if (cursor.moveToFirst()) {
                                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                                    String filePath = cursor.getString(columnIndex);
                                    result = loadBitmap(filePath);
                                }
                            } catch (Exception e){
                                e.printStackTrace();
                            }
                            return result;
                        }

                        @Override
                        protected void onCancelled() {
                            super.onCancelled();
                            hideProgress();
                        }

                        @Override
                        protected void onPostExecute(Object o) {
                            super.onPostExecute(o);
                            showBitmap((Bitmap) o);
                            hideProgress();
                        }
                    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
                break;
            case 5:
                if (resultCode == RESULT_OK) {
                    new AsyncTask() {
                        @Override
                        protected void onPreExecute() {
                            super.onPreExecute();
                            showProgress();
                        }

                        @Override
                        protected Object doInBackground(Object[] params) {
                            // Reads the URI straight from the intent and decodes it at full size,
                            // without the texture-mode check.
                            Uri uri = data.getData();
                            uri = ImageUtils.getMediaUri(CollageActivity.this, uri);
                            Bitmap originalBitmap = null;
                            try {
                                originalBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            return originalBitmap;
                        }

                        @Override
                        protected void onPostExecute(Object o) {
                            super.onPostExecute(o);
                            showBitmap((Bitmap) o);
                            hideProgress();
                        }

                        @Override
                        protected void onCancelled() {
                            super.onCancelled();
                            hideProgress();
                        }
                    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
                break;
        }
    }

    /**
     * Removes the same listener that onResume added, and hands the tree to the singleton for any
     * later instance.
     */
    @Override
    protected void onPause() {
        Log.v("COLLAGE ACTIVITY", "-------> onPause ");
        super.onPause();
        isResumed = false;
        canvasView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        FrameLayoutManager.getInstance().layoutTree = layoutModel;
    }

    /**
     * Clears the back flag and attaches a layout listener that offers the rate dialog and the
     * first-start tip. After a restore relaunch, it also refills each saved cell.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.v("COLLAGE ACTIVITY", "-------> onResume ");
        isResumed = true;
        backPressed = false;
        // This listener fires on every layout pass until onPause removes it. The first-start tip
        // guards itself with a preference flag.
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                RateDialog.showIfNeeded(activityRef);
                CollageActivity.this.showFirstStartTip();
            }
        };
        // The listener is attached to the current canvas. A rebuildLayout while resumed replaces
        // the canvas, and the listener stays on the old one.
        canvasView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        // During a restore, each saved preview's drawable is turned into a bitmap and placed with
        // its own id as the target. Because none of these views are registered yet, showBitmap
        // creates a fresh image view inside each cell.
        if (restoringLayout) {
            for (FrameItemView view : savedImageViews) {
                Log.d("Unique", "onResume " + restoringLayout + savedImageViews.size());
                Log.d("Unique", "Added "  + view.getId());
                selectedId = view.getId();
                Drawable drawable = view.getDrawable();
                Bitmap bitmap = ImageUtils.drawableToBitmap(drawable);
                showBitmap(bitmap);
            }
            restoringLayout = false;

            // Copies each saved view's three stored values onto the new view with the same id
            // after a 200 ms delay.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    for (FrameItemView preview : savedImageViews) {
                        for (FrameItemView targetView : CollageActivity.this.imageViewStates.keySet()) {
                            if (preview.getId() == targetView.getId()) {
                                Log.d("Unique", "id = " + targetView.getId() + " " + preview.savedValues.get(0) + " " + preview.savedValues.get(1) + " " + preview.savedValues.get(2));
                                targetView.restoreState(preview.savedValues.get(0), preview.savedValues.get(1), preview.savedValues.get(2));
                                Log.d("Unique", "post id = " + targetView.getId() + " " + targetView.getCurrentZoom() + " " + targetView.getScrollPosition().x + " " + targetView.getScrollPosition().y);
                            }
                        }
                    }
                }
            }, 200);
        }
    }

    /**
     * Stores each image view's own saved state as its map value, plus the texture flag and the
     * target cell id.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Log.v("COLLAGE ACTIVITY", "-------> onSaveInstanceState ");
        for (Map.Entry<FrameItemView, Bundle> entry : imageViewStates.entrySet()) {
            entry.setValue(entry.getKey().onSaveInstanceState());
        }
        outState.putBoolean("imageForTexture", imageForTexture);
        outState.putInt("lastClickedId", selectedId);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.v("COLLAGE ACTIVITY", "-------> onStart ");
    }

    /**
     * Hands the tree to the singleton, then writes the file backup on a worker thread.
     */
    @Override
    protected void onStop() {
        super.onStop();
        Log.v("COLLAGE ACTIVITY", "-------> onStop ");
        FrameLayoutManager.getInstance().layoutTree = layoutModel;

        // Write the layout and its images to a backup in the background. The views are listed
        // here, on the UI thread that adds and removes them, so the count matches the entries.
        final List<FrameItemView> imageViews = new ArrayList<>(imageViewStates.keySet());
        new AsyncTask() {

            @Override
            protected Object doInBackground(Object[] params) {
                // Skipped when there is no tree or when the user left with back or cancel.
                if (layoutModel != null && !backPressed) {
                    Context context = appContext;
                    SplitTree layoutTree = layoutModel;
                    try (FileOutputStream fout = context
                                .getApplicationContext().openFileOutput(
                                        "layout_former_copy",
                                        Context.MODE_PRIVATE);
                         ObjectOutputStream objectOutputStream = new ObjectOutputStream(
                                fout)) {
                        // Stream layout, which a reader must follow in this order: the serialized
                        // tree, the image count, then id, zoom, scroll x and scroll y for each
                        // image.
                        objectOutputStream.writeObject(layoutTree);
                        objectOutputStream.writeInt(imageViews.size());

                        // Images go to separate files on external storage rather than into the
                        // object stream. Each is named by view id, so a later backup overwrites
                        // the same file; for example, id 7 becomes image7.png.
                        File mediaStorageDir = new File(
                                Environment.getExternalStorageDirectory()
                                        .getAbsolutePath()
                                        + "/.HappyFrameBackup");

                        if (!mediaStorageDir.exists()) {
                            mediaStorageDir.mkdirs();
                        }

                        // Walks the copy made on the UI thread, so views added or removed
                        // meanwhile do not change what is written.
                        for (FrameItemView preview : imageViews) {
                            objectOutputStream.writeInt(preview.getId());
                            objectOutputStream.writeFloat(preview.getCurrentZoom());
                            objectOutputStream.writeFloat(preview.getScrollPosition().x);
                            objectOutputStream.writeFloat(preview.getScrollPosition().y);
                            Drawable drawable = preview.getDrawable();
                            Bitmap image = ImageUtils.drawableToBitmap(drawable);
                            File outFile = new File(mediaStorageDir, "image" + preview.getId() + ".png");
                            try (FileOutputStream out = new FileOutputStream(outFile)) {
                                image.compress(Bitmap.CompressFormat.PNG, 85, out);
                                out.flush();
                            }
                        }

                        objectOutputStream.flush();

                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (OptionalDataException e) {
                        e.printStackTrace();
                    } catch (StreamCorruptedException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (ConcurrentModificationException e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void onDestroy() {
        Log.v("COLLAGE ACTIVITY", "-------> onDestroy ");
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.v("COLLAGE ACTIVITY", "-------> onRestart ");
    }

    /**
     * Builds a new picker dialog on every call, anchored at the bottom. Exceptions from show are
     * swallowed.
     */
    @Override
    public void showImagePicker() {
        pickerPopup = new ImagePickerDialog(this);
        pickerPopup.getWindow().setGravity(Gravity.BOTTOM);
        try {
            pickerPopup.show();
        } catch (Exception e){
        }
    }

    /**
     * Index 0 means the plain background color, a negative index a texture saved on the device,
     * and a positive index a bundled asset; for example, 3 opens textures/texture3.jpg. If the
     * asset cannot be opened, the error is printed and the background stays as it was.
     */
    @Override
    public void setTexture(int index) {
        textureId = index;
        if (layoutModel != null) {
            layoutModel.extraMargin = textureId;
            layoutModel.selectedId = backgroundColor;
        }
        if (index == 0) {
            canvasView.setBackgroundDrawable(null);
            canvasView.setBackgroundColor(backgroundColor);
        } else if (index < 0) {
            setSavedTexture(textureId);
        } else {
            String imageFileName = "textures/texture" + index + ".jpg";
            try (InputStream in = getAssets().open(imageFileName)) {
                Drawable drawable = Drawable.createFromStream(in, null);
                canvasView.setBackgroundDrawable(drawable);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The sign is normalized either way: 4 or -4 both load texture_4.jpg and store -4 as the
     * texture id.
     */
    @Override
    public void setSavedTexture(int index) {
        setTextureFile("texture_" + Math.abs(index) + ".jpg", -Math.abs(index));
    }

    /**
     * Set by onLongClick and showBitmap; replaceSelectedImage does nothing while it is null.
     */
    private FrameItemView selectedImageView = null;
    /**
     * Deletes the icon and texture files from app-private storage, then removes the entry from the
     * shared texture list and commits the list.
     */
    @Override
    public void deleteTexture(FrameItem frame) {
        deleteFile(frame.iconFileName);
        deleteFile(frame.textureFileName);
        HappyFrameApplication.textureCache.items.remove(frame);
        HappyFrameApplication.customStorage.put("texturesKey", HappyFrameApplication.textureCache);
        HappyFrameApplication.customStorage.commit();
    }

    /**
     * Only the next picked image is affected, because any cell tap clears the flag again.
     */
    @Override
    public void useNextImageAsTexture() {
        imageForTexture = true;
    }

    /**
     * Swaps the long-pressed image view for a new one with the given view's drawable, zoom and
     * rotation, under the same id. The map, the tree's preview slot and the node's renderer are
     * all updated, so none of them keep the removed view.
     */
    @Override
    public void replaceSelectedImage(FrameItemView imageView) {
        if (selectedImageView != null) {
            ViewGroup splitView = (ViewGroup) selectedImageView.getParent();
            splitView.removeView(selectedImageView);
            imageViewStates.remove(selectedImageView);
            FrameItemView newView = createImageView(imageView.getDrawable());
            newView.setId(selectedId);
            newView.setZoom(imageView);
            newView.setRotation(imageView.getRotation());
            splitView.addView(newView);
            imageViewStates.put(newView, null);
            LayoutNode targetNode = layoutModel.findNodeById(selectedId);
            layoutModel.setPreview(targetNode.index, newView);
            targetNode.renderer = newView;
            selectedImageView = newView;
        }
    }

    /**
     * Each call adds a new bar to the center of the current canvas and overwrites the progressBar
     * reference.
     */
    @Override
    public void showProgress() {
        progressBar = new ProgressBar(getApplicationContext(), null, android.R.attr.progressBarStyleLarge);
        FrameLayout.LayoutParams p = new FrameLayout.LayoutParams( FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT );
        p.gravity = Gravity.CENTER;
        progressBar.setLayoutParams(p);
        progressBar.setVisibility(View.VISIBLE);
        canvasView.addView(progressBar);
    }

    /**
     * Hides only the bar that progressBar currently references.
     */
    @Override
    public void hideProgress() {
        progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public ScalableFrameLayout getContentLayout() {
        return canvasView;
    }

    /**
     * The same file where onCreate stores the 1x1 ratio choice on a fresh start.
     */
    @Override
    public SharedPreferences getPreferences() {
        return getSharedPreferences("aspectStateKey", MODE_PRIVATE);
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Loads a saved texture from the app's files directory by name and records its index in the
     * tree's extraMargin.
     */
    @Override
    public void setTextureFile(String fileName, int index) {
        textureId = index;
        layoutModel.extraMargin = textureId;
        Bitmap bitmap = ImageUtils.decodeSampledBitmap(new File(getFilesDir(), fileName).getAbsolutePath());
        Drawable d = new BitmapDrawable(Resources.getSystem(), bitmap);
        canvasView.setBackgroundDrawable(d);
    }

    /**
     * Stores the dialog's export size and per-axis scales in the tree before rebuilding, so a
     * later onCreate that reuses the tree rebuilds at the same ratio.
     */
    @Override
    public void applyAspectRatio(AspectRatioDialog dialog) {
        canvasSize = dialog.previewSize;
        layoutModel.canvasSize = canvasSize;
        layoutModel.scale = dialog.scaleX;
        layoutModel.zoom = dialog.scaleY;
        rebuildLayout(dialog.scaleX, dialog.scaleY);
    }

    /**
     * Runs on every layout pass through onResume's listener. The preference flag, written right
     * after the popup is shown while resumed, keeps it from appearing more than once.
     */
    protected final void showFirstStartTip() {
        SharedPreferences prefs = appContext.getSharedPreferences("time_start_app", MODE_PRIVATE);
        boolean isFirst = prefs.getBoolean("is_first_start", true);
        if (isFirst) {
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);

            final PopupWindow pw = new PopupWindow(null, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            Log.i("Unique", "First Start");
            TextView tv = new TextView(appContext);
            tv.setText(getResources().getString(R.string.start_tip));
            tv.setTextSize(20);
            tv.setPadding(20, 30, 20, 30);
            tv.setBackgroundColor(Color.WHITE);
            tv.setGravity(Gravity.CENTER_HORIZONTAL);
            pw.setContentView(tv);

            pw.setOutsideTouchable(true);
            pw.setBackgroundDrawable(new BitmapDrawable());
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hidePopup(pw, v);
                }
            });
            if (isResumed) {
                pw.showAtLocation(canvasView, Gravity.CENTER, 0, 0);
                prefs = appContext.getSharedPreferences("time_start_app", MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("is_first_start", false);
                editor.commit();
            }
        }
    }

    /**
     * Callback for ads initialization; it takes no action.
     */
    private static void onInitComplete(InitializationStatus initializationStatus) {
    }

    /**
     * Swallows any exception from dismiss, as dismissPopup does.
     */
    private static void hidePopup(PopupWindow w, View v) {
        try {
            w.dismiss();
        } catch (Exception e) {

        }
    }
}
