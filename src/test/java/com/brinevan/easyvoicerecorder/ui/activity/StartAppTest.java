/*
 * Launches the main activity from its launcher intent with no stored preferences and checks what
 * the first screen shows. It prints a text picture of the title, the tabs with the selected one in
 * brackets, and the latest dialog with its title, message and two buttons. It then asserts that
 * there are two tabs in order and that a dialog is showing that cannot be cancelled.
 */
package com.brinevan.easyvoicerecorder.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.actionbarsherlock.app.ActionBar;
import com.brinevan.easyvoicerecorder.AppHost;
import com.brinevan.easyvoicerecorder.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app from its launcher intent on a first run and prints what the first screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {
    @Test
    public void firstStartShowsBothTabsAndTheEula() {
        // Each test builds its own AppHost, so the launch starts with no stored preferences.
        AppHost host = new AppHost();
        EasyVoiceRecorderActivity activity = host.launch(host.launcherIntent()).get();

        ActionBar bar = activity.getSupportActionBar();
        StringBuilder screen = new StringBuilder("== " + activity.getTitle() + " ==\n");
        // The selected tab is wrapped in brackets and the others in spaces, so the printed rows
        // line up.
        for (int i = 0; i < bar.getTabCount(); i++) {
            screen.append(i == bar.getSelectedNavigationIndex() ? "[" : " ").append(bar.getTabAt(i).getText())
                    .append(i == bar.getSelectedNavigationIndex() ? "]" : " ").append('\n');
        }
        // On a first start the latest dialog is the licence prompt that the asserts below check.
        AlertDialog eula = (AlertDialog) ShadowDialog.getLatestDialog();
        screen.append("-- dialog: ").append(shadowOf(eula).getTitle()).append(" --\n")
                .append(shadowOf(eula).getMessage()).append('\n')
                .append('[').append(eula.getButton(AlertDialog.BUTTON_POSITIVE).getText()).append("] [")
                .append(eula.getButton(AlertDialog.BUTTON_NEGATIVE).getText()).append("]\n");
        System.out.println(screen);

        // The printout above is for reading only; these asserts decide whether the test passes.
        assertEquals(2, bar.getTabCount());
        assertEquals(activity.getString(R.string.tab_record), bar.getTabAt(0).getText());
        assertEquals(activity.getString(R.string.tab_recordings), bar.getTabAt(1).getText());
        assertEquals(activity.getString(2131427529), shadowOf(eula).getTitle());
        assertTrue(eula.isShowing());
        // A dialog that is not cancelable cannot be dismissed with Back, so one of its two buttons
        // must be pressed.
        assertFalse(shadowOf(eula).isCancelable());
    }
}
