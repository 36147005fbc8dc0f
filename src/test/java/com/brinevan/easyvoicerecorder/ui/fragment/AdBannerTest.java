/*
 * Checks the banner slot on the Recordings tab. adContainer() launches the activity, switches to
 * the second tab, lets the main looper run and returns the container. The first test expects the
 * container to be visible, to hold exactly one AdView and to reserve 50 units of height. The
 * second test stores a preference before launch and expects the container to be hidden and empty.
 * The shared AppHost field is built once per test instance, so each test launches fresh.
 */
package com.brinevan.easyvoicerecorder.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;

import com.brinevan.easyvoicerecorder.AppHost;
import com.brinevan.easyvoicerecorder.R;
import com.brinevan.easyvoicerecorder.ui.activity.EasyVoiceRecorderActivity;
import com.google.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The banner slot on the Recordings tab of the FREE licence.
 */
@RunWith(RobolectricTestRunner.class)
public class AdBannerTest {
    private final AppHost host = new AppHost();

    private ViewGroup adContainer() {
        EasyVoiceRecorderActivity activity = host.launch(host.launcherIntent()).get();
        // Index 1 is the Recordings tab, which holds the container.
        activity.getSupportActionBar().setSelectedNavigationItem(1);
        // The tab switch runs a fragment transaction on the main looper, and findViewById would
        // return null before it runs.
        AppHost.idle();
        return (ViewGroup) activity.findViewById(R.id.adContainer);
    }

    @Test
    public void recordingsTabHoldsTheBannerAtItsMinimumHeight() {
        ViewGroup container = adContainer();
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals(1, container.getChildCount());
        assertTrue(container.getChildAt(0) instanceof AdView);
        // The default test screen is 470 dp high at density 1: the code picks 50 dp.
        assertEquals(50, container.getMinimumHeight());
        assertEquals(50, container.getHeight());
    }

    @Test
    public void containerIsHiddenWhenNoAdsAreToShow() {
        // A welcome flag of an earlier version decides against ads.
        PreferenceManager.getDefaultSharedPreferences(host.app).edit().putBoolean("has_shown_welcome_3", true).commit();
        ViewGroup container = adContainer();
        assertEquals(View.GONE, container.getVisibility());
        assertEquals(0, container.getChildCount());
    }
}
