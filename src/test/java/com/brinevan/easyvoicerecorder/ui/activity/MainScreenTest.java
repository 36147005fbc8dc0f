/*
 * Starts the main activity the way the launcher does and checks the first-start dialogs, the
 * upgrade request, the tabs and pager, the launch actions and broadcasts, and the options menu.
 * All starts in a test share one AppHost and its default SharedPreferences, so flags written by
 * one start, or set directly by the test, decide what the next start shows. start closes the
 * previous screen and resets ShadowDialog before launching, so shownDialog sees only the new
 * start's dialogs. The keys has_accepted_eula, has_shown_welcome,
 * first_check_for_upgrade_request_date and has_shown_upgrade_request carry this state between
 * starts.
 */
package com.brinevan.easyvoicerecorder.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;

import com.brinevan.easyvoicerecorder.AppHost;
import com.brinevan.easyvoicerecorder.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.AndroidUtils;

/**
 * The main screen as a user starts it from the launcher: first-start dialogs, tabs and menu.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private final AppHost host = new AppHost();
    /**
     * This is the store the activity reads, so edits made here decide what the next start shows.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(host.app);
    private ActivityController<EasyVoiceRecorderActivity> screen;

    /** Closes the previous screen, as the user leaving the app would, and starts it anew. */
    private EasyVoiceRecorderActivity start(Intent intent) {
        // The first start in a test has no earlier screen to close.
        if (screen != null) {
            screen.pause().stop().destroy();
            AppHost.idle();
        }
        // Without the reset, a dialog still marked showing on the closed screen could be taken as
        // the new start's dialog.
        ShadowDialog.reset();
        screen = host.launch(intent);
        return screen.get();
    }

    private static AlertDialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null both when nothing was shown since the reset and when the latest dialog was
        // dismissed; any other dialog is assumed to be an AlertDialog.
        return dialog != null && dialog.isShowing() ? (AlertDialog) dialog : null;
    }

    private void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        AppHost.idle();
    }

    private String raw(int id) {
        // The expected text is read with AndroidUtils.getTextFromResource and compared as a
        // String.
        return AndroidUtils.getTextFromResource(host.app, id).toString();
    }

    private void acceptEulaAndWelcome() {
        // commit writes at once, so the next start reads both flags as set and shows neither
        // dialog.
        prefs.edit().putBoolean("has_accepted_eula", true).putBoolean("has_shown_welcome", true).commit();
    }

    @Test
    public void firstStartShowsEulaThenWelcomeAndNeitherAgain() {
        start(host.launcherIntent());
        AlertDialog eula = shownDialog();
        assertEquals(host.app.getString(R.string.eula_title), shadowOf(eula).getTitle());
        assertEquals(raw(R.raw.eula), shadowOf(eula).getMessage().toString());
        assertEquals(host.app.getString(R.string.ok), eula.getButton(AlertDialog.BUTTON_POSITIVE).getText());
        assertEquals(host.app.getString(R.string.cancel), eula.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
        // The EULA cannot be cancelled, so leaving it takes one of its two buttons.
        assertFalse(shadowOf(eula).isCancelable());

        click(eula, AlertDialog.BUTTON_POSITIVE);
        assertTrue(prefs.getBoolean("has_accepted_eula", false));
        AlertDialog welcome = shownDialog();
        assertEquals(raw(R.raw.welcome), shadowOf(welcome).getMessage().toString());
        click(welcome, AlertDialog.BUTTON_POSITIVE);
        assertTrue(prefs.getBoolean("has_shown_welcome", false));
        assertFalse(welcome.isShowing());

        start(host.launcherIntent());
        // Both flags are stored now, so a new start shows no dialog.
        assertNull(shownDialog());
    }

    @Test
    public void eulaCancelClosesAndWelcomeWaitsForItsButton() {
        EasyVoiceRecorderActivity activity = start(host.launcherIntent());
        click(shownDialog(), AlertDialog.BUTTON_NEGATIVE);
        // Cancel finishes the activity and leaves the acceptance flag unset, so the EULA shows
        // again on the next start.
        assertTrue(activity.isFinishing());
        assertFalse(prefs.getBoolean("has_accepted_eula", false));

        // Accepted but never welcomed: the next start goes straight to the welcome dialog.
        prefs.edit().putBoolean("has_accepted_eula", true).commit();
        start(host.launcherIntent());
        AlertDialog welcome = shownDialog();
        assertEquals(raw(R.raw.welcome), shadowOf(welcome).getMessage().toString());
        click(welcome, AlertDialog.BUTTON_NEGATIVE);
        assertTrue(prefs.getBoolean("has_shown_welcome", false));
        // The welcome's negative button is its upgrade button: it opens the content_linktopro link
        // and still marks the welcome as shown.
        Intent link = shadowOf(host.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(host.app.getString(R.string.content_linktopro), link.getDataString());

        // Nothing handles the link: the welcome's upgrade button shows the no-application toast.
        prefs.edit().remove("has_shown_welcome").commit();
        // From here startActivity throws when nothing resolves the link, which turns the button's
        // result into a toast.
        shadowOf(host.app).checkActivities(true);
        start(host.launcherIntent());
        click(shownDialog(), AlertDialog.BUTTON_NEGATIVE);
        assertEquals(host.app.getString(R.string.message_noapplicationforlink), ShadowToast.getTextOfLatestToast());
        assertTrue(prefs.getBoolean("has_shown_welcome", false));
    }

    @Test
    public void upgradeRequestShowsOnceAfterFifteenDays() {
        acceptEulaAndWelcome();
        start(host.launcherIntent());
        assertNull(shownDialog());
        long firstCheck = prefs.getLong("first_check_for_upgrade_request_date", -1L);
        // The first start with no stored date stores one; the -1 default tells an absent value
        // from a stored one.
        assertTrue(firstCheck > 0);
        // 24 × 60 × 60 × 1000 = 86,400,000 ms in a day.
        long day = 24L * 60 * 60 * 1000;

        // A first check 14 days ago is still too early, so no request shows.
        prefs.edit().putLong("first_check_for_upgrade_request_date", firstCheck - 14 * day).commit();
        start(host.launcherIntent());
        assertNull(shownDialog());

        // At 16 days the request shows, so the limit lies between 14 and 16 days.
        prefs.edit().putLong("first_check_for_upgrade_request_date", firstCheck - 16 * day).commit();
        start(host.launcherIntent());
        AlertDialog request = shownDialog();
        assertEquals(host.app.getString(R.string.upgrade_request_title), shadowOf(request).getTitle());
        assertEquals(raw(R.raw.upgrade_request), shadowOf(request).getMessage().toString());
        click(request, AlertDialog.BUTTON_POSITIVE);
        assertTrue(prefs.getBoolean("has_shown_upgrade_request", false));
        Intent link = shadowOf(host.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(host.app.getString(R.string.content_linktopro), link.getDataString());

        // Once has_shown_upgrade_request is set, later starts show nothing, however old the first
        // check is.
        start(host.launcherIntent());
        assertNull(shownDialog());

        // No thanks closes the request and stores it as shown too, opening nothing.
        prefs.edit().remove("has_shown_upgrade_request").commit();
        start(host.launcherIntent());
        request = shownDialog();
        click(request, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(request.isShowing());
        assertTrue(prefs.getBoolean("has_shown_upgrade_request", false));
        // Null means the No thanks button started no activity.
        assertNull(shadowOf(host.app).getNextStartedActivity());
    }

    @Test
    public void tabsAndPagerFollowEachOtherAndSurviveRecreation() {
        acceptEulaAndWelcome();
        EasyVoiceRecorderActivity activity = start(host.launcherIntent());
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        // Two tabs, and the pager starts on the first page.
        assertEquals(2, activity.getSupportActionBar().getTabCount());
        assertEquals(0, pager.getCurrentItem());

        // Selecting a tab moves the pager, and moving the pager below selects the tab, so each one
        // follows the other.
        activity.getSupportActionBar().setSelectedNavigationItem(1);
        AppHost.idle();
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(0);
        AppHost.idle();
        assertEquals(0, activity.getSupportActionBar().getSelectedNavigationIndex());

        activity.getSupportActionBar().setSelectedNavigationItem(1);
        // recreate destroys the activity and builds a new one, so the old reference is stale and
        // is read again from screen below.
        screen.recreate();
        AppHost.idle();
        activity = screen.get();
        assertEquals(1, activity.getSupportActionBar().getSelectedNavigationIndex());
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
    }

    @Test
    public void launchActionsAndTheAppsBroadcastsSwitchTabs() {
        acceptEulaAndWelcome();
        EasyVoiceRecorderActivity activity = start(
                new Intent(host.launcherIntent()).setAction("PLAYBACK_PAGE_REQUESTED_ACTION"));
        assertEquals(1, activity.getSupportActionBar().getSelectedNavigationIndex());
        activity = start(new Intent(host.launcherIntent()).setAction("RECORDING_PAGE_REQUESTED_ACTION"));
        assertEquals(0, activity.getSupportActionBar().getSelectedNavigationIndex());

        // Another app's broadcast of the same action, with no package, is ignored; so is one
        // that both tabs listen for.
        activity.sendBroadcast(new Intent("BROADCAST_SWITCH_TO_FILE_LIST_TAB"));
        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED));
        AppHost.idle();
        assertEquals(0, activity.getSupportActionBar().getSelectedNavigationIndex());
        // The app's own switchToFileListTab moves both the tab and the pager to 1, unlike the two
        // broadcasts above.
        EasyVoiceRecorderActivity.switchToFileListTab(activity);
        AppHost.idle();
        assertEquals(1, activity.getSupportActionBar().getSelectedNavigationIndex());
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
        // switchToRecordingTab brings the selection back to tab 0.
        EasyVoiceRecorderActivity.switchToRecordingTab(activity);
        AppHost.idle();
        assertEquals(0, activity.getSupportActionBar().getSelectedNavigationIndex());
    }

    @Test
    public void menuOpensWebSiteHelpSettingsAndAbout() {
        acceptEulaAndWelcome();
        EasyVoiceRecorderActivity activity = start(host.launcherIntent());

        shadowOf(activity).clickMenuItem(R.id.menu_item_upgrade);
        Intent site = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        // The upgrade item opens the web site in a browser.
        assertEquals(host.app.getString(R.string.web_site_url), site.getDataString());

        shadowOf(activity).clickMenuItem(R.id.menu_item_help);
        AppHost.idle();
        AlertDialog help = shownDialog();
        assertEquals(host.app.getString(R.string.help), shadowOf(help).getTitle());
        // The help dialog's view is a WebView, and its loaded data must equal the raw help text as
        // read by getRawTextFromResource.
        WebView page = (WebView) shadowOf(help).getView();
        assertEquals(AndroidUtils.getRawTextFromResource(host.app, R.raw.help).toString(),
                shadowOf(page).getLastLoadDataWithBaseURL().data);
        help.dismiss();

        shadowOf(activity).clickMenuItem(R.id.menu_item_settings);
        // Settings and About are checked only by the class named in the started intent; neither
        // activity is built here.
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(activity).clickMenuItem(R.id.menu_item_about);
        assertEquals(AboutActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void menuFallsBackWithoutBrowserOrWorkingWebView() {
        acceptEulaAndWelcome();
        EasyVoiceRecorderActivity activity = start(host.launcherIntent());
        // Turned on after the start, so only the menu clicks below find no browser.
        shadowOf(host.app).checkActivities(true);
        shadowOf(activity).clickMenuItem(R.id.menu_item_upgrade);
        assertEquals(host.app.getString(R.string.web_browser_error), ShadowToast.getTextOfLatestToast());

        // A directory where the WebView cache database belongs makes the WebView check fail.
        File cache = activity.getDatabasePath("webviewCache.db");
        // The delete clears any earlier file, so mkdirs makes the directory and returns true.
        cache.delete();
        assertTrue(cache.mkdirs());
        shadowOf(activity).clickMenuItem(R.id.menu_item_help);
        AppHost.idle();
        AlertDialog fallback = shownDialog();
        // The help item then shows an error dialog with the corruptWebDb message and no WebView.
        assertEquals(host.app.getString(R.string.error), shadowOf(fallback).getTitle());
        assertEquals(host.app.getString(R.string.corruptWebDb), shadowOf(fallback).getMessage().toString());
    }
}
