/*
 * Records draw order; ViewNode.draw appends each node, duplicates included.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the nodes in the order they are drawn.
 */
public final class DrawContext {
    public final List<ViewNode> drawn = new ArrayList<>();
}
