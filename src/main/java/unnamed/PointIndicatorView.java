/*
 * Draws one circle per page on a transparent strip, white for a selected dot and gray otherwise.
 * The constructor fixes each dot's position once. onDraw reads the dots through the PointHolder,
 * which getPointHolder exposes so the selection flags can be changed outside the view. The strip
 * width is only computed in onMeasure, so a draw before measuring paints a zero-width background.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.View;

import java.util.ArrayList;

/**
 * Row of dots with the first one selected. Example with densityScale 2: spacing 60, three dots at
 * x 60, 120, 180, drawn at y 60, measured width 240.
 */
public final class PointIndicatorView extends View {
    private Context context;
    private PointHolder pointHolder;
    private ArrayList<IndicatorPoint> pointList;
    /**
     * Read once at construction; later changes to the page count do not add or remove dots.
     */
    int pointCount;
    private Paint backgroundPaint;
    private Paint activePaint;
    private Paint inactivePaint;
    private int width;
    private int spacing;
    /**
     * Advanced by spacing for each dot while the list is built; it ends at pointCount times
     * spacing.
     */
    int cursorX;

    public PointIndicatorView(Context context) {
        super(context);
        this.cursorX = 0;
        // Spacing serves as the gap between dots, the x of the first dot and the y of every dot.
        this.spacing = (int) (AppConstants.densityScale * 30.0d);
        this.context = context;
        this.backgroundPaint = new Paint();
        this.backgroundPaint.setColor(getResources().getColor(android.R.color.transparent));
        this.activePaint = new Paint();
        this.activePaint.setColor(Color.WHITE);
        this.inactivePaint = new Paint();
        this.inactivePaint.setColor(Color.GRAY);
        // The number of dots comes from FrameLayoutManager's page count.
        this.pointCount = FrameLayoutManager.getInstance().pageCount;
        this.pointList = new ArrayList<>(this.pointCount);
        for (int i = 0; i < this.pointCount; i++) {
            this.cursorX += this.spacing;
            IndicatorPoint point;
            if (i == 0) {
                point = new IndicatorPoint(new Point(this.cursorX, this.spacing));
                point.selected = true;
            } else {
                point = new IndicatorPoint(new Point(this.cursorX, this.spacing));
            }
            this.pointList.add(point);
        }
        this.pointHolder = new PointHolder();
        this.pointHolder.points = this.pointList;
    }

    public final PointHolder getPointHolder() {
        return this.pointHolder;
    }

    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0.0f, 0.0f, (float) this.width, (float) ((int) (50.0d * AppConstants.densityScale)), this.backgroundPaint);
        for (IndicatorPoint point : this.pointHolder.points) {
            float x;
            float y;
            Paint paint;
            if (point.selected) {
                x = (float) point.position.x;
                // Both coordinates are already scaled through spacing.
                y = (float) point.position.y;
                paint = this.activePaint;
            } else {
                x = (float) point.position.x;
                y = (float) point.position.y;
                paint = this.inactivePaint;
            }
            // The radius is 1 plus 6 density units, which is 13 pixels at densityScale 2.
            canvas.drawCircle(x, y, 1.0f + ((float) (AppConstants.densityScale * 6.0d)), paint);
        }
    }

    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Adding one spacing to the dot count leaves a right margin equal to the gap; zero pages
        // still measure one spacing wide.
        this.width = this.spacing + (this.pointCount * this.spacing);
        setMeasuredDimension(this.width, (int) (50.0d * AppConstants.densityScale));
    }
}
