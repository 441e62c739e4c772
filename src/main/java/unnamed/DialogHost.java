package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.WindowManager;

/**
 * Screen that hosts the bottom dialogs. AspectRatioDialog reads its context, content layout and
 * preferences and reports ratio changes through applyAspectRatio.
 */
public interface DialogHost {
    void setTexture(int textureId);

    void applyAspectRatio(AspectRatioDialog aspectRatioDialog);

    void showImagePicker();

    void setTextureFile(String fileName, int textureId);

    ScalableFrameLayout getContentLayout();

    SharedPreferences getPreferences();

    WindowManager getWindowManager();

    Context getContext();

    void useNextImageAsTexture();

    void setSavedTexture(int textureId);

    void deleteTexture(FrameItem texture);

    void showProgress();

    void replaceSelectedImage(FrameItemView imageView);

    void hideProgress();
}
