/*
 * Creates a banner ad view and adds it to the given container. It reserves a minimum container
 * height chosen from the screen height in dp, then starts loading an ad.
 */
package unnamed;

import android.app.Activity;
import android.view.ViewGroup;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

public final class AdController {
    public final AdView adView;

    public AdController(Activity activity, ViewGroup adContainerView) {
        adView = new AdView(activity, AdSettings.adSize, "YOUR_AD_UNIT_ID");
        adContainerView.addView(adView);
        float density = activity.getResources().getDisplayMetrics().density;
        // Example: 1280 px at density 2.0 gives 640 dp, which falls in the middle band and
        // reserves 50 dp, or 100 px.
        int heightDp = (int) (activity.getResources().getDisplayMetrics().heightPixels / density);
        if (heightDp <= 400) {
            adContainerView.setMinimumHeight((int) (32 * density));
        } else if (heightDp <= 720) {
            adContainerView.setMinimumHeight((int) (50 * density));
        } else {
            adContainerView.setMinimumHeight((int) (90 * density));
        }
        adView.loadAd(new AdRequest());
    }
}
