/*
 * Exercises the pictures in the two-cell layout 4, which is opened before each test. It covers
 * filling a cell from the gallery or the camera, the permission flow, panning and pinch zoom with
 * saved state, the rotate-and-zoom preview, and the resize handles with their one-time tips. A
 * content provider registered under gallery.test answers the gallery's queries. Hand-built touch
 * events drive the gestures, and the clock is advanced between steps so scheduled work runs.
 */
package com.bralazo.frame;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.karumi.dexter.DexterActivity;

import java.io.File;
import java.io.OutputStream;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import unnamed.FrameItemView;
import unnamed.ImagePickerDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PicturesTest extends AppTestBase {

    /** The gallery: answers a picture's uri with its file path in the DATA column. */
    public static class GalleryProvider extends ContentProvider {
        /**
         * The test and the provider share this field: the path a test last set is returned for
         * every uri, so each gallery pick has to set it first.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query gets one row, whatever its uri or projection, and that row's only column
            // is DATA holding the current path.
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[] {path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every uri reports PNG, which matches the .png names that galleryPicture writes.
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private ActivityController<CollageActivity> controller;
    private CollageActivity collage;

    @Before
    public void openCollage() {
        // Registers the provider under gallery.test, the authority used by galleryPicture's uris,
        // and then opens layout 4, whose two cells the tests address by index.
        Robolectric.setupContentProvider(GalleryProvider.class, "gallery.test");
        controller = openCollage(4);
        collage = controller.get();
    }

    private View cell(int index) {
        return canvas(collage).getChildAt(index);
    }

    static FrameItemView picture(View cell) {
        ViewGroup group = (ViewGroup) cell;
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof FrameItemView) {
                // Returns the first picture view in the cell, or null while the cell is empty.
                return (FrameItemView) group.getChildAt(i);
            }
        }
        return null;
    }

    static int color(FrameItemView picture) {
        // Reads the top-left pixel, which gives the colour of a solid test picture.
        return ((BitmapDrawable) picture.getDrawable()).getBitmap().getPixel(0, 0);
    }

    /** Taps the view, picks the gallery and answers with the given result. */
    private void pickFromGallery(View tapped, Intent result) {
        tapped.performClick();
        // Advancing the clock lets anything the tap scheduled run before the dialog is looked up.
        advance(250);
        ShadowDialog.getLatestDialog().findViewById(R.id.galClick).performClick();
        answerPermissions(collage);
        Intent pick = shadowOf(collage).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The pick has to have been started for a result with request code 88, and the answer is
        // delivered to that same intent.
        assertEquals(88, shadowOf(collage).getNextStartedActivityForResult().requestCode);
        shadowOf(collage).receiveResult(pick, Activity.RESULT_OK, result);
        advance(50);
    }

    private Intent galleryPicture(int color) throws Exception {
        // The file is named after the colour and the uri ends with it, so each picture gets its
        // own path and uri.
        File file = writePicture(collage.getFilesDir() + "/gallery/" + color + ".png", color);
        GalleryProvider.path = file.getAbsolutePath();
        return new Intent().setData(Uri.parse("content://gallery.test/images/" + color));
    }

    @Test
    public void galleryPicturesFillAndReplaceTheTappedCell() throws Exception {
        pickFromGallery(cell(1), galleryPicture(Color.GREEN));
        // The picture lands only in the tapped cell.
        assertNull(picture(cell(0)));
        assertEquals(Color.GREEN, color(picture(cell(1))));

        // Tapping the picture itself reopens the picker. The new picture replaces the old one
        // instead of stacking on it, so the cell keeps one child.
        pickFromGallery(picture(cell(1)), galleryPicture(Color.YELLOW));
        assertEquals(Color.YELLOW, color(picture(cell(1))));
        assertEquals(1, ((ViewGroup) cell(1)).getChildCount());

        // A result with no data leaves the current picture as it was.
        pickFromGallery(picture(cell(1)), new Intent());
        assertEquals(Color.YELLOW, color(picture(cell(1))));
    }

    @Test
    public void theCameraWritesToAFileProviderUriOfTheImagePath() throws Exception {
        // With both permissions granted beforehand, the permission step passes straight through to
        // the camera intent.
        shadowOf(collage.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        cell(1).performClick();
        advance(250);
        ShadowDialog.getLatestDialog().findViewById(R.id.picClick).performClick();
        answerPermissions(collage);
        Intent capture = shadowOf(collage).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera is told to write to a FileProvider uri under the app's authority, and the
        // file path it maps to is kept in ImagePickerDialog.imagePath.
        assertEquals("com.pelipets.happyframes", output.getAuthority());
        assertTrue(ImagePickerDialog.imagePath.endsWith(".HappyFrames/1.jpg"));

        Bitmap photo = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.MAGENTA);
        // The test writes the photo through the output uri, then answers with an empty intent, so
        // the cell can only get the picture from that file.
        try (OutputStream out = collage.getContentResolver().openOutputStream(output)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(collage).receiveResult(capture, Activity.RESULT_OK, new Intent());
        advance(50);
        assertEquals(Color.MAGENTA, color(picture(cell(1))));
    }

    @Test
    public void aDeniedCameraIsNotStarted() {
        shadowOf(collage.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        cell(1).performClick();
        advance(250);
        ShadowDialog.getLatestDialog().findViewById(R.id.picClick).performClick();
        // With the permission denied, the tap starts Dexter's activity, which asks the platform
        // for the permission once it is set up.
        DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class, shadowOf(collage).getNextStartedActivity()).setup().get();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(collage).getNextStartedActivity().getAction());
        // Answering that request with a denial has to leave the collage with no started activity,
        // so the camera never opens.
        dexter.onRequestPermissionsResult(shadowOf(dexter).getLastRequestedPermission().requestCode,
                new String[] {Manifest.permission.CAMERA}, new int[] {PackageManager.PERMISSION_DENIED});
        advance(10);
        assertNull(shadowOf(collage).getNextStartedActivity());
    }

    private static MotionEvent event(long down, int action, float... xy) {
        // The floats come in pairs, x then y, one pair per pointer. Pointer ids follow that order,
        // and the event uses unit precision and no flags.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        return MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    static void drag(View view, float fromX, float toX) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(event(down, MotionEvent.ACTION_DOWN, fromX, 200));
        // Five equal steps along x at y 200, each 10 ms after the last; from 100 to 20 they land
        // at 84, 68, 52, 36 and 20.
        for (int step = 1; step <= 5; step++) {
            advance(10);
            view.dispatchTouchEvent(event(down, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * step / 5, 200));
        }
        view.dispatchTouchEvent(event(down, MotionEvent.ACTION_UP, toX, 200));
    }

    static void pinchOut(View view) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(event(down, MotionEvent.ACTION_DOWN, 70, -300));
        // The second finger's action carries pointer index 1 in its index bits. The fingers start
        // 1000 apart, at y −300 and 700, and spread 40 each way per step until they are 1400
        // apart.
        view.dispatchTouchEvent(event(down, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 70, -300, 70, 700));
        for (int step = 1; step <= 5; step++) {
            advance(10);
            view.dispatchTouchEvent(event(down, MotionEvent.ACTION_MOVE, 70, -300 - 40 * step, 70, 700 + 40 * step));
        }
        // Index 1 is lifted first and the remaining finger last, so the pointer count drops from
        // two to one before the gesture ends.
        view.dispatchTouchEvent(event(down, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 70, -500, 70, 900));
        view.dispatchTouchEvent(event(down, MotionEvent.ACTION_UP, 70, -500));
    }

    @Test
    public void dragPansPinchZoomsAndTheStateIsSaved() throws Exception {
        fillFromCamera(collage, cell(0), Color.RED);
        FrameItemView picture = picture(cell(0));
        PointF start = picture.getScrollPosition();
        // Dragging left by 80 moves the scroll position right and leaves y alone.
        drag(picture, 100, 20);
        PointF panned = picture.getScrollPosition();
        assertTrue(panned.x > start.x);
        assertEquals(start.y, panned.y, 0.001f);

        pinchOut(picture);
        assertTrue(picture.getCurrentZoom() > 1.1f);

        // Once the resize box is on, a drag no longer pans the picture.
        collage.findViewById(R.id.resizeCheckbox).performClick();
        PointF before = picture.getScrollPosition();
        drag(picture, 100, 20);
        assertEquals(before.x, picture.getScrollPosition().x, 0.0001f);

        // The saved bundle restores both zoom and scroll into a fresh view.
        Bundle state = picture.onSaveInstanceState();
        FrameItemView restored = new FrameItemView(collage);
        restored.onRestoreInstanceState(state);
        assertEquals(picture.getCurrentZoom(), restored.getCurrentZoom(), 0.0001f);
        assertEquals(before.x, restored.getScrollPosition().x, 0.0001f);
    }

    @Test
    public void theZoomPreviewPutsTheTurnedPictureBack() throws Exception {
        fillFromCamera(collage, cell(1), Color.RED);
        FrameItemView picture = picture(cell(1));
        pinchOut(picture);
        float zoom = picture.getCurrentZoom();
        // A long press opens the preview, and two turns give 180 degrees. Tapping the scaled
        // picture puts back a new view with that rotation, the same zoom and picture, and closes
        // the preview.
        picture.performLongClick();
        Dialog preview = ShadowDialog.getLatestDialog();
        preview.findViewById(R.id.rotate_button).performClick();
        preview.findViewById(R.id.rotate_button).performClick();
        ViewGroup scaled = (ViewGroup) ((ViewGroup) preview.findViewById(R.id.preview_layout)).getChildAt(0);
        scaled.getChildAt(0).performClick();

        FrameItemView turned = picture(cell(1));
        assertNotEquals(picture, turned);
        assertEquals(180f, turned.getRotation(), 0f);
        assertEquals(zoom, turned.getCurrentZoom(), 0.0001f);
        assertEquals(Color.RED, color(turned));
        assertTrue(!preview.isShowing());
    }

    private int handleCount() {
        // Counts the Button children inside the cells, which are the handles shown in resize mode.
        int handles = 0;
        for (int i = 0; i < canvas(collage).getChildCount(); i++) {
            View cell = canvas(collage).getChildAt(i);
            if (cell instanceof ViewGroup) {
                for (int j = 0; j < ((ViewGroup) cell).getChildCount(); j++) {
                    handles += ((ViewGroup) cell).getChildAt(j) instanceof Button ? 1 : 0;
                }
            }
        }
        return handles;
    }

    private Button handle() {
        // The handle is the first child of the left cell.
        return (Button) ((ViewGroup) cell(0)).getChildAt(0);
    }

    private static void moveHandle(View handle, float dx) {
        long down = SystemClock.uptimeMillis();
        // The coordinates are relative to the handle, so moving from 0 to dx drags it by dx.
        handle.dispatchTouchEvent(event(down, MotionEvent.ACTION_DOWN, 0, 0));
        handle.dispatchTouchEvent(event(down, MotionEvent.ACTION_MOVE, dx, 0));
        handle.dispatchTouchEvent(event(down, MotionEvent.ACTION_UP, dx, 0));
    }

    @Test
    public void resizeHandlesMoveTheBorderWithinTheLimitAndTipsShowOnce() {
        // A tip popup is already shown when the editor opens, and turning on resize shows a second
        // one.
        PopupWindow startTip = shadowOf(collage.getApplication()).getLatestPopupWindow();
        assertNotNull(startTip);
        View resize = collage.findViewById(R.id.resizeCheckbox);
        resize.performClick();
        PopupWindow resizeTip = shadowOf(collage.getApplication()).getLatestPopupWindow();
        assertTrue(resizeTip != startTip);
        assertEquals(1, handleCount());

        int leftWidth = ((FrameLayout.LayoutParams) cell(0).getLayoutParams()).width;
        int rightWidth = ((FrameLayout.LayoutParams) cell(1).getLayoutParams()).width;
        moveHandle(handle(), 60);
        assertTrue(((FrameLayout.LayoutParams) cell(0).getLayoutParams()).width > leftWidth);
        // The left cell grows, and the two widths still add up to the same total within 2 px.
        assertEquals(leftWidth + rightWidth, ((FrameLayout.LayoutParams) cell(0).getLayoutParams()).width
                + ((FrameLayout.LayoutParams) cell(1).getLayoutParams()).width, 2);

        int moved = ((FrameLayout.LayoutParams) cell(0).getLayoutParams()).width;
        // Dragging back by the whole left width would leave that cell nothing, so the move is
        // refused and the width stays where it was.
        moveHandle(handle(), -moved);
        assertEquals(moved, ((FrameLayout.LayoutParams) cell(0).getLayoutParams()).width);

        // Turning resize off removes the handle and turning it on restores it, without showing a
        // new tip.
        resize.performClick();
        assertEquals(0, handleCount());
        resize.performClick();
        assertEquals(1, handleCount());
        assertSame(resizeTip, shadowOf(collage.getApplication()).getLatestPopupWindow());

        controller.pause().stop().destroy();
        // A recreated editor for the same intent does not show the tip again either.
        CollageActivity again = Robolectric.buildActivity(CollageActivity.class, collage.getIntent()).setup().get();
        advance(50);
        assertSame(resizeTip, shadowOf(again.getApplication()).getLatestPopupWindow());
    }

    @Test
    public void cancelLeavesTheEditor() {
        collage.findViewById(R.id.cancelBtn).performClick();
        assertTrue(collage.isFinishing());
    }
}
