/*
 * Holds a 2D point, a numeric id and child nodes; the child list is created by the first addChild,
 * so hasChildren returns false while the list is null or empty.
 */
package unnamed;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

/**
 * Node holding a point and an optional list of child nodes.
 */
public final class PointNode implements Serializable {
    float x, y;
    public int id;
    List<PointNode> children;

    public PointNode(float x0, float y0) {
        x = x0;
        y = y0;
    }

    public final void addChild(PointNode child) {
        if (children == null) {
            children = new LinkedList<PointNode>();
        }
        children.add(child);
    }

    public final boolean hasChildren() {
        if (children == null)
            return false;
        if (children.size() > 0)
            return true;
        return false;
    }
}
