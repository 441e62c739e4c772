package unnamed;

import android.app.Dialog;
import android.view.View;

/**
 * Marks the layout tree to skip merging, then confirms the selection from a dialog.
 */
final class ConfirmAndHideListener
    implements View.OnClickListener {

    final CollageListFragment fragment;

    final Dialog dialog;

    ConfirmAndHideListener(CollageListFragment _fragment, Dialog _dialog) {
        fragment = _fragment;
        dialog = _dialog;
    }

    @Override
    public void onClick(View view) {
        // layoutTree is non-null here because this listener is only attached when it holds nodes
        // pending a merge. The flag is set before launchCollage starts the collage.
        FrameLayoutManager.getInstance().layoutTree.skipMerge = true;
        fragment.launchCollage();
        // dismiss dialog that onClick() listener is attached to
        try {
            dialog.dismiss();
        }
        catch (Exception ignored) {}
    }

}
