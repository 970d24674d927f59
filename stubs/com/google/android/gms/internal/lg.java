/* Stand-in for the Google Mobile Ads SDK (not served here): a factory that ll implements. */
package com.google.android.gms.internal;

import android.content.Context;

public abstract class lg {
    public abstract lf a(Context context, lt host, int i, boolean enabled, ash options, ls listener);
}
