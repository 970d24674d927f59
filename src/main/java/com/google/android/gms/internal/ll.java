/*
 * Factory override that returns null for apps targeting an SDK below Honeycomb. Otherwise it
 * builds a ku from the context, the enabled flag, values read from host and the listener, together
 * with an lu made from host values and the options.
 */
package com.google.android.gms.internal;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

@bef
public final class ll extends lg {
    @Override
    public final lf a(Context context, lt host, int i, boolean enabled, ash options, ls listener) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        // Apps targeting an SDK below 11 get no view
        if (applicationInfo != null && applicationInfo.targetSdkVersion < Build.VERSION_CODES.HONEYCOMB) {
            return null;
        }
        return new ku(context, enabled, host.u().d(), listener, new lu(context, host.k(), host.i(), options, host.c()));
    }
}
