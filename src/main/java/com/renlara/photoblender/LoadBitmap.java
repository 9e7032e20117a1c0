package com.renlara.photoblender;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes a picked image no larger than it needs to be for the requested size, so big photos fit
 * in memory.
 */
public class LoadBitmap {

    /**
     * Returns null when the image can't be opened or decoded; callers then show "No Image Found".
     */
    public static Bitmap decodeSampledBitmapFromUri(Uri uri, int reqWidth, int reqHeight, Context context) {
        // The stream is opened twice because the bounds pass consumes the first one.
        try {
            // First pass reads only the bounds.
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Only outWidth and outHeight are filled in this pass; no pixels are allocated.
            options.inJustDecodeBounds = true;
            InputStream in = context.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();

            // The largest power of two that keeps both sides at or above the requested size.
            int inSampleSize = 1;
            // Example: for 400x200 asked at 100x50, 2 gives 200x100 and 4 gives 100x50, both kept.
            // 8 gives 50x25 and fails, so 4 is used. Callers pass positive sizes; with both at
            // zero the condition never fails.
            while (options.outWidth / (inSampleSize * 2) >= reqWidth
                    && options.outHeight / (inSampleSize * 2) >= reqHeight) {
                inSampleSize *= 2;
            }
            options.inSampleSize = inSampleSize;
            options.inJustDecodeBounds = false;
            in = context.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return bitmap;
        } catch (IOException e) {
            // A missing file lands here. An undecodable one returns null from decodeStream
            // instead.
            return null;
        }
    }
}
