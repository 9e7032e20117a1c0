/*
 * Stand-in for the GPU, which Robolectric doesn't have: a Robolectric shadow of GPUImage,
 * registered in src/test/resources/robolectric.properties. It reports OpenGL ES 2.0 support and
 * hands back the image unfiltered, so blend modes other than Normal are not computed here. The
 * real GPUImage and its filter objects stay in use.
 */
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GPUImage.class)
public class ShadowGPUImage {

    @Implementation
    protected boolean supportsOpenGLES2(Context context) {
        return true;
    }

    @Implementation
    protected Bitmap getBitmapWithFilterApplied(Bitmap bitmap) {
        return bitmap;
    }
}
