/*
 * Exposes a single method that returns the aqc video controller.
 */
package com.google.android.gms.ads.mediation;

import com.google.android.gms.internal.aqc;

public interface l {
    aqc getVideoController();
}
