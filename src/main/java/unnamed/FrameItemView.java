/*
 * Shows one picture through an image matrix that updateMatrix rebuilds from three values: the
 * zoom, the picture point kept at the view centre, and the scale at which the picture covers the
 * view. Gestures, restores, new drawables and size changes all update those values and then call
 * updateMatrix, which clamps the centre so that no empty edge shows. Taps, long presses and pans
 * go to a GestureDetector. Pinch zoom goes to a ScaleGestureDetector, but only while the view is
 * touchable.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * A picture in a collage cell. It fills the cell at zoom 1; while touchable one finger pans it and
 * two fingers zoom it. Taps and long presses still reach the click listeners. The scroll position
 * is the picture point (0 to 1 on each side) at the centre of the view.
 */
public class FrameItemView extends ImageView {
    private static final float MAX_ZOOM = 5f;

    /**
     * Zoom, scroll x and scroll y read from a backup, applied once the view is shown again.
     */
    public List<Float> savedValues = new ArrayList<>();
    private float zoom = 1f;
    /**
     * Picture fraction at the view centre; (0.5, 0.5) is the middle of the picture.
     */
    private final PointF center = new PointF(0.5f, 0.5f);
    private final Matrix matrix = new Matrix();
    private boolean touchable = true;
    private boolean borderDrawing = false;
    private CollageHost host;
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;

    public FrameItemView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
        // The editor saves the state itself; cells share ids with their pictures.
        setSaveEnabled(false);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return performClick();
            }

            @Override
            public void onLongPress(MotionEvent e) {
                performLongClick();
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // Pans are ignored while the view is untouchable, during a pinch, or when there is
                // no picture, so a scale gesture does not also move the picture.
                if (!touchable || scaleDetector.isInProgress() || getDrawable() == null) {
                    return false;
                }
                float scale = baseScale() * zoom;
                // Scroll distances are in screen pixels; dividing by the drawn picture size turns
                // them into picture fractions. Example: a 100 px wide picture at scale 4 is drawn
                // 400 px wide, so a 40 px drag moves the centre by 0.1.
                center.offset(dx / (getDrawable().getIntrinsicWidth() * scale),
                        dy / (getDrawable().getIntrinsicHeight() * scale));
                updateMatrix();
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Each pinch step multiplies the zoom, which is then held in [1, MAX_ZOOM].
                // Example: zoom 4 times a factor of 1.5 gives 6, which is kept at 5.
                zoom = Math.max(1f, Math.min(MAX_ZOOM, zoom * detector.getScaleFactor()));
                updateMatrix();
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The gesture detector always gets events, so taps and long presses reach the listeners
        // even while panning and zooming are off. Returning true keeps the rest of each touch
        // sequence coming to this view.
        if (touchable) {
            scaleDetector.onTouchEvent(event);
        }
        gestureDetector.onTouchEvent(event);
        return true;
    }

    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }

    public void setDoubleTouchImageViewListener(CollageHost host) {
        this.host = host;
    }

    public void setBorderDrawing(boolean drawing) {
        borderDrawing = drawing;
    }

    public float getCurrentZoom() {
        return zoom;
    }

    public PointF getScrollPosition() {
        return new PointF(center.x, center.y);
    }

    /**
     * The values are taken as given; updateMatrix clamps only the centre, and only once a picture
     * and a size exist.
     */
    public void restoreState(float zoom, float x, float y) {
        this.zoom = zoom;
        center.set(x, y);
        updateMatrix();
    }

    /**
     * Takes the zoom and scroll position of other.
     */
    public void setZoom(FrameItemView other) {
        PointF position = other.getScrollPosition();
        restoreState(other.getCurrentZoom(), position.x, position.y);
    }

    @Override
    public Bundle onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("superState", super.onSaveInstanceState());
        bundle.putFloat("zoom", zoom);
        bundle.putFloat("x", center.x);
        bundle.putFloat("y", center.y);
        return bundle;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        Bundle bundle = (Bundle) state;
        super.onRestoreInstanceState(bundle.getParcelable("superState"));
        restoreState(bundle.getFloat("zoom"), bundle.getFloat("x"), bundle.getFloat("y"));
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // A new picture has a different cover scale, so the matrix must be rebuilt.
        updateMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateMatrix();
    }

    /**
     * The scale at which the picture just covers the view.
     */
    private float baseScale() {
        Drawable d = getDrawable();
        return Math.max((float) getWidth() / d.getIntrinsicWidth(), (float) getHeight() / d.getIntrinsicHeight());
    }

    /**
     * Keeps the picture covering the view and centres the scroll position in it.
     */
    private void updateMatrix() {
        Drawable d = getDrawable();
        // matrix can be null only while ImageView's constructor calls overridden methods before
        // this class's fields are set. Without a size or a picture there is nothing to fit.
        if (matrix == null || d == null || getWidth() == 0 || getHeight() == 0 || d.getIntrinsicWidth() <= 0) {
            return;
        }
        float scale = baseScale() * zoom;
        float width = d.getIntrinsicWidth() * scale;
        float height = d.getIntrinsicHeight() * scale;
        // Half the view as a share of the drawn picture; the centre must stay this far from either
        // picture edge. Example: a 200×200 view and a 100×50 picture give scale max(2, 4) = 4 and
        // a drawn size of 400×200. That makes halfX 0.25 and halfY 0.5, so x stays in [0.25, 0.75]
        // and y is fixed at 0.5.
        float halfX = getWidth() / (2f * width);
        float halfY = getHeight() / (2f * height);
        center.x = Math.max(halfX, Math.min(1f - halfX, center.x));
        center.y = Math.max(halfY, Math.min(1f - halfY, center.y));
        matrix.setScale(scale, scale);
        // Shifts the centre point to the middle of the view. With centre x at 0.5 in the example
        // above, the shift is 100 − 200 = −100 px.
        matrix.postTranslate(getWidth() / 2f - center.x * width, getHeight() / 2f - center.y * height);
        setImageMatrix(matrix);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (borderDrawing) {
            Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            strokePaint.setColor(Color.parseColor("#04C7FF"));
            // The stroke is centred on the view bounds, so only its inner half shows inside the
            // view.
            strokePaint.setStrokeWidth(20 * AppConstants.densityScale);
            strokePaint.setStyle(Paint.Style.STROKE);
            float radius = RoundedBorderLayout.getRadius();
            canvas.drawRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, strokePaint);
        }
    }
}
