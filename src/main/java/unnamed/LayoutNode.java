package unnamed;

import android.graphics.Point;
import android.view.View;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One frame cell in a layout tree, linked both ways through parent and children. Custom layouts
 * are saved through Java serialization, so transient fields come back null.
 */
public final class LayoutNode implements Serializable {
    public int kind;
    // absolute order of a node in the tree
    // (ex. root node has order = 0 while its first child has order = 1)
    // this is not available without looking into node's parent tree
    // so a counter is passed forward while building the tree
    public int order;
    // whether this node is the last child of its parent
    public boolean last;
    // this node is using horizontal view
    public boolean horizontal;
    public int count;
    // how much this node takes regarding parent node size
    public float widthRatio;
    public float heightRatio;
    // offset accumulated by move()
    public transient android.graphics.Point offset;


    // this node is having branches following or not
    public boolean branch;
    // selected flag that is persisted with the node
    public boolean selected = false;

    private boolean dirty = false;
    private PointNode spec = null;
    private PointNode altSpec = null;
    public transient RoundedBorderLayout renderView = null;
    public transient FrameItemView renderer = null;
    public transient View view;
    public LayoutNode parent = null;
    public List<LayoutNode> children = new ArrayList<>();
    public int index;

    /**
     * Replaces offset with a new Point instead of changing it, starting from (0, 0). For example,
     * move(3, 4) then move(-1, 2) leaves (2, 6).
     */
    private void addOffset(android.graphics.Point other) {
        if (offset == null) {
            offset = new android.graphics.Point(0, 0);
        }
        offset = new android.graphics.Point(offset.x + other.x, offset.y + other.y);
    }

    public final void move(int x, int y) {
        android.graphics.Point o = new android.graphics.Point(x, y);
        addOffset(o);
    }

    /**
     * A null list counts as no children.
     */
    public final boolean hasChildren() {
        if (children == null)
            return false;

        return children.size() > 0;
    }
}
