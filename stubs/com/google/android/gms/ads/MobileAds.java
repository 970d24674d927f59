/* Stand-in for the Google Mobile Ads SDK (not served here): initialising only logs the app id. */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public final class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context, String appId) {
        Log.i("Ads", "MobileAds stand-in initialised with app id " + appId);
    }
}
