/*
 * Drives the layout list screen, where a pager of table pages holds one button per layout whose
 * view id is the layout's index, and a row of dots follows the current page. layoutButtons pages
 * through the pager and collects the buttons in order. The tests check that every layout appears
 * exactly once, how rows are spaced and paged at different screen sizes, and that the first launch
 * time is stored only once. They also check that the custom entry appears only when frames are
 * enabled.
 */
package com.bralazo.frame;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;

import unnamed.IndicatorPoint;
import unnamed.PointIndicatorView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ListLayoutTest extends AppTestBase {

    /** The layout buttons of every page, in page order. */
    static List<View> layoutButtons(ListLayoutActivity list) {
        ViewPager pager = list.findViewById(R.id.pager);
        List<View> buttons = new ArrayList<>();
        for (int page = 0; page < pager.getAdapter().getCount(); page++) {
            // Moving to the page and advancing the clock lets the pager attach that page's
            // fragment before it is looked up by the "android:switcher" tag that a
            // FragmentPagerAdapter gives its fragments.
            pager.setCurrentItem(page, false);
            advance(10);
            Fragment fragment = list.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + page);
            TableLayout table = fragment.getView().findViewById(R.id.collage_table_layout);
            for (int r = 0; r < table.getChildCount(); r++) {
                TableRow row = (TableRow) table.getChildAt(r);
                for (int c = 0; c < row.getChildCount(); c++) {
                    // The button sits two levels inside each table cell: the row's child, then its
                    // first child, then that child's first child.
                    buttons.add(((ViewGroup) ((ViewGroup) row.getChildAt(c)).getChildAt(0)).getChildAt(0));
                }
            }
        }
        return buttons;
    }

    static List<Integer> ids(List<View> buttons) {
        List<Integer> ids = new ArrayList<>();
        for (View button : buttons) {
            ids.add(button.getId());
        }
        return ids;
    }

    static List<Integer> range(int from, int to) {
        List<Integer> ids = new ArrayList<>();
        for (int i = from; i < to; i++) {
            ids.add(i);
        }
        return ids;
    }

    @Test
    public void everyLayoutShowsOnceWithOneDotPerPageFollowingTheSwipe() {
        ListLayoutActivity list = openList();
        ViewPager pager = list.findViewById(R.id.pager);

        // Ids 0 to 244 in page order mean the 245 layouts each appear once, in catalogue order.
        assertEquals(range(0, 245), ids(layoutButtons(list)));

        LinearLayout dots = list.findViewById(R.id.point_contaner);
        List<IndicatorPoint> points = ((PointIndicatorView) dots.getChildAt(0)).getPointHolder().points;
        int pages = pager.getAdapter().getCount();
        assertTrue(pages > 1);
        assertEquals(pages, points.size());
        // Calling setCurrentItem alone has to move the selection to dot 2 and clear every other
        // dot.
        pager.setCurrentItem(2, false);
        for (int i = 0; i < pages; i++) {
            assertEquals(i == 2, points.get(i).selected);
        }
        View dotsView = dots.getChildAt(0);
        Bitmap drawn = Bitmap.createBitmap(dotsView.getWidth(), dotsView.getHeight(), Bitmap.Config.ARGB_8888);
        dotsView.draw(new Canvas(drawn));
        // At density 2 the dots are 60 px apart and 60 px down: the third is at (180, 60).
        assertEquals(Color.WHITE, drawn.getPixel(180, 60));
    }

    @Test
    public void eachRowFillsTheScreenWidthWithEqualGaps() {
        ListLayoutActivity list = openList();
        advance(10);
        int width = list.getResources().getDisplayMetrics().widthPixels;
        TableLayout table = list.findViewById(R.id.collage_table_layout);
        assertEquals(2, table.getChildCount());
        for (int r = 0; r < table.getChildCount(); r++) {
            TableRow row = (TableRow) table.getChildAt(r);
            assertEquals(3, row.getChildCount());
            List<Integer> gaps = new ArrayList<>();
            int end = 0;
            for (int c = 0; c < row.getChildCount(); c++) {
                int[] at = new int[2];
                row.getChildAt(c).getLocationOnScreen(at);
                gaps.add(at[0] - end);
                end = at[0] + row.getChildAt(c).getWidth();
            }
            gaps.add(width - end);
            // Each row holds three cells with four equal 60 px gaps, counting both screen edges.
            assertEquals(List.of(60, 60, 60, 60), gaps);
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h440dp-xhdpi")
    public void aListAreaUnder100dpTallShowsOneRowAPage() {
        ListLayoutActivity list = openList();
        assertEquals(range(0, 245), ids(layoutButtons(list)));
        // At this size a page holds one row of three, so 245 layouts take 245 / 3 rounded up,
        // which is 82 pages.
        assertEquals(82, ((ViewPager) list.findViewById(R.id.pager)).getAdapter().getCount());
    }

    @Test
    public void firstLaunchTimeIsStoredOnce() {
        openList();
        long stored = context().getSharedPreferences("time_start_app", 0).getLong("time_start_app", 0);
        assertNotEquals(0, stored);
        // Overwriting the stored time and opening the list again shows the time is written only
        // when none is stored, and the list still loads in full.
        context().getSharedPreferences("time_start_app", 0).edit().putLong("time_start_app", 1234).commit();

        ListLayoutActivity again = openList();
        assertEquals(1234, context().getSharedPreferences("time_start_app", 0).getLong("time_start_app", 0));
        assertEquals(range(0, 245), ids(layoutButtons(again)));
    }

    @Test
    public void withFramesEnabledTheCustomEntryOpensTheEditor() {
        enableFrames();
        ListLayoutActivity list = openList();
        List<View> buttons = layoutButtons(list);
        // With frames enabled, a 246th entry with id 245 follows the 245 layouts, and tapping it
        // starts CreateCustomCollageActivity.
        assertEquals(range(0, 246), ids(buttons));

        buttons.get(245).performClick();
        assertEquals(CreateCustomCollageActivity.class.getName(),
                shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutFramesTheCustomEntryIsAbsent() {
        ListLayoutActivity list = openList();
        assertFalse(ids(layoutButtons(list)).contains(245));
    }
}
