/*
 * A dot's position on the indicator row, plus whether it is drawn as selected.
 */
package unnamed;

import android.graphics.Point;

public final class IndicatorPoint {
    public boolean selected;
    Point position;

    public IndicatorPoint(Point point) {
        this.position = point;
        this.selected = false;
    }
}
