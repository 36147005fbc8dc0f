/*
 * Drives the Recordings tab as a user would, with an empty recording folder for each test. Files
 * come from recording(), and their playback lengths are registered with ShadowMediaPlayer. The
 * licence and welcome flags are set beforehand so no first-run dialog covers the tab. A test
 * creates files, calls open(), then acts through row clicks, context menus, buttons and dialogs.
 * After every action it calls settle(), so work posted to playback threads and the main looper has
 * run before anything is asserted. Helpers like confirm() and latestMessage() always act on the
 * dialog that opened most recently.
 */
package com.brinevan.easyvoicerecorder.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brinevan.easyvoicerecorder.AppHost;
import com.brinevan.easyvoicerecorder.R;
import com.brinevan.easyvoicerecorder.service.PlaybackService;
import com.brinevan.easyvoicerecorder.ui.activity.EasyVoiceRecorderActivity;
import com.brinevan.easyvoicerecorder.ui.fragment.dialog.RenameFileDialogFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import unnamed.DatabaseHelper;
import unnamed.NotificationHelper;
import unnamed.AndroidUtils;
import unnamed.PlaybackSeekController;
import unnamed.PlaybackThread;
import unnamed.RecorderUtils;
import unnamed.RecordingListAdapter;
import unnamed.SharedPreferencesHelper;

