/*
 * Builds trees of PointNode sizes from a JSON object whose "PredefinedLayouts" array lists root
 * layouts. Each entry has a "Size" holding Width and Height, and a "Children" array of entries
 * with the same shape. Roots get their array index as id, while nested nodes are numbered
 * depth-first from one counter that is never reset.
 */
package unnamed;

import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class LayoutLoader implements Serializable {
    public List<PointNode> layouts = new ArrayList<>();
    private int nodeCount = 0;

    private void parseChildren(JSONArray childrenArray, PointNode parentNode) throws JSONException {
        for (int i = 0; i < childrenArray.length(); i++) {
            JSONObject childObject = childrenArray.getJSONObject(i);
            // A child without "Size" or "Children" makes these getters throw JSONException, which
            // ends the whole parse.
            JSONObject sizeObj = childObject.getJSONObject("Size");
            float width = (float) sizeObj.getDouble("Width");
            float height = (float) sizeObj.getDouble("Height");
            PointNode pointNode = new PointNode(width, height);
            parentNode.addChild(pointNode);
            // The counter is shared across layouts. Two roots with two leaf children each give ids
            // 1 and 2 under the first root and 3 and 4 under the second. A second parseLayouts
            // call keeps counting and appends to the list.
            this.nodeCount++;
            pointNode.id = this.nodeCount;
            JSONArray nestedChildren = childObject.getJSONArray("Children");
            if (nestedChildren.length() > 0) {
                parseChildren(nestedChildren, pointNode);
            }
        }
    }

    public final void parseLayouts(JSONObject json) throws JSONException {
        JSONArray predefinedLayouts = json.getJSONArray("PredefinedLayouts");
        for (int i = 0; i < predefinedLayouts.length(); i++) {
            JSONObject layoutObject = predefinedLayouts.getJSONObject(i);
            JSONObject sizeObj = layoutObject.getJSONObject("Size");
            float width = (float) sizeObj.getDouble("Width");
            float height = (float) sizeObj.getDouble("Height");
            PointNode rootNode = new PointNode(width, height);
            rootNode.id = i;
            JSONArray childrenArray = layoutObject.getJSONArray("Children");
            if (childrenArray.length() > 0) {
                parseChildren(childrenArray, rootNode);
            }
            this.layouts.add(rootNode);
        }
        Log.e("DONE", "Layouts are initiated!");
    }
}
