/* Stand-in for the Google Mobile Ads SDK (not served here): values ll gathers from the host
 * for ku; it only keeps its constructor values. */
package com.google.android.gms.internal;

import android.content.Context;

public class lu {
    final Context context;
    final String k;
    final String i;
    final ash options;
    final Object c;

    public lu(Context context, String k, String i, ash options, Object c) {
        this.context = context;
        this.k = k;
        this.i = i;
        this.options = options;
        this.c = c;
    }
}
