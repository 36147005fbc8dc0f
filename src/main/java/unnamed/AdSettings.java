/*
 * A holder that cannot be instantiated; every caller shares the same AdSize.BANNER constant.
 */
package unnamed;

import com.google.ads.AdSize;

/**
 * Banner size asked of the ad view on the recordings tab.
 */
public final class AdSettings {
    public static final AdSize adSize = AdSize.BANNER;

    private AdSettings() {
    }
}
