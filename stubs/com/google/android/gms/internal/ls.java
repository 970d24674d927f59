/* Stand-in for the Google Mobile Ads SDK (not served here): a listener passed through ll to ku. */
package com.google.android.gms.internal;

public class ls {
    public ls() {
    }
}
