/*
 * The constructor drops the size and unit id, and destroy frees nothing, unlike AdMob's AdView,
 * which uses both and releases its resources.
 */
package com.google.ads;

import android.app.Activity;
import android.view.View;

/**
 * Stand-in for the legacy AdMob banner view, which this build does not ship: a plain, empty view
 * that loads and shows no ad. It has only the members the app calls.
 */
public class AdView extends View {
    public AdView(Activity activity, AdSize adSize, String adUnitId) {
        super(activity);
    }

    /**
     * Empty, so no taller than its minimum height: the container's minimum height holds the
     * banner's room, and the list below keeps the rest of the screen.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), getSuggestedMinimumHeight());
    }

    /**
     * Loads an ad for the request; the stand-in loads nothing.
     */
    public void loadAd(AdRequest request) {
    }

    public void destroy() {
    }
}
