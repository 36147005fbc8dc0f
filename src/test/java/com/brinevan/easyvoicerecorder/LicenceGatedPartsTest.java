/*
 * Robolectric tests for folder browsing, the quick gain and silence settings, date-based staging
 * names, the home folder preference and pinned notifications. Each feature is reached by invoking
 * the listeners, dialogs and helpers it uses. Before each test, AsyncTask background work is set
 * to run on the calling thread and the recordings directory is deleted. After each test, every
 * path in made is removed recursively. Tests launch through AppHost, find fragments by type and
 * dialogs by tag, and check what is shown and what the adapters hold. They also check what lands
 * in preferences, the database and the notification manager.
 */
package com.brinevan.easyvoicerecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.RecorderUtils.formatDb;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.net.Uri;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Xml;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.brinevan.easyvoicerecorder.ui.activity.EasyVoiceRecorderActivity;
import com.brinevan.easyvoicerecorder.ui.activity.SettingsActivity;
import com.brinevan.easyvoicerecorder.ui.fragment.FileListFragment;
import com.brinevan.easyvoicerecorder.ui.fragment.dialog.FolderSelectorDialogFragment;
import com.brinevan.easyvoicerecorder.ui.fragment.dialog.QuickUpdateDialogFragment;
import com.brinevan.easyvoicerecorder.ui.preference.HomeFolderPreference;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;
import org.xmlpull.v1.XmlPullParser;

import unnamed.DatabaseHelper;
import unnamed.FolderPathClickListener;
import unnamed.NotificationHelper;
import unnamed.NotificationRefreshTask;
import unnamed.RecordingFileItem;
import unnamed.RecordingListAdapter;
import unnamed.AndroidUtils;
import unnamed.SharedPreferencesHelper;

/**
 * The parts the app reaches only past the licence check, called directly as the gated code calls
 * them.
 */
@RunWith(RobolectricTestRunner.class)
public class LicenceGatedPartsTest {
    /**
     * Paths to remove after each test, files or folders. A folder entry takes everything under it,
     * so touch does not need to record the folders it creates.
     */
    private final List<File> made = new ArrayList<>();

    @Before
    public void runTasksInPlace() {
        // Executing an AsyncTask now runs its background work on the test thread right away. Tests
        // still idle the main looper afterwards so that posted work gets done.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Other test classes leave files in the recordings folder, which outlives them.
        AndroidUtils.deleteRecursively(new SharedPreferencesHelper(RuntimeEnvironment.getApplication()).getRecordingDirectory());
    }

    @After
    public void removeMadeFiles() {
        for (File f : made) {
            delete(f);
        }
    }

    /**
     * Deletes depth first, children before their folder, because File.delete removes only empty
     * folders. listFiles is null for a plain or missing path, which ends the recursion, and failed
     * deletes are ignored.
     */
    private static void delete(File f) {
        if (f != null && f.listFiles() != null) {
            for (File child : f.listFiles()) {
                delete(child);
            }
        }
        if (f != null) {
            f.delete();
        }
    }

