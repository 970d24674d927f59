/*
 * Holds mediation settings for an ad: two flags with setters and getters, a Bundle of extras,
 * views and an h value. The methods that take a View, and e(), have empty bodies, so they do
 * nothing unless a subclass overrides them.
 */
package com.google.android.gms.ads.mediation;

import android.os.Bundle;
import android.view.View;

import com.google.android.gms.ads.h;
import com.google.android.gms.internal.bef;

@bef
public class f {
    protected boolean a;
    protected boolean b;
    /**
     * Each instance has one Bundle, and c() returns that same object, so callers add extras to it
     * in place.
     */
    protected Bundle c = new Bundle();
    protected View d;
    private View e;
    private h f;
    private boolean g;

    public void a(View view) {
    }

    public final void a(h value) {
        this.f = value;
    }

    public final void a(boolean value) {
        this.a = value;
    }

    public final boolean a() {
        return this.a;
    }

    public void b(View view) {
    }

    public final void b(boolean value) {
        this.b = value;
    }

    public final boolean b() {
        return this.b;
    }

    public final Bundle c() {
        return this.c;
    }

    public void c(View view) {
    }

    public View d() {
        return this.d;
    }

    public void e() {
    }

    public final View f() {
        return this.e;
    }

    public final h g() {
        return this.f;
    }

    public boolean h() {
        return this.g;
    }
}
