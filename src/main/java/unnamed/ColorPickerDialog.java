/*
 * Shows a dialog holding a color ring around a filled disc of the current color. A touch that
 * starts off the disc picks a color from its angle around the center. Each move repaints the disc
 * and reports the color to the listener. A press that starts on the disc and is released on it
 * reports the color once more and closes the dialog through the static instance. The overridden
 * dismiss defers every close by 400 ms.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

public final class ColorPickerDialog extends Dialog {
    /**
     * Holds the most recently constructed dialog; the wheel's confirm tap closes whichever dialog
     * this refers to.
     */
    private static ColorPickerDialog instance;
    private OnColorSelectedListener listener;
    private int currentColor;
    private ColorWheelView colorWheel;

    public ColorPickerDialog(Activity activityContext, ColorPickerDialog.OnColorSelectedListener listener, int currentColor) {
        super(activityContext);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        instance = this;
        this.listener = listener;
        this.currentColor = currentColor;

        // Reads the listener field each time a color arrives and forwards the value to it.
        OnColorSelectedListener colorListener = new OnColorSelectedListener() {
            @Override
            public void onColorChanged(int color) {
                ColorPickerDialog.this.listener.onColorChanged(color);
            }
        };

        LinearLayout layout = new LinearLayout(activityContext);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(params);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.parseColor("#484b59"));

        colorWheel = new ColorWheelView(activityContext, colorListener, this.currentColor);
        // The same padding of 10 density-scaled pixels goes on every side, because the wheel's
        // drawing and touch math read only the top padding.
        int padding = (int) (10.0 * AppConstants.densityScale);
        colorWheel.setPadding(padding, padding, padding, padding);
        layout.addView(colorWheel);
        setContentView(layout);
    }

    @Override
    public final void dismiss() {
        // The real dismissal runs 400 ms later on the calling thread's looper, and any exception
        // it throws is caught and dropped.
        new Handler().postDelayed(new Runnable() {
            @Override
            public final void run() {
                try {
                    ColorPickerDialog.super.dismiss();
                } catch (Exception e) {

                }
            }
        }, 400);
    }

    public interface OnColorSelectedListener {
        void onColorChanged(int color);
    }

    final static class ColorWheelView extends View {
        /**
         * wheelRadius and wheelSize are equal, so the view is square and the center sits at the
         * same offset on both axes.
         */
        private static final int wheelRadius = (int) (200.0 * AppConstants.densityScale);
        private static final int wheelSize = (int) (200.0 * AppConstants.densityScale);
        /**
         * The disc fits inside the ring's inner edge: the stroke is 64 wide and centered on radius
         * 200 - 32 = 168, so the ring spans 136 to 200 scaled units.
         */
        private static final int selectorRadius = (int) (64.0 * AppConstants.densityScale);
        private final int[] colors;
        private OnColorSelectedListener listener;
        private Paint wheelPaint;
        private Paint selectorPaint;
        private boolean pressed;
        private boolean inside;

        ColorWheelView(Context context, OnColorSelectedListener listener, int currentColor) {
            super(context);
            this.listener = listener;
            // Red sits at both ends so the sweep closes without a seam, and onTouchEvent
            // interpolates between these same nine stops, so picking matches what is drawn.
            this.colors = new int[]{Color.RED, Color.MAGENTA, Color.BLUE, Color.CYAN, Color.GREEN, Color.YELLOW, Color.WHITE, Color.BLACK, Color.RED};
            // The gradient is centered at the origin because onDraw translates the canvas to the
            // wheel center first.
            SweepGradient colorGradient = new SweepGradient(0.0f, 0.0f, this.colors, null);
            this.wheelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            this.wheelPaint.setShader(colorGradient);
            this.wheelPaint.setStyle(Style.STROKE);
            this.wheelPaint.setStrokeWidth((int) (64.0 * AppConstants.densityScale));
            this.selectorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // This paint's color is the picked value, which the touch handler both reads and
            // reports.
            this.selectorPaint.setColor(currentColor);
            this.selectorPaint.setStrokeWidth(5.0f);
        }

        /**
         * Blends one channel and rounds to the nearest value: lerp(0, 255, 0.4) = 0 + round(102.0)
         * = 102.
         */
        private static int lerp(int start, int stop, float phase) {
            return start + Math.round(phase * (stop - start));
        }

        @Override
        protected final void onDraw(Canvas canvas) {
            // paints the ring
            float strokeRadius = (float) wheelRadius - this.wheelPaint.getStrokeWidth() * 0.5f;
            // The stroke is centered on the oval path, so pulling the radius in by half the width
            // keeps the outer edge at wheelRadius.
            RectF square = new RectF(-strokeRadius, -strokeRadius, strokeRadius, strokeRadius);
            canvas.translate((float) wheelRadius + (float) this.getPaddingTop(), (float) wheelSize + (float) this.getPaddingTop());
            canvas.drawOval(square, this.wheelPaint);
            // paints the inner circle
            canvas.drawCircle(0.0f, 0.0f, (float) selectorRadius, this.selectorPaint);
            // draws selected circle only when the circle is actually selected
            if (this.pressed) {
                int color = this.selectorPaint.getColor();
                // Temporarily switches the shared paint to an outline ring 5 px outside the disc.
                // The ring is opaque while the finger stays on the disc and half transparent once
                // it slides off.
                this.selectorPaint.setStyle(Style.STROKE);
                selectorPaint.setAlpha(this.inside ? 255 : 128);
                canvas.drawCircle(0.0f, 0.0f, (float) selectorRadius + this.selectorPaint.getStrokeWidth(), this.selectorPaint);
                // Restores fill style and the saved color; setColor also resets the alpha changed
                // above, so the next frame fills the disc normally.
                selectorPaint.setStyle(Style.FILL);
                selectorPaint.setColor(color);
            }
        }

        @Override
        protected final void onMeasure(int widthSpec, int heightSpec) {
            // Ignores the parent's measure specs and always requests a square of twice the radius
            // plus padding.
            this.setMeasuredDimension(2 * (wheelRadius + this.getPaddingTop()), 2 * (wheelSize + this.getPaddingTop()));
        }

        @Override
        public final boolean onTouchEvent(MotionEvent event) {
            // Touch position relative to the wheel center, which onDraw moves by the padding.
            float x = event.getX() - (float) wheelRadius - (float) this.getPaddingTop();
            float y = event.getY() - (float) wheelSize - (float) this.getPaddingTop();
            // Only the disc counts as inside; the ring and the view's corners both count as
            // outside.
            boolean isInsideCircle = Math.sqrt(x * x + y * y) <= (double) selectorRadius;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A press on the disc starts holding the selector, while a press anywhere else
                    // falls through to the move case with pressed false.
                    this.pressed = isInsideCircle;
                    if (this.pressed) {
                        this.inside = true;
                        break;
                    }
                    // a press outside the inner circle picks a color right away
                case MotionEvent.ACTION_MOVE:
                    // it's dragging our circle
                    // and determine to which angle do we need to move it
                    if (this.pressed) {
                        // While the selector is held, only crossing the disc edge changes the
                        // outline, so moves that don't cross it return without a redraw.
                        if (this.inside == isInsideCircle) {
                            return true;
                        }
                        this.inside = isInsideCircle;
                    } else {
                        // With y pointing down, atan2 runs clockwise from the right-hand side, as
                        // the sweep gradient does, and negative fractions wrap into 0..1. Example:
                        // a touch straight below the center gives π/2, so the fraction is 0.25.
                        float position = (float) Math.atan2(y, x) / 6.283185F;
                        if (position < 0) {
                            position++;
                        }
                        Paint paint = this.selectorPaint;
                        int[] colors = this.colors;
                        int color;
                        if (position <= 0.0f) {
                            color = colors[0];
                        } else if (position >= 1.0f) {
                            color = colors[colors.length - 1];
                        } else {
                            // Spreads the fraction over the eight gaps between nine stops. A
                            // fraction of 0.25 gives 2.0, segment 2, phase 0, pure blue; 0.3 gives
                            // 2.4, blending blue toward cyan with green at 102. Position stays
                            // below 1, so segment is at most 7 and segment + 1 stays in range.
                            float scaled = position * (colors.length - 1);
                            int segment = (int) scaled;
                            float phase = scaled - segment;
                            int from = colors[segment];
                            int to = colors[segment + 1];
                            color = Color.argb(lerp(Color.alpha(from), Color.alpha(to), phase),
                                    lerp(Color.red(from), Color.red(to), phase),
                                    lerp(Color.green(from), Color.green(to), phase),
                                    lerp(Color.blue(from), Color.blue(to), phase));
                        }
                        paint.setColor(color);
                        this.listener.onColorChanged(this.selectorPaint.getColor());
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // When the color has been selected
                    // changes the color and dismisses the dialog
                    if (this.pressed) {
                        // Releasing on the disc confirms, while releasing off it only clears
                        // pressed and redraws without the outline.
                        if (isInsideCircle) {
                            this.listener.onColorChanged(selectorPaint.getColor());
                            try {
                                ColorPickerDialog.instance.dismiss();
                            } catch (Exception e) {

                            }
                        }
                        this.pressed = false;
                        break;
                    } else {
                        return true;
                    }
                default:
                    return true;
            }
            this.invalidate();
            return true;
        }
    }
}
