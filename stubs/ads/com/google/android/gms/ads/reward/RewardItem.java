/*
 * Stand-in for Google Mobile Ads: the reward of a video, never given since no video loads.
 */
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
