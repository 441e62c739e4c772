/*
 * Offers two position schemes. getDrawX and getDrawY add x and y to an origin cached by
 * onSizeChanged, which stays stale until it is called again. getRootX and getRootY walk the parent
 * links on every call. Example: a node with x 5 under a root at x 10 has root x 15.
 */
package unnamed;

/**
 * A node of a drawn tree, placed at x, y inside its parent. Its parent tells it where the parent
 * itself is drawn through onSizeChanged.
 */
public class ViewNode {
    public ViewNode parent;
    public int x;
    public int y;
    private int originX;
    private int originY;

    public void onSizeChanged(int parentX, int parentY) {
        originX = parentX;
        originY = parentY;
    }

    /**
     * Where the node is drawn, from the parent position it was last told.
     */
    public final int getDrawX() {
        return originX + x;
    }

    public final int getDrawY() {
        return originY + y;
    }

    /**
     * Where the node sits from the root, following the parent chain.
     */
    public final int getRootX() {
        return parent == null ? x : parent.getRootX() + x;
    }

    public final int getRootY() {
        return parent == null ? y : parent.getRootY() + y;
    }

    public void updateLayout() {
    }

    public void draw(DrawContext drawContext) {
        drawContext.drawn.add(this);
    }

    /**
     * Clears the offsets and the cached origin but keeps the parent.
     */
    public void reset() {
        x = 0;
        y = 0;
        originX = 0;
        originY = 0;
    }
}
