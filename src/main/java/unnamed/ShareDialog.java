/*
 * Share dialog for one bitmap. A button can send a copy of the image to another app through an
 * intent, open a store page when the target app is missing, or show an alert when offline or when
 * the ratio can't be printed. The save button writes a PNG to external storage on a background
 * thread. onCreate wires all nine buttons to onClick, which dismisses the dialog after every
 * click. Images reach other apps as Uris from ImageUtils.saveBitmapToUri.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class ShareDialog extends Dialog implements View.OnClickListener {

    private static final String TAG = "fdv";
    private Button instagramButton, twitterButton, facebookButton, emailButton, saveButton, multiButton, printButton, shareButton, closeButton;
    Activity activity;

    /**
     * The two app-specific buttons send a downscaled copy of this bitmap; the other send paths and
     * the save use it at full size.
     */
    Bitmap image = null;
    private String caption = null;
    private boolean showAds = true;
    private boolean canShare = true;
    private int requestCode = -1;
    private ProgressBar progressBar;

    public ShareDialog(Activity activity, Bitmap image) {
        super(activity);

        this.activity = activity;
        this.image = image;

        // True only when frames and borders are both off and at least 86400 seconds have passed
        // since the stored start time. The current time is divided into seconds before the
        // subtraction, so the stored value is compared as seconds.
        canShare = !ImageUtils.isFramesEnabled(activity)
                && !ImageUtils.isBordersEnabled(activity)
                && System.currentTimeMillis() / 1000 - ImageUtils.getAppStartTime(activity) >= 24 * 60 * 60; // one day (24h)
    }

    /**
     * Shows progress bar
     */
    public final void showProgress() {
        // progressBar is assigned in onCreate, so a call before then hits null and the catch turns
        // it into a no-op.
        try {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.bringToFront();
        } catch (Exception ignore) {
        }

    }

    /**
     * Hides progress bar
     */
    public final void hideProgress() {
        try {
            progressBar.setVisibility(View.INVISIBLE);
        } catch (Exception ignore) {
        }
    }

    @Override
    public void onClick(View v) {
        // Every case ends with break, so every click, the close button included, reaches the
        // dismiss at the end.
        switch (v.getId()) {

            case R.id.FacebookButton:
                if (!ImageUtils.isNetworkAvailable(activity)) {
                    String message = activity.getResources().getString(R.string.not_connected);
                    ImageUtils.showAlert(activity, message);
                }
                break;

            case R.id.EmailButton:
                if (!ImageUtils.isNetworkAvailable(activity)) {
                    String message = activity.getResources().getString(R.string.not_connected);
                    ImageUtils.showAlert(activity, message);
                }
                break;

            case R.id.InstagramButton:
                // The network is checked before the app lookup, so offline shows the alert even
                // when the app is installed.
                if (ImageUtils.isNetworkAvailable(activity)) {
                    if (activity.getPackageManager().getLaunchIntentForPackage("com.instagram.android") != null) {
                        int w = image.getWidth();
                        int h = image.getHeight();
                        // An integer downscale factor from the longer side over 600. 2000x1500
                        // gives 3.33, cut to 3, so 666x500; 1100x800 gives 1.83, cut to 1, so no
                        // change. The long side can therefore stay anywhere below 1200.
                        int ratio = Math.max(1, (int) Math.max((w / 600.0), (h / 600.0)));
                        w = w / ratio;
                        h = h / ratio;
                        // With filter false, nearest pixels are picked without smoothing.
                        Bitmap newBitmap = Bitmap.createScaledBitmap(image, w, h, false);

                        Intent shareIntent = new Intent();
                        shareIntent.setAction(Intent.ACTION_SEND);
                        shareIntent.setPackage("com.instagram.android");

                        Uri uri = ImageUtils.saveBitmapToUri(activity, newBitmap);

                        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        shareIntent.setType("image/jpeg");
                        activity.startActivity(shareIntent);
                    } else {
                        // opens the store page when the app is missing
                        Intent marketFeedIntent = new Intent(Intent.ACTION_VIEW);
                        marketFeedIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The market scheme opens the store's details page for the named package.
                        marketFeedIntent.setData(Uri.parse("market://details?id=com.instagram.android"));
                        activity.startActivity(marketFeedIntent);
                    }
                } else {
                    String message = activity.getResources().getString(R.string.not_connected);
                    ImageUtils.showAlert(activity, message);
                }
                break;

            case R.id.TwitterButton:
                if (ImageUtils.isNetworkAvailable(activity)) {
                    if (activity.getPackageManager().getLaunchIntentForPackage("com.twitter.android") != null) {
                        int w = image.getWidth();
                        int h = image.getHeight();
                        // Uses the same downscale rule as the other app-specific button.
                        int ratio = Math.max(1, (int) Math.max((w / 600.0), (h / 600.0)));
                        w = w / ratio;
                        h = h / ratio;
                        Bitmap newBitmap = Bitmap.createScaledBitmap(image, w, h, false);

                        Intent shareIntent = new Intent();
                        shareIntent.setAction(Intent.ACTION_SEND);
                        shareIntent.setPackage("com.twitter.android");
                        shareIntent.putExtra(Intent.EXTRA_TEXT, "My body of post/email"); //body of post/email

                        Uri uri = ImageUtils.saveBitmapToUri(activity, newBitmap);

                        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        shareIntent.setType("image/jpeg");
                        activity.startActivity(shareIntent);
                    } else {
                        // opens the store page when the app is missing
                        Intent marketFeedIntent = new Intent(Intent.ACTION_VIEW);
                        marketFeedIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        marketFeedIntent.setData(Uri.parse("market://details?id=com.twitter.android"));
                        activity.startActivity(marketFeedIntent);
                    }
                } else {
                    String message = activity.getResources().getString(R.string.not_connected);
                    ImageUtils.showAlert(activity, message);
                }
                break;

            case R.id.MultiButton:
                if (!ImageUtils.isNetworkAvailable(activity)) {
                    String message = activity.getResources().getString(R.string.not_connected);
                    ImageUtils.showAlert(activity, message);
                } else {
                    Intent multiIntent = new Intent(
                            Intent.ACTION_SEND_MULTIPLE);


                    multiIntent.putExtra(Intent.EXTRA_TEXT, "image");


                    multiIntent.setType("image/png");


                    // ACTION_SEND_MULTIPLE expects EXTRA_STREAM to hold an ArrayList of Uris, so
                    // even one image goes in a list.
                    final ArrayList<Uri> uris = new ArrayList<Uri>();


                    uris.add(ImageUtils.saveBitmapToUri(activity,
                            image));


                    multiIntent.putExtra(Intent.EXTRA_STREAM, uris);
                    multiIntent.putExtra(Intent.EXTRA_SUBJECT, "Happy Frames");
                    activity.startActivity(multiIntent);
                }

                break;

            case R.id.PrintButton:
                String currentRatio = AspectRatioDialog.getCurrentRatio();

                // Only these seven ratio strings pass; any other ratio shows the print-not-allowed
                // alert.
                if (currentRatio.equals("1x1") || currentRatio.equals("4x6")
                        || currentRatio.equals("6x4") || currentRatio.equals("5x7")
                        || currentRatio.equals("7x5") || currentRatio.equals("8x10")
                        || currentRatio.equals("10x8")) {

                    if (!ImageUtils.isNetworkAvailable(activity)) {
                        String message = activity.getResources().getString(R.string.not_connected);
                        ImageUtils.showAlert(activity, message);
                    }
                } else {
                    String message = activity.getResources().getString(R.string.print_not_allowed);
                    ImageUtils.showAlert(activity, message);
                }

                break;

            case R.id.ShareButton:
                // The save runs on the calling thread. finally hides the bar even if saving
                // throws, and that exception then propagates out of onClick before dismiss.
                showProgress();
                Uri uri;
                try {
                    uri = ImageUtils.saveBitmapToUri(activity, image);
                } finally {
                    hideProgress();
                }

                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("image/jpeg");
                // Granting read permission lets the app picked in the chooser open the Uri.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                activity.startActivity(Intent.createChooser(intent, "Share"));
                break;

            case R.id.SaveButton:
                // Runs on the shared thread pool rather than AsyncTask's serial executor, and the
                // dialog is dismissed right after the task starts. The toast uses the activity,
                // not the dialog.
                new AsyncTask<Void, Void, Boolean>() {
                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        showProgress();
                    }

                    @Override
                    protected Boolean doInBackground(Void... params) {
                        return saveImage();
                    }

                    @Override
                    protected void onCancelled() {
                        super.onCancelled();
                        hideProgress();
                    }

                    @Override
                    protected void onPostExecute(Boolean result) {
                        super.onPostExecute(result);
                        hideProgress();
                        // A failed write returns false, so only success shows the toast.
                        if (result) {
                            Toast.makeText(activity, "Saved success!", Toast.LENGTH_LONG).show();
                        }
                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                break;

            default:
                break;
        }

        // Any exception from dismissing is caught and dropped.
        try {
            this.dismiss();
        } catch (Exception e) {

        }
    }

    private Boolean saveImage() {
        Uri fileUri = null;
        // Names use a 12-hour clock with an English AM/PM marker. Two saves in the same second get
        // the same name, and FileOutputStream truncates, so the later one replaces the earlier.
        String fileName = "Photo_" + new SimpleDateFormat("yyyy-MM-dd_hh-mm-ss_aaa", Locale.ENGLISH).format(new Date());
        fileName = fileName + ".png";
        File file = new File(Environment.getExternalStorageDirectory() + "/HappyFrames/" + fileName);
        Log.v("", Environment.getExternalStorageDirectory() + "/HappyFrames/");
        //This point and below is responsible for the write operation
        FileOutputStream out = null;

        // A fresh timestamped name almost never exists, so folder creation runs on nearly every
        // save; mkdirs just returns false when the folder is already there.
        if (!file.exists()) {
            new File(Environment.getExternalStorageDirectory() + "/HappyFrames/").mkdirs();
        }
        try {
            out = new FileOutputStream(file);
            // PNG is lossless, so the quality argument of 100 has no effect.
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                // If the stream never opened, out is null, and that exception is swallowed here
                // along with any close error.
                out.close();

            } catch (Throwable ignore) {
            }
        }

        fileUri = Uri.fromFile(file);

        // Asks the media scanner to index the new file so gallery apps can list it.
        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                fileUri));
        // A write error is printed and returns false above, so no success is shown.
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_share);
        // Touches outside the dialog don't close it; only the button clicks do.
        setCanceledOnTouchOutside(false);

        instagramButton = findViewById(R.id.InstagramButton);
        twitterButton = findViewById(R.id.TwitterButton);
        facebookButton = findViewById(R.id.FacebookButton);
        emailButton = findViewById(R.id.EmailButton);
        saveButton = findViewById(R.id.SaveButton);
        multiButton = findViewById(R.id.MultiButton);
        printButton = findViewById(R.id.PrintButton);
        shareButton = findViewById(R.id.ShareButton);
        closeButton = findViewById(R.id.CloseButton);
        progressBar = findViewById(R.id.progress_bar);
        instagramButton.setOnClickListener(this);
        twitterButton.setOnClickListener(this);
        facebookButton.setOnClickListener(this);
        emailButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        multiButton.setOnClickListener(this);
        printButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);


    }

}
