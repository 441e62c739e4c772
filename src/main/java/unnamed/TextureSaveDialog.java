package unnamed;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bralazo.frame.HappyFrameApplication;

import java.io.FileOutputStream;

/**
 * Full-screen preview of previewBitmap that renders it into texture files and records them in the
 * texture cache. previewBitmap must be set before the dialog is shown, because onCreate reads it.
 */
public final class TextureSaveDialog extends Dialog {

	public Bitmap previewBitmap; // Bitmap preview for saving the texture
	private String textureFileName; // File name for saving the texture
	private String iconFileName; // File name for saving the texture icon
	private Bitmap iconBitmap; // Bitmap for the selection button (50x50)
	private Bitmap fullBitmap; // Full sized (1936x1936) Bitmap for saving
	private DialogHost host;

	private RelativeLayout contentLayout;
	private ScalableFrameLayout canvasView;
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

		/**
		 * Runs on the UI thread, so both snapshots of canvasView are taken here. The background
		 * step only compresses and writes them.
		 */
		protected final void onPreExecute() {
			super.onPreExecute();
			host.showProgress();
			iconBitmap = ImageUtils.viewToBitmap(canvasView, 50, 50,
					android.graphics.Bitmap.Config.ARGB_4444);
			fullBitmap = ImageUtils.viewToBitmap(canvasView, 1936, 1936,
					android.graphics.Bitmap.Config.ARGB_4444);
		}

		private Void saveTexture() {
			LayoutGroup texturecache = HappyFrameApplication.textureCache;
			// Ids count up from the cache's count: with count 4 this saves texture_5.jpg and
			// texture_5_icon.jpg.
			int id = texturecache.count + 1;
			textureFileName = (new StringBuilder()).append("texture_")
					.append(id).append(".jpg").toString();
			iconFileName = (new StringBuilder()).append("texture_").append(id)
					.append("_icon.jpg").toString();
			try {
				// Mode 0 is private and replaces any file with the same name.
				try (FileOutputStream fileoutputstream = host.getContext()
						.openFileOutput(iconFileName, 0)) {
					iconBitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG,
							80, fileoutputstream);
					fileoutputstream.flush();
				}
				iconBitmap.recycle();
				iconBitmap = null;
				try (FileOutputStream fileoutputstream1 = host.getContext()
						.openFileOutput(textureFileName, 0)) {
					fullBitmap.compress(
							android.graphics.Bitmap.CompressFormat.JPEG, 80,
							fileoutputstream1);
					fileoutputstream1.flush();
				}
				fullBitmap.recycle();
				fullBitmap = null;
			} catch (Exception exception) {
				exception.printStackTrace();
				// Nothing is recorded for files that failed to write.
				return null;
			}
			texturecache.count = id;
			FrameItem fitem = new FrameItem(id, textureFileName, iconFileName);
			texturecache.items.add(fitem);
			CustomStorage customstorage = HappyFrameApplication.customStorage;
			customstorage.put("texturesKey", texturecache);
			customstorage.commit();
			// Stored negated, e.g. id 5 gives -5. onPostExecute passes it with the file name to
			// the host.
			savedIndex = -id;

			return null;
		}
	}

	protected final void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_texture_save);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		ViewGroup viewgroup = (ViewGroup) findViewById(R.id.texturePreviewLayout);
		// Square canvas 80 px smaller than the screen, e.g. 1080 gives 1000 x 1000, centered.
		int contentSize = SplitTree.screenSize - 80;
		canvasView = new ScalableFrameLayout(host.getContext());
		LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(
				contentSize, contentSize);
		layoutparams.gravity = Gravity.CENTER;
		canvasView.setLayoutParams(layoutparams);
		viewgroup.addView(canvasView);
		contentLayout = new RelativeLayout(host.getContext());
		LinearLayout.LayoutParams layoutparams1 = new LinearLayout.LayoutParams(
				contentSize, contentSize);
		contentLayout.setLayoutParams(layoutparams1);
		canvasView.addView(contentLayout);
		FrameItemView frameitemview = new FrameItemView(host.getContext());
		frameitemview.setLayoutParams(new android.view.ViewGroup.LayoutParams(
				-1, -1));
		frameitemview.setImageDrawable(new BitmapDrawable(host.getContext()
				.getResources(), previewBitmap));
		contentLayout.addView(frameitemview);
		((Button) findViewById(R.id.textureCloseButton))
				.setOnClickListener(new View.OnClickListener() {

					public final void onClick(View view) {
						try {
							TextureSaveDialog.this.dismiss();
						} catch (Exception e) {
						}
					}
				});
		((Button) findViewById(R.id.textureSaveButton))
				.setOnClickListener(new View.OnClickListener() {
					public final void onClick(View view) {
						SaveTextureTask savetexturetask;
						try {
							// The dialog closes first, but the task still uses the canvasView this
							// dialog built.
							dismiss();
						} catch (Exception exception) {
						}
						savetexturetask = new SaveTextureTask();
						Void params[] = {};
						savetexturetask.execute(params);
					}
				});
	}
}
