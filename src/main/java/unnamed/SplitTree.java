/*
 * Builds and rebuilds a tree of nested split regions as absolutely placed views inside one
 * container. setRoot resets the counters and walks the tree depth-first through layoutNode, which
 * gives each node an order number, an outer size (kind, count) and an offset, and creates a
 * RoundedBorderLayout per leaf. relayout walks the same tree with relayoutNode and reuses those
 * views. leafNodes hands picture views from earlier leaves to the new ones. spacing is static, so
 * the two-argument constructor resets it for every instance.
 */
package unnamed;

import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class SplitTree implements Serializable {
	public LayoutNode root;
	public float cornerRadius = 0f;
	public int extraMargin = 0;
	public static int defaultSpacing = 4;
	public static int spacing = 10;
	/**
	 * Transient, so it is null after deserialization; getCanvasSize restores it.
	 */
	public transient Point canvasSize = new Point(AspectRatioDialog.defaultSize);
	public float scale = 1.0f;
	public float zoom = 1.0f;
	public int selectedId = -1;
	public boolean skipMerge = false;
	public static int screenSize;
	public List<LayoutNode> allNodes = new ArrayList<LayoutNode>();
	public List<LayoutNode> leafNodes = new ArrayList<LayoutNode>();

	/**
	 * Pre-order counter; order numbers start at 1 and become the view ids of leaves.
	 */
	private int nodeCounter = 0;
	/**
	 * Counts leaves laid out since setRoot and indexes the earlier leaf whose picture the current
	 * leaf takes over.
	 */
	private int childIndex = 0;
	private transient Context context;
	private boolean roundCorners = true;
	private transient ViewGroup container = null;

	public SplitTree(Context context_, ViewGroup viewgroup_) {
		spacing = (int) (12.0 * AppConstants.densityScale);
		context = context_;
		container = viewgroup_;
		roundCorners = true;
	}

	/**
	 * Lays out and relays out with defaultSpacing and square corners.
	 */
	public SplitTree(Context context_, ViewGroup viewgroup, byte marker) {
		context = context_;
		container = viewgroup;
		roundCorners = false;
	}

	private void layoutNode(LayoutNode node, View.OnClickListener onclicklistener_, LayoutNode parentNode) {

		allNodes.add(node);
		nodeCounter++;
		node.order = nodeCounter;
		int nodeSpacing = 0;
		if (roundCorners) {
			nodeSpacing = spacing;
		} else {
			nodeSpacing = defaultSpacing;
		}
		Point point = null;
		int parent_w = 0;
		int parent_h = 0;
		// A child starts from its parent's outer size and current offset; the root takes the
		// container's layout-param size and sits one spacing in from the top-left corner.
		if (parentNode != null) {
			parent_w = parentNode.kind;
			parent_h = parentNode.count;
			point = new Point(parentNode.offset.x, parentNode.offset.y);
		} else {
			parent_w = container.getLayoutParams().width;
			parent_h = container.getLayoutParams().height;
			point = new Point(nodeSpacing, nodeSpacing);
		}
		node.offset = point;
		int num_sibling = 0;
		if (parentNode != null) {
			num_sibling = parentNode.children.size();
		}
		// Only one dimension is scaled: the width whenever widthRatio is not 1, the height only
		// when widthRatio is 1. Example: parent width 1000, widthRatio 0.5, spacing 12, two
		// siblings gives floor(500) + 12 - 12 / 2 = 506.
		if (node.widthRatio != 1f || node.heightRatio != 1f) {
			if (node.widthRatio == 1f) {
				parent_h = (int) Math.floor((double) node.heightRatio * (double) parent_h) + nodeSpacing;
				if (num_sibling > 1) {
					parent_h -= nodeSpacing / num_sibling;
				}
			} else {
				parent_w = (int) Math.floor((double) node.widthRatio * (double) parent_w) + nodeSpacing;
				if (num_sibling > 1) {
					parent_w -= nodeSpacing / num_sibling;
				}
			}
		}
		node.kind = parent_w;
		node.count = parent_h;
		// kind and count keep the outer size, while the view gets the inner size, one spacing less
		// on each side, so 506 becomes 482.
		parent_w -= nodeSpacing * 2;
		parent_h -= nodeSpacing * 2;
		if (parentNode != null) {
			// The parent gets the inner size plus one spacing along its stacking axis, vertical
			// for horizontal parents; the next sibling then copies the parent's offset.
			if (parentNode.horizontal) {
				parentNode.move(0, parent_h + nodeSpacing);
			} else {
				parentNode.move(parent_w + nodeSpacing, 0);
			}
		}
		if (!node.hasChildren()) {

			RoundedBorderLayout renderview = new RoundedBorderLayout(context);
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(parent_w, parent_h);
			layoutParams.leftMargin = node.offset.x;
			layoutParams.topMargin = node.offset.y;
			
			renderview.setLayoutParams(layoutParams);
			renderview.setBackgroundColor(0);
			if (roundCorners) {
				renderview.setRadius(cornerRadius);
			} else {
				renderview.setRadius(0);
			}
			renderview.invalidate();
			renderview.setId(node.order);
			
			node.renderView = renderview;
			if (onclicklistener_ != null) {
				renderview.setOnClickListener(onclicklistener_);
				// Leaf number childIndex takes over the preview at the same position in leafNodes.
				// That list holds the leaves from before setRoot or from mergeLeaves, then one new
				// leaf per childIndex; only one of the earlier leaves is taken over.
				if (leafNodes != null && leafNodes.size() > 0 && childIndex < leafNodes.size() - childIndex) {

					// Each leaf adds one entry and one to childIndex, so size minus childIndex
					// stays at the earlier count: with 3 earlier leaves, new leaves 0, 1 and 2
					// take the pictures at their own index and leaf 3 takes none.
					LayoutNode childNode = leafNodes.get(childIndex);
					FrameItemView preview = null;
					if (childNode != null) {
						preview = childNode.renderer;
					} else {
						preview = null;
					}
					// A picture moves only while it is still attached; it is removed first because
					// a view can have only one parent.
					if (preview != null && preview.getParent() != null) {
						ViewGroup parent = (ViewGroup) preview.getParent();
						parent.removeView(preview);
						node.renderer = preview;						
						
						renderview.addView(preview);
						preview.setId(node.order);
						
					}
				}
			}
			
			leafNodes.add(node);
			container.addView(renderview);
			
			childIndex++;
		} else {

			Iterator<LayoutNode> iterator = node.children.iterator();
			while (iterator.hasNext()) {
				layoutNode(iterator.next(), onclicklistener_, node);
			}
		}
	}

	/**
	 * Repeats layoutNode's geometry on the existing views without adding nodes or views, so it
	 * requires that setRoot laid out this same tree and each leaf has its renderView.
	 */
	private void relayoutNode(LayoutNode node, LayoutNode parentNode) {
		// The same spacing layoutNode took: defaultSpacing for a tree with square corners.
		int spacing = roundCorners ? SplitTree.spacing : defaultSpacing;
		Point point = null;
		int width;
		int height;
		if (parentNode != null) {
			width = parentNode.kind;
			height = parentNode.count;
			node.offset = new Point(parentNode.offset.x, parentNode.offset.y);
			point = new Point(parentNode.offset.x, parentNode.offset.y);
		} else {
			width = container.getLayoutParams().width;
			height = container.getLayoutParams().height;
			point = new Point(spacing, spacing);
		}
		node.offset = point;
		int siblingCount = 0;
		if (parentNode != null) {
			siblingCount = parentNode.children.size();
		}
		if (node.widthRatio != 1.0F || node.heightRatio != 1.0F) {
			if (node.widthRatio == 1.0F) {
				int scaledHeight = (int) Math.floor((double) node.heightRatio * (double) height);
				int gap = spacing;
				height = scaledHeight + gap;
				if (siblingCount > 1)
					height -= spacing / siblingCount;
			} else {
				int scaledWidth = (int) Math.floor((double) node.widthRatio * (double) width);
				int gap = spacing;
				width = scaledWidth + gap;
				if (siblingCount > 1)
					width -= spacing / siblingCount;
			}
		}
		node.kind = width;
		node.count = height;
		width -= spacing * 2;
		height -= spacing * 2;
		if (parentNode != null) {
			if (parentNode.horizontal) {
				parentNode.move(0, height + spacing);
			} else {
				parentNode.move(width + spacing, 0);
			}
		}
		if (!node.hasChildren()) {

			RoundedBorderLayout renderView = node.renderView;
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);

			layoutParams.leftMargin = node.offset.x;
			layoutParams.topMargin = node.offset.y;
			renderView.setLayoutParams(layoutParams);
			if (cornerRadius >= 0) {
				renderView.setRadius(cornerRadius);
				renderView.invalidate();
			}

		} else {
			Iterator<LayoutNode> iterator = node.children.iterator();
			while (iterator.hasNext()) {
				relayoutNode(iterator.next(), node);
			}
		}
	}

	public static int getSpacing() {
		return spacing;
	}

	/**
	 * Returns the first node in allNodes whose order equals id, or null when none matches;
	 * continue goes back to the hasNext check.
	 */
	public final LayoutNode findNodeById(int id) {
		LayoutNode result = null;
		Iterator<LayoutNode> iterator = allNodes.iterator();

		for (;;) {
			if (iterator.hasNext()) {
				LayoutNode candidate = iterator.next();
				if (candidate.order != id)
					continue;
				result = candidate;
			}
			break;
		}

		return result;
	}

	public final void relayout() {
		relayoutNode(root, null);
	}

	/**
	 * Sets the picture of the first leaf whose order equals i; does nothing when no leaf matches.
	 */
	public final void setPreview(int i, FrameItemView frameitemview) {
		List<LayoutNode> list = this.leafNodes;
		Iterator<LayoutNode> iterator = list.iterator();
		do {
			if (!iterator.hasNext())
				break;
			LayoutNode layoutnode = iterator.next();
			if (layoutnode.order == i) {
				layoutnode.renderer = frameitemview;
				break;
			}
		} while (true);
	}

	/**
	 * Appends the other tree's nodes that have a renderView, so this tree's next setRoot can take
	 * over their pictures. A set skipMerge on the other tree skips one merge and is then reset.
	 */
	public final void mergeLeaves(SplitTree splittree) {
		if (splittree.skipMerge) {
			splittree.skipMerge = false;
		} else {
			List<LayoutNode> list = splittree.allNodes;
			for (int i = 0; i < list.size(); i++) {
				LayoutNode layoutnode = list.get(i);
				if (layoutnode.renderView != null) {
					leafNodes.add(layoutnode);
				}
			}
		}
	}

	public final void setRoot(LayoutNode layoutnode, View.OnClickListener onclicklistener) {
		// leafNodes is not cleared before the layout, so the new leaves can take over the earlier
		// leaves' pictures; the earlier leaves are dropped after it.
		int earlierLeaves = leafNodes.size();
		childIndex = 0;
		allNodes = new ArrayList<LayoutNode>();
		root = layoutnode;
		nodeCounter = 0;
		layoutNode(layoutnode, onclicklistener, null);
		leafNodes.subList(0, earlierLeaves).clear();
	}

	/**
	 * Pictures of the leaves in leafNodes order; leaves without one are left out.
	 */
	public final List<FrameItemView> getPreviews() {
		List<FrameItemView> list = new ArrayList<FrameItemView>();
		Iterator<LayoutNode> iterator = leafNodes.iterator();
		while (iterator.hasNext()) {
			LayoutNode layoutnode = iterator.next();
			if (layoutnode.renderer != null) {
				list.add(layoutnode.renderer);
			}
		}

		return list;
	}

	public final Point getCanvasSize() {
		// A zero width or height counts as unset, like null, and gets a fresh copy of the default
		// size.
		if (canvasSize == null || canvasSize.y == 0 || canvasSize.x == 0) {
			canvasSize = new Point(AspectRatioDialog.defaultSize);
		}
		return canvasSize;
	}

}
