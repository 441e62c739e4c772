/*
 * Checks picture rules on LayoutNode trees built by hand. ImageUtils finds the smallest width or
 * height share of any leaf under a node and halves large picture files while decoding.
 * SplitHandleController climbs from a node to an ancestor.
 */
package com.bralazo.frame;

import android.graphics.Bitmap;

import org.junit.Test;

import unnamed.ImageUtils;
import unnamed.LayoutNode;
import unnamed.SplitHandleController;

import static com.bralazo.frame.LayoutRulesTest.node;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

public class PictureRulesTest extends AppTestBase {

    @Test
    public void theSmallestCellShareFollowsNestedRatios() {
        LayoutNode root = node(1, 1, null);
        LayoutNode left = node(0.5f, 1, root);
        node(0.5f, 1, root);
        left.horizontal = true;
        // The left half is stacked into a top quarter and a bottom three quarters, and the bottom
        // part is split side by side into 0.2 and 0.8.
        node(1, 0.25f, left);
        LayoutNode bottom = node(1, 0.75f, left);
        bottom.horizontal = false;
        node(0.2f, 1, bottom);
        node(0.8f, 1, bottom);

        // The second argument is the node's own share, multiplied down the tree: the narrowest
        // leaf is 0.2 × 0.5 = 0.1, and from bottom at 0.3 it is 0.2 × 0.3 = 0.06.
        assertEquals(0.1f, ImageUtils.minWidthOf(left, 0.5f), 1e-6);
        assertEquals(0.1f, ImageUtils.minWidthOf(root, 1f), 1e-6);
        assertEquals(0.25f, ImageUtils.minHeightOf(root, 1f), 1e-6);
        assertEquals(0.06f, ImageUtils.minWidthOf(bottom, 0.3f), 1e-6);
    }

    @Test
    public void theTopmostAncestorClimbsOverLastChildren() {
        LayoutNode root = node(1, 1, null);
        LayoutNode first = node(0.5f, 1, root);
        LayoutNode second = node(0.5f, 1, root);
        LayoutNode inner = node(1, 0.5f, first);
        LayoutNode innerLast = node(1, 0.5f, first);

        // A node climbs while it is its parent's last child. inner is a first child and stays.
        // innerLast climbs to first, which is not a last child, so it stops there. second climbs
        // to root.
        assertSame(inner, SplitHandleController.findTopmostAncestor(inner));
        assertSame(first, SplitHandleController.findTopmostAncestor(innerLast));
        assertSame(root, SplitHandleController.findTopmostAncestor(second));
    }

    @Test
    public void picturesAreHalvedWhileBothSidesStayAtTheCanvasSize() throws Exception {
        String large = context().getFilesDir() + "/large.jpg";
        String small = context().getFilesDir() + "/small.jpg";
        save(large, 3872, 3900);
        save(small, 3871, 4000);

        Bitmap halved = ImageUtils.decodeSampledBitmap(large);
        // The large file halves to 1936 by 1950. The small file, one pixel narrower but taller,
        // keeps its full width of 3871.
        assertEquals(1936, halved.getWidth());
        assertEquals(1950, halved.getHeight());
        assertEquals(3871, ImageUtils.decodeSampledBitmap(small).getWidth());
    }

    private static void save(String path, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
        }
        bitmap.recycle();
    }
}
