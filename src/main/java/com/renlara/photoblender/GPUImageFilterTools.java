/*
 * Builds a new GPUImage two-input blend filter for a FilterType and gives it the editor's current
 * overlay bitmap as its second input, so the caller gets a filter ready to run over the photo.
 * Each call makes a fresh instance, so two calls never share a filter. The overlay is read from
 * EditorActivity's static field at call time. A filter built earlier keeps the bitmap it was
 * handed, even if that field later points at a new overlay.
 */
package com.renlara.photoblender;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageAddBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageAlphaBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorBurnBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorDodgeBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageDifferenceBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageDissolveBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageDivideBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageExclusionBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHueBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLightenBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageOverlayBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageScreenBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSoftLightBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSubtractBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageTwoInputFilter;

/**
 * Builds the GPUImage blend filter for each blend name that ThumbAdapter lists; the overlay the
 * user chose is the filter's second input.
 */
public class GPUImageFilterTools {

    /**
     * The names must match ThumbAdapter.type_filter, since EditorActivity looks them up with
     * valueOf.
     */
    public enum FilterType {
        /**
         * Sixteen constants, each matched by exactly one case below. The part after BLEND_,
         * written in camel case, gives the library class name; EditorActivityTest checks this for
         * every name ThumbAdapter lists, for example BLEND_COLOR_BURN becomes
         * GPUImageColorBurnBlendFilter.
         */
        BLEND_LIGHTEN, BLEND_SOFT_LIGHT, BLEND_DIFFERENCE, BLEND_COLOR_BURN, BLEND_COLOR_DODGE,
        BLEND_DISSOLVE, BLEND_EXCLUSION, BLEND_ADD, BLEND_DIVIDE, BLEND_OVERLAY, BLEND_SCREEN,
        BLEND_COLOR, BLEND_ALPHA, BLEND_HUE, BLEND_SATURATION, BLEND_SUBTRACT
    }

    /**
     * Returns a new filter on every call. The type must not be null, because switching on a null
     * enum reference throws NullPointerException before any case is tried.
     */
    public static GPUImageFilter createFilterForType(Context context, FilterType type) {
        // Held as the two-input base type so that a single setBitmap call after the switch serves
        // whichever subclass was chosen.
        GPUImageTwoInputFilter filter;
        switch (type) {
            case BLEND_LIGHTEN:
                filter = new GPUImageLightenBlendFilter();
                break;
            case BLEND_SOFT_LIGHT:
                filter = new GPUImageSoftLightBlendFilter();
                break;
            case BLEND_DIFFERENCE:
                filter = new GPUImageDifferenceBlendFilter();
                break;
            case BLEND_COLOR_BURN:
                filter = new GPUImageColorBurnBlendFilter();
                break;
            case BLEND_COLOR_DODGE:
                filter = new GPUImageColorDodgeBlendFilter();
                break;
            case BLEND_DISSOLVE:
                filter = new GPUImageDissolveBlendFilter();
                break;
            case BLEND_EXCLUSION:
                filter = new GPUImageExclusionBlendFilter();
                break;
            case BLEND_ADD:
                filter = new GPUImageAddBlendFilter();
                break;
            case BLEND_DIVIDE:
                filter = new GPUImageDivideBlendFilter();
                break;
            case BLEND_OVERLAY:
                filter = new GPUImageOverlayBlendFilter();
                break;
            case BLEND_SCREEN:
                filter = new GPUImageScreenBlendFilter();
                break;
            case BLEND_COLOR:
                filter = new GPUImageColorBlendFilter();
                break;
            case BLEND_ALPHA:
                filter = new GPUImageAlphaBlendFilter();
                break;
            case BLEND_HUE:
                filter = new GPUImageHueBlendFilter();
                break;
            case BLEND_SATURATION:
                filter = new GPUImageSaturationBlendFilter();
                break;
            case BLEND_SUBTRACT:
                filter = new GPUImageSubtractBlendFilter();
                break;
            // Reached only by a FilterType constant that has no case here. It also gives every
            // path out of the switch either an assigned filter or a throw.
            default:
                throw new IllegalArgumentException("No filter for " + type);
        }
        // In a GPUImage two-input filter, the image being processed is the first input and this
        // bitmap is the second, so the overlay is blended onto the photo.
        filter.setBitmap(EditorActivity.overlayBitmap);
        return filter;
    }
}
