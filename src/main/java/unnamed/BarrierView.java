package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.solver.widgets.Barrier;
import androidx.constraintlayout.widget.ConstraintHelper;
import androidx.constraintlayout.widget.R;

/**
 * Virtual barrier helper for constraint layouts.
 */
public final class BarrierView extends ConstraintHelper {
    private int resolvedType;
    private int barrierType;
    Barrier helper;

    /**
     * Default constructor, hides the view
     * @param context - reference to the parent Context
     */
    public BarrierView(Context context) {
        super(context);
        // Barriers are layout helpers only and never draw, so the view is hidden from the start.
        super.setVisibility(GONE);
    }

    @Override
    protected final void init(AttributeSet attrs) {
        super.init(attrs);
        helper = new Barrier();
        if (attrs != null) {
            TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.ConstraintLayout_Layout);
            int n = array.getIndexCount();
            // Only the attributes actually present in the XML are visited.
            for (int i = 0; i < n; i++) {
                int attr = array.getIndex(i);
                if (attr == R.styleable.ConstraintLayout_Layout_barrierDirection) {
                    // A barrierDirection attribute without a usable value falls back to 0 (left).
                    setType(array.getInt(attr, 0));
                }
                else if (attr == R.styleable.ConstraintLayout_Layout_barrierAllowsGoneWidgets) {
                    helper.setAllowsGoneWidget(array.getBoolean(attr, true));
                }
            }
            array.recycle();
        }
        // params is assigned only after parsing, so updateParams sees the final direction and
        // gone-widget setting.
        mHelperWidget = helper;
        validateParams();
    }

    /**
     * @return the type of the barrier
     */
    public final int getType() {
        // Returns the type as set, so start (5) and end (6) are kept, not the resolved left/right.
        return barrierType;
    }

    /**
     * Sets whether the barrier should take visibility {@link android.view.View#GONE} into consideration
     * @param allowsGoneWidget - {@code false} if the barrier should ignore visibility {@link android.view.View#GONE}, {@code true} otherwise
     */
    public final void setAllowsGoneWidget(boolean allowsGoneWidget) {
        helper.setAllowsGoneWidget(allowsGoneWidget);
    }

    /**
     * Sets which way this barrier is facing/directed (e.g. type of barrier)
     * @param type direction of the barrier; start (5) and end (6) are resolved to left (0) or right (1)
     */
    public final void setType(int type) {
        this.barrierType = type;
        this.resolvedType = type;
        // Resolve start (5) and end (6) to left (0) or right (1) by layout direction
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (this.barrierType == 5) {
                this.resolvedType = 0;
            }
            else if (this.barrierType == 6) {
                this.resolvedType = 1;
            }
        }
        else {
            // Layout direction 1 is RTL. Example: in RTL, start (5) becomes right (1) and end (6)
            // becomes left (0).
            if (View.LAYOUT_DIRECTION_RTL == this.getResources().getConfiguration().getLayoutDirection()) {
                if (this.barrierType == 5) {
                    this.resolvedType = 1;
                }
                else if (this.barrierType == 6) {
                    this.resolvedType = 0;
                }
            }
            else {
                if (this.barrierType == 5) {
                    this.resolvedType = 0;
                }
                else if (this.barrierType == 6) {
                    this.resolvedType = 1;
                }
            }
        }
        // Types other than 5 and 6 pass through unchanged. Resolution happens only here, so a
        // later layout direction change is not picked up.
        helper.setBarrierType(resolvedType);
    }

}
