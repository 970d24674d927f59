/* Stand-in for the Google Mobile Ads SDK (not served here): holds the listener, sizes and
 * ad unit id that ads.c.b forwards to it. */
package com.google.android.gms.internal;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;

public class aql {
    private AdListener listener;
    private AdSize[] sizes;
    private String adUnitId;

    public aql() {
    }

    public AdListener b() {
        return listener;
    }

    /** The first ad size, or null when none is set. */
    public AdSize c() {
        return sizes == null || sizes.length == 0 ? null : sizes[0];
    }

    public String e() {
        return adUnitId;
    }

    public void a(AdListener listener) {
        this.listener = listener;
    }

    public void a(AdSize[] sizes) {
        this.sizes = sizes;
    }

    public void a(String adUnitId) {
        this.adUnitId = adUnitId;
    }
}
