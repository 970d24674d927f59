/* Stand-in for the Google Mobile Ads SDK (not served here): what an lg factory makes. */
package com.google.android.gms.internal;

public interface lf {
}
