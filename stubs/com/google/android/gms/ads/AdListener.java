/* Stand-in for the Google Mobile Ads SDK (not served here): an ad listener with no callbacks. */
package com.google.android.gms.ads;

public abstract class AdListener {
}