    /**
     * Creates dir and its parents, then registers the file before writing so it is removed even if
     * the write fails. It then writes 64 zero bytes, replacing any earlier content.
     */
    private File touch(File dir, String name) throws IOException {
        dir.mkdirs();
        File f = new File(dir, name);
        made.add(f);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[64]);
        }
        return f;
    }

    /**
     * Returns the first attached fragment that is an instance of type, and fails the test with an
     * AssertionError when there is none.
     */
    private static <T> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * The tag must name a showing DialogFragment whose dialog is an android.app.AlertDialog; a
     * missing tag fails with a NullPointerException.
     */
    private static AlertDialog dialog(FragmentActivity activity, String tag) {
        return (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    /**
     * Builds a fresh row with no convertView and reads its recording_name text, so it works for
     * any adapter whose rows carry that id.
     */
    private static String rowText(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list)
                .findViewById(R.id.recording_name)).getText().toString();
    }

    @Test
    public void folderSelectorBrowsesAndOpensTheChosenFolderOnTheRecordingsTab() throws IOException {
        AppHost host = new AppHost();
        EasyVoiceRecorderActivity activity = host.launch(host.launcherIntent()).get();
        FileListFragment recordings = fragment(activity, FileListFragment.class);
        File home = new SharedPreferencesHelper(activity).getOutputDirectory();
        // Adding Sub to made removes Sub/Inner with it; talk.wav is added separately by touch.
        File sub = new File(home, "Sub");
        made.add(sub);
        File inner = new File(sub, "Inner");
        File recording = touch(inner, "talk.wav");
        // A hidden folder beside Sub that the list must leave out, which the count of 2 below
        // checks.
        made.add(new File(home, ".hidden"));
        new File(home, ".hidden").mkdir();

        // The path label's click listener, set only under the paid licence.
        new FolderPathClickListener(recordings).onClick(null);
        AppHost.idle();
        AlertDialog dialog = dialog(activity, "FolderSelectorDialogFragment");
        assertTrue(dialog.isShowing());
        ListView list = (ListView) dialog.findViewById(R.id.folder_list);
        TextView path = (TextView) dialog.findViewById(R.id.folder_path);
        TextView writable = (TextView) dialog.findViewById(R.id.folder_writable);
        assertEquals(home.getAbsolutePath(), path.getText().toString());
        assertEquals(activity.getString(R.string.currentFolderWritable), writable.getText().toString());
        assertEquals(activity.getResources().getColor(R.color.folder_writable), writable.getCurrentTextColor());
        // At home the list holds only the locked-folder row and Sub, so .hidden was filtered out.
        assertEquals(activity.getString(R.string.player_locked_to_this_folder), rowText(list, 0));
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Sub", rowText(list, 1));

        // Row 1 opens Sub, whose row 1 is Inner, so two clicks reach Inner. Inner holds only a
        // file, so its list keeps just row 0.
        shadowOf(list).performItemClick(1);
        shadowOf(list).performItemClick(1);
        assertEquals(inner.getAbsolutePath(), path.getText().toString());
        assertEquals(1, list.getAdapter().getCount());
        // Clicking row 0 then row 1 lands back in Inner, which holds when row 0 goes up to Sub and
        // Sub's row 1 is Inner.
        shadowOf(list).performItemClick(0);
        shadowOf(list).performItemClick(1);
        assertEquals(inner.getAbsolutePath(), path.getText().toString());

        // Confirming shows the chosen folder on the recordings tab, whose adapter then holds the
        // one recording and nothing else.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        assertFalse(dialog.isShowing());
        assertEquals(1, recordings.getListAdapter().getCount());
        assertEquals(recording, ((RecordingFileItem) recordings.getListAdapter().getItem(0)).file);
    }

    @Test
    public void folderSelectorMarksUnwritableFoldersAndKeepsTheBrowsedFolderOnRecreation() {
        AppHost host = new AppHost();
        ActivityController<EasyVoiceRecorderActivity> controller = host.launch(host.launcherIntent());
        File home = new SharedPreferencesHelper(host.app).getOutputDirectory();
        // Never created, so the dialog opens on a folder that does not exist and marks it as not
        // writable.
        File missing = new File(home, "missing");
        FolderSelectorDialogFragment.newInstance(missing).show(
                controller.get().getSupportFragmentManager(), "FolderSelectorDialogFragment");
        AppHost.idle();
        AlertDialog dialog = dialog(controller.get(), "FolderSelectorDialogFragment");
        TextView writable = (TextView) dialog.findViewById(R.id.folder_writable);
        assertEquals(host.app.getString(R.string.currentFolderNotWritable), writable.getText().toString());
        assertEquals(host.app.getResources().getColor(R.color.tablet_folder_path_not_writable),
                writable.getCurrentTextColor());
        ListView list = (ListView) dialog.findViewById(R.id.folder_list);
        // The missing folder has no subfolders, so only row 0 is listed; clicking it moves to
        // home, its parent.
        assertEquals(1, list.getAdapter().getCount());
        shadowOf(list).performItemClick(0);
        assertEquals(home.getAbsolutePath(), ((TextView) dialog.findViewById(R.id.folder_path)).getText().toString());

        // The recreated activity rebuilds the dialog fragment, which must open at home, the folder
        // browsed to, not the missing folder it was created with.
        controller.recreate();
        AppHost.idle();
        dialog = dialog(controller.get(), "FolderSelectorDialogFragment");
        assertEquals(home.getAbsolutePath(), ((TextView) dialog.findViewById(R.id.folder_path)).getText().toString());
    }

    @Test
    public void untickedFileNamePrefixGivesDateNamesWithACounterOnAClash() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the helper built next already reads false.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(app.getString(R.string.key_auto_rename), false).commit();
        SharedPreferencesHelper settings = new SharedPreferencesHelper(app);
        File taken;
        File next;
        // Each pass makes a name, creates that file so the name is taken, and asks again. If the
        // clock passes a second between the two calls, the stems differ and the pass repeats, each
        // pass leaving its file in made.
        do {
            taken = settings.createStagingFile();
            assertTrue(taken.getName(), taken.getName().matches("\\d{4}-\\d\\d-\\d\\d_\\d\\d-\\d\\d-\\d\\d\\.wav"));
            touch(taken.getParentFile(), taken.getName());
            next = settings.createStagingFile();
        } while (!next.getName().startsWith(taken.getName().replace(".wav", "")));
        // A taken name such as <stamp>.wav makes the next one <stamp>.1.wav.
        assertEquals(taken.getName().replace(".wav", ".1.wav"), next.getName());
    }

    @Test
    public void quickUpdateShowsAndStoresGainAndSilenceSettings() {
        AppHost host = new AppHost();
        EasyVoiceRecorderActivity activity = host.launch(host.launcherIntent()).get();
        FragmentManager fm = activity.getSupportFragmentManager();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        SharedPreferencesHelper settings = new SharedPreferencesHelper(activity);

        QuickUpdateDialogFragment.newInstance(new File("talk.wav")).show(fm, "QuickUpdateDialogFragment");
        AppHost.idle();
        AlertDialog dialog = dialog(activity, "QuickUpdateDialogFragment");
        SeekBar gain = (SeekBar) dialog.findViewById(R.id.gain_seek_bar);
        SeekBar threshold = (SeekBar) dialog.findViewById(R.id.threshold_seek_bar);
        Spinner mode = (Spinner) dialog.findViewById(R.id.silence_mode_spinner);
        TextView gainText = (TextView) dialog.findViewById(R.id.gain_text);
        TextView thresholdText = (TextView) dialog.findViewById(R.id.threshold_text);
        // The bars open on the stored values. Under the labels' formulas, "0 dB" and "-50 dB"
        // correspond to progress 0 on both bars, since the threshold label shows progress minus
        // 50.
        assertEquals(settings.getGain(), gain.getProgress());
        assertEquals(settings.getNoiseGateLevel(), threshold.getProgress());
        assertEquals(settings.getSilenceMode().ordinal(), mode.getSelectedItemPosition());
        assertEquals("0 dB", gainText.getText().toString());
        assertEquals("-50 dB", thresholdText.getText().toString());
        // The threshold bar stays disabled until mode position 2 is chosen below.
        assertFalse(threshold.isEnabled());

        // setProgress from code fires the listeners, so the labels follow: 12 gives "12 dB", and
        // 20 gives -(50 - 20), which is "-30 dB".
        gain.setProgress(12);
        threshold.setProgress(20);
        assertEquals("12 dB", gainText.getText().toString());
        assertEquals("-30 dB", thresholdText.getText().toString());
        // setSelection is called without animation, and idle then runs the posted work. After that
        // the threshold bar is enabled and the drop-silence warning is showing.
        mode.setSelection(2, false);
        AppHost.idle();
        assertTrue(threshold.isEnabled());
        AlertDialog warning = dialog(activity, "DropSilenceWarningDialog");
        assertTrue(warning.isShowing());
        warning.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        assertTrue(settings.isDropSilenceWarningShown());
        // Once the warning has been confirmed, leaving position 2 and choosing it again must not
        // show the warning a second time.
        mode.setSelection(0, false);
        AppHost.idle();
        mode.setSelection(2, false);
        AppHost.idle();
        assertNull(fm.findFragmentByTag("DropSilenceWarningDialog"));

        // OK writes the raw progress values, 12 and 20, under the gain and threshold keys.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        assertFalse(dialog.isShowing());
        assertEquals(12, prefs.getInt(activity.getString(R.string.key_gain), -1));
        assertEquals(20, prefs.getInt(activity.getString(R.string.key_silence_threshold), -1));
    }

    @Test
    public void quickUpdateResetButtonsPutTheStoredValuesBack() {
        AppHost host = new AppHost();
        EasyVoiceRecorderActivity activity = host.launch(host.launcherIntent()).get();
        FragmentManager fm = activity.getSupportFragmentManager();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        SharedPreferencesHelper settings = new SharedPreferencesHelper(activity);

        // Each pass resets the stored gain to 5, moves the bar to 17 and dismisses with one of the
        // two buttons. Either way the bar, the label and the stored gain must all match the stored
        // value, not 17.
        for (int button : new int[] {AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
            prefs.edit().putInt(activity.getString(R.string.key_gain), 5).commit();
            QuickUpdateDialogFragment.newInstance(new File("talk.wav")).show(fm, "QuickUpdateDialogFragment");
            AppHost.idle();
            AlertDialog dialog = dialog(activity, "QuickUpdateDialogFragment");
            SeekBar gain = (SeekBar) dialog.findViewById(R.id.gain_seek_bar);
            gain.setProgress(17);
            dialog.getButton(button).performClick();
            AppHost.idle();
            assertFalse(dialog.isShowing());
            assertEquals(settings.getGain(), gain.getProgress());
            assertEquals(formatDb(settings.getGain()), ((TextView) dialog.findViewById(R.id.gain_text)).getText().toString());
            assertEquals(settings.getGain(), prefs.getInt(activity.getString(R.string.key_gain), -1));
        }
        // Exactly one of the two buttons also starts SettingsActivity: one start is queued and
        // none follows it.
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void homeFolderPreferenceStoresTheFolderItWasOkedOn() throws Exception {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        File home = new SharedPreferencesHelper(activity).getRecordingDirectory();
        File sub = new File(home, "Sub");
        made.add(sub);
        sub.mkdirs();
        String key = activity.getString(R.string.key_output_folder);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);

        // The row that only the paid licence keeps in the file category, made from its settings.xml
        // entry and put back where that licence leaves it.
        XmlResourceParser parser = activity.getResources().getXml(R.xml.settings);
        // Advances to the first start tag whose name ends in HomeFolderPreference, so the
        // attribute set below reads that element; settings.xml must contain it.
        while (parser.next() != XmlPullParser.START_TAG || !parser.getName().endsWith("HomeFolderPreference")) {
        }
        HomeFolderPreference preference = new HomeFolderPreference(activity, Xml.asAttributeSet(parser));
        ((PreferenceCategory) activity.findPreference(activity.getString(R.string.key_file_category)))
                .addPreference(preference);
        AppHost.idle();
        PreferenceScreen screen = activity.getPreferenceScreen();
        // A linear search for the preference's position in the screen's adapter, which onItemClick
        // needs in order to open it.
        int row = 0;
        while (row < screen.getRootAdapter().getCount() && screen.getRootAdapter().getItem(row) != preference) {
            row++;
        }

        // The negative pass runs first and leaves the key unset, even after browsing into Sub. The
        // positive pass then stores Sub's absolute path. Both passes expect the dialog to open at
        // home.
        for (int button : new int[] {AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE}) {
            screen.onItemClick(null, null, row, row);
            AppHost.idle();
            AlertDialog dialog = (AlertDialog) preference.getDialog();
            ListView list = (ListView) dialog.findViewById(R.id.folder_list);
            TextView path = (TextView) dialog.findViewById(R.id.folder_path);
            assertEquals(home.getAbsolutePath(), path.getText().toString());
            assertEquals(activity.getString(R.string.currentFolderWritable),
                    ((TextView) dialog.findViewById(R.id.folder_writable)).getText().toString());
            assertEquals("Sub", rowText(list, 1));
            shadowOf(list).performItemClick(1);
            assertEquals(sub.getAbsolutePath(), path.getText().toString());
            dialog.getButton(button).performClick();
            AppHost.idle();
            assertFalse(dialog.isShowing());
            assertEquals(button == AlertDialog.BUTTON_POSITIVE ? sub.getAbsolutePath() : null,
                    prefs.getString(key, null));
        }
        // The summary follows the stored folder.
        assertEquals(sub.getAbsolutePath(), preference.getSummary());
    }

    @Test
    public void pinnedNotificationsFollowTheirFlagsInTheDatabase() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        File dir = new SharedPreferencesHelper(app).getRecordingDirectory();
        File kept = touch(dir, "kept.wav");
        File gone = touch(dir, "gone.wav");
        DatabaseHelper db = new DatabaseHelper(app);
        // The length rows let the test tell a cleared entry, whose text is null, from a kept one,
        // whose text reads "00:05".
        db.setLength(kept, 61);
        db.setLength(gone, 5);
        NotificationHelper helper = new NotificationHelper(app);
        ShadowNotificationManager manager = shadowOf(helper.notificationManager);

        // The sticky menu item and the recorder's menu call this.
        helper.toggleStickied(kept);
        // Pinned notifications are posted with the file's absolute path as tag and id 4.
        // FLAG_NO_CLEAR keeps them through a clear-all.
        Notification pinned = manager.getNotification(kept.getAbsolutePath(), 4);
        assertTrue(db.isStickied(kept));
        assertEquals(app.getString(R.string.imEasyVoiceRecorder_now_playing_ticker, "kept.wav"), pinned.tickerText);
        assertTrue((pinned.flags & Notification.FLAG_NO_CLEAR) != 0);
        // A second toggle cancels the notification and clears the flag.
        helper.toggleStickied(kept);
        assertNull(manager.getNotification(kept.getAbsolutePath(), 4));
        assertFalse(db.isStickied(kept));

        // The recorder service starts the refresh when it is created.
        helper.toggleStickied(kept);
        helper.toggleStickied(gone);
        // Deleting gone and cancelling every notification leaves only the database flags for the
        // refresh task to act on. It must repost kept and unflag gone while keeping gone's length.
        gone.delete();
        helper.notificationManager.cancelAll();
        new NotificationRefreshTask(helper).execute();
        AppHost.idle();
        assertNotNull(manager.getNotification(kept.getAbsolutePath(), 4));
        assertNull(manager.getNotification(gone.getAbsolutePath(), 4));
        assertFalse(db.isStickied(gone));
        assertEquals("00:05", db.getLengthText(gone, null));

        // The settings row that clears the pinned items.
        helper.clearAllStickied();
        // Clearing cancels every notification and unpins kept, after which kept's length text
        // reads back as null.
        assertEquals(0, manager.size());
        assertFalse(db.isStickied(kept));
        assertNull(db.getLengthText(kept, null));
        // Both the notification helper and the database helper are closed, so the database is not
        // left open between tests.
        helper.close();
        db.openHelper.close();
    }

    /**
     * Registers a 5000 ms duration with no preparation delay for the file's URI, so
     * ShadowMediaPlayer can play it. It then returns the intent saved in the pinned notification's
     * content PendingIntent, which is the one a tap would send.
     */
    private static Intent pinnedIntent(Application app, File recording) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.fromFile(recording)),
                new ShadowMediaPlayer.MediaInfo(5000, 0));
        Notification pinned = new NotificationHelper(app).buildPlaybackNotification(
                R.string.imEasyVoiceRecorder_now_playing_ticker, recording, true);
        return shadowOf(pinned.contentIntent).getSavedIntent();
    }

    @Test
    public void pinnedNotificationOpensTheRecordingsTabPlayingItsFile() throws IOException {
        AppHost host = new AppHost();
        File dir = new SharedPreferencesHelper(host.app).getRecordingDirectory();
        File recording = touch(dir, "pinned.wav");

        ActivityController<EasyVoiceRecorderActivity> controller = host.launch(pinnedIntent(host.app, recording));
        // Action bar navigation index 1 is the recordings tab here. Launching with the pinned
        // intent must select that tab, select the file and start playback.
        assertEquals(1, controller.get().getSupportActionBar().getSelectedNavigationIndex());
        FileListFragment recordings = fragment(controller.get(), FileListFragment.class);
        RecordingListAdapter list = (RecordingListAdapter) recordings.getListAdapter();
        assertEquals(recording, list.getSelectedFile());
        assertEquals(recording, host.playback.getFile());
        assertTrue(host.playback.isActive());

        // Tapped while the app is in front: the select broadcast it sends is handled only under the
        // paid licence, by restoreLastFolder.
        File second = touch(dir, "second.wav");
        // The pause, newIntent, resume sequence delivers the second intent to the running
        // activity, as a tap in the foreground would.
        controller.pause().newIntent(pinnedIntent(host.app, second)).resume();
        AppHost.idle();
        FileListFragment.restoreLastFolder(recordings);
        AppHost.idle();
        assertEquals(second, list.getSelectedFile());
        assertEquals(second, host.playback.getFile());
        // Stops playback so the service leaves no player running once the test ends.
        host.playback.stop();
    }
}
