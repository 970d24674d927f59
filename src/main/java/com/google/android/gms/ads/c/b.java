/*
 * Hosts a single ad child view. It measures itself to that child, or to the configured ad size
 * when there is no visible child, and centres the child within its bounds. Listener, size and unit
 * id live in field a, so the view keeps no ad state of its own.
 */
package com.google.android.gms.ads.c;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.internal.aql;
import com.google.android.gms.internal.bef;
import com.google.android.gms.internal.je;

/**
 * Every getter and setter here forwards to a, which is made with the view.
 */
@bef
public final class b extends ViewGroup {
    private aql a = new aql();

    public final AdListener getAdListener() {
        return a.b();
    }

    public final AdSize getAdSize() {
        return a.c();
    }

    public final String getAdUnitId() {
        return a.e();
    }

    @Override
    protected final void onLayout(boolean changed, int l, int t, int r, int b) {
        View child = getChildAt(0);
        // A gone or missing first child is not laid out at all.
        if (child != null && child.getVisibility() != View.GONE) {
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();
            // Centring splits the leftover space evenly using integer division. A 400 px wide view
            // with a 320 px child gives x = (400 - 320) / 2 = 40, so the child spans 40 to 360. A
            // child wider than the view gets a negative offset.
            int positionInParentX = (r - l - width) / 2;
            int positionInParentY = (b - t - height) / 2;
            child.layout(positionInParentX, positionInParentY, width + positionInParentX, positionInParentY + height);
        }
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width;
        int height;
        View child = getChildAt(0);
        if (child == null || child.getVisibility() == View.GONE) {
            width = 0;
            height = 0;
            AdSize adSize = null;
            // If a NullPointerException is thrown while reading the size, both dimensions stay at
            // zero and the layout pass continues.
            try {
                adSize = getAdSize();
            } catch (NullPointerException e) {
                je.b("Unable to retrieve ad size.", e);
            }
            if (adSize != null) {
                Context context = getContext();
                width = adSize.getWidthInPixels(context);
                height = adSize.getHeightInPixels(context);
            }
        } else {
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            width = child.getMeasuredWidth();
            height = child.getMeasuredHeight();
        }
        // Each dimension is raised to at least the suggested minimum and then fitted to the
        // parent's spec. For example, a width of 320 with an AT_MOST 300 spec resolves to 300.
        setMeasuredDimension(View.resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec), View.resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    public final void setAdListener(AdListener adListener) {
        a.a(adListener);
    }

    public final void setAdSize(AdSize adSize) {
        // The single size is wrapped in a one-element array before it is handed to a.
        a.a(new AdSize[]{adSize});
    }

    public final void setAdUnitId(String adUnitId) {
        a.a(adUnitId);
    }

    protected b(Context context) {
        super(context);
    }
}
