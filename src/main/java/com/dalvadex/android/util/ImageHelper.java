/*
 * Compresses bitmaps into JPEG thumbnails small enough for WeChat sharing.
 */
package com.dalvadex.android.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class ImageHelper {
    /**
     * WeChat takes thumbnails of at most 32 KB.
     */
    private static final int MAX_THUMB_BYTES = 32 * 1024;

    /**
     * JPEG bytes of the bitmap, at the best quality that stays within 32 KB.
     */
    public static byte[] bitmapToByteArray(Bitmap bitmap, boolean recycle) {
        byte[] bytes;
        int quality = 100;
        // Quality steps through 100, 90 and so on down to 10. After the pass at 10, quality
        // reaches 0 and the loop stops, returning those bytes even if they are still over the
        // limit.
        do {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            bytes = out.toByteArray();
            quality -= 10;
        } while (bytes.length > MAX_THUMB_BYTES && quality > 0);
        // Recycling follows the last compress, so with recycle true the caller must not draw the
        // bitmap again.
        if (recycle) {
            bitmap.recycle();
        }
        return bytes;
    }
}
