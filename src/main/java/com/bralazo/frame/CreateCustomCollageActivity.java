/*
 * Lets the user build a custom collage layout by tapping cells to select them and splitting every
 * selected cell into two or three equal rows or columns. The layout being edited is node 0 from
 * the FrameLayoutManager singleton. Each split step stores the nodes it split under a new group
 * number, so the remove button can undo the latest step. After every change, refreshLayout
 * rebuilds the editor view: it clears the selection, makes a new ScalableFrameLayout and
 * SplitTree, then shows split handles. The add button appends the layout to the manager's custom
 * layouts, serializes them all to a private file and opens the layout list.
 */
package com.bralazo.frame;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.FrameLayoutManager;
import unnamed.LayoutNode;
import unnamed.RoundedBorderLayout;
import unnamed.ScalableFrameLayout;
import unnamed.SplitHandleController;
import unnamed.SplitTree;
import unnamed.ImageUtils;

public class CreateCustomCollageActivity extends Activity implements View.OnClickListener {

    private RelativeLayout container;
    private ScalableFrameLayout collageView;

    Intent launchIntent;
    SplitTree layoutTree;
    LayoutNode currentLayout;
    /**
     * Number of the latest saved split group. It is incremented before each put, so the first
     * group is 1, and remove only undoes the group whose key equals it.
     */
    int groupCount;
    /**
     * View ids of the cells currently toggled on in onClick. These are the cells the split buttons
     * act on, and every refreshLayout empties the set.
     */
    Set<Integer> selectedIds;
    /**
     * Maps a group number to the nodes split in that step, so a whole step can be turned back into
     * leaves.
     */
    Map<Integer, List<LayoutNode>> savedGroups;
    private SplitHandleController handleController;
    /**
     * H variants stack children as rows (full width, height 1/n). V variants place them side by
     * side as columns (full height, width 1/n).
     */
    enum SplitType {SPLIT_2H,SPLIT_3H,SPLIT_2V,SPLIT_3V }

    public CreateCustomCollageActivity() {
        selectedIds = new HashSet<Integer>();
        savedGroups = new HashMap<Integer, List<LayoutNode>>();
        handleController = null;
    }

    /**
     * Builds a new square white editor view but does not add it to the container;
     * attachCollageView does that. Both sides are SplitTree.screenSize minus the container's left
     * and right margins, e.g. 870 - (20 + 20) = 830 px by 830 px.
     */
    private void setupCollageView(){
        container = findViewById(R.id.coll_layout_container);
        RelativeLayout.LayoutParams containerParams = (RelativeLayout.LayoutParams) container.getLayoutParams();

        collageView = new ScalableFrameLayout(this);
        collageView.setBackgroundColor(Color.WHITE);
        int newHeight = SplitTree.screenSize - (containerParams.leftMargin + containerParams.rightMargin);
        int newWidth = SplitTree.screenSize - (containerParams.leftMargin + containerParams.rightMargin);

        FrameLayout.LayoutParams newParams = new FrameLayout.LayoutParams(newWidth, newHeight);
        collageView.setLayoutParams(newParams);
    }

    /**
     * Adds size new leaf children to target.children and makes target a branch whose horizontal
     * flag is the opposite of isVertical. For example, SPLIT_3V gives three children with
     * widthRatio 0.333 and heightRatio 1, and only the third is flagged last.
     */
    static void splitIntoCells(final LayoutNode target, final SplitType type){
        int size = 0;
        boolean  isVertical = false;
        switch (type)
        {
            case SPLIT_2H: isVertical = false; size = 2; break;
            case SPLIT_3H: isVertical = false; size = 3; break;
            case SPLIT_2V: isVertical = true;  size = 2; break;
            case SPLIT_3V: isVertical = true;  size = 3; break;
        }

        float dimension = 1f / size;

        for(int i=0; i < size; i++)
        {
            LayoutNode child = new LayoutNode();
            child.parent = target;
            child.branch = false;
            if (isVertical) {
                child.widthRatio = dimension;
                child.heightRatio = 1.0f;
            } else {
                child.widthRatio = 1.0f;
                child.heightRatio = dimension;
            }
            // Only the final child gets last = true; for size 2 that is index 1.
            child.last = i == size - 1;
            target.children.add(child);
            target.branch = true;
            target.horizontal = !isVertical;
            Log.i("Unique", "is Vertical = " + isVertical);
        }
    }

    /**
     * Points the editor at node 0 of the shared manager. The node is only marked selected when
     * frames are enabled.
     */
    final void resetLayout(){
        currentLayout = FrameLayoutManager.getInstance().getNode(0);
        if (ImageUtils.isFramesEnabled(this)) {
            currentLayout.selected = true;
        }
    }

    /**
     * Wraps collageView in a new SplitTree rooted at currentLayout. This activity is passed along
     * with the root, and it is a View.OnClickListener, so its onClick can receive cell taps. The
     * view is added to the container last.
     */
    private void attachCollageView(){
        //setup collage layout editor
        layoutTree = new SplitTree(this, collageView);
        layoutTree.setRoot(currentLayout, this);

        container.addView(collageView);
        container.invalidate();
    }

