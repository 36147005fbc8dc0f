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
     * Shows no ad, so it takes no height; its container keeps the height reserved for the banner.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), 0);
    }

    /**
     * Loads an ad for the request; the stand-in loads nothing.
     */
    public void a(Object request) {
    }

    public void destroy() {
    }
}
