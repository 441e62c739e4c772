/*
 * Shows a bottom-anchored, undimmed strip of texture buttons and passes the choice to a
 * DialogHost. Twenty-three built-in textures come first, each button's id equal to its index. Then
 * comes a select-and-delete pair for each saved texture in textureCache, with ids from the saved
 * item. Last is a button that sets up a new texture from the image picker. Deleting asks for
 * confirmation and finds the item by the id kept in selectedId.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bralazo.frame.HappyFrameApplication;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

public final class TextureChooserDialog extends Dialog {

	private DialogHost host;
	private int selectedId = 0;
	public int yOffset = 0;
	public int extraOffset = 0;

	public TextureChooserDialog(DialogHost dialoghost) {
		super(dialoghost.getContext(), R.style.BottomDialog);
		host = dialoghost;
	}

	protected final void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.dialog_texture_chooser);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		// With the BOTTOM gravity set next, y counts up from the bottom edge.
		getWindow().getAttributes().y = yOffset + 1;

		getWindow().setGravity(Gravity.BOTTOM);
		final LinearLayout container = findViewById(R.id.textureContainer);

		// Built-in icons are the assets textures/texture0_icon.jpg to textures/texture22_icon.jpg;
		// when one fails to open, its button is still added, without a background.
		for (int i = 0; i < 23; i++) {
			Button button = new Button(getContext());
			button.setId(i);
			String icon = "textures/texture" + i + "_icon.jpg";
			try (InputStream in = getContext().getAssets().open(icon)) {
				// Drawable.createFromStream returns null when the data cannot be decoded, which
				// also leaves the button without a background.
				Drawable drawable = Drawable.createFromStream(in, null);
				button.setBackgroundDrawable(drawable);
			} catch (IOException e) {
				e.printStackTrace();
			}
			LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(
					(int) (100.0 * AppConstants.densityScale), (int) (100.0 * AppConstants.densityScale));
			layoutparams.rightMargin = 5;
			layoutparams.leftMargin = 5;
			button.setLayoutParams(layoutparams);
			container.addView(button);
			// getChildAt(i) is the button just added only while the container held no views before
			// this loop.
			container.getChildAt(i).setOnClickListener(new View.OnClickListener() {
				public final void onClick(View view) {
					host.setTexture(view.getId());
				}
			});
		}

		// Each saved texture gets a 100 dp cell holding a full-size select button and a 50 dp
		// delete button pinned to its top-right corner.
		Iterator<FrameItem> iterator = HappyFrameApplication.textureCache.items.iterator();
		while (iterator.hasNext()) {
			FrameItem frameItem = iterator.next();
			RelativeLayout textureLayout = new RelativeLayout(getContext());
			container.addView(textureLayout);
			LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(
					(int) (100.0 * AppConstants.densityScale), (int) (100.0 * AppConstants.densityScale));
			layoutparams.rightMargin = 5;
			layoutparams.leftMargin = 5;
			textureLayout.setLayoutParams(layoutparams);
			Button selectButton = new Button(getContext());
			LinearLayout.LayoutParams selectParams = new LinearLayout.LayoutParams(
					(int) (100.0 * AppConstants.densityScale), (int) (100.0 * AppConstants.densityScale));
			int id = frameItem.id;
			// Same name TextureSaveDialog writes for a saved texture's icon, read from the app's
			// private files.
			String iconName = "texture_" + id + "_icon.jpg";
			try {

				FileInputStream in = host.getContext().openFileInput(iconName);
				Drawable drawable = Drawable.createFromStream(in, null);
				in.close();
				selectButton.setBackgroundDrawable(drawable);
			} catch (IOException e) {
				e.printStackTrace();
			}
			selectButton.setLayoutParams(selectParams);
			selectButton.setId(id);
			selectButton.setOnClickListener(new View.OnClickListener() {
				public final void onClick(View view) {
					host.setSavedTexture(view.getId());
				}
			});
			textureLayout.addView(selectButton);
			Button deleteButton = new Button(getContext());
			deleteButton.setId(frameItem.id);
			deleteButton.setBackgroundResource(R.drawable.ic_texture_delete);
			RelativeLayout.LayoutParams deleteParams = new RelativeLayout.LayoutParams(
					(int) (50.0 * AppConstants.densityScale), (int) (50.0 * AppConstants.densityScale));
			deleteParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			deleteButton.setLayoutParams(deleteParams);
			textureLayout.addView(deleteButton);
			deleteButton.setOnClickListener(new View.OnClickListener() {
				public final void onClick(View view) {
					// Kept in a field because the Yes handler runs later; each tap on a delete
					// button overwrites it.
					selectedId = view.getId();
					AlertDialog.Builder builder = new AlertDialog.Builder(host.getContext());
					builder.setTitle(R.string.delete_texture_title).setMessage(R.string.delete_texture_message).setCancelable(false)
							.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
								public final void onClick(DialogInterface dialoginterface, int i) {
									LayoutGroup textureCache = HappyFrameApplication.textureCache;
									int id = selectedId;

									// Stays null when no item has the id, and that null is passed
									// to deleteTexture.
									FrameItem texture = null;

									Iterator<FrameItem> iterator = textureCache.items.iterator();
									while (iterator.hasNext()) {
										FrameItem candidate = iterator.next();
										if (candidate.id == id) {
											texture = candidate;
											break;
										}
									}

									host.deleteTexture(texture);
									// Any exception from dismiss is swallowed; the deletion has
									// already gone to the host.
									try {
										dismiss();
									} catch (Exception e) {
									}
								}
							}).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
								// No only closes the confirmation; the texture strip stays open.
								public final void onClick(DialogInterface dialoginterface, int i) {
								}
							});

					AlertDialog dialog = builder.create();
					dialog.show();
				}
			});
		}

		// Added after all texture cells, so it is always the last view in the strip.
		Button closeButton = new Button(host.getContext());
		closeButton.setWidth((int) (60.0 * AppConstants.densityScale));
		closeButton.setHeight((int) (60.0 * AppConstants.densityScale));
		closeButton.setGravity(Gravity.CENTER_VERTICAL);
		closeButton.setBackgroundResource(R.drawable.ic_texture_close);
		closeButton.setOnClickListener(new View.OnClickListener() {
			public final void onClick(View view) {
				// The next picked image is marked as a texture before the picker opens.
				host.useNextImageAsTexture();
				host.showImagePicker();
				try {
					dismiss();
				} catch (Exception e) {
				}
			}
		});
		container.addView(closeButton);
	}
}