    /**
     * The old cell views are removed here, so the selection of their ids is cleared first. The
     * view and tree are then built again from currentLayout, and new handles are created for the
     * new tree.
     */
    final void refreshLayout(){
        selectedIds.clear();
        container.removeAllViews();
        setupCollageView();
        attachCollageView();
        handleController = new SplitHandleController(this, layoutTree);
        handleController.showHandles();
    }

    /**
     * Toggles the tapped cell's id in selectedIds and turns its rounded border on or off to match.
     * The cast means only RoundedBorderLayout views may use this listener.
     */
    @Override
    public void onClick(View v) {
        Integer selectedId = v.getId();
        RoundedBorderLayout itemView = (RoundedBorderLayout) v;

        if (selectedIds.contains(selectedId))
        {
            selectedIds.remove(selectedId);
            if(itemView != null) itemView.setBorderDrawing(false);
        }
        else
        {
            selectedIds.add(selectedId);
            if(itemView != null) itemView.setBorderDrawing(true);
        }
        itemView.invalidate();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_collage);
        //create custom collage view
        setupCollageView();
        //reset layout for adding new frames to
        resetLayout();
        //show custom collage
        attachCollageView();

        findViewById(R.id.coll_btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CreateCustomCollageActivity.this.finish();
            }
        });
        findViewById(R.id.coll_btn_remove).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finds the group numbered groupCount and turns each of its nodes back into a leaf
                // by clearing its children. The group is then dropped and the count lowered. The
                // break is needed because the map is changed while its key set is being iterated.
                // With no groups, only the refresh happens.
                for (Integer groupId : savedGroups.keySet())
                {
                    if (groupId == groupCount)
                    {
                        List<LayoutNode> items = savedGroups.get(groupId);
                        for (LayoutNode node : items)
                        {
                            node.children.clear();
                            node.branch = false;
                        }
                        savedGroups.remove(groupId);
                        groupCount--;
                        break;
                    }
                }
                refreshLayout();
            }
        });
        findViewById(R.id.coll_btn_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fetches node 0 again before rebuilding the view from it.
                resetLayout();
                refreshLayout();
            }
        });
        findViewById(R.id.coll_btn_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Appends the edited layout, then writes the whole customLayouts object to the
                // private file "customLayoutsKey". Try-with-resources closes both streams. If
                // writing fails, only the stack trace is printed and the list still opens.
                FrameLayoutManager.getInstance().customLayouts.layouts.add(currentLayout);
                try (FileOutputStream outputStream = getApplicationContext().openFileOutput("customLayoutsKey", Context.MODE_PRIVATE);
                     ObjectOutputStream os = new ObjectOutputStream(outputStream)) {
                    os.writeObject(FrameLayoutManager.getInstance().customLayouts);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                launchIntent = new Intent(CreateCustomCollageActivity.this,ListLayoutActivity.class);
                startActivity(launchIntent);
            }
        });
        findViewById(R.id.coll_btn_horiz2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resolves each selected id to its node in the current tree, splits it into two
                // rows and collects it as one group. With nothing selected, an empty group is
                // still numbered and saved.
                List<LayoutNode> nodes = new ArrayList<LayoutNode>();
                for (Integer itemId : selectedIds)
                {
                    LayoutNode selectedNode = layoutTree.findNodeById(itemId);
                    splitIntoCells(selectedNode, SplitType.SPLIT_2H);
                    nodes.add(selectedNode);
                }
                groupCount++;
                savedGroups.put(groupCount, nodes);
                refreshLayout();
            }
        });
        // Same steps as the two-row split, but each selected cell becomes three rows.
        findViewById(R.id.coll_btn_horiz3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<LayoutNode> nodes = new ArrayList<LayoutNode>();
                for (Integer itemId : selectedIds)
                {
                    LayoutNode selectedNode = layoutTree.findNodeById(itemId);
                    splitIntoCells(selectedNode, SplitType.SPLIT_3H);
                    nodes.add(selectedNode);
                }
                groupCount++;
                savedGroups.put(groupCount, nodes);
                refreshLayout();
            }
        });
        // Same steps, but each selected cell becomes two columns.
        findViewById(R.id.coll_btn_vert2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<LayoutNode> nodes = new ArrayList<LayoutNode>();
                for (Integer itemId : selectedIds)
                {
                    LayoutNode selectedNode = layoutTree.findNodeById(itemId);
                    splitIntoCells(selectedNode, SplitType.SPLIT_2V);
                    nodes.add(selectedNode);
                }
                groupCount++;
                savedGroups.put(groupCount, nodes);
                refreshLayout();
            }
        });
        // Same steps, but each selected cell becomes three columns.
        findViewById(R.id.coll_btn_vert3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<LayoutNode> nodes = new ArrayList<LayoutNode>();
                for (Integer itemId : selectedIds)
                {
                    LayoutNode selectedNode = layoutTree.findNodeById(itemId);
                    splitIntoCells(selectedNode, SplitType.SPLIT_3V);
                    nodes.add(selectedNode);
                }
                groupCount++;
                savedGroups.put(groupCount, nodes);
                refreshLayout();
            }
        });
    }
}
