/*
 * Opens Settings from the main menu before each test and checks the preference tree, the
 * summaries, the encoder warnings and which categories each encoder enables. It also checks the
 * file-name prefix default, the theme, the external-player switch, clearing pinned items and the
 * notification controls. rows renders the tree as text, summary and enabled look a preference up
 * by its key string id, and recordingScreen opens the nested encoder screen as a dialog. Picks are
 * made on that dialog's list, while findPreference on the activity still reaches the nested
 * preferences. shownWarning accepts a dialog only while it shows the encoder warning text.
 */
package com.brinevan.easyvoicerecorder.ui.activity;

import static com.brinevan.easyvoicerecorder.Screens.openFromMenu;
import static com.brinevan.easyvoicerecorder.Screens.openScreen;
import static com.brinevan.easyvoicerecorder.Screens.pick;
import static com.brinevan.easyvoicerecorder.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;

import com.brinevan.easyvoicerecorder.AppHost;
import com.brinevan.easyvoicerecorder.R;
import com.brinevan.easyvoicerecorder.service.PlaybackService;
import com.brinevan.easyvoicerecorder.service.RecorderService;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import unnamed.DatabaseHelper;
import unnamed.NotificationHelper;
import unnamed.SharedPreferencesHelper;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private AppHost host;
    private SettingsActivity settings;
    private SharedPreferences prefs;

    @Before
    public void openSettings() {
        host = new AppHost();
        settings = openFromMenu(host.launch(host.launcherIntent()).get(), R.id.menu_item_settings, SettingsActivity.class);
        prefs = PreferenceManager.getDefaultSharedPreferences(settings);
    }

    /**
     * Renders a preference as its key, or its title when it has no key, and a group as that label
     * followed by its children, recursively, in parentheses and separated by spaces; for example
     * "pcm_category(pcm_sample_rate use_sixteen_bit_pcm)".
     */
    private static String rows(Preference p) {
        String row = p.getKey() != null ? p.getKey() : String.valueOf(p.getTitle());
        if (!(p instanceof PreferenceGroup)) {
            return row;
        }
        StringBuilder sb = new StringBuilder(row).append('(');
        for (int i = 0; i < ((PreferenceGroup) p).getPreferenceCount(); i++) {
            sb.append(i > 0 ? " " : "").append(rows(((PreferenceGroup) p).getPreference(i)));
        }
        return sb.append(')').toString();
    }

    private CharSequence summary(int keyId) {
        // Throws if no preference has this key, since findPreference then returns null.
        return settings.findPreference(settings.getString(keyId)).getSummary();
    }

    private boolean enabled(int keyId) {
        return settings.findPreference(settings.getString(keyId)).isEnabled();
    }

    private ListView recordingScreen() {
        return openScreen(settings.getListView(), settings.getString(R.string.encoderPreferencesScreen));
    }

    /** The latest dialog when it is the encoder warning and still showing, else null. */
    private AlertDialog shownWarning() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Matching on the warning message keeps the encoder list dialog, which is the latest after
        // a pick with no warning, from counting.
        return dialog instanceof AlertDialog && dialog.isShowing()
                && settings.getString(R.string.encoder_warning).equals(String.valueOf(shadowOf((AlertDialog) dialog).getMessage()))
                ? (AlertDialog) dialog : null;
    }

    @Test
    public void opensWithTheFreeRowsAndEachListShowsItsEntry() {
        // "Clear pinned items" appears as a title because that row has no key.
        assertEquals("root_screen(upgrade recording_screen(encoder pcm_category(pcm_sample_rate use_sixteen_bit_pcm)"
                + " aac_category(aac_quality)) file_category(file_name_prefix)"
                + " playback_category(use_external_player use_audio_mime_types)"
                + " Notifications(use_notification_controls Clear pinned items) theme)", rows(settings.getPreferenceScreen()));
        // Default summaries before any change.
        assertEquals("PCM (WAV)", summary(R.string.key_encoder));
        assertEquals("44.1 kHz", summary(R.string.key_audio_quality));
        assertEquals("Medium", summary(R.string.key_aac_bitrate));
        assertEquals("Dark", summary(R.string.key_theme));
        assertEquals("Recording", summary(R.string.key_file_name_prefix));
    }

    @Test
    public void amrAndAacWarnOnceAndEachEncoderEnablesOnlyItsOwnCategory() {
        ListView screen = recordingScreen();
        String format = settings.getString(R.string.encoderPreference);
        assertTrue(enabled(R.string.key_audio_quality));
        assertFalse(enabled(R.string.key_aac_bitrate));

        // Position 1 is AMR, 2 is AAC and 0 is PCM; AMR turns off both the PCM and the AAC
        // settings, and showing its warning stores a flag.
        pick(screen, format, 1);
        assertEquals("AMR", summary(R.string.key_encoder));
        assertFalse(enabled(R.string.key_audio_quality));
        assertFalse(enabled(R.string.key_aac_bitrate));
        assertTrue(prefs.getBoolean(settings.getString(R.string.key_amr_warning_shown), false));
        // Closing the warning makes the list dialog the latest again before the next pick.
        shownWarning().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.idle();

        pick(screen, format, 2);
        assertEquals("AAC", summary(R.string.key_encoder));
        assertFalse(enabled(R.string.key_audio_quality));
        assertTrue(enabled(R.string.key_aac_bitrate));
        assertTrue(prefs.getBoolean(settings.getString(R.string.key_aac_warning_shown), false));
        shownWarning().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.idle();

        // Both warning flags are stored now, so picking AMR or AAC again shows no warning.
        pick(screen, format, 1);
        assertNull(shownWarning());
        pick(screen, format, 2);
        assertNull(shownWarning());
        pick(screen, format, 0);
        assertNull(shownWarning());
        assertTrue(enabled(R.string.key_audio_quality));
        assertFalse(enabled(R.string.key_aac_bitrate));
    }

    @Test
    public void qualityAndPrefixSummariesFollowAndAnEmptiedPrefixGetsTheDefault() {
        ListView screen = recordingScreen();
        // Sample rate position 3 gives "16 kHz".
        pick(screen, settings.getString(R.string.wave_sample_rate), 3);
        assertEquals("16 kHz", summary(R.string.key_audio_quality));
        // The AAC quality row is enabled only under the AAC encoder, so AAC is picked first.
        pick(screen, settings.getString(R.string.encoderPreference), 2);
        pick(screen, settings.getString(R.string.aac_quality), 2);
        assertEquals("High", summary(R.string.key_aac_bitrate));

        String prefixKey = settings.getString(R.string.key_file_name_prefix);
        // "Memo" is kept as typed, while an empty entry is stored and shown as
        // default_file_name_prefix.
        for (String typed : new String[] {"Memo", ""}) {
            tap(settings.getListView(), settings.getString(R.string.filePrefix));
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(android.R.id.edit)).setText(typed);
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            AppHost.idle();
            String expected = typed.isEmpty() ? settings.getString(R.string.default_file_name_prefix) : typed;
            assertEquals(expected, prefs.getString(prefixKey, null));
            assertEquals(expected, summary(R.string.key_file_name_prefix));
            // A staging file is named prefix + "1.mp4", for example "Memo1.mp4".
            assertEquals(expected + "1.mp4", new SharedPreferencesHelper(settings).createStagingFile().getName());
        }
    }

    @Test
    public void theMainScreenStartsInThePickedTheme() {
        String[] summaries = {"Dark", "Light"};
        int[] themes = {R.style.AppTheme, R.style.AppTheme_Light};
        // Light is picked first and then Dark, so each pick changes the stored value, and each
        // fresh main screen must use the matching style.
        for (int i : new int[] {1, 0}) {
            pick(settings.getListView(), settings.getString(R.string.theme_title), i);
            assertEquals(summaries[i], summary(R.string.key_theme));
            assertEquals(themes[i], host.launch(host.launcherIntent()).get().getThemeResId());
        }
    }

    private void running(Class<?> service) {
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(settings, service);
        // Replaces the fake list of running services with this one service alone.
        shadowOf((ActivityManager) settings.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(info));
    }

    @Test
    public void externalPlayerStopsThePlaybackServiceOnlyWhenItRuns() throws Exception {
        File file = new File(settings.getFilesDir(), "a.wav");
        new FileOutputStream(file).close();
        // Media info with a 10000 ms duration lets ShadowMediaPlayer prepare the empty file, so
        // host.playback can play it from 0.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(settings, Uri.fromFile(file)), new ShadowMediaPlayer.MediaInfo(10000, 0));
        host.playback.play(file, 0);
        // Clears the queue so only services started by the taps below are counted.
        shadowOf(host.app).clearStartedServices();
        String row = settings.getString(R.string.useExternalPlayer);

        running(RecorderService.class);
        tap(settings.getListView(), row);
        tap(settings.getListView(), row);
        // The two taps turn the external player on and off, and with only the recorder running
        // neither tap starts a service.
        assertNull(shadowOf(host.app).getNextStartedService());

        running(PlaybackService.class);
        // The third tap turns it on while playback runs, which queues a start intent to
        // PlaybackService.
        tap(settings.getListView(), row);
        Intent stop = shadowOf(host.app).getNextStartedService();
        assertEquals(new ComponentName(settings, PlaybackService.class), stop.getComponent());
        assertTrue(host.playback.isActive());
        // Started services are only recorded, so the stop intent is delivered by hand; playback
        // stays active until then.
        host.playback.onStartCommand(stop, 0, 1);
        assertFalse(host.playback.isActive());
    }

    @Test
    public void priceClearPinnedAndNotificationControlRowsAct() throws Exception {
        tap(settings.getListView(), settings.getString(R.string.about_price));
        Intent web = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(settings.getString(R.string.web_site_url), web.getDataString());

        ShadowNotificationManager notifications = shadowOf((NotificationManager) settings.getSystemService(Context.NOTIFICATION_SERVICE));
        File pinned = new File(settings.getFilesDir(), "pinned.wav");
        new FileOutputStream(pinned).close();
        DatabaseHelper db = new DatabaseHelper(settings);
        // A stored length, then a toggle that pins the file and posts one notification.
        db.setLength(pinned, 5);
        new NotificationHelper(settings).toggleStickied(pinned);
        assertTrue(db.isStickied(pinned));
        assertEquals(1, notifications.size());
        // Clear pinned items removes that notification, unpins the file in the database and shows
        // the refresh_done toast.
        tap(settings.getListView(), settings.getString(R.string.refresh_title));
        assertEquals(0, notifications.size());
        assertFalse(db.isStickied(pinned));
        assertEquals(settings.getString(R.string.refresh_done), ShadowToast.getTextOfLatestToast());
        db.openHelper.close();

        String controls = settings.getString(R.string.useNotificationControls);
        tap(settings.getListView(), controls);
        for (String action : Arrays.asList("WIDGET_REQUESTS_START_RECORD", "WIDGET_REQUESTS_PAUSE_RECORD", "WIDGET_REQUESTS_STOP_RECORD")) {
            // Each control notification is looked up by its action as tag and id 5, and its
            // content intent carries that same action.
            assertEquals(action, shadowOf(notifications.getNotification(action, 5).contentIntent).getSavedIntent().getAction());
        }
        assertEquals(3, notifications.size());
        // The second tap turns the controls off and removes all three notifications.
        tap(settings.getListView(), controls);
        assertEquals(0, notifications.size());
    }
}
