/*
 * Stand-in for Google Mobile Ads: every load fails with "no fill", posted to the main thread so
 * that it arrives after the load call returns and reaches the listener set by then.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public final class NoFill {
    public static final int ERROR_CODE_NO_FILL = 3;

    private NoFill() {
    }

    public static void post(Runnable failure) {
        new Handler(Looper.getMainLooper()).post(failure);
    }
}
