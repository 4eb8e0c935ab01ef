/*
 * Writes one bitmap into MediaStore's external images collection and reports the outcome through
 * the callback, on the caller's thread.
 */
package com.lorriria.hsjx.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.OutputStream;

public class SavePhotoUtil {

    public interface SaveToSystemCallback {
        void success();

        void fail();
    }

    /** Saves the bitmap as a PNG in the system gallery. */
    public void saveToSystemGallery(Context context, Bitmap bitmap, SaveToSystemCallback callback) {
        ContentValues values = new ContentValues();
        // The name uses the current time in milliseconds.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "img_" + System.currentTimeMillis() + ".png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        ContentResolver resolver = context.getContentResolver();
        // insert returns null when the entry cannot be created; the method then reports fail
        // without writing anything.
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        boolean saved = false;
        if (uri != null) {
            try (OutputStream out = resolver.openOutputStream(uri)) {
                // Quality 100 is ignored for lossless PNG; compress returning false or a null
                // stream also counts as failure.
                saved = out != null && bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                saved = false;
            }
        }
        if (saved) {
            callback.success();
        } else {
            callback.fail();
        }
    }
}
