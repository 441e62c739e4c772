/*
 * View node that owns an ordered list of child nodes and passes drawing, size changes and layout
 * on to them. Layout runs top-down: each child is sized against this container's draw position
 * before its own layout runs. removeChild and addChild keep each node's parent link in step with
 * the list, and reset empties the list before the base reset.
 */
package unnamed;

import java.util.ArrayList;

public class LayoutContainer extends ViewNode {
    protected ArrayList<ViewNode> children;

    public LayoutContainer() {
        this.children = new ArrayList<>();
    }

    /**
     * updateLayout already recurses into non-leaf children; this loop then runs layoutAll on
     * nested containers as well, so they are laid out a second time.
     */
    public void layoutAll() {
        updateLayout();
        if (this.children == null) {
            return;
        }
        int count = this.children.size();
        for (int i = 0; i < count; i++) {
            ViewNode node = this.children.get(i);
            if (node instanceof LayoutContainer) {
                ((LayoutContainer) node).layoutAll();
            }
        }
    }

    public final void clearChildren() {
        this.children.clear();
    }

    @Override
    public final void draw(DrawContext drawContext) {
        // The base draw runs before the children, and the children draw in list order, so later
        // ones paint over earlier ones.
        super.draw(drawContext);
        int count = this.children.size();
        for (int i = 0; i < count; i++) {
            this.children.get(i).draw(drawContext);
        }
    }

    public final void addChild(ViewNode node) {
        this.children.add(node);
        // Detach the node from its previous container
        if (node.parent != null) {
            ((LayoutContainer) node.parent).removeChild(node);
        }
        node.parent = this;
    }

    @Override
    public final void onSizeChanged(int parentX, int parentY) {
        super.onSizeChanged(parentX, parentY);
        int count = this.children.size();
        for (int i = 0; i < count; i++) {
            // Children get the root coordinates here, while updateLayout hands them the draw
            // coordinates.
            this.children.get(i).onSizeChanged(getRootX(), getRootY());
        }
    }

    public final void removeChild(ViewNode node) {
        this.children.remove(node);
        node.parent = null;
    }

    @Override
    public void reset() {
        this.children.clear();
        super.reset();
    }

    @Override
    public final void updateLayout() {
        super.updateLayout();
        if (this.children == null) {
            return;
        }
        int count = this.children.size();
        for (int i = 0; i < count; i++) {
            ViewNode node = this.children.get(i);
            node.onSizeChanged(getDrawX(), getDrawY());
            if (!(node instanceof LeafNode)) {
                node.updateLayout();
            }
        }
    }
}
