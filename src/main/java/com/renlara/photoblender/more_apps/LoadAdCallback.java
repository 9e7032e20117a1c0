/*
 * Receives one parsed ad entry at a time from the in-house ad loader.
 */
package com.renlara.photoblender.more_apps;

public interface LoadAdCallback {

    void onAdLoaded(AdInfo adInfo);

}
