/*
 * Follows a layout from the list into the collage editor and back. Tapping a list button starts
 * CollageActivity with the layout id in the intent, and each test builds that activity from the
 * captured intent. When the editor holds pictures and another layout is tapped, a dialog asks
 * whether to carry them over. Confirming keeps each picture at its cell position, discarding opens
 * empty cells, and with no pictures the new layout opens straight away. The list activity is kept
 * in a field so the helpers read the intents it started.
 */
package com.bralazo.frame;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import unnamed.FrameItemView;
import unnamed.SpacingDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OpenLayoutTest extends AppTestBase {

    private ListLayoutActivity list;

    /**
     * Taps the layout's button and sets up the editor from the intent that tap started. The
     * controller is returned so callers can drive the editor's lifecycle later.
     */
    private ActivityController<CollageActivity> open(int layout) {
        ListLayoutTest.layoutButtons(list).get(layout).performClick();
        return Robolectric.buildActivity(CollageActivity.class, shadowOf(list).getNextStartedActivity()).setup();
    }

    private CollageActivity startNext() {
        Intent open = shadowOf(list).getNextStartedActivity();
        return Robolectric.buildActivity(CollageActivity.class, open).setup().get();
    }

    /** The colour of the picture in the cell, or 0 for an empty cell. */
    static int pictureColor(View cell) {
        ViewGroup group = (ViewGroup) cell;
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof FrameItemView) {
                // The top-left pixel is read because the tests fill cells with one solid colour.
                return ((BitmapDrawable) ((FrameItemView) group.getChildAt(i)).getDrawable()).getBitmap().getPixel(0, 0);
            }
        }
        return 0;
    }

    private Dialog backToListAndTap(ActivityController<CollageActivity> collage, int layout) {
        // Going back and destroying the editor first means the list handles the next tap.
        // Resetting the dialog record makes a null result mean that no dialog was shown for this
        // tap.
        collage.get().onBackPressed();
        collage.pause().stop().destroy();
        ShadowDialog.reset();
        ListLayoutTest.layoutButtons(list).get(layout).performClick();
        return ShadowDialog.getLatestDialog();
    }

    private ActivityController<CollageActivity> collageWithTwoPictures() throws Exception {
        list = openList();
        ActivityController<CollageActivity> collage = open(4);
        // Layout 4 has two cells: the left one gets red and the right one blue. The check makes
        // sure the second picture is in place before the test moves on.
        fillFromCamera(collage.get(), canvas(collage.get()).getChildAt(0), Color.RED);
        fillFromCamera(collage.get(), canvas(collage.get()).getChildAt(1), Color.BLUE);
        assertEquals(Color.BLUE, pictureColor(canvas(collage.get()).getChildAt(1)));
        return collage;
    }

    @Test
    public void tappingAThumbnailOpensThatLayout() {
        list = openList();
        ListLayoutTest.layoutButtons(list).get(4).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(4, open.getIntExtra("layoutId", -1));

        ViewGroup canvas = canvas(Robolectric.buildActivity(CollageActivity.class, open).setup().get());
        assertEquals(2, canvas.getChildCount());
        FrameLayout.LayoutParams left = (FrameLayout.LayoutParams) canvas.getChildAt(0).getLayoutParams();
        FrameLayout.LayoutParams right = (FrameLayout.LayoutParams) canvas.getChildAt(1).getLayoutParams();
        // Layout 4 puts two cells side by side with the same top and height and a gap between
        // them. The right cell plus twice that gap is more than twice as wide as the left cell.
        assertEquals(left.topMargin, right.topMargin);
        assertEquals(left.height, right.height);
        assertTrue(right.leftMargin > left.leftMargin + left.width);
        assertTrue(2 * left.width < right.width + 2 * (right.leftMargin - left.leftMargin - left.width));
    }

    @Test
    public void theOneCellLayoutKeepsTheSameMarginOnAllFourSidesBeforeAndAfterASpacing() {
        list = openList();
        CollageActivity collage = open(0).get();
        assertEqualMargins(canvas(collage));
        collage.findViewById(R.id.frameCheckBox).performClick();
        // The frame check box opens the spacing dialog, and choosing large sets the cell's margin
        // on every side to SPACING_LARGE.
        ShadowDialog.getLatestDialog().findViewById(R.id.large).performClick();
        assertEquals(SpacingDialog.SPACING_LARGE, assertEqualMargins(canvas(collage)));
    }

    /** Checks that the only cell lies inside the canvas with one margin on all sides, and gives that margin. */
    private static int assertEqualMargins(ViewGroup canvas) {
        FrameLayout.LayoutParams cell = (FrameLayout.LayoutParams) canvas.getChildAt(0).getLayoutParams();
        int margin = cell.leftMargin;
        assertTrue(margin > 0);
        assertEquals(margin, cell.topMargin);
        // Only the left and top margins are read directly; the right and bottom ones follow from
        // the size being the canvas size less two margins.
        assertEquals(canvas.getLayoutParams().width - 2 * margin, cell.width);
        assertEquals(canvas.getLayoutParams().height - 2 * margin, cell.height);
        return margin;
    }

    @Test
    public void confirmingTheMergeCarriesThePicturesIntoTheNewLayout() throws Exception {
        ActivityController<CollageActivity> collage = collageWithTwoPictures();
        Dialog merge = backToListAndTap(collage, 1);
        assertNotNull(merge);
        // Confirming the merge starts the new layout, which startNext then opens.
        merge.findViewById(R.id.confirm_dialog_button).performClick();

        ViewGroup canvas = canvas(startNext());
        assertEquals(Color.RED, pictureColor(canvas.getChildAt(0)));
        assertEquals(Color.BLUE, pictureColor(canvas.getChildAt(1)));
    }

    @Test
    public void mergingIntoMoreCellsKeepsEachPictureAtItsPosition() throws Exception {
        ActivityController<CollageActivity> collage = collageWithTwoPictures();
        backToListAndTap(collage, 30).findViewById(R.id.confirm_dialog_button).performClick();

        CollageActivity next = startNext();
        ViewGroup canvas = canvas(next);
        // Layout 30 has three cells. The two pictures keep cells 0 and 1 and the third cell stays
        // empty, while the model holds three leaves but only two previews.
        assertEquals(3, canvas.getChildCount());
        assertEquals(Color.RED, pictureColor(canvas.getChildAt(0)));
        assertEquals(Color.BLUE, pictureColor(canvas.getChildAt(1)));
        assertEquals(0, pictureColor(canvas.getChildAt(2)));
        assertEquals(3, next.layoutModel.leafNodes.size());
        assertEquals(2, next.layoutModel.getPreviews().size());
    }

    @Test
    public void discardingTheMergeOpensEmptyCells() throws Exception {
        ActivityController<CollageActivity> collage = collageWithTwoPictures();
        backToListAndTap(collage, 1).findViewById(R.id.discard_dialog_button).performClick();

        ViewGroup canvas = canvas(startNext());
        assertEquals(0, pictureColor(canvas.getChildAt(0)));
        assertEquals(0, pictureColor(canvas.getChildAt(1)));
    }

    @Test
    public void withoutPicturesNoMergeIsAsked() {
        list = openList();
        Dialog merge = backToListAndTap(open(4), 1);
        // Without pictures no dialog is shown, and the tap starts layout 1 directly.
        assertNull(merge);
        assertEquals(1, shadowOf(list).getNextStartedActivity().getIntExtra("layoutId", -1));
    }
}
