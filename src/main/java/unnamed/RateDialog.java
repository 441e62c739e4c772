/*
 * Shows a one-time rating prompt with three buttons when the static shouldShow flag is set, then
 * clears the flag, so later calls do nothing until it is set again. The first button opens the
 * market details page and records "dont_show_again". The second button only closes the dialog, and
 * the third records the same flag and closes. The editor comes from the static prefEditor field
 * and may be null, in which case saving is skipped.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

public final class RateDialog {
    public static SharedPreferences.Editor prefEditor;
    public static boolean shouldShow;

    public static void showIfNeeded(Activity context) {
        Log.i("Unique", "isTimeToShow " + shouldShow);
        if (shouldShow) {
            SharedPreferences.Editor editor = prefEditor;
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            ViewGroup layout = (ViewGroup) context.getLayoutInflater().inflate(R.layout.layout_dialog_rate_info, null);
            Button ratePositive = layout.findViewById(R.id.rateme_dialog_yes);
            Button rateNegative = layout.findViewById(R.id.rateme_dialog_no);
            Button rateNeutral = layout.findViewById(R.id.rateme_dialog_cancel);
            Dialog dialog = builder.create();
            // The editor and dialog are captured now, so later changes to prefEditor do not reach
            // these listeners.
            ratePositive.setOnClickListener(view -> openMarket(context, editor, dialog, view));
            rateNegative.setOnClickListener(view -> dismissDialog(dialog, view));
            rateNeutral.setOnClickListener(view -> saveDontShowAndDismiss(editor, dialog, view));
            dialog.show();
            // Set after show(), once the AlertDialog has installed its own content, so this layout
            // replaces that content.
            dialog.setContentView(layout);
            shouldShow = false;
        }
    }

    private static void openMarket(Activity context, SharedPreferences.Editor editor, Dialog dialog, View view) {
        context.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=com.example.app")));
        if (editor != null) {
            editor.putBoolean("dont_show_again", true);
            editor.commit();
        }
        try {
            dialog.dismiss();
        } catch (Exception e) {
        }
    }

    private static void dismissDialog(Dialog dialog, View view) {
        try {
            dialog.dismiss();
        } catch (Exception e) {
        }
    }

    private static void saveDontShowAndDismiss(SharedPreferences.Editor editor, Dialog dialog, View view) {
        if (editor != null) {
            editor.putBoolean("dont_show_again", true);
            editor.commit();
        }
        try {
            dialog.dismiss();
        } catch (Exception e) {
        }
    }
}
