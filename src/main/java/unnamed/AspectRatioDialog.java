/*
 * Bottom dialog that lets the user pick an aspect ratio from a group of check boxes and sends the
 * resulting preview size back to the host. A click stores the box id in the host's preferences
 * under "aspectStateKey". It then turns the ratio into scale factors and a preview size, and calls
 * the host's applyAspectRatio with this dialog so the host can read previewSize, scaleX and
 * scaleY. onCreate must run before any click, because that is where the preferences field is
 * filled and the boxes get this dialog as their listener. The chosen ratio name is kept in a
 * static field, so every instance shares it.
 */
package unnamed;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.bralazo.frame.HappyFrameApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AspectRatioDialog extends Dialog implements View.OnClickListener {
    /**
     * Base size that each preview is scaled down from; the longer side of a ratio keeps the full
     * value.
     */
    public static final Point defaultSize = new Point(1936, 1936);
    /**
     * Static, so the last chosen name outlives any one dialog instance; it reads "1x1" until the
     * first ratio click.
     */
    private static String currentRatio = "1x1";
    /**
     * Stays null until the first ratio click runs applyRatio.
     */
    public Point previewSize = null;
    public float scaleX;
    public float scaleY;
    public int yOffset = 0;
    public int margin = 0;
    /**
     * Id of the checked box; onCreate replaces it with the stored value when one exists, and an
     * unknown click id resets it to 0.
     */
    private int selectedId = 0;
    /**
     * Copies of each RelativeLayout child's width, height and left/top margins, taken when the
     * dialog is built.
     */
    private Map<RelativeLayout, FrameLayout.LayoutParams> layoutParamsCache = new HashMap<>();
    private DialogHost host;
    private SplitTree layoutSource;
    private SharedPreferences preferences;
    private List<CheckBox> checkBoxes = new ArrayList<>();

    public AspectRatioDialog(DialogHost host, SplitTree splitTree) {
        super(host.getContext(), R.style.AppTheme_Dialog);
        this.host = host;
        this.layoutSource = splitTree;
        this.selectedId = R.id.radio1x1;
        // Runs here, so the copies reflect the content layout as it is when the dialog is created,
        // before any ratio is applied.
        cacheLayoutParams();
        this.checkBoxes.clear();
    }

    public static String getCurrentRatio() {
        return currentRatio;
    }

    private void applyRatio(float widthRatio, float heightRatio) {
        // Dividing both sides by the larger one keeps the longer side at scale 1. Example: 16x9
        // gives scaleX 1 and scaleY 0.5625, so the preview is 1936 by 1089 after truncation.
        float maxRatio = Math.max(widthRatio, heightRatio);
        this.scaleX = widthRatio / maxRatio;
        this.scaleY = heightRatio / maxRatio;
        this.previewSize = new Point((int) (defaultSize.x * this.scaleX), (int) (defaultSize.y * this.scaleY));
        // The host reads the new fields from this dialog, so they must be set before this call.
        this.host.applyAspectRatio(this);
    }

    private void cacheLayoutParams() {
        ScalableFrameLayout parent = this.host.getContentLayout();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child instanceof RelativeLayout) {
                int width = child.getLayoutParams().width;
                int height = child.getLayoutParams().height;
                // The cast requires each RelativeLayout child to hold FrameLayout parameters. A
                // new object is built so that later changes to the live parameters do not alter
                // the stored copy.
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) child.getLayoutParams();
                FrameLayout.LayoutParams newParams = new FrameLayout.LayoutParams(width, height);
                newParams.leftMargin = params.leftMargin;
                newParams.topMargin = params.topMargin;
                this.layoutParamsCache.put((RelativeLayout) child, newParams);
            }
        }
    }

    public final void onClick(View view) {
        this.selectedId = view.getId();
        // The preferences field is only set in onCreate, so a click before the dialog was created
        // would fail here. The id is stored before the switch, even for ids the switch does not
        // handle.
        SharedPreferences.Editor editor = this.preferences.edit();
        editor.putInt("aspectStateKey", this.selectedId);
        editor.commit();
        CheckBox checkBox = view instanceof CheckBox ? (CheckBox) view : null;
        if (checkBox != null) {
            // All boxes are cleared first, so the clicked one then reads unchecked and the toggle
            // below leaves exactly that box checked.
            for (CheckBox cb : this.checkBoxes) {
                cb.setChecked(false);
            }
            checkBox.setChecked(!checkBox.isChecked());
        }
        switch (view.getId()) {
            case R.id.radio10x8:
                applyRatio(10.0f, 8.0f);
                currentRatio = "10x8";
                break;
            case R.id.radio16x9:
                applyRatio(16.0f, 9.0f);
                currentRatio = "16x9";
                break;
            case R.id.radio1x1:
                // Equal sides give scale 1 on both axes, so the preview is the full 1936 by 1936.
                applyRatio(1936.0f, 1936.0f);
                currentRatio = "1x1";
                break;
            case R.id.radio1x2:
                applyRatio(1.0f, 2.0f);
                currentRatio = "1x2";
                break;
            case R.id.radio2x1:
                applyRatio(2.0f, 1.0f);
                currentRatio = "2x1";
                break;
            case R.id.radio3x4:
                applyRatio(3.0f, 4.0f);
                currentRatio = "3x4";
                break;
            case R.id.radio4x3:
                applyRatio(4.0f, 3.0f);
                currentRatio = "4x3";
                break;
            case R.id.radio4x6:
                applyRatio(4.0f, 6.0f);
                currentRatio = "4x6";
                break;
            case R.id.radio5x7:
                applyRatio(5.0f, 7.0f);
                currentRatio = "5x7";
                break;
            case R.id.radio6x4:
                applyRatio(6.0f, 4.0f);
                currentRatio = "6x4";
                break;
            case R.id.radio7x5:
                applyRatio(7.0f, 5.0f);
                currentRatio = "7x5";
                break;
            case R.id.radio8x10:
                applyRatio(8.0f, 10.0f);
                currentRatio = "8x10";
                break;
            case R.id.radio9x16:
                applyRatio(9.0f, 16.0f);
                currentRatio = "9x16";
                break;
            case R.id.radioFB:
                applyRatio(1702.0f, 630.0f);
                currentRatio = "FB";
                break;
            case R.id.radioScreen:
                // Follows the device screen proportions: a 1080 by 1920 screen gives scaleX 0.5625
                // and a 1089 by 1936 preview.
                Point screenSize = HappyFrameApplication.screenSize;
                applyRatio(screenSize.x, screenSize.y);
                currentRatio = "Screen";
                break;
            default:
                // Any other clicked view closes the dialog without applying a ratio; errors from
                // dismiss are swallowed.
                this.selectedId = 0;
                try {
                    dismiss();
                    return;
                } catch (Exception e) {
                    return;
                }
        }
    }

    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_aspect_ratio);
        Window window = getWindow();
        // The content behind is not dimmed, so it stays visible while ratios are tried. The window
        // sits at the bottom, raised by 1 + yOffset pixels.
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams params = window.getAttributes();
        params.y = 1 + this.yOffset;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
        this.preferences = this.host.getPreferences();
        SharedPreferences.Editor editor = this.preferences.edit();
        // -1 marks a missing entry. On first use the radio1x1 default set in the constructor is
        // written; otherwise the stored id wins. Only the matching box is checked here; the stored
        // ratio is not applied again.
        int savedState = this.preferences.getInt("aspectStateKey", -1);
        if (savedState != -1) {
            this.selectedId = savedState;
        } else {
            editor.putInt("aspectStateKey", this.selectedId);
            editor.commit();
        }
        ViewGroup container = findViewById(R.id.checkBoxLayoutContainer);
        int childCount = container.getChildCount();
        for (int i = 0; i < childCount; i++) {
            // Children of the container that are not CheckBoxes are skipped and get no listener.
            if (container.getChildAt(i) instanceof CheckBox) {
                CheckBox checkBox = (CheckBox) container.getChildAt(i);
                checkBox.setOnClickListener(this);
                checkBox.setClickable(true);
                this.checkBoxes.add(checkBox);
                if (checkBox.getId() == this.selectedId) {
                    checkBox.setChecked(true);
                }
            }
        }
    }
}
