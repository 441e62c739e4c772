package unnamed;

/**
 * A node without children; containers do not lay it out further.
 */
public class LeafNode extends ViewNode {
}
