/*
 * Tests the editor's rate prompt and how it restores a collage after the process is gone. The rate
 * tests keep one editor controller in current and reopen it with the same intent, so only every
 * fifth opening may prompt and each answer changes later openings. The restore tests edit a
 * collage and stop the editor so it writes its backup. They then clear static state and check that
 * a new editor rebuilds colours, zoom and ratio, and that leaving with Back writes no backup.
 */
package com.bralazo.frame;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import unnamed.FrameItemView;
import unnamed.FrameLayoutManager;
import unnamed.SplitTree;

import static com.bralazo.frame.PicturesTest.color;
import static com.bralazo.frame.PicturesTest.picture;
import static com.bralazo.frame.PicturesTest.pinchOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RateAndRestoreTest extends AppTestBase {

    /**
     * Controller of the editor now open; null until the first opening, and replaced on every
     * reopening, so clicks and started intents are always read from the newest activity.
     */
    private ActivityController<CollageActivity> current;

    /** Leaves the editor and opens it again; returns the rate prompt if it shows. */
    private Dialog openAgain() {
        Intent intent = current.get().getIntent();
        // A full teardown, so the next build counts as a new opening rather than a resume.
        current.pause().stop().destroy();
        // Clears dialogs kept from earlier openings, so the latest dialog below can only come from
        // this one.
        ShadowDialog.reset();
        current = Robolectric.buildActivity(CollageActivity.class, intent).setup();
        advance(50);
        Dialog latest = ShadowDialog.getLatestDialog();
        // The yes button tells the rate prompt apart from any other dialog the editor shows.
        return latest != null && latest.isShowing() && latest.findViewById(R.id.rateme_dialog_yes) != null ? latest : null;
    }

    /** Opens the editor the given number of times in all; only the last opening may prompt. */
    private Dialog openings(int count) {
        // The first opening comes from openCollage and counts toward the total. Example:
        // openings(5) with no editor opens once here and four times in the loop, and the
        // assertNull on each pass fails if an earlier opening prompted.
        if (current == null) {
            current = openCollage(4);
            count--;
        }
        Dialog prompt = null;
        for (int i = 0; i < count; i++) {
            assertNull(prompt);
            prompt = openAgain();
        }
        return prompt;
    }

    @Test
    public void theFifthOpeningPromptsAndYesOpensTheStoreForGood() {
        assertNull(openings(4));
        Dialog prompt = openAgain();
        assertNotNull(prompt);
        prompt.findViewById(R.id.rateme_dialog_yes).performClick();
        assertFalse(prompt.isShowing());
        Intent store = shadowOf(current.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // Yes leaves for a market: URI, and after that the prompt never returns.
        assertEquals("market", store.getData().getScheme());
        for (int i = 0; i < 10; i++) {
            assertNull(openAgain());
        }
    }

    @Test
    public void noClosesThePromptUntilTheNextFifthOpening() {
        Dialog prompt = openings(5);
        prompt.findViewById(R.id.rateme_dialog_no).performClick();
        assertFalse(prompt.isShowing());
        // After No the count starts again: with current already set, openings(5) reopens five more
        // times, needs the four in between to stay silent and expects the tenth opening to prompt.
        assertNotNull(openings(5));
    }

    @Test
    public void cancelStopsThePrompt() {
        openings(5).findViewById(R.id.rateme_dialog_cancel).performClick();
        for (int i = 0; i < 10; i++) {
            assertNull(openAgain());
        }
    }

    /**
     * The backup the editor writes to its files folder when it is stopped.
     */
    private File backup() {
        return new File(context().getFilesDir(), "layout_former_copy");
    }

    @Test
    public void aCollageLostWithItsProcessComesBack() throws Exception {
        current = openCollage(4);
        CollageActivity collage = current.get();
        collage.findViewById(R.id.backgroundCheckBox).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.radio16x9).performClick();
        ShadowDialog.getLatestDialog().dismiss();
        fillFromCamera(collage, canvas(collage).getChildAt(0), Color.RED);
        fillFromCamera(collage, canvas(collage).getChildAt(1), Color.BLUE);
        pinchOut(picture(canvas(collage).getChildAt(1)));
        float zoom = picture(canvas(collage).getChildAt(1)).getCurrentZoom();
        Bundle saved = new Bundle();
        // Stopping, not only saving state, is what writes the backup and picture files checked
        // next.
        current.pause().saveInstanceState(saved).stop();
        assertTrue(backup().exists());
        assertTrue(new File(Environment.getExternalStorageDirectory(), ".HappyFrameBackup/image3.png").exists());

        // Clearing these statics starts the next activity as if in a new process, so only the
        // bundle and the files can carry the collage.
        setStatic(FrameLayoutManager.class, "instance", null);
        SplitTree.screenSize = 0;
        ActivityController<CollageActivity> recreated = Robolectric.buildActivity(CollageActivity.class, collage.getIntent()).create(saved);
        // Recreated from the bundle, the editor finishes itself and starts another activity, which
        // is set up next to do the restore.
        assertTrue(recreated.get().isFinishing());
        CollageActivity restored = Robolectric.buildActivity(CollageActivity.class,
                shadowOf(recreated.get()).getNextStartedActivity()).setup().get();
        advance(300);

        FrameItemView left = picture(canvas(restored).getChildAt(0));
        FrameItemView right = picture(canvas(restored).getChildAt(1));
        assertEquals(Color.RED, color(left));
        assertEquals(Color.BLUE, color(right));
        assertEquals(zoom, right.getCurrentZoom(), 0.001f);
        assertEquals(1f, left.getCurrentZoom(), 0.001f);

        restored.findViewById(R.id.saveCheckbox).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.SaveButton).performClick();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(new File(Environment.getExternalStorageDirectory(), "HappyFrames").listFiles()[0].getPath(), options);
        assertEquals(1936, options.outWidth);
        // 1936 by 1089 is the 16:9 size (1936 × 9 / 16 = 1089), so the ratio survived as well.
        assertEquals(1089, options.outHeight);
    }

    @Test
    public void leavingWithBackWritesNoBackup() throws Exception {
        current = openCollage(4);
        fillFromCamera(current.get(), canvas(current.get()).getChildAt(0), Color.RED);
        // Back ends editing on purpose, so the teardown that follows must leave no backup.
        current.get().onBackPressed();
        current.pause().stop().destroy();
        assertFalse(backup().exists());
    }
}
