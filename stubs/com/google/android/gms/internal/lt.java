/* Stand-in for the Google Mobile Ads SDK (not served here): the host that ll reads from. */
package com.google.android.gms.internal;

public interface lt {
    aqc u();

    String k();

    String i();

    Object c();
}