/**
 * The Recordings tab as a user runs it: the list, in-app playback, the external player, rename,
 * delete and share.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class RecordingsTabTest {
    /**
     * A fixed epoch time, so file ages are exact; a smaller minutesOld means a newer file and an
     * earlier row.
     */
    private static final long NOW = 1700000000000L;
    private AppHost host;
    private File dir;
    private EasyVoiceRecorderActivity activity;
    private FileListFragment fragment;
    private ListView list;

    @Before
    public void setUp() {
        host = new AppHost();
        // AsyncTask work then runs on the calling thread, so list loading finishes within
        // settle().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // With both flags set no dialog opens at launch, so the latest dialog is always one the
        // test opened.
        prefs().putBoolean(host.app.getString(R.string.has_accepted_eula_key), true)
                .putBoolean(host.app.getString(R.string.has_shown_welcome_key), true).commit();
        // The folder lives as long as the class: start each test with it empty.
        dir = new SharedPreferencesHelper(host.app).getRecordingDirectory();
        AndroidUtils.deleteRecursively(dir);
        // The folder is recreated after deletion so recording() can write into it.
        dir.mkdirs();
    }

    @After
    public void tearDown() {
        // Stopping playback and settling lets the playback thread finish its queued work before
        // the next test builds a new host.
        host.playback.stop();
        settle();
    }

    @Test
    public void listShowsTheFolderRecordingsNewestFirstAndStoresTheirLength() throws IOException {
        // 61500 ms truncates to 61 s, which is shown as 01:01; ages of 30, 5 and 10 minutes give
        // the order new, broken, old.
        File old = recording("old.wav", 61500, 30);
        File newest = recording("new.3gp", 2000, 5);
        // A length of 0 registers no media info, so the row shows Unknown length.
        recording("broken.mp4", 0, 10);
        recording("notes.txt", 0, 1);
        // current.wav is registered as the staged file and, like notes.txt, is kept out of the
        // list.
        new SharedPreferencesHelper(host.app).setStagedFile(recording("current.wav", 0, 0));
        open();

        // Five files are written but only the three audio recordings become rows.
        assertEquals(3, list.getCount());
        // Each file is 1536 bytes, which is shown as 1.5 KB.
        assertEquals("new.3gp|1.5 KB|00:02", row(0));
        assertEquals("broken.mp4|1.5 KB|Unknown length", row(1));
        assertEquals("old.wav|1.5 KB|01:01", row(2));
        assertEquals(DateUtils.formatDateTime(host.app, newest.lastModified(),
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME), text(list.getChildAt(0), R.id.file_date));
        // The length shown in the row is also written to the database, as storedLength reads back.
        assertEquals("01:01", storedLength(old));
        assertEquals(dir.getAbsolutePath(), text(fragment.getView(), R.id.path_name));
    }

    @Test
    public void emptyFolderShowsTheNoRecordingsText() {
        open();

        assertEquals(host.app.getString(R.string.noRecordedFiles), text(fragment.getView(), android.R.id.empty));
        assertEquals(View.VISIBLE, fragment.getView().findViewById(android.R.id.empty).getVisibility());
    }

    @Test
    public void controlsPlaySeekPauseResumeStepAndStop() throws IOException {
        // Each file is 1000 s long; ages of 3, 2 and 1 minutes put them in rows third, second,
        // first.
        File first = recording("first.wav", 1000000, 3);
        File second = recording("second.wav", 1000000, 2);
        File third = recording("third.wav", 1000000, 1);
        open();
        PlaybackSeekController controls = FileListFragment.getSeekController(fragment);
        SeekBar bar = (SeekBar) fragment.getView().findViewById(R.id.seekSongProgress);

        shadowOf(list).performItemClick(1);
        settle();
        assertPlaying(second, R.string.playingNotificationTickerText);
        assertTrue(controls.running);
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.playback_controls).getVisibility());

        SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(bar);
        // The bar's maximum is 10000 (see the end-of-playback test), so 5000 seeks to the middle.
        bar.setProgress(5000);
        drag.onStopTrackingTouch(bar);
        settle();
        click(R.id.buttonPause);
        assertPlaying(second, R.string.playbackPausedNotificationTickerText);
        assertFalse(controls.running);
        // Half of 1000 s, give or take the real time the test takes.
        assertTrue(bar.getProgress() >= 5000 && bar.getProgress() < 5100);
        // 500 s formats as 08:20, and the prefix allows a few more seconds of real time.
        assertTrue(text(fragment.getView(), R.id.songCurrentDurationLabel).startsWith("08:2"));
        click(R.id.buttonPlay);
        assertPlaying(second, R.string.playingNotificationTickerText);
        assertTrue(controls.running && bar.getProgress() >= 5000);

        // Forward moves one row down, from second to first; two rewinds from first go up through
        // second to third.
        click(R.id.buttonForward);
        assertPlaying(first, R.string.playingNotificationTickerText);
        click(R.id.buttonRewind);
        click(R.id.buttonRewind);
        assertPlaying(third, R.string.playingNotificationTickerText);

        // Stop ends the foreground notification and sets the bar and the time label back to zero.
        click(R.id.buttonStop);
        assertFalse(host.playback.isActive());
        assertTrue(shadowOf(host.playback).isForegroundStopped());
        assertFalse(controls.running);
        assertEquals(0, bar.getProgress());
        assertEquals("00:00", text(fragment.getView(), R.id.songCurrentDurationLabel));
    }

    @Test
    public void playbackEndResetsTheControlsAndAnUnplayableFileIsToasted() throws IOException {
        // Ages of 2 and 1 minutes put broken.wav in row 0 and short.wav in row 1.
        File shortOne = recording("short.wav", 1000, 2);
        recording("broken.wav", 0, 1);
        open();
        PlaybackSeekController controls = FileListFragment.getSeekController(fragment);

        shadowOf(list).performItemClick(1);
        settle();
        assertPlaying(shortOne, R.string.playingNotificationTickerText);
        // The player runs on the test clock, the bar follows the real one: wait for both ends.
        long deadline = System.nanoTime() + 20000000000L;
        while ((host.playback.isActive() || controls.running) && System.nanoTime() < deadline) {
            // Each turn moves the test clock on by 30 ms, so a 1000 ms file ends after about 34
            // turns.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30));
            settle();
        }
        assertTrue(shadowOf(host.playback).isForegroundStopped() && !controls.running);
        // When playback ends, the bar is left at its maximum.
        assertEquals(10000, ((SeekBar) fragment.getView().findViewById(R.id.seekSongProgress)).getProgress());
        // Play after the end starts the same file again.
        click(R.id.buttonPlay);
        assertPlaying(shortOne, R.string.playingNotificationTickerText);

        // broken.wav has no registered media info, so the player fails on it; a toast names the
        // file and nothing plays.
        shadowOf(list).performItemClick(0);
        settle();
        assertEquals(host.app.getString(R.string.file_cannot_be_played, "broken.wav"),
                ShadowToast.getTextOfLatestToast());
        assertFalse(host.playback.isActive());
        assertFalse(controls.running);
    }

    @Test
    public void playbackServiceStaysWhenAClientBindsAgain() {
        ServiceController<PlaybackService> service = Robolectric.buildService(PlaybackService.class).create();
        // Binding again after an unbind should keep the service alive.
        service.bind().unbind().rebind();
        // Six seconds of main-looper time pass, so any self-stop posted within that time would
        // have run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertFalse(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void externalPlayerPlaysAfterTheFirstTimeDialog() throws IOException {
        File take = recording("take.wav", 1000, 1);
        // With in-app playback turned off, a row click hands the file to another app and the
        // controls are hidden.
        prefs().putBoolean(host.app.getString(R.string.key_disable_playback), true).commit();
        open();
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.playback_controls).getVisibility());

        shadowOf(list).performItemClick(0);
        settle();
        AlertDialog firstTime = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(host.app.getText(R.string.playbackFirstTime), shadowOf(firstTime).getMessage());
        // Until the first-time dialog is confirmed, no activity is started.
        assertNull(shadowOf(activity).getNextStartedActivity());
        confirm();
        assertViewed(take, "audio/x-wav");

        prefs().putBoolean(host.app.getString(R.string.use_audio_mime_types_key), true).commit();
        shadowOf(list).performItemClick(0);
        settle();
        // The latest dialog is still the first one, so the message appears only once.
        assertEquals(firstTime, ShadowDialog.getLatestDialog());
        // The preference switches the MIME type from audio/x-wav to audio/wav.
        assertViewed(take, "audio/wav");
        assertFalse(host.playback.isActive());
    }

    @Test
    public void externalPlayerMissingShowsTheAlert() throws IOException {
        recording("take.wav", 1000, 1);
        // The first-time message is marked as shown, so the click goes straight to starting the
        // viewer.
        prefs().putBoolean(host.app.getString(R.string.key_disable_playback), true)
                .putBoolean(host.app.getString(R.string.has_shown_playback_message_key), true).commit();
        // Robolectric then fails startActivity when no installed activity resolves the intent,
        // which brings up the app's alert.
        shadowOf(host.app).checkActivities(true);
        open();

        shadowOf(list).performItemClick(0);
        settle();
        assertEquals(host.app.getString(R.string.no_play_anything, "take.wav"),
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
    }

    @Test
    public void renameKeepsTheExtensionAndCarriesLengthAndNotificationAlong() throws IOException {
        File take = recording("take.wav", 61500, 1);
        open();
        // Pinning is a paid feature; it is called directly to give the recording a notification.
        NotificationHelper pins = new NotificationHelper(host.app);
        // The pinned notification uses the file path as its tag; the asserts below look it up
        // under the old and new paths.
        pins.toggleStickied(take);
        pins.close();

        contextItem(0, R.string.rename);
        EditText name = renameField();
        // The field shows the name without its extension, and the extension is added back on
        // rename.
        assertEquals("take", name.getText().toString());
        name.setText("memo");
        confirm();

        File memo = new File(dir, "memo.wav");
        assertTrue(memo.exists() && !take.exists());
        assertEquals("memo.wav|1.5 KB|01:01", row(0));
        // The stored length moves to the new path, and the old path has no entry.
        assertNull(storedLength(take));
        ShadowNotificationManager notifications = shadowOf((NotificationManager) host.app
                .getSystemService(Context.NOTIFICATION_SERVICE));
        assertNull(notifications.getNotification(take.getAbsolutePath(), 4));
        assertNotNull(notifications.getNotification(memo.getAbsolutePath(), 4));
    }

    @Test
    public void renameRevertsBadNamesAndReportsFailures() throws IOException {
        File take = recording("take.wav", 1000, 2);
        recording("other.wav", 0, 1);
        open();
        // take.wav is 2 minutes old, so it is row 1; clicking it selects it for the action-bar
        // item.
        shadowOf(list).performItemClick(1);
        settle();

        // From the action bar, for the selected recording.
        activity.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, R.id.itemRename, 0);
        settle();
        EditText name = renameField();
        // The field rejects a name with a slash or a NUL character and keeps the previous text.
        name.setText("a/b");
        assertEquals("take", name.getText().toString());
        name.setText("a\0b");
        assertEquals("take", name.getText().toString());
        // The name of an existing file leads to the fileAlreadyExists message, and take.wav is
        // left unchanged.
        name.setText("other");
        confirm();
        assertEquals(host.app.getString(R.string.fileAlreadyExists, "other.wav"), latestMessage());
        assertTrue(take.exists());

        contextItem(1, R.string.rename);
        renameField().setText("memo");
        // The file is removed while the dialog is open, so the rename itself fails.
        take.delete();
        confirm();
        assertEquals(host.app.getString(R.string.couldNotRenameError, "take.wav"), latestMessage());
    }

    @Test
    public void deleteAsksThenRemovesTheRecording() throws IOException {
        File take = recording("take.wav", 61500, 1);
        open();

        contextItem(0, R.string.delete);
        // The confirmation names the file, and nothing is deleted before the positive button.
        assertEquals(host.app.getString(R.string.deleteConfirmation, "take.wav"), latestMessage());
        confirm();

        assertFalse(take.exists());
        // Deleting also drops the stored length, and the list reloads empty.
        assertNull(storedLength(take));
        assertEquals(0, list.getCount());
    }

    @Test
    public void deleteReportsAFailureAndEmptiesAFolder() throws IOException {
        File take = recording("take.wav", 0, 1);
        File folder = new File(dir, "old");
        folder.mkdir();
        new File(folder, "a.wav").createNewFile();
        new File(folder, "b.txt").createNewFile();
        open();

        contextItem(0, R.string.delete);
        // The file disappears before confirming, so the delete fails and reports it.
        take.delete();
        confirm();
        assertEquals(host.app.getString(R.string.couldNotDeleteError, "take.wav"), latestMessage());

        // Folders are listed in the paid edition only: the dialog is asked for directly.
        RecorderUtils.doConfirmDelete(folder, null, activity, activity.getSupportFragmentManager());
        settle();
        confirm();
        assertFalse(folder.exists());
        // The count of 3 is a.wav, b.txt and the folder old itself.
        assertEquals(host.app.getString(R.string.toastFileDeleteCount, "3"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareOffersTheChooserWithTheFile() throws IOException {
        File take = recording("take.wav", 0, 1);
        open();

        contextItem(0, R.string.share);
        // Share wraps an ACTION_SEND intent, with the file as its stream, in a chooser.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("audio/x-wav", send.getType());
        assertEquals(Uri.fromFile(take), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /** Lets each playback thread run what it was handed, then the main looper; three rounds. */
    private static void settle() {
        for (int round = 0; round < 3; round++) {
            // Every live thread is checked; only PlaybackThread instances whose looper exists get
            // a marker posted.
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                Looper looper = thread instanceof PlaybackThread ? ((PlaybackThread) thread).getLooper() : null;
                CountDownLatch done = new CountDownLatch(1);
                // post() returns false if the looper is quitting, and then there is nothing to
                // wait for.
                if (looper != null && new Handler(looper).post(done::countDown)) {
                    try {
                        // When the marker runs, all work queued before it has run; the wait is
                        // polled every 10 ms and ends early if the thread dies, so it cannot hang.
                        while (!done.await(10, TimeUnit.MILLISECONDS) && thread.isAlive()) {
                        }
                    } catch (InterruptedException e) {
                        throw new AssertionError(e);
                    }
                }
            }
            // Idling the main looper can post new work back to playback threads, so three rounds
            // are made.
            AppHost.idle();
        }
    }

    private SharedPreferences.Editor prefs() {
        return PreferenceManager.getDefaultSharedPreferences(host.app).edit();
    }

    /**
     * position is a child index, which matches the list position only while the list is not
     * scrolled; if no item matches title, nothing is clicked.
     */
    private void contextItem(int position, int title) {
        list.showContextMenuForChild(list.getChildAt(position));
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < items.getCount(); i++) {
            if (items.getItemAtPosition(i).toString().equals(host.app.getString(title))) {
                shadowOf(items).performItemClick(i);
            }
        }
        settle();
    }

    /** Taps the positive button of the dialog on top. */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
    }

    private EditText renameField() {
        // The dialog fragment is found by its tag; if no rename dialog is open, the fragment is
        // null.
        return RenameFileDialogFragment.getNameText((RenameFileDialogFragment) activity
                .getSupportFragmentManager().findFragmentByTag("RenameFileDialogFragment"));
    }

    private String latestMessage() {
        return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
    }

    private String storedLength(File file) {
        // A new helper is opened for each call and its open helper is closed in finally, so no
        // database stays open between reads.
        DatabaseHelper db = new DatabaseHelper(host.app);
        try {
            return db.getLengthText(file, null);
        } finally {
            db.openHelper.close();
        }
    }

    private void assertViewed(File file, String type) {
        // Reading the next started activity removes it from the queue, so each call checks a new
        // launch.
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(file), view.getData());
        assertEquals(type, view.getType());
    }

    /**
     * Writes 1536 bytes so every row reads 1.5 KB, and sets the file's age relative to NOW.
     */
    private File recording(String name, int lengthMs, int minutesOld) throws IOException {
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[1536]);
        }
        file.setLastModified(NOW - minutesOld * 60000L);
        if (lengthMs > 0) {
            // Media info with no preparation delay is registered under both the path and the file
            // Uri, so the player finds it whichever way the file is opened.
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(lengthMs, 0);
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()), info);
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(host.app, Uri.fromFile(file)), info);
        }
        return file;
    }

    private void open() {
        // Launches the activity, switches to tab 1 and keeps the FileListFragment found among the
        // fragments; settle() then lets the list load.
        activity = host.launch(host.launcherIntent()).get();
        activity.getSupportActionBar().setSelectedNavigationItem(1);
        for (Object f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof FileListFragment) {
                fragment = (FileListFragment) f;
            }
        }
        list = fragment.getListView();
        settle();
    }

    private void click(int button) {
        // The button is clicked synchronously, and settle() lets the service and controls catch
        // up.
        fragment.getView().findViewById(button).performClick();
        settle();
    }

    private void assertPlaying(File file, int ticker) {
        // The service's file, its active state, the ticker of its latest foreground notification
        // and the adapter's selected row must all agree.
        assertEquals(file, host.playback.getFile());
        assertTrue(host.playback.isActive());
        assertEquals(host.app.getText(ticker), shadowOf(host.playback).getLastForegroundNotification().tickerText);
        assertFalse(shadowOf(host.playback).isForegroundStopped());
        assertEquals(file, ((RecordingListAdapter) list.getAdapter()).getSelectedFile());
    }

    private String row(int i) {
        View row = list.getChildAt(i);
        // The row's name, size and length text are joined with bars into one string that is easy
        // to compare.
        return text(row, R.id.file_name) + "|" + text(row, R.id.file_size) + "|" + text(row, R.id.file_status);
    }

    private static String text(View parent, int id) {
        // The cast fails if the id is missing from the view or is not a TextView.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
