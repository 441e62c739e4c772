/*
 * Shows a picture full screen and, on Save, stores it as a new saved texture. The caller sets
 * previewBitmap before the dialog is created, and onCreate places it in a square canvas. Save
 * dismisses the dialog and runs SaveTextureTask. Its onPreExecute, on the UI thread, shows
 * progress and renders the canvas into a 50x50 icon and a full-size bitmap. doInBackground writes
 * both and records the texture, and onPostExecute hides progress and hands the host the file name
 * and the negated id.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bralazo.frame.HappyFrameApplication;

import java.io.FileOutputStream;

public final class TextureSaveDialog extends Dialog {

	public Bitmap previewBitmap; // Bitmap preview for saving the texture
	private String textureFileName; // File name for saving the texture
	private String iconFileName; // File name for saving the texture icon
	private Bitmap iconBitmap; // Bitmap for the selection button (50x50)
	private Bitmap fullBitmap; // Full sized (1936x1936) Bitmap for saving
	private DialogHost host;

	private RelativeLayout contentLayout;
	private ScalableFrameLayout canvasView;
	/**
	 * Negated id of the last saved texture; stays 0 until a save succeeds.
	 */
	private int savedIndex = 0;

	public TextureSaveDialog(DialogHost dialoghost) {
		super(dialoghost.getContext(), R.style.TextureDialog);
		host = dialoghost;
	}

	final class SaveTextureTask extends AsyncTask<Void, Void, Void> {

		protected final Void doInBackground(Void params[]) {
			return saveTexture();
		}

		protected final void onPostExecute(Void result) {
			super.onPostExecute(result);
			host.hideProgress();
			host.setTextureFile(textureFileName, savedIndex);
		}

		protected final void onPreExecute() {
			super.onPreExecute();
			host.showProgress();
			// Rendering reads the view, so it is done here on the UI thread before the background
			// step, which only encodes and writes.
			iconBitmap = ImageUtils.viewToBitmap(canvasView, 50, 50,
					Bitmap.Config.ARGB_4444);
			fullBitmap = ImageUtils.viewToBitmap(canvasView, AspectRatioDialog.defaultSize.x, AspectRatioDialog.defaultSize.y,
					Bitmap.Config.ARGB_4444);
		}

		private Void saveTexture() {
			LayoutGroup textureCache = HappyFrameApplication.textureCache;
			// Ids count up from the cache's count: with count 4 the texture gets id 5, files
			// texture_5.jpg and texture_5_icon.jpg, and savedIndex -5. count moves on only after
			// both files are written, so a failed save reuses the id.
			int id = textureCache.count + 1;
			textureFileName = "texture_" + id + ".jpg";
			iconFileName = "texture_" + id + "_icon.jpg";
			try {
				// Private mode replaces any file with the same name.
				try (FileOutputStream out = host.getContext()
						.openFileOutput(iconFileName, Context.MODE_PRIVATE)) {
					iconBitmap.compress(Bitmap.CompressFormat.JPEG,
							80, out);
					out.flush();
				}
				// Each bitmap is recycled as soon as it is written, freeing its pixels before the
				// next large write.
				iconBitmap.recycle();
				iconBitmap = null;
				try (FileOutputStream out = host.getContext()
						.openFileOutput(textureFileName, Context.MODE_PRIVATE)) {
					fullBitmap.compress(
							Bitmap.CompressFormat.JPEG, 80,
							out);
					out.flush();
				}
				fullBitmap.recycle();
				fullBitmap = null;
			} catch (Exception exception) {
				exception.printStackTrace();
				// Nothing is recorded for files that failed to write.
				return null;
			}
			textureCache.count = id;
			FrameItem texture = new FrameItem(id, textureFileName, iconFileName);
			textureCache.items.add(texture);
			CustomStorage storage = HappyFrameApplication.customStorage;
			// The whole cache, new item included, is stored under texturesKey and committed.
			storage.put("texturesKey", textureCache);
			storage.commit();
			savedIndex = -id;

			return null;
		}
	}

	protected final void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_texture_save);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		ViewGroup previewLayout = findViewById(R.id.texturePreviewLayout);
		// The preview is a square 80 px smaller than SplitTree.screenSize on each side.
		int contentSize = SplitTree.screenSize - 80;
		canvasView = new ScalableFrameLayout(host.getContext());
		LinearLayout.LayoutParams canvasParams = new LinearLayout.LayoutParams(
				contentSize, contentSize);
		canvasParams.gravity = Gravity.CENTER;
		canvasView.setLayoutParams(canvasParams);
		previewLayout.addView(canvasView);
		contentLayout = new RelativeLayout(host.getContext());
		LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
				contentSize, contentSize);
		contentLayout.setLayoutParams(contentParams);
		canvasView.addView(contentLayout);
		FrameItemView imageView = new FrameItemView(host.getContext());
		imageView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// previewBitmap is read here once, so it must be set before the dialog is shown.
		imageView.setImageDrawable(new BitmapDrawable(host.getContext()
				.getResources(), previewBitmap));
		contentLayout.addView(imageView);
		findViewById(R.id.textureCloseButton)
				.setOnClickListener(new View.OnClickListener() {

					public final void onClick(View view) {
						try {
							TextureSaveDialog.this.dismiss();
						} catch (Exception e) {
						}
					}
				});
		findViewById(R.id.textureSaveButton)
				.setOnClickListener(new View.OnClickListener() {
					public final void onClick(View view) {
						try {
							// Errors from dismiss are ignored so the save task still starts.
							dismiss();
						} catch (Exception exception) {
						}
						new SaveTextureTask().execute();
					}
				});
	}
}
