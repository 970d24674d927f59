/* Stand-in for the Google Mobile Ads SDK (not served here): options passed through ll to lu. */
package com.google.android.gms.internal;

public class ash {
    public ash() {
    }
}
