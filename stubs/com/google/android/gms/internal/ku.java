/* Stand-in for the Google Mobile Ads SDK (not served here): the lf that ll builds; it only
 * keeps its constructor values. */
package com.google.android.gms.internal;

import android.content.Context;

public class ku implements lf {
    final Context context;
    final boolean enabled;
    final boolean flag;
    final ls listener;
    final lu config;

    public ku(Context context, boolean enabled, boolean flag, ls listener, lu config) {
        this.context = context;
        this.enabled = enabled;
        this.flag = flag;
        this.listener = listener;
        this.config = config;
    }
}
