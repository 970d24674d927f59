/* Stand-in for the Google Mobile Ads SDK (not served here): an empty value that
 * ads.mediation.f stores and hands back. */
package com.google.android.gms.ads;

public class h {
}
