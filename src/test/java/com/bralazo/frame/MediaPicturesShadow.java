/*
 * Replaces MediaStore.Images.Media.getBitmap in tests, so pictures the app reads through it carry
 * their real pixels.
 */
package com.bralazo.frame;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.InputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric answers MediaStore's picture reads with a blank bitmap; this decodes the real file, as
 * a device does.
 */
@Implements(MediaStore.Images.Media.class)
public class MediaPicturesShadow {

    @Implementation
    protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
        // The stream is closed even when decoding fails. A missing uri throws from
        // openInputStream, and data that cannot be decoded returns null.
        try (InputStream in = resolver.openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        }
    }
}
