package unnamed;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.graphics.Point;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bralazo.frame.CollageActivity;
import com.bralazo.frame.CreateCustomCollageActivity;

import java.util.List;

/**
 * Shows one page of the collage layout list.
 */
public final class CollageListFragment
    extends Fragment {

    /**
     * Intent for CreateCustomCollageActivity
     */
    private Intent createIntent;
    /**
     * Intent for CollageActivity
     */
    private Intent collageIntent;

    /**
     * Index of selected collage layout (see {@link FrameLayoutManager#nodes}),
     * or -1 if no item is selected
     */
    private int selectedLayoutId = -1;

    /**
     * Root view of the fragment
     */
    private View rootView;

    /**
     * Populates the table layout adding clickable image buttons for each frame
     * @param table
     *           table that receives the rows of frame items
     */
    @SuppressWarnings("ConstantConditions")
    private void populateGrid(@NonNull TableLayout table, @NonNull LayoutInflater inflater) {
        FrameLayoutManager manager = FrameLayoutManager.getInstance();
        TableRow row = null;
        FrameLayout item;
        Button button;
        ViewGroup.LayoutParams params;
        LayoutNode node;
        SplitTree itemTree;
        float density;
        ViewGroup.MarginLayoutParams marginParams;
        List<LayoutNode> items;
        Point gridSize = manager.gridSize;
        // Current page number (starts at zero)
        int pageNumber = getArguments().getInt("section_number");

        // Copy all layout nodes into the preview list
        manager.previewNodes.clear();
        for (LayoutNode layoutNode : manager.nodes) {
            manager.previewNodes.add(layoutNode);
        }

        // Example: itemsPerPage 12, pageCount 3. Page 1 covers nodes 12 to 23; page 2, the last, takes
        // every node from 24 to the end.
        int firstItem = pageNumber * manager.itemsPerPage;
        int lastItem = (pageNumber + 1 < manager.pageCount) ? manager.itemsPerPage * (pageNumber + 1) : manager.nodes.size();
        // Clamps the end to the list size. subList still throws if firstItem lies past the end.
        int lastItemPreview = Math.min(manager.previewNodes.size(), lastItem);

        items = manager.previewNodes.subList(firstItem, lastItemPreview);
        int i = 0;
        int nodeCount = items.size();
        while (i < nodeCount) {
            // If necessary, create a new table row
            if (i == 0 || (i % gridSize.x) == 0) {
                row = new TableRow(getActivity());
                row.setGravity(Gravity.LEFT);
                table.addView(row, new TableLayout.LayoutParams(
                        TableLayout.LayoutParams.WRAP_CONTENT,
                        TableLayout.LayoutParams.WRAP_CONTENT));
            }
            // Get item at the current index
            node = items.get(i);
            // Create frame item using XML layout
            item = (FrameLayout) inflater.inflate(R.layout.frame_item, row, false);
            // Set margin parameters for spacing between table items
            marginParams = ((TableRow.LayoutParams) item.getLayoutParams());
            marginParams.bottomMargin = FrameLayoutManager.spacingY;
            marginParams.topMargin = FrameLayoutManager.spacingY;
            // Use separate spacing for items standing on the row margin
            marginParams.leftMargin =
                (row.getChildCount() == 0) ? 2 * FrameLayoutManager.spacingX : FrameLayoutManager.spacingX;
            marginParams.rightMargin =
                (row.getChildCount() == FrameLayoutManager.getInstance().gridSize.x - 1)
                ? 2 * FrameLayoutManager.spacingX : FrameLayoutManager.spacingX;
            // Update item's layout parameters
            item.setLayoutParams(marginParams);
            // Set index of item's contained button
            button = item.findViewById(R.id.frame_button);
            // The click handler reads this id back as an index into nodes, so node.index must
            // equal the node's position there.
            button.setId(node.index);
            // Get density scaling factor to handle different screen sizes
            density = getActivity().getResources().getDisplayMetrics().density;
            // Converts dp to px with rounding; example: 100 at density 2.625 gives 263.
            button.setWidth((int) (FrameLayoutManager.itemSize.x * density + 0.5f));
            button.setHeight((int) (FrameLayoutManager.itemSize.y * density + 0.5f));
            // Get item container and set layout parameters (height, width)
            FrameLayout container = item.findViewById(R.id.frame_button_container);
            params = container.getLayoutParams();
            params.height = (int) (FrameLayoutManager.itemSize.y * density + 0.5f);
            params.width = (int) (FrameLayoutManager.itemSize.x * density + 0.5f);
            container.setLayoutParams(params);

            // The entry at index 245 opens the custom layout editor
            if (node.index == 245) {
                button.setBackgroundResource(R.drawable.ic_custom_layout);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(createIntent);
                    }
                });
            }
            // Otherwise set the appropriate click listener
            else {
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Stored before the merge check so the dialog listeners can launch the
                        // same selection later.
                        selectedLayoutId = v.getId();
                        LayoutNode node = FrameLayoutManager.getInstance().nodes.get(selectedLayoutId);
                        // Check if the current layout tree holds nodes pending a merge
                        SplitTree layoutTree = FrameLayoutManager.getInstance().layoutTree;
                        boolean needsMerge = false;
                        // With no layout tree there is nothing to merge, and the collage starts
                        // directly.
                        if (layoutTree != null) {
                            for (LayoutNode treeNode : layoutTree.leafNodes) {
                                if (treeNode.renderer != null) {
                                    needsMerge = true;
                                    break;
                                }
                            }
                        }
                        if (needsMerge) {
                            AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                            LinearLayout container = new LinearLayout(getActivity());
                            getActivity().getLayoutInflater().inflate(R.layout.merge_dialog, container);
                            AlertDialog dialog = alertDialog.create();
                            dialog.show();
                            // Content is replaced after show(), because show() installs the
                            // AlertDialog's own layout.
                            dialog.setContentView(container);
                            dialog.setCanceledOnTouchOutside(false);
                            // Set click listeners on dialog buttons to confirm or discard changes
                            container.findViewById(R.id.confirm_dialog_button).setOnClickListener(
                                new ConfirmListener(CollageListFragment.this, dialog));
                            container.findViewById(R.id.discard_dialog_button).setOnClickListener(
                                new ConfirmAndHideListener(CollageListFragment.this, dialog));
                        }
                        else
                            launchCollage();
                    }
                });
                itemTree = new SplitTree(getActivity(), item, (byte) 0);
                itemTree.setRoot(node, null);
            }
            // Add frame item to the current row
            row.addView(item);
            // Set the node's view
            FrameLayoutManager.getInstance().nodes.get(node.index).view = item;
            i++;
        }
    }

    /**
     * Starts the intent for {@link #collageIntent} if any FrameItem is selected.
     */
    final void launchCollage() {
        // Nothing starts when no layout is selected.
        if (hasSelection()) {
            // Add index of selected layout as 'extra data' to the intent, as required by the CollageActivity
            collageIntent.putExtra("layoutId", selectedLayoutId);
            startActivity(collageIntent);
        }
    }

    final boolean hasSelection() {
        return selectedLayoutId != -1;
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Creates the two required intents (CollageActivity and CreateCustomCollageActivity)
        collageIntent = new Intent(getActivity(), CollageActivity.class);
        Log.v("onCreateView", "onCreateView");
        createIntent = new Intent(getActivity(), CreateCustomCollageActivity.class);
        // Not attached here; the fragment machinery adds the returned view to container.
        rootView = inflater.inflate(R.layout.collage_list, container, false);
        TableLayout table = rootView.findViewById(R.id.collage_table_layout);
        populateGrid(table, inflater);
        return rootView;
    }

}
