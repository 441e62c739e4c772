/*
 * Drives the custom layout editor through its buttons and checks the resulting cells by their
 * FrameLayout margins and sizes. Saving is checked by the ids the layout list shows afterwards and
 * by what FrameLayoutManager reloads.
 */
package com.bralazo.frame;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import unnamed.FrameLayoutManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CustomLayoutEditorTest extends AppTestBase {

    private ListLayoutActivity list;
    private CreateCustomCollageActivity editor;

    @Before
    public void openEditor() {
        // Frames are bought before the list is built, so the list opens in the purchased state.
        enableFrames();
        list = openList();
        editor = startEditor(list);
    }

    static CreateCustomCollageActivity startEditor(ListLayoutActivity list) {
        List<View> buttons = ListLayoutTest.layoutButtons(list);
        for (View button : buttons) {
            // Clicks every button whose id is 245; the last click's intent then starts the editor.
            if (button.getId() == 245) {
                button.performClick();
            }
        }
        return Robolectric.buildActivity(CreateCustomCollageActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
    }

    private List<View> cells() {
        // The cells are the children of the container's first child, in child order.
        ViewGroup canvas = (ViewGroup) ((ViewGroup) editor.findViewById(R.id.coll_layout_container)).getChildAt(0);
        List<View> cells = new ArrayList<>();
        for (int i = 0; i < canvas.getChildCount(); i++) {
            cells.add(canvas.getChildAt(i));
        }
        return cells;
    }

    private static FrameLayout.LayoutParams box(View cell) {
        return (FrameLayout.LayoutParams) cell.getLayoutParams();
    }

    /** Whether the cell draws the selection border at its corner. */
    private static boolean bordered(View cell) {
        // The bitmap is at least 1×1 so that createBitmap accepts a cell not yet laid out. The
        // border counts as drawn when pixel (2, 2) is opaque #04C7FF, the colour FrameItemView
        // uses for its border.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, cell.getWidth()), Math.max(1, cell.getHeight()), Bitmap.Config.ARGB_8888);
        cell.draw(new Canvas(bitmap));
        return bitmap.getPixel(2, 2) == 0xFF04C7FF;
    }

    private void split(int cell, int button) {
        // The tap selects the cell that the button then acts on; the 10 ms advance lets the
        // rebuild run.
        cells().get(cell).performClick();
        editor.findViewById(button).performClick();
        advance(10);
    }

    private static void assertSideBySide(View... cells) {
        for (int i = 1; i < cells.length; i++) {
            assertEquals(box(cells[0]).topMargin, box(cells[i]).topMargin);
            assertEquals(box(cells[0]).height, box(cells[i]).height);
            // Gaps between neighbours are allowed for spacing, but overlap is not.
            assertTrue(box(cells[i]).leftMargin >= box(cells[i - 1]).leftMargin + box(cells[i - 1]).width);
            // Widths may differ by 1 px from rounding; for example, a 1000 px share split in three
            // can give 333 and 334.
            assertEquals(box(cells[0]).width, box(cells[i]).width, 1);
        }
    }

    /**
     * Mirror of assertSideBySide: left edge and width are fixed, and tops increase without
     * overlap.
     */
    private static void assertStacked(View... cells) {
        for (int i = 1; i < cells.length; i++) {
            assertEquals(box(cells[0]).leftMargin, box(cells[i]).leftMargin);
            assertEquals(box(cells[0]).width, box(cells[i]).width);
            assertTrue(box(cells[i]).topMargin >= box(cells[i - 1]).topMargin + box(cells[i - 1]).height);
            assertEquals(box(cells[0]).height, box(cells[i]).height, 1);
        }
    }

    @Test
    public void tappingACellSelectsAndDeselectsIt() {
        View cell = cells().get(0);
        assertEquals(1, cells().size());
        cell.performClick();
        assertTrue(bordered(cell));
        cell.performClick();
        assertTrue(!bordered(cell));
    }

    @Test
    public void splitsRemoveAndRefresh() {
        split(0, R.id.coll_btn_vert2);
        assertEquals(2, cells().size());
        assertSideBySide(cells().get(0), cells().get(1));

        // Splitting cell 0 into two stacked cells puts the new pair first. The untouched right
        // cell moves to index 2 and stays aligned with the top.
        split(0, R.id.coll_btn_horiz2);
        List<View> cells = cells();
        assertEquals(3, cells.size());
        assertStacked(cells.get(0), cells.get(1));
        assertEquals(box(cells.get(2)).topMargin, box(cells.get(0)).topMargin);

        // Removing drops one cell, and the remaining two are side by side again.
        editor.findViewById(R.id.coll_btn_remove).performClick();
        assertEquals(2, cells().size());
        assertSideBySide(cells().get(0), cells().get(1));

        // Refresh returns the editor to a single cell.
        editor.findViewById(R.id.coll_btn_refresh).performClick();
        assertEquals(1, cells().size());

        split(0, R.id.coll_btn_vert3);
        assertSideBySide(cells().get(0), cells().get(1), cells().get(2));
        // Splitting the middle of three cells into three stacked cells gives five cells, with
        // indexes 1 to 3 stacked.
        split(1, R.id.coll_btn_horiz3);
        cells = cells();
        assertEquals(5, cells.size());
        assertStacked(cells.get(1), cells.get(2), cells.get(3));
    }

    private ListLayoutActivity addAndOpenList() {
        // Add starts the list activity, and the list is built from that intent so it reads the
        // saved layouts.
        editor.findViewById(R.id.coll_btn_add).performClick();
        return Robolectric.buildActivity(ListLayoutActivity.class, shadowOf(editor).getNextStartedActivity()).setup().get();
    }

    @Test
    public void addSavesTheLayoutAndListsItOnce() {
        split(0, R.id.coll_btn_vert2);
        ListLayoutActivity again = addAndOpenList();
        // Exact equality shows that the saved layout appears once, with no duplicates.
        assertEquals(ListLayoutTest.range(0, 247), ListLayoutTest.ids(ListLayoutTest.layoutButtons(again)));
    }

    @Test
    public void aSecondSavedLayoutIsListedAndReloadedWithTheFirst() {
        split(0, R.id.coll_btn_vert2);
        ListLayoutActivity shown = addAndOpenList();
        ListLayoutTest.layoutButtons(shown);
        editor = startEditor(shown);
        split(0, R.id.coll_btn_horiz3);
        ListLayoutActivity again = addAndOpenList();
        assertEquals(ListLayoutTest.range(0, 248), ListLayoutTest.ids(ListLayoutTest.layoutButtons(again)));

        FrameLayoutManager manager = FrameLayoutManager.getInstance();
        // With customLayouts cleared, load(true) rebuilds nodes. The last two entries hold the two
        // saved layouts, with 2 and 3 children from the vert2 and horiz3 splits.
        manager.customLayouts = null;
        manager.load(true);
        assertEquals(248, manager.nodes.size());
        assertEquals(2, manager.nodes.get(246).children.size());
        assertEquals(3, manager.nodes.get(247).children.size());
    }

    @Test
    public void cancelClosesTheEditor() {
        editor.findViewById(R.id.coll_btn_cancel).performClick();
        // isFinishing is true once finish has been called.
        assertTrue(editor.isFinishing());
    }
}
