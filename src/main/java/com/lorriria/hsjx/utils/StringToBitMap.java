/*
 * Decodes synchronously and reports through exactly one of the two callbacks.
 */
package com.lorriria.hsjx.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

/**
 * Decodes a base64 image, bare or as a data URL ("data:image/png;base64,...").
 */
public class StringToBitMap {

    public interface StringToBitmapCallback {
        void success(Bitmap bitmap);

        void fail();
    }

    public void stringToBitmap(String imgSrc, StringToBitmapCallback callback) {
        Bitmap bitmap = null;
        if (imgSrc != null) {
            try {
                // indexOf returns -1 when there is no comma, so substring(0) keeps the whole
                // string; "data:image/png;base64,AAAA" keeps only "AAAA".
                byte[] bytes = Base64.decode(imgSrc.substring(imgSrc.indexOf(',') + 1), Base64.DEFAULT);
                bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            } catch (IllegalArgumentException e) {
                bitmap = null;
            }
        }
        // Null input, bad base64 (IllegalArgumentException) and bytes that are not an image
        // (decodeByteArray returns null) all end in fail.
        if (bitmap != null) {
            callback.success(bitmap);
        } else {
            callback.fail();
        }
    }
}
