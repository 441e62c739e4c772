/*
 * Serializable holder of custom layout trees and their starting list index.
 */
package unnamed;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class CustomLayouts implements Serializable {
    public List<LayoutNode> layouts = new ArrayList<>();
    int startIndex;

    public CustomLayouts() {
    }
}
