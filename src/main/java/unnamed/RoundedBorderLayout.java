package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Layout with rounded corners.
 */
public final class RoundedBorderLayout
    extends RelativeLayout {

    /**
     * Whether to draw the border
     */
    private boolean borderDrawing = false;

    /**
     * Default constructor, uses a software layer on API levels 11 to 17.
     * @param context
     */
    public RoundedBorderLayout(Context context) {
        super(context);
        // Use a software layer on API levels 11 to 17
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2)
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * Radius for rounded corners
     */
    private static float radius;

    /**
     * Getter for {@link #radius}.
     * @return {@link #radius}
     */
    public static float getRadius() {
        return radius;
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        // Path for clipping the view to apply rounded corners
        Path path = new Path();
        // Bounds to draw the rounded corners
        RectF rect = new RectF(0, 0, this.getWidth(), this.getHeight());
        path.addRoundRect(rect, radius, radius, Path.Direction.CW);
        // Clipping comes first so the layout's own drawing and the fill below stay inside the
        // rounded shape.
        canvas.clipPath(path);
        super.onDraw(canvas);
        // Bounds for the outer rect
        Rect newRect = new Rect();
        newRect.set(0, 0, this.getWidth(), this.getHeight());
        // Paint for the outer rect
        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#646977"));
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        // Drawn after super.onDraw, so it paints over it. The clip limits it to the rounded shape.
        canvas.drawRect(rect, paint);

        // Draw a border when enabled
        if (borderDrawing) {
            // Draw border on top of RelativeLayout (border is 20dp)
            RectF bigRect = new RectF();
            bigRect.set(0, 0, this.getWidth(), this.getHeight());
            Paint strokePaint = new Paint();
            strokePaint.setColor(Color.parseColor("#04C7FF"));
            // scale according to display density
            int scaledWidth = (int) (20 * AppConstants.densityScale);
            strokePaint.setStrokeWidth(scaledWidth);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setAntiAlias(true);
            strokePaint.setFilterBitmap(true);
            canvas.drawRoundRect(bigRect, radius, radius, strokePaint);
        }
    }

    /**
     * Border drawing indicator setter.
     * Used for drawing the border when an image container is clicked/pressed.
     * @param drawing New border drawing flag
     */
    public final void setBorderDrawing(boolean drawing) {
        // No invalidate here, so the border changes only at the next redraw.
        borderDrawing = drawing;
    }

    /**
     * Radius setter.
     * @param _radius New radius for the layout's corners
     */
    public final void setRadius(float _radius) {
        // _radius is in dp and stored in pixels; example: 8 at densityScale 2.0 gives 16. Writes
        // the shared static field.
        this.radius = (float) (_radius * AppConstants.densityScale);
    }

}
