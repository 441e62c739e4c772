package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.WindowManager;

/**
 * Screen that hosts the bottom dialogs. AspectRatioDialog reads its context, content layout and
 * preferences and reports ratio changes through showAspectDialog.
 */
public interface DialogHost {
    void setSelectedIndex(int i);

    void showAspectDialog(AspectRatioDialog aspectRatioDialog);

    void refreshView();

    void putPreference(String str, int i);

    ScalableFrameLayout getContentLayout();

    SharedPreferences getPreferences();

    WindowManager getWindowManager2();

    Context getContext();

    void applyChanges();

    void setRotation(int i);

    void showOptions(FrameItem frameItem);

    void onCreateView();

    void showInfo(FrameItemView borderView);

    void dismissAll();
}
