/*
 * Stand-in for Google Mobile Ads, which no registry serves here. An ad service is not rebuilt:
 * in this stand-in no ad ever fills. See stubs/ads in the README.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
