/*
 * Drives the editor's styling controls on a collage opened with openCollage(4) and checks their
 * effect on the canvas view, its cells and the static settings they write. cell and box read a
 * cell's FrameLayout margins, which hold its position inside the canvas. find reaches views that
 * have no id by class name, and touch sends single raw touch events. The colour wheel is touched
 * around (420, 420) at radius 336 and read back from the canvas background. The texture tests pass
 * through openTextures and saveNextPictureAsTexture and check files, the texture cache and the
 * stored list.
 */
package com.bralazo.frame;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import unnamed.AspectRatioDialog;
import unnamed.RoundedBorderLayout;
import unnamed.SpacingDialog;
import unnamed.SplitTree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StylingTest extends AppTestBase {

    private CollageActivity collage;

    @Before
    public void open() {
        collage = openCollage(4).get();
    }

    private View cell(int index) {
        return canvas(collage).getChildAt(index);
    }

    private static FrameLayout.LayoutParams box(View view) {
        return (FrameLayout.LayoutParams) view.getLayoutParams();
    }

    /**
     * Depth-first, parent before children; returns the first view whose class name ends with
     * className, or null when none does.
     */
    static View find(View root, String className) {
        if (root.getClass().getName().endsWith(className)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), className);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time and event time are equal and there is no meta state, which is enough for a
        // single press, move or release.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void theWheelColoursTheCanvasAndAReleaseOnTheCentreClosesIt() {
        CheckBox box = collage.findViewById(R.id.boundColor);
        box.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View wheel = find(dialog.getWindow().getDecorView(), "ColorWheelView");
        // 0.3 of a full turn; the point lies 336 px from the centre at that angle, and the wheel
        // colours the canvas as soon as it is pressed.
        double angle = 0.3 * 2 * Math.PI;
        touch(wheel, MotionEvent.ACTION_DOWN, (float) (420 + 336 * Math.cos(angle)), (float) (420 + 336 * Math.sin(angle)));
        assertEquals(0xFF0066FF, ((ColorDrawable) canvas(collage).getBackground()).getColor());

        // A press and release on the centre closes the dialog after a delay and unchecks the box
        // that opened it.
        touch(wheel, MotionEvent.ACTION_DOWN, 420, 420);
        touch(wheel, MotionEvent.ACTION_UP, 420, 420);
        advance(500);
        assertFalse(dialog.isShowing());
        assertFalse(box.isChecked());
    }

    @Test
    public void theSeekBarRoundsTheCells() {
        collage.findViewById(R.id.gridCheckbox).performClick();
        SeekBar bar = ShadowDialog.getLatestDialog().findViewById(R.id.cornerSeekBar);
        bar.setProgress(20);
        // The radius is twice the bar's progress, so 20 gives 40.
        assertEquals(20 * 2f, RoundedBorderLayout.getRadius(), 0f);
        // With rounded corners the pixel just inside the cell's corner is cut away and shows
        // white.
        assertEquals(Color.WHITE, cellCornerPixel());

        bar.setProgress(0);
        // At progress 0 the corner is square again and the pixel has the other asserted colour.
        assertEquals(Color.parseColor("#646977"), cellCornerPixel());
    }

    /** The drawn canvas's pixel just inside the first cell's top left corner. */
    private int cellCornerPixel() {
        View canvas = canvas(collage);
        // Draws the whole canvas into an ARGB bitmap; the cell's margins give its top-left corner
        // there, and +1 steps one pixel inside.
        Bitmap drawn = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
        canvas.draw(new Canvas(drawn));
        return drawn.getPixel(box(cell(0)).leftMargin + 1, box(cell(0)).topMargin + 1);
    }

    @Test
    public void everyControlShowsWholeAndATouchOnTextureOpensTheChooser() {
        // Lets layout finish so sizes and window positions are real.
        advance(10);
        int width = collage.getResources().getDisplayMetrics().widthPixels;
        int[] ids = {R.id.saveCheckbox, R.id.resizeCheckbox, R.id.backgroundCheckBox, R.id.boundColor,
                R.id.frameCheckBox, R.id.gridCheckbox, R.id.sizeCheckBox};
        int[] at = new int[2];
        for (int id : ids) {
            View control = collage.findViewById(id);
            control.getLocationInWindow(at);
            // Each control must have a width and lie wholly between 0 and the screen width.
            assertTrue(at[0] >= 0 && control.getWidth() > 0 && at[0] + control.getWidth() <= width);
        }
        View texture = collage.findViewById(R.id.sizeCheckBox);
        texture.getLocationInWindow(at);
        float x = at[0] + texture.getWidth() / 2f;
        float y = at[1] + texture.getHeight() / 2f;
        // Sent to the decor view at the control's centre, so the touch travels through the
        // hierarchy as a user's would instead of going through performClick.
        touch(collage.getWindow().getDecorView(), MotionEvent.ACTION_DOWN, x, y);
        touch(collage.getWindow().getDecorView(), MotionEvent.ACTION_UP, x, y);
        advance(10);
        // 23 built-in textures plus the entry that adds one.
        assertEquals(23 + 1, ((LinearLayout) ShadowDialog.getLatestDialog().findViewById(R.id.textureContainer)).getChildCount());
    }

    @Test
    public void eachSpacingPresetSetsTheGaps() {
        collage.findViewById(R.id.frameCheckBox).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        int[] ids = {R.id.none, R.id.small, R.id.medium, R.id.large};
        int[] sizes = {SpacingDialog.SPACING_NONE, SpacingDialog.SPACING_SMALL, SpacingDialog.SPACING_MEDIUM, SpacingDialog.SPACING_LARGE};
        for (int i = 0; i < ids.length; i++) {
            dialog.findViewById(ids[i]).performClick();
            // Each preset writes the static spacing, which sets both cell 0's left margin and the
            // gap between cell 0 and cell 1. With spacing s, cell 1's left margin is s + cell 0's
            // width + s.
            assertEquals(sizes[i], SplitTree.spacing);
            assertEquals(sizes[i], box(cell(0)).leftMargin);
            assertEquals(sizes[i], box(cell(1)).leftMargin - box(cell(0)).leftMargin - box(cell(0)).width);
        }
    }

    @Test
    public void theRatioReshapesTheCanvasAndIsRemembered() {
        CheckBox ratioBox = collage.findViewById(R.id.backgroundCheckBox);
        ratioBox.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A new collage starts at 1:1.
        assertTrue(((CheckBox) dialog.findViewById(R.id.radio1x1)).isChecked());
        int side = canvas(collage).getLayoutParams().width;

        dialog.findViewById(R.id.radio16x9).performClick();
        assertEquals(side, canvas(collage).getLayoutParams().width);
        // The width stays and the height becomes side × 9 / 16, truncated by the int cast: a side
        // of 1000 gives 562.
        assertEquals((int) (side * 9 / 16f), canvas(collage).getLayoutParams().height);
        dialog.dismiss();
        // Reopening shows the same dialog object, which must now have 16:9 checked.
        ratioBox.performClick();
        assertTrue(((CheckBox) dialog.findViewById(R.id.radio16x9)).isChecked());
        assertFalse(((CheckBox) dialog.findViewById(R.id.radio1x1)).isChecked());
        dialog.dismiss();

        collage.findViewById(R.id.saveCheckbox).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        // With 16:9 chosen, Print answers with the print_not_allowed message instead of printing.
        share.findViewById(R.id.PrintButton).performClick();
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(collage.getString(R.string.print_not_allowed), shadowOf(alert).getMessage().toString());
    }

    @Test
    public void theWheelBlendsNeighbouringColoursByAngle() {
        collage.findViewById(R.id.boundColor).performClick();
        View wheel = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "ColorWheelView");
        touch(wheel, MotionEvent.ACTION_DOWN, 420 + 336, 420);
        // Angle 0, right of the centre, gives pure red.
        assertEquals(Color.RED, ((ColorDrawable) canvas(collage).getBackground()).getColor());
        touch(wheel, MotionEvent.ACTION_MOVE, 420 - 336, 420);
        // Angle π, left of the centre, gives pure green, so moves recolour as well as presses.
        assertEquals(Color.GREEN, ((ColorDrawable) canvas(collage).getBackground()).getColor());
        // Three pixels off angle 0 the colour is blended: red a little below 255 with only a trace
        // of blue.
        touch(wheel, MotionEvent.ACTION_MOVE, 420 + 336, 420 - 3);
        int nearlyRed = ((ColorDrawable) canvas(collage).getBackground()).getColor();
        assertTrue(Color.red(nearlyRed) > 240 && Color.red(nearlyRed) < 255);
        assertTrue(Color.blue(nearlyRed) < 10);
    }

    @Test
    public void eachRatioScalesTheLongerSideToTheBase() {
        collage.findViewById(R.id.backgroundCheckBox).performClick();
        AspectRatioDialog dialog = (AspectRatioDialog) ShadowDialog.getLatestDialog();
        // In every row the longer side is 1936 and the shorter one is scaled: 1936 × 9 / 16 =
        // 1089, and 1936 × 4 / 6 = 1290.67, truncated to 1290.
        int[][] expected = {{R.id.radio16x9, 1936, 1089}, {R.id.radio9x16, 1089, 1936}, {R.id.radioFB, 1936, 716},
            {R.id.radio4x6, 1290, 1936}, {R.id.radioScreen, 1089, 1936}, {R.id.radio1x1, 1936, 1936}};
        for (int[] ratio : expected) {
            dialog.findViewById(ratio[0]).performClick();
            assertEquals(ratio[1], dialog.previewSize.x);
            assertEquals(ratio[2], dialog.previewSize.y);
            // scaleX is the preview width over 1936, for example 1089 / 1936 ≈ 0.5625 for 9:16.
            assertEquals(ratio[1] / 1936f, dialog.scaleX, 0.001f);
        }
    }

    private LinearLayout openTextures() {
        collage.findViewById(R.id.sizeCheckBox).performClick();
        return ShadowDialog.getLatestDialog().findViewById(R.id.textureContainer);
    }

    @Test
    public void builtInTexturesSetTheBackground() throws Exception {
        LinearLayout textures = openTextures();
        assertEquals(23 + 1, textures.getChildCount());
        textures.getChildAt(3).performClick();
        // Child 3 matches the texture3.jpg asset; one pixel of the decoded asset and of the
        // background bitmap must agree.
        Bitmap expected = BitmapFactory.decodeStream(collage.getAssets().open("textures/texture3.jpg"));
        Bitmap shown = ((BitmapDrawable) canvas(collage).getBackground()).getBitmap();
        assertEquals(expected.getPixel(5, 5), shown.getPixel(5, 5));
    }

    private void saveNextPictureAsTexture(Runnable pick) {
        LinearLayout textures = openTextures();
        // The last child is the add entry; pick then supplies a picture from the gallery or the
        // camera.
        textures.getChildAt(textures.getChildCount() - 1).performClick();
        pick.run();
        Dialog preview = ShadowDialog.getLatestDialog();
        assertTrue(preview.isShowing());
        // Gives the preview time to load the picture before it is saved.
        advance(50);
        preview.findViewById(R.id.textureSaveButton).performClick();
        advance(50);
    }

    @Test
    public void aGalleryPictureBecomesASavedTextureThatOutlivesARestart() throws Exception {
        File picture = writePicture(collage.getFilesDir() + "/gallery.png", Color.GREEN);
        // The gallery provider is pointed at the green picture and registered under the
        // gallery.test authority that the pick result below uses.
        PicturesTest.GalleryProvider.path = picture.getAbsolutePath();
        org.robolectric.Robolectric.setupContentProvider(PicturesTest.GalleryProvider.class, "gallery.test");
        saveNextPictureAsTexture(() -> {
            ShadowDialog.getLatestDialog().findViewById(R.id.galClick).performClick();
            // Grants the permissions the gallery button asks for before its pick intent is read.
            answerPermissions(collage);
            Intent pick = shadowOf(collage).getNextStartedActivity();
            shadowOf(collage).receiveResult(pick, android.app.Activity.RESULT_OK,
                    new Intent().setData(Uri.parse("content://gallery.test/images/1")));
            advance(50);
        });

        // The first saved texture is written as texture_1.jpg, with an icon file beside it.
        assertTrue(new File(collage.getFilesDir(), "texture_1.jpg").exists());
        assertTrue(new File(collage.getFilesDir(), "texture_1_icon.jpg").exists());
        assertEquals(1, HappyFrameApplication.textureCache.items.size());
        assertTrue(canvas(collage).getBackground() instanceof BitmapDrawable);

        // Clearing both statics and rerunning the application's onCreate acts as a restart, so the
        // texture must come back from storage.
        HappyFrameApplication.customStorage = null;
        HappyFrameApplication.textureCache = null;
        RuntimeEnvironment.getApplication().onCreate();
        LinearLayout textures = openTextures();
        // One more child now: the saved texture, which sits before the add entry.
        assertEquals(23 + 1 + 1, textures.getChildCount());

        ((ViewGroup) textures.getChildAt(23)).getChildAt(1).performClick();
        // Clicking the second child of entry 23, the saved texture right after the 23 built-ins,
        // asks for confirmation. Accepting removes both files, the cache entry and the item stored
        // under texturesKey.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        advance(10);
        assertFalse(new File(collage.getFilesDir(), "texture_1.jpg").exists());
        assertFalse(new File(collage.getFilesDir(), "texture_1_icon.jpg").exists());
        assertEquals(0, HappyFrameApplication.textureCache.items.size());
        assertTrue(HappyFrameApplication.customStorage.load("texturesKey", unnamed.LayoutGroup.class).items.isEmpty());
    }

    @Test
    public void aCameraPictureBecomesATextureToo() {
        saveNextPictureAsTexture(() -> {
            try {
                fillFromCamera(collage, null, Color.BLUE);
            } catch (Exception e) {
                // Runnable cannot throw checked exceptions, so they are rethrown as a failing
                // AssertionError.
                throw new AssertionError(e);
            }
        });
        assertTrue(new File(collage.getFilesDir(), "texture_1.jpg").exists());
        assertEquals(1, HappyFrameApplication.textureCache.items.size());
    }
}
