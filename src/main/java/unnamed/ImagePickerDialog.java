package unnamed;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.bralazo.frame.CollageActivity;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.karumi.dexter.listener.single.PermissionListener;

import java.io.File;
import java.util.List;

/**
 * Dialog for picking an image for the frame.<br>
 * There are five options, with only two working: take a picture with the camera or pick an image from the gallery.
 */
public final class ImagePickerDialog
    extends Dialog implements View.OnClickListener {

    /**
     * Path to the temp image
     */
    public static String imagePath;
    /**
     * Number to assign to the temp image
     */
    public static int pictureNumber;
    /**
     * Temp image Uri
     */
    public static Uri imageUri;
    /**
     * Directory for temp images
     */
    public static File imageDirectory;

    /**
     * Dialog option: open gallery to pick an image
     */
    private Button pickButton;
    /**
     * Dialog option: open camera to take a picture
     */
    private Button cameraButton;
    /**
     * Dialog option: not implemented
     */
    private Button facebookButton;
    /**
     * Dialog option: not implemented
     */
    private Button youtubeButton;
    /**
     * Dialog option: not implemented
     */
    private Button instagramButton;

    /**
     * Activity hosting the dialog, used for starting the picker activities
     */
    Activity hostActivity;

    /**
     * Dialog constructor
     * @param _hostActivity Activity hosting the dialog
     */
    public ImagePickerDialog(Activity _hostActivity) {
        super(_hostActivity);
        hostActivity = _hostActivity;
    }

    /**
     * Checks necessary permissions for the operation the user
     * chose, and implements functionality for picking an image.
     * <ul>
     *     <li> Take a picture with the camera
     *     <li> Pick an image from the photo gallery
     * </ul>
     * @see View.OnClickListener#onClick(View)
     */
    @Override
    public final void onClick(View v) {
        // Only picClick and galClick have cases; the other three buttons skip the switch and just
        // close the dialog.
        switch (v.getId()) {
            case R.id.picClick:
                // Requests camera and storage access together. onPermissionsChecked runs once both
                // have been answered; unless both are granted nothing happens, as on the gallery's
                // denial.
                Dexter.withActivity(hostActivity)
                    .withPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .withListener(new MultiplePermissionsListener() {
                        @Override
                        public void onPermissionsChecked(MultiplePermissionsReport report) {
                            if (!report.areAllPermissionsGranted()) {
                                return;
                            }
                            // Intent to access the camera for taking a picture
                            imageDirectory = new File(Environment.getExternalStorageDirectory() + "/.HappyFrames");
                            if (!imageDirectory.exists())
                                imageDirectory.mkdirs();
                            SharedPreferences defaults = hostActivity.getPreferences(Activity.MODE_PRIVATE);
                            // getPreferences is scoped to the host activity. 1 is used when no
                            // number has been stored yet.
                            pictureNumber = defaults.getInt("picLastNumber", 1);
                            // Example: with pictureNumber 3 the path is "<external
                            // storage>/.HappyFrames/3.jpg".
                            imagePath = imageDirectory
                                + File.separator
                                + pictureNumber
                                + ".jpg";
                            File image = new File(imagePath);
                            // The authority must match a FileProvider declared in the manifest,
                            // and the file must lie under one of its configured paths. Otherwise
                            // getUriForFile throws IllegalArgumentException.
                            imageUri = FileProvider.getUriForFile(hostActivity, "com.pelipets.happyframes", image);
                            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // With EXTRA_OUTPUT the camera app writes the full-size image to
                            // imageUri instead of returning a small thumbnail in the result.
                            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                            try {
                                // Request code 1 marks camera results in the host's
                                // onActivityResult.
                                hostActivity.startActivityForResult(cameraIntent, 1);
                            }
                            catch (Exception e) {
                                // Any failure to start, including having no camera app, is
                                // logged and told to the user.
                                e.printStackTrace();
                                Toast.makeText(hostActivity,
                                    hostActivity.getString(R.string.pick_image_error), Toast.LENGTH_SHORT)
                                    .show();
                            }
                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                            // Dexter expects the token to be continued or cancelled. Continuing
                            // shows the system permission prompt again without an explanation.
                            token.continuePermissionRequest();
                        }
                    }).check();
                break;
            case R.id.galClick:
                Dexter.withActivity(hostActivity)
                    .withPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .withListener(new PermissionListener() {
                        @Override
                        public void onPermissionGranted(PermissionGrantedResponse response) {
                            // Intent to access the phone's gallery for picking an image
                            Intent galleryIntent = new Intent(Intent.ACTION_PICK);
                            // Limits the picker to any image MIME type.
                            galleryIntent.setType("image/*");
                            try {
                                // Request code 88 marks gallery results in the host's
                                // onActivityResult.
                                hostActivity.startActivityForResult(galleryIntent, 88);
                            }
                            catch (ActivityNotFoundException ex) {
                                // Shown when no installed app handles ACTION_PICK for images.
                                Toast.makeText(hostActivity,
                                    hostActivity.getString(R.string.pick_image_error), Toast.LENGTH_SHORT)
                                    .show();
                            }
                        }

                        // On denial nothing happens. The dialog has already been dismissed.
                        @Override
                        public void onPermissionDenied(PermissionDeniedResponse response) {

                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                            token.continuePermissionRequest();
                        }
                    }).check();
                break;
        }
        try {
            // Dismissal happens right after the request starts, not after its result. The
            // callbacks only use hostActivity, so they still work once the dialog is closed.
            // Dismissing also triggers the border-clearing listener.
            dismiss();
        }
        catch (Exception ignored) {}
    }

    /**
     * Creates the ImagePickerDialog, which has five buttons:
     * <ul>
     *     <li>Take a picture with the camera (implemented)
     *     <li>Pick an image from the gallery (implemented)
     *     <li>Three further options (not implemented)
     * </ul>
     * The dismiss listener clears the borders of the CollageActivity.
     * @see Dialog#onCreate(Bundle)
     *
     * @see CollageActivity#clearBorderDrawing()
     */
    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; Android rejects window features requested after content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.profile_picture_picker);
        // Outside taps do not close the picker, but the back key still can.
        setCanceledOnTouchOutside(false);
        // Clear the borders of the CollageActivity when the picker is closed
        OnDismissListener borderClearer = new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                try {
                    // If the host is not a CollageActivity, the cast fails and is only logged, so
                    // the borders stay drawn.
                    CollageActivity collage = (CollageActivity) hostActivity;
                    collage.clearBorderDrawing();
                }
                catch (ClassCastException ex) {
                    ex.printStackTrace();
                }
            }
        };
        setOnDismissListener(borderClearer);

        // Attach onClick listeners
        pickButton = findViewById(R.id.galClick);
        // These lookups return views only because setContentView ran first.
        cameraButton = findViewById(R.id.picClick);
        facebookButton = findViewById(R.id.faceClick);
        youtubeButton = findViewById(R.id.ytClick);
        instagramButton = findViewById(R.id.instaClick);
        pickButton.setOnClickListener(this);
        cameraButton.setOnClickListener(this);
        // The three unimplemented buttons share this listener, so a tap on them only dismisses the
        // dialog.
        facebookButton.setOnClickListener(this);
        youtubeButton.setOnClickListener(this);
        instagramButton.setOnClickListener(this);
    }

}
