/*
 * Shows a bottom-anchored, undimmed, title-less dialog with one seek bar that edits the corner
 * radius of a SplitTree. The bar starts at the radius of FrameLayoutManager's current layout tree,
 * truncated to an int, when that tree exists. Each progress change writes the new value into the
 * tree given to the constructor and calls its relayout, so the rounded leaf views follow the drag.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;

public final class CornerRadiusDialog extends Dialog {
	public int yOffset = 0; // Y-offset of the dialog.
	public int extraOffset = 0;
	public SplitTree layout; // Layout tree

	public CornerRadiusDialog(Context context, SplitTree splittree) {
		super(context, R.style.BottomDialog);
		layout = splittree;
	}

	protected final void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_corner_radius);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// With the BOTTOM gravity set below, y counts up from the bottom edge of the screen, so
		// yOffset lifts the dialog above whatever sits there.
		params.y = yOffset + 1;
		params.width = getWindow().getWindowManager().getDefaultDisplay().getWidth();
		if (ImageUtils.isAmazonDevice())
			params.width -= 100;
		getWindow().setGravity(Gravity.BOTTOM);
		final SeekBar seekBar = findViewById(R.id.cornerSeekBar);
		if (FrameLayoutManager.getInstance().layoutTree != null) {
			float cornerRadius = FrameLayoutManager.getInstance().layoutTree.cornerRadius;
			seekBar.setProgress((int) cornerRadius);
		}
		// The starting progress is set before this listener is attached, so opening the dialog
		// does not trigger a relayout.
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public final void onProgressChanged(SeekBar seekbar, int i, boolean flag) {
				layout.cornerRadius = i;
				layout.relayout();
			}

			public final void onStartTrackingTouch(SeekBar seekbar) {

			}

			public final void onStopTrackingTouch(SeekBar seekbar) {

			}
		});
	}
}
