/*
 * Holds a list of frame items alongside a separate count.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class LayoutGroup {
    public int count = 0;
    public List<FrameItem> items = new ArrayList<>();

    public LayoutGroup() {
    }
}
