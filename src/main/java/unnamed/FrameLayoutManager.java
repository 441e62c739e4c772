/*
 * Builds and caches the layout trees offered as frames. Parsed layout specs become LayoutNode
 * trees, and in custom mode a blank node and the user's saved custom layouts follow them. load
 * rebuilds the list, and getNode loads on demand and hands out deep copies, so callers can change
 * a tree without touching the cache. A single counter numbers nodes in preorder and is reset
 * before each build or copy.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Point;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.OptionalDataException;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class FrameLayoutManager implements Cloneable {
    private static FrameLayoutManager instance;
    private LayoutLoader parser = new LayoutLoader();
    /**
     * Must be set before load or getNode, since frames, free indexes and saved layouts are all
     * read through it.
     */
    public Activity activity;
    public CustomLayouts customLayouts = null;
    public List<LayoutNode> nodes = new ArrayList<>();
    public List<LayoutNode> previewNodes = new ArrayList<>();
    private boolean customMode = false;
    public static int spacingY = 5;
    public static int spacingX = 5;
    public static Point itemSize = new Point(80, 80);
    public SplitTree layoutTree = null;
    public Point gridSize;
    public int itemsPerPage;
    public int layoutCount;
    public int pageCount;
    /**
     * Next preorder number, shared by buildNode and copyNode.
     */
    private int counter = 0;

    private FrameLayoutManager() {
    }

    public static FrameLayoutManager getInstance() {
        if (instance == null) {
            instance = new FrameLayoutManager();
        }
        return instance;
    }

    private LayoutNode buildNode(PointNode pn) {
        counter = 0;
        return buildNode(pn, null);
    }

    /**
     * Preorder numbering: for a root with two leaf children, the root gets 0 and the children 1
     * and 2. Each child attaches to its parent after its own subtree is built, so children keep
     * the spec's order.
     */
    private LayoutNode buildNode(PointNode pn, LayoutNode parent) {
        LayoutNode node = new LayoutNode();
        node.order = counter;
        counter++;
        // not every frame is banded with the size of the screen
        // so we need to setup height & width ratios
        // on each element accordingly to it's size compare it to the
        // parent
        node.parent = parent;
        node.widthRatio = pn.x;
        node.heightRatio = pn.y;
        if (pn.hasChildren()) {
            // A first child spanning the full width (x equal to 1) marks the split as horizontal.
            if (pn.children.get(0).x == 1) {
                node.horizontal = true;
            } else {
                node.horizontal = false;
            }
        }

        if (pn.hasChildren()) {
            node.branch = true;
            for (int i = 0; i < pn.children.size(); i++) {
                PointNode child = pn.children.get(i);
                if (pn.children.indexOf(child) == pn.children.size() - 1) {
                    node.last = true;
                } else {
                    node.last = false;
                }
                buildNode(child, node);
            }
        } else {
            node.branch = false;
        }

        if (parent != null) {
            parent.children.add(node);
        }
        return node;
    }

    /**
     * Walks an existing tree the same way buildNode walks a spec. The copy keeps ratios,
     * orientation and branch flags with fresh order numbers; other fields keep their defaults.
     */
    private LayoutNode copyNode(LayoutNode node, LayoutNode parent) {
        LayoutNode copyNode = new LayoutNode();
        copyNode.order = counter;
        counter++;
        copyNode.parent = parent;
        copyNode.widthRatio = node.widthRatio;
        copyNode.heightRatio = node.heightRatio;

        if (node.hasChildren()) {
            if (node.children.get(0).widthRatio == 1) {
                copyNode.horizontal = true;
            } else {
                copyNode.horizontal = false;
            }
        }

        if (node.hasChildren()) {
            copyNode.branch = true;
            for (int i = 0; i < node.children.size(); i++) {
                LayoutNode child = node.children.get(i);
                if (node.children.indexOf(child) == node.children.size() - 1) {
                    copyNode.last = true;
                } else {
                    copyNode.last = false;
                }
                copyNode(child, copyNode);
            }
        } else {
            copyNode.branch = false;
        }

        if (parent != null) {
            parent.children.add(copyNode);
        }
        return copyNode;
    }

    private void loadFrames() {
        // A fresh parser, because LayoutLoader appends to what it parsed before.
        parser = new LayoutLoader();
        // The loader is constructed with the activity before the static readJson call, and the
        // instance is not kept.
        new LayoutJsonLoader(activity);
        JSONObject json = null;
        json = LayoutJsonLoader.readJson();

        try {
            parser.parseLayouts(json);
        } catch (JSONException e) {
            e.printStackTrace();

        }
    }

    private void addFrameNodes() {
        List<PointNode> layouts = parser.layouts;
        List<Integer> freeFrames = ImageUtils.loadFreeLayoutIndexes(activity);

        for (PointNode pnode : layouts) {
            LayoutNode node = buildNode(pnode);
            // The node's position in the parsed list becomes its index.
            int index = layouts.indexOf(pnode);

            // Layouts below index 74 or listed as free are selected; the rest are selected only in
            // custom mode.
            if (index < 74 || freeFrames.contains(index))
                node.selected = true;
            else
                node.selected = customMode;

            node.index = index;
            nodes.add(node);


        }
    }

    private void addBlankNode() {
        LayoutNode ln = new LayoutNode();
        // index of the blank frame
        ln.index = 245;
        nodes.add(ln);
    }

    private void addCustomNodes() {
        // Custom nodes are numbered right after the current list: with 120 entries including the
        // blank node, they get 120, 121 and so on. The stored nodes themselves are added, not
        // copies.
        customLayouts.startIndex = nodes.size();
        List<LayoutNode> customNodes = customLayouts.layouts;
        int startIndex = customLayouts.startIndex;

        for (LayoutNode n : customNodes) {
            n.index = startIndex;
            startIndex++;
            nodes.add(n);
        }
    }

    private void loadCustomLayouts() {
        // Ensures a non-null holder when the file is missing or unreadable; in that case a holder
        // from an earlier call is kept.
        if (customLayouts == null) {
            customLayouts = new CustomLayouts();
        }
        // Reads one serialized object from the app's private file, and any failure is printed and
        // leaves customLayouts unchanged.
        try (FileInputStream fin = this.activity.getApplicationContext().openFileInput("customLayoutsKey");
             ObjectInputStream oin = new ObjectInputStream(fin)) {
            customLayouts = (CustomLayouts) oin.readObject();
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
        } catch (ClassNotFoundException ex) {
            ex.printStackTrace();
        } catch (OptionalDataException ex) {
            ex.printStackTrace();
        } catch (StreamCorruptedException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns the cloned node by index, this call will return clones NOT
     * original data
     */

    public final LayoutNode getNode(int index) {
        counter = 0;
        if (nodes.size() == 0) {
            // Loads on demand with the mode from the last load call, which is false before any
            // call.
            load(customMode);
        }
        // List.get throws IndexOutOfBoundsException for an index outside the list.
        return copyNode(nodes.get(index), null);
    }

    public final void load(boolean customMode) {
        this.customMode = customMode;
        // Clearing, parsing and reading saved layouts must come before nodes are added, and the
        // blank and custom nodes go last so their indexes follow the frames. Saved layouts are
        // read even outside custom mode.
        nodes.clear();
        loadFrames();
        loadCustomLayouts();
        addFrameNodes();
        if (customMode) {
            addBlankNode();
            addCustomNodes();
        }
    }
}
