/*
 * Stand-in for Google Mobile Ads: the size of a banner that never fills.
 */
package com.google.android.gms.ads;

public class AdSize {
    public AdSize(int width, int height) {
    }
}
