/*
 * Checks what each button of the editor's share dialog does, reading the results from Robolectric
 * shadows. A collage opens before every test, and tap opens the dialog from the save box, presses
 * one button and requires the dialog to close. Save writes a PNG to external storage and
 * broadcasts a media scan. Share hands out a JPEG through a content URI, and app buttons send to
 * an installed package or open its store page. With no network the online buttons only show an
 * alert.
 */
package com.bralazo.frame;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.InputStream;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SaveShareTest extends AppTestBase {

    private CollageActivity collage;

    @Before
    public void open() {
        collage = openCollage(4).get();
    }

    /** Opens the share dialog from the save box and taps the button; returns the dialog. */
    private Dialog tap(int button) {
        // Each call opens a new share dialog, so tap can be used several times in one test.
        collage.findViewById(R.id.saveCheckbox).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        share.findViewById(button).performClick();
        advance(50);
        // Whatever the button does, including raising an alert, the share dialog must be gone.
        assertFalse(share.isShowing());
        return share;
    }

    private void install(String packageName) {
        // A launcher activity makes the package manager report the package as installed, which the
        // app buttons check for.
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        shadowOf(collage.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(collage.getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    @Test
    public void saveWritesAPngOfTheRatiosSizeAndScansIt() throws Exception {
        collage.findViewById(R.id.backgroundCheckBox).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.radio16x9).performClick();
        ShadowDialog.getLatestDialog().dismiss();

        // 1936 × 9 / 16 = 1089, the 16:9 size checked below.
        tap(R.id.SaveButton);
        File[] saved = new File(Environment.getExternalStorageDirectory(), "HappyFrames").listFiles();
        assertEquals(1, saved.length);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(saved[0].getPath(), options);
        assertEquals("image/png", options.outMimeType);
        assertEquals(1936, options.outWidth);
        assertEquals(1089, options.outHeight);
        // The first broadcast must ask the media scanner to index exactly the saved file.
        Intent scan = shadowOf(collage.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(saved[0]), scan.getData());
    }

    @Test
    public void aSaveThatCannotWriteIsNotReportedAsSaved() throws Exception {
        // A plain file where the output folder should be leaves the save nowhere to write.
        new File(Environment.getExternalStorageDirectory(), "HappyFrames").createNewFile();
        tap(R.id.SaveButton);
        // Neither a success toast nor a media scan may follow the failed save.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(collage.getApplication()).getBroadcastIntents().isEmpty());
    }

    @Test
    public void shareOffersAContentUriThatOpensAsJpeg() throws Exception {
        tap(R.id.ShareButton);
        Intent chooser = shadowOf(collage).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri stream = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        // The shared URI must open through the content resolver and decode as JPEG, unlike the PNG
        // that Save writes.
        try (InputStream in = collage.getContentResolver().openInputStream(stream)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            assertNotNull(BitmapFactory.decodeStream(in, null, options));
            assertEquals("image/jpeg", options.outMimeType);
        }
    }

    @Test
    public void instagramAndTwitterGetThePictureOrTheStorePage() {
        install("com.instagram.android");
        tap(R.id.InstagramButton);
        Intent send = shadowOf(collage).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.instagram.android", send.getPackage());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));

        // Twitter is not installed yet, so its button opens the store page for that package.
        tap(R.id.TwitterButton);
        Intent store = shadowOf(collage).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=com.twitter.android"), store.getData());

        install("com.twitter.android");
        tap(R.id.TwitterButton);
        assertEquals("com.twitter.android", shadowOf(collage).getNextStartedActivity().getPackage());
    }

    @Test
    public void withoutANetworkTheOnlineButtonsSayNotConnected() {
        ConnectivityManager manager = (ConnectivityManager) collage.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network counts as no connection.
        shadowOf(manager).setActiveNetworkInfo(null);
        for (int button : new int[] {R.id.FacebookButton, R.id.EmailButton, R.id.InstagramButton,
                R.id.TwitterButton, R.id.MultiButton, R.id.PrintButton}) {
            tap(button);
            AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(collage.getString(R.string.not_connected), shadowOf(alert).getMessage().toString());
            alert.dismiss();
        }
        // None of the six buttons may have started an activity.
        assertTrue(shadowOf(collage).getNextStartedActivity() == null);
        // Close is pressed last to show the dialog still closes after the alerts.
        tap(R.id.CloseButton);
    }
}
