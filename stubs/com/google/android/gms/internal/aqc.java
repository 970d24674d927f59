/* Stand-in for the Google Mobile Ads SDK (not served here): a video controller
 * (mediation.l hands one out; lt.u() returns one, whose d() flag ll passes to ku). */
package com.google.android.gms.internal;

public class aqc {
    public aqc() {
    }

    public boolean d() {
        return false;
    }
}
