package unnamed;

import android.app.Dialog;
import android.view.View;

/**
 * Performs the steps necessary to confirm selection (usually done as an OnClickListener) from a dialog.
 */
final class ConfirmListener
    implements View.OnClickListener {

    final CollageListFragment fragment;

    final Dialog dialog;

    ConfirmListener(CollageListFragment _fragment, Dialog _dialog) {
        fragment = _fragment;
        dialog = _dialog;
    }

    @Override
    public void onClick(View view) {
        // Starts the collage with merge state unchanged. Unlike ConfirmAndHideListener, it leaves
        // skipMerge alone.
        fragment.launchCollage();
        // dismiss dialog that onClick() listener is attached to
        try {
            // A failed dismissal, for example after the window is gone, is ignored.
            dialog.dismiss();
        }
        catch (Exception ignored) {}
    }

}
