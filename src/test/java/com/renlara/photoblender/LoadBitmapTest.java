/*
 * Feeds LoadBitmap a 400 by 200 PNG and checks the decoded width for several requested sizes. It
 * then checks a missing file and a file that holds no image.
 */
package com.renlara.photoblender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class LoadBitmapTest {

    @Test
    public void samplesByLargestPowerOfTwoThatKeepsTheRequestedSize() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Uri image = Screens.imageFile(400, 200, 0xFF00FF00);

        assertEquals(400, LoadBitmap.decodeSampledBitmapFromUri(image, 400, 200, context).getWidth());
        assertEquals(200, LoadBitmap.decodeSampledBitmapFromUri(image, 101, 60, context).getWidth());
        // Traced: for 100 by 50, factor 2 gives 200 and 100, factor 4 gives 100 and 50, and factor
        // 8 would give 50 < 100, so the width is 100. For 101 by 60 the loop stops at 2, since 400
        // / 4 = 100 < 101.
        assertEquals(100, LoadBitmap.decodeSampledBitmapFromUri(image, 100, 50, context).getWidth());
        // sampling stops as soon as either side would fall below the request
        assertEquals(400, LoadBitmap.decodeSampledBitmapFromUri(image, 10, 300, context).getWidth());
    }

    @Test
    public void unreadableOrUndecodableImageGivesNull() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File text = File.createTempFile("not-an-image", ".png");

        // A missing file makes openInputStream throw, and the catch returns null.
        assertNull(LoadBitmap.decodeSampledBitmapFromUri(Uri.fromFile(new File("/no/such/file.png")), 720, 1280, context));
        // The empty temp file opens but decodes to no bitmap, so here null comes from the decoder,
        // not from the catch.
        assertNull(LoadBitmap.decodeSampledBitmapFromUri(Uri.fromFile(text), 720, 1280, context));
    }
}
