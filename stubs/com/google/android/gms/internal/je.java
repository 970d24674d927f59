/* Stand-in for the Google Mobile Ads SDK (not served here): the SDK's logger. */
package com.google.android.gms.internal;

import android.util.Log;

public final class je {
    private je() {
    }

    public static void b(String message, Throwable t) {
        Log.w("Ads", message, t);
    }
}
