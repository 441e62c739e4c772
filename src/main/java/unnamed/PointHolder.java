/*
 * Holds the list of dots that PointIndicatorView draws and hands out.
 */
package unnamed;

import java.util.ArrayList;

public final class PointHolder {
    public ArrayList<IndicatorPoint> points;
}
