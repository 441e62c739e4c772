/*
 * Bottom dialog of check boxes that sets the gap used by SplitTree layouts. A click clears every
 * box and checks the clicked one. It then writes one of four density-scaled constants into the
 * static SplitTree.spacing and asks the SplitTree given at construction to relayout. The choice
 * lives only in that static field and in this instance's selectedId. Nothing is stored, so a new
 * dialog starts with the medium box checked.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;

import java.util.ArrayList;
import java.util.List;

public final class SpacingDialog extends Dialog implements View.OnClickListener {
    /**
     * Pixel sizes from density units: with densityScale 2 they are 48, 24, 0 and 12 for large,
     * medium, none and small.
     */
    public static final int SPACING_LARGE = ((int) (AppConstants.densityScale * 24.0d));
    public static final int SPACING_MEDIUM = ((int) (AppConstants.densityScale * 12.0d));
    public static final int SPACING_NONE = ((int) (AppConstants.densityScale * 0.0d));
    public static final int SPACING_SMALL = ((int) (AppConstants.densityScale * 6.0d));
    private List<CheckBox> checkBoxes = new ArrayList<>();
    public SplitTree layout;
    public int margin = 0;
    private int selectedId = R.id.medium;
    public int yOffset = 0;

    public SpacingDialog(Context context, SplitTree splitTree) {
        super(context, R.style.AppTheme_Dialog);
        this.layout = splitTree;
        this.checkBoxes.clear();
    }

    public final void onClick(View view) {
        this.selectedId = view.getId();
        for (CheckBox cb : this.checkBoxes) {
            cb.setChecked(false);
        }
        // The clicked box was just cleared, so the toggle leaves it checked.
        if (view instanceof CheckBox) {
            CheckBox checkBox = (CheckBox) view;
            checkBox.setChecked(!checkBox.isChecked());
        }
        switch (view.getId()) {
            case R.id.large:
                SplitTree.spacing = SPACING_LARGE;
                break;
            case R.id.medium:
                SplitTree.spacing = SPACING_MEDIUM;
                break;
            case R.id.none:
                SplitTree.spacing = SPACING_NONE;
                break;
            case R.id.small:
                SplitTree.spacing = SPACING_SMALL;
                break;
            // An unknown id leaves SplitTree.spacing unchanged and closes the dialog; errors from
            // dismiss are swallowed.
            default:
                try {
                    dismiss();
                } catch (Exception e) {
                }
                break;
        }
        // The layout is refreshed for every click, including the dismissing one
        this.layout.relayout();
    }

    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_spacing);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // The offset is written into the live window attributes, raising the dialog by 1 + yOffset
        // above the bottom edge.
        getWindow().getAttributes().y = 1 + this.yOffset;
        getWindow().setGravity(Gravity.BOTTOM);
        ViewGroup container = findViewById(R.id.spacings);
        int childCount = container.getChildCount();
        for (int i = 0; i < childCount; i++) {
            // Every child is cast without a check, so the container must hold only CheckBoxes, or
            // this throws ClassCastException.
            CheckBox checkBox = (CheckBox) container.getChildAt(i);
            checkBox.setOnClickListener(this);
            this.checkBoxes.add(checkBox);
            if (checkBox.getId() == this.selectedId) {
                checkBox.setChecked(true);
            }
        }
    }
}
