/*
 * Checks layout rules on LayoutNode trees built by hand with node(). SplitTree turns a tree's
 * ratios into pixel margins and sizes inside a container and numbers the render views in the order
 * it walks the tree. FrameLayoutManager loads the catalogue of layouts, indexes it by position and
 * hands out copies. The spacing and the density scale are static, so a test that sets them changes
 * them for whatever runs after it in the same process.
 */
package com.bralazo.frame;

import android.app.Activity;
import android.widget.FrameLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

import unnamed.AppConstants;
import unnamed.FrameLayoutManager;
import unnamed.LayoutNode;
import unnamed.SplitTree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class LayoutRulesTest extends AppTestBase {

    /**
     * Builds a node with the given shares of its parent's width and height. With a parent, the
     * node is appended as the last child and the parent is marked a branch, so children have to be
     * added in layout order.
     */
    static LayoutNode node(float width, float height, LayoutNode parent) {
        LayoutNode node = new LayoutNode();
        node.widthRatio = width;
        node.heightRatio = height;
        if (parent != null) {
            node.parent = parent;
            parent.children.add(node);
            parent.branch = true;
        }
        return node;
    }

    /**
     * Reads the frame layout params of the leaf's render view, which is where SplitTree writes the
     * computed margins and size.
     */
    static FrameLayout.LayoutParams box(LayoutNode leaf) {
        return (FrameLayout.LayoutParams) leaf.renderView.getLayoutParams();
    }

    @Test
    public void cellSizesFollowTheRatiosLessTheSpacing() {
        AppConstants.densityScale = 1f;
        FrameLayout container = new FrameLayout(context());
        container.setLayoutParams(new FrameLayout.LayoutParams(1000, 600));
        SplitTree tree = new SplitTree(context(), container);
        LayoutNode root = node(1, 1, null);
        LayoutNode left = node(0.25f, 1, root);
        LayoutNode right = node(0.75f, 1, root);
        tree.setRoot(root, null);

        // Outer edges get the full spacing and a shared edge gets half of it on each side: the
        // left cell is 1000 × 0.25 = 250 less 12 + 6, giving 232, the right cell starts at 250 + 6
        // = 256 and is 750 − 6 − 12 = 732 wide, and both are 600 − 24 = 576 tall.
        assertEquals(12, SplitTree.spacing);
        assertEquals(12, box(left).leftMargin);
        assertEquals(12, box(left).topMargin);
        assertEquals(232, box(left).width);
        assertEquals(576, box(left).height);
        assertEquals(256, box(right).leftMargin);
        assertEquals(732, box(right).width);

        SplitTree.spacing = 20;
        // A horizontal root stacks its children, so each gets half of 600 less 20 + 10, giving
        // 270, and the lower one starts at 300 + 10 = 310.
        root.horizontal = true;
        left.widthRatio = 1;
        left.heightRatio = 0.5f;
        right.widthRatio = 1;
        right.heightRatio = 0.5f;
        tree.relayout();
        assertEquals(20, box(right).leftMargin);
        assertEquals(960, box(right).width);
        assertEquals(20 + 270 + 20, box(right).topMargin);
        assertEquals(270, box(right).height);
    }

    @Test
    public void findNodeByIdTakesTheLayoutOrder() {
        FrameLayout container = new FrameLayout(context());
        container.setLayoutParams(new FrameLayout.LayoutParams(300, 300));
        SplitTree tree = new SplitTree(context(), container, (byte) 0);
        LayoutNode root = node(1, 1, null);
        LayoutNode first = node(0.5f, 1, root);
        LayoutNode second = node(0.5f, 1, root);
        tree.setRoot(root, null);

        // Ids start at 1 and follow the walk, parent before children: root is 1, first is 2,
        // second is 3, and no node has 4.
        assertSame(root, tree.findNodeById(1));
        assertSame(second, tree.findNodeById(3));
        assertEquals(2, first.renderView.getId());
        assertNull(tree.findNodeById(4));
    }

    @Test
    public void nodesAreIndexedByPositionAndHandedOutAsCopies() {
        context().getSharedPreferences("purchases", 0).edit().putString("free_layouts", "100").commit();
        FrameLayoutManager manager = FrameLayoutManager.getInstance();
        manager.activity = Robolectric.buildActivity(Activity.class).get();
        manager.load(true);

        assertEquals(246, manager.nodes.size());
        for (int i = 0; i < manager.nodes.size(); i++) {
            assertEquals(i, manager.nodes.get(i).index);
        }
        // Loading with false gives one entry fewer, 245 against 246.
        manager.load(false);
        assertEquals(245, manager.nodes.size());
        assertTrue(manager.nodes.get(73).selected);
        assertFalse(manager.nodes.get(74).selected);
        assertTrue(manager.nodes.get(100).selected);

        LayoutNode copy = manager.getNode(2);
        assertNotSame(manager.nodes.get(2), copy);
        assertEquals(0, copy.order);
        assertEquals(2, copy.children.size());
        assertFalse(copy.horizontal);
        // Clearing the copy's children leaves the stored node's two children in place, so the copy
        // does not share that list.
        copy.children.clear();
        assertEquals(2, manager.getNode(2).children.size());
    }
}
