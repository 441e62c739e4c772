/*
 * A FrameLayout that keeps its own horizontal and vertical scale factors instead of the View
 * transform's, applying them by scaling the canvas before its own drawing in onDraw. Each setter
 * stores the factor and invalidates, so the next draw uses it.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.FrameLayout;

public final class ScalableFrameLayout
    extends FrameLayout {

    private float scaleXValue = 1;
    private float scaleYValue = 1;
    public ScalableFrameLayout(Context context) {
        super(context);
        // A ViewGroup skips onDraw by default; clearing this flag lets the scaled onDraw run.
        this.setWillNotDraw(false);
    }

    @Override
    public float getScaleX() {
        return scaleXValue;
    }

    @Override
    public float getScaleY() {
        return scaleYValue;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        canvas.scale(scaleXValue, scaleYValue);
        super.onDraw(canvas);
    }

    public void setScale(float scale) {
        scaleXValue = scale;
        scaleYValue = scale;
        invalidate();
    }

    @Override
    public void setScaleX(float scaleX) {
        scaleXValue = scaleX;
        invalidate();
    }

    @Override
    public void setScaleY(float scaleY) {
        scaleYValue = scaleY;
        invalidate();
    }

}
