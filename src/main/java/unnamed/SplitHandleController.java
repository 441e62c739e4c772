/*
 * Puts drag handles on the leaf views of a SplitTree and turns drags on them into new size ratios.
 * showHandles toggles: when handles are showing it removes them, otherwise it adds one per
 * qualifying node, and handleMap links each button back to its node. A move on a handle picks the
 * node whose boundary is dragged and shifts its ratio and its next sibling's by the same amount.
 * It calls relayout on the tree only when a change passes the minimum-size check.
 */
package unnamed;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class SplitHandleController {
	public boolean visible;
	public SplitTree layout;
	private Context context;
	/**
	 * Filled by addHandle and cleared by hideHandles; the touch listener uses it to get from the
	 * touched button to its node.
	 */
	HashMap<Button, LayoutNode> handleMap = new HashMap<Button, LayoutNode>();
	private boolean enabled = true;

	public final boolean hideHandles() {
		if (visible) {
			Map<Button, LayoutNode> map = this.handleMap;
			for (Map.Entry<Button, LayoutNode> entry : map.entrySet()) {
				Button handle = entry.getKey();
				((RelativeLayout) handle.getParent()).removeView(handle);
			}
			handleMap.clear();
			visible = false;
			return true;
		}
		return false;
	}

	/**
	 * Example: if a leaf is the last child of P and P is not the last child of G, the result is P,
	 * so dragging the leaf's handle moves the boundary between P and P's next sibling.
	 */
	public static LayoutNode findTopmostAncestor(LayoutNode layoutnode) {
		// Climb while the node is the last child of its parent
		while (layoutnode.parent != null && isLastChild(layoutnode)) {
			layoutnode = layoutnode.parent;
		}
		return layoutnode;
	}

	public static boolean isLastChild(LayoutNode layoutnode) {
		List<LayoutNode> children = layoutnode.parent.children;
		int count = children.size();
		return children.get(count - 1) == layoutnode;
	}

	public SplitHandleController(Context context, SplitTree splitTree) {
		layout = splitTree;
		this.context = context;
		visible = false;
	}

	private void addHandle(LayoutNode node) {
		ViewGroup renderView = node.renderView;
		Button handle = new Button(context);
		handleMap.put(handle, node);
		handle.setId(renderView.getId());
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				(int) (50.0 * AppConstants.densityScale), (int) (50.0 * AppConstants.densityScale));
		// The margin follows the corner radius so the handle clears the rounded corner: radius 30
		// gives 30 / 5 = 6, truncated before the density scale, so 12 px at scale 2.
		int margin = (int) ((int) (RoundedBorderLayout.getRadius() / 5.0) * AppConstants.densityScale);
		params.setMargins(0, 0, margin, margin);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		renderView.addView(handle, params);
		List<LayoutNode> siblings = node.parent.children;
		// The icon comes from the orientation of the parent whose children the drag resizes, the
		// same parent the touch listener picks; a last child takes it from its topmost ancestor's
		// parent.
		if (siblings.get(siblings.size() - 1) == node) {
			LayoutNode last = findTopmostAncestor(node);
			LayoutNode parent = last.parent;
			if (!parent.horizontal) {
				handle.setBackgroundResource(R.drawable.ic_resize_side);
			} else {
				handle.setBackgroundResource(R.drawable.ic_resize_stacked);
			}
		} else {
			if (!node.parent.horizontal) {
				handle.setBackgroundResource(R.drawable.ic_resize_side);
			} else {
				handle.setBackgroundResource(R.drawable.ic_resize_stacked);
			}
		}
		handle.setOnTouchListener(new View.OnTouchListener() {
			public final boolean onTouch(View view, MotionEvent motionevent) {
				LayoutNode touched = handleMap.get(view);
				// Only move events change ratios; other actions are consumed without effect, since
				// the listener returns true.
				if (motionevent.getAction() == MotionEvent.ACTION_MOVE) {
					LayoutNode target = findTopmostAncestor(touched);
					boolean vertical = target.parent.horizontal;
					if (target == touched) {
						vertical = touched.parent.horizontal;
					}
					boolean isLast = isLastChild(target);
					boolean changed = false;
					// Flip the drag axis when the node's orientation differs from its parent's
					if (isLast && target.horizontal != target.parent.horizontal) {
						vertical = !vertical;
					}
					int dx;
					int dy;
					if (vertical) {
						dy = Math.round(motionevent.getY());
						dx = 0;
					} else {
						dx = Math.round(motionevent.getX());
						dy = 0;
					}
					LayoutNode parent = target.parent;
					List<LayoutNode> children = parent.children;
					int index = children.indexOf(target);
					// A node that is not the last child has a next sibling at index + 1, and that
					// sibling gives up exactly what the target gains.
					LayoutNode sibling = parent.children.get(index + 1);
					LayoutNode resizeAncestor = target;
					// Each factor is the product of that ratio over all ancestors, turning a
					// node's own ratio into its share of the whole layout for the minimum-size
					// check.
					float heightFactor = 1f;
					while (resizeAncestor.parent != null) {
						resizeAncestor = resizeAncestor.parent;
						heightFactor *= resizeAncestor.heightRatio;
					}
					resizeAncestor = target;
					float widthFactor = 1f;
					while (resizeAncestor.parent != null) {
						resizeAncestor = resizeAncestor.parent;
						widthFactor *= resizeAncestor.widthRatio;
					}
					if (dx != 0) {
						// kind holds the parent's outer width in pixels from the last layout, so
						// the drag becomes a fraction of it: with kind 500 and dx 50, delta is
						// 0.1, and ratios 0.5 and 0.5 become 0.6 and 0.4.
						float delta = (float) dx / parent.kind;
						float newWidth = target.widthRatio + delta;
						float newSiblingWidth = sibling.widthRatio - delta;
						float min = ImageUtils.minWidthOf(target,
								widthFactor * newWidth);
						float siblingMin = ImageUtils.minWidthOf(sibling,
								widthFactor * newSiblingWidth);
						// Both sides must stay above 0.1 or neither ratio changes, so one side
						// cannot shrink past the limit while the other grows.
						if (min > 0.1f && siblingMin > 0.1f) {
							target.widthRatio = newWidth;
							sibling.widthRatio = newSiblingWidth;
							changed = true;
						}
					}
					if (dy != 0) {
						float delta = (float) dy / parent.count;
						float newHeight = target.heightRatio + delta;
						float newSiblingHeight = sibling.heightRatio - delta;
						float min = ImageUtils.minHeightOf(target,
								heightFactor * newHeight);
						float siblingMin = ImageUtils.minHeightOf(sibling,
								heightFactor * newSiblingHeight);
						if (min > 0.1f && siblingMin > 0.1f) {
							target.heightRatio = newHeight;
							sibling.heightRatio = newSiblingHeight;
							changed = true;
						}
					}
					if (changed) {
						SplitHandleController.this.layout.relayout();
					}
				}
				return true;
			}
		});
	}

	public final boolean showHandles() {
		// A true result from hideHandles means handles were showing and are now gone, so this call
		// only hides them and returns false.
		if (!hideHandles()) {
			List<LayoutNode> nodes = layout.allNodes;
			for (LayoutNode node : nodes) {
				int lastIndex = nodes.lastIndexOf(node);
				// Handles go on nodes whose branch flag is false, except the final entry of
				// allNodes.
				if (!node.branch && lastIndex != nodes.size() - 1) {
					addHandle(node);
				}
			}
			visible = true;
		}
		return visible;
	}

}
