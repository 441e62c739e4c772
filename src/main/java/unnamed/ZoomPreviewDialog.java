/*
 * Shows a full-screen dialog with a transparent background that holds an enlarged copy of a
 * FrameItemView's image. The copy sits in a ScalableFrameLayout sized so that the shape of
 * container fills at most 80% of the display. Tapping the copy passes it to the owner's
 * replaceSelectedImage and closes the dialog. The rotate button turns the copy a quarter turn per
 * tap. Callers must assign container before the dialog is shown, because onCreate reads its layout
 * params.
 */
package unnamed;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;

public final class ZoomPreviewDialog extends Dialog {

    public ViewGroup container;

    private ImageButton rotateButton;

    private DialogHost owner;
    private FrameItemView zoomView;
    private FrameItemView sourceView;
    public ZoomPreviewDialog(DialogHost _owner, FrameItemView _source) {
        super(_owner.getContext(), R.style.fullScreenDialog);
        owner = _owner;
        sourceView = _source;
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.frame_zoom_preview);

        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Scale the preview to fit 80% of the display
        LinearLayout layout = findViewById(R.id.preview_layout);
        ScalableFrameLayout scaleLayout = new ScalableFrameLayout(owner.getContext());
        layout.addView(scaleLayout);

        DisplayMetrics metrics = new DisplayMetrics();
        owner.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int displayWidth = metrics.widthPixels;
        int displayHeight = metrics.heightPixels;
        // The container's width and height must be explicit positive pixel sizes, because they are
        // used as divisors and as the basis for the new size.
        ViewGroup.LayoutParams contParams = container.getLayoutParams();
        int contWidth = contParams.width;
        int contHeight = contParams.height;
        float scaleW = (0.8f * (float) displayWidth) / (float) contWidth;
        float scaleH = (0.8f * (float) displayHeight) / (float) contHeight;
        // The smaller factor keeps both sides within 80%. Example: a 1080x1920 display and a
        // 500x1000 container give scaleW = 864/500 = 1.728 and scaleH = 1536/1000 = 1.536. The
        // scale is 1.536, so the preview is 768x1536.
        float scale = (scaleW > scaleH) ? scaleH : scaleW;
        contWidth = (int) (scale * contWidth);
        contHeight = (int) (scale * contHeight);
        contParams = new LinearLayout.LayoutParams(contWidth, contHeight);
        scaleLayout.setLayoutParams(contParams);

        zoomView = new FrameItemView(owner.getContext());
        zoomView.setId(sourceView.getId());
        zoomView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The cast requires the source's drawable to be a BitmapDrawable. The copy shows the same
        // Bitmap through a new drawable.
        Bitmap sourceBmp = ((BitmapDrawable) sourceView.getDrawable()).getBitmap();
        Drawable zoomDrawable = new BitmapDrawable(owner.getContext().getResources(), sourceBmp);
        zoomView.setImageDrawable(zoomDrawable);
        zoomView.setZoom(sourceView);
        scaleLayout.addView(zoomView);

        zoomView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The owner receives the zoomed view before the dialog dismisses itself. A failure
                // during dismissal is ignored, so the replacement still stands.
                owner.replaceSelectedImage(zoomView);
                // dismiss self once the owner has taken this view
                try {
                    ZoomPreviewDialog.this.dismiss();
                }
                catch (Exception ignored) {}
            }
        });

        rotateButton = findViewById(R.id.rotate_button);
        rotateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The rotation keeps adding up with each tap (90, 180, 270, 360, 450…) and is
                // never wrapped back to zero.
                zoomView.setRotation(zoomView.getRotation() + 90);
            }
        });
    }

}
