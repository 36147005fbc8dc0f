/*
 * Drives the Record tab and RecorderService end to end under Robolectric: a scripted microphone
 * feeds fixed samples, buttons on the recorder fragment's view are clicked, and the tests check
 * the files written, their WAV headers, toasts, the notification, the wake lock and the enabled
 * buttons. feed installs the microphone and releases DRAINED once an AudioRecord has given all its
 * chunks, so a test can wait and then stop knowing exactly what was recorded. launch builds the
 * host and activity, so feed and the settings the screen shows at start are set before it. Further
 * tests cover the level meter buffer, microphone failures, the MediaRecorder path for AMR and AAC,
 * the last recording's menu and the recovery of files left from an interrupted session.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.TextView;

import com.brinevan.easyvoicerecorder.AppHost;
import com.brinevan.easyvoicerecorder.R;
import com.brinevan.easyvoicerecorder.service.RecorderService;
import com.brinevan.easyvoicerecorder.ui.activity.EasyVoiceRecorderActivity;
import com.brinevan.easyvoicerecorder.ui.fragment.RecorderFragment;
import com.brinevan.easyvoicerecorder.ui.fragment.dialog.RenameFileDialogFragment;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Semaphore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * The Record tab as a user runs it: WAV, AMR and AAC recordings through RecorderService, their
 * errors, the last recording's menu and the recovery when the service is created.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordingTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private AppHost host;
    private EasyVoiceRecorderActivity activity;
    /**
     * Root view of the RecorderFragment, found by launch; click, text and buttons all look up
     * views in it.
     */
    private View screen;

    /** Signalled each time a microphone has handed out all its samples. */
    private static final Semaphore DRAINED = new Semaphore(0);

    /**
     * The microphone: each AudioRecord hands out the chunks once, then gives nothing until the
     * recorder asks its thread to stop.
     */
    private static void feed(final short[]... chunks) {
        // Reads are counted per AudioRecord, so each new recording run, such as one resumed after
        // a pause, gets the chunks again; that is why the first test's data appears twice.
        final Map<AudioRecord, Integer> reads = new ConcurrentHashMap<>();
        DRAINED.drainPermits();
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                // merge returns the new count, so n is the 0-based index of this read.
                final int n = reads.merge(record, 1, Integer::sum) - 1;
                if (n < chunks.length) {
                    // The whole chunk is copied whatever size was asked, so each chunk must fit in
                    // the recorder's buffer.
                    System.arraycopy(chunks[n], 0, data, offset, chunks[n].length);
                    return chunks[n].length;
                }
                // Released once per AudioRecord, on the first read past the chunks.
                if (n == chunks.length) {
                    DRAINED.release();
                }
                try {
                    // Blocks on the reading thread's private stopRequested flag, so no extra
                    // zero-length reads pile up and the data ends exactly with the chunks; a read
                    // on any thread that is not an AudioRecordThread ends in an AssertionError.
                    final Field stop = AudioRecordThread.class.getDeclaredField("stopRequested");
                    stop.setAccessible(true);
                    while (!stop.getBoolean(Thread.currentThread())) {
                        Thread.sleep(5);
                    }
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
                return 0;
            }
        });
    }

    /** A microphone that cannot be opened, or that opens and gives no samples. */
    @Implements(AudioRecord.class)
    public static class BrokenMicrophone {
        /**
         * Chooses whether setup succeeds; set by the test before each record click.
         */
        static boolean opens;

        @Implementation
        protected int native_setup(Object record, Object attributes, int[] sampleRate, int channelMask,
                int channelIndexMask, int audioFormat, int buffSizeInBytes, int[] session, Parcel source,
                long nativeRecord, int maxSharedAudioHistoryMs, int halInputFlags) {
            // ERROR makes opening the AudioRecord fail; SUCCESS lets it open, and the read below
            // then gives no samples.
            return opens ? AudioRecord.SUCCESS : AudioRecord.ERROR;
        }

        @Implementation
        protected int native_read_in_short_array(short[] data, int offset, int size, boolean blocking) {
            return 0;
        }
    }

    private void launch() {
        // AsyncTasks (folder loads, the recovery scan) run at once on the calling thread
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        host = new AppHost();
        activity = host.launch(host.launcherIntent()).get();
        // The Record tab is the RecorderFragment among the attached fragments.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof RecorderFragment) {
                screen = f.getView();
            }
        }
    }

    private void click(int button) {
        screen.findViewById(button).performClick();
        // Idles after each click so the service and UI work it posted is done before the test
        // looks.
        AppHost.idle();
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The enabled buttons: R(ecord), P(ause), S(top). */
    private String buttons() {
        // For example "-PS" while recording and "R--" when stopped.
        return (screen.findViewById(R.id.recorder_button_record).isEnabled() ? "R" : "-")
                + (screen.findViewById(R.id.recorder_button_pause).isEnabled() ? "P" : "-")
                + (screen.findViewById(R.id.recorder_button_stop).isEnabled() ? "S" : "-");
    }

    private SharedPreferencesHelper settings() {
        return new SharedPreferencesHelper(app);
    }

    @Before
    public void emptyRecordingsFolder() {
        // The folder outlives each test and test class: start every test with it empty.
        AndroidUtils.deleteRecursively(settings().getRecordingDirectory());
    }

    private void set(int key, String value) {
        // commit is synchronous, so the value is stored before the next click reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(app.getString(key), value).commit();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast().toString();
    }

    private static void joinRecordingThread() throws InterruptedException {
        // Joins every recording thread still alive, so a recording that fails on its own thread
        // has finished and its toast is posted before the test reads it.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof AudioRecordThread) {
                thread.join();
            }
        }
        AppHost.idle();
    }

    /** Records what the microphone gives and stops; returns the recording. */
    private File record() throws InterruptedException {
        click(R.id.recorder_button_record);
        // Read while recording, since the staged file is cleared at stop.
        final File file = settings().getStagedFile();
        // Stops only after the microphone gave all its chunks, so the file holds exactly them.
        DRAINED.acquire();
        click(R.id.recorder_button_stop);
        return file;
    }

    /** Checks a mono PCM WAV header against the file and the format; returns the data. */
    private static ByteBuffer wav(File file, int sampleRate, int bits) throws Exception {
        // All header fields are little-endian.
        final ByteBuffer wav = ByteBuffer.wrap(Files.readAllBytes(file.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals("RIFF", new String(wav.array(), 0, 4, "US-ASCII"));
        // RIFF size is the file length minus 8; a 44-byte header with 12 data bytes gives 48.
        assertEquals(wav.capacity() - 8, wav.getInt(4));
        assertEquals("WAVEfmt ", new String(wav.array(), 8, 8, "US-ASCII"));
        assertEquals(1, wav.getShort(22));
        assertEquals(sampleRate, wav.getInt(24));
        // Byte rate for mono: 44100 Hz at 16 bits gives 88200 bytes a second.
        assertEquals(sampleRate * bits / 8, wav.getInt(28));
        assertEquals(bits / 8, wav.getShort(32));
        assertEquals(bits, wav.getShort(34));
        assertEquals("data", new String(wav.array(), 36, 4, "US-ASCII"));
        // Data size is the file length minus the 44-byte header.
        assertEquals(wav.capacity() - 44, wav.getInt(40));
        wav.position(44);
        // A slice starts big-endian, so its order is set again before samples are read.
        return wav.slice().order(ByteOrder.LITTLE_ENDIAN);
    }

    @Test
    public void wavRecordsPausesRecordsOnAndStops() throws Exception {
        // Two chunks per run: four samples of 1000, then -2000 and 3000.
        feed(new short[] {1000, 1000, 1000, 1000}, new short[] {-2000, 3000});
        launch();
        final File folder = settings().getOutputDirectory();
        // 12920 blocks of 4096 bytes hold 10 minutes of 44.1 kHz 16-bit PCM
        ShadowStatFs.registerStats(folder, 100000, 12920, 12920);
        assertEquals("R--", buttons());

        click(R.id.recorder_button_record);
        // The first lock is kept so the check after stop also covers the lock taken before the
        // resume.
        final PowerManager.WakeLock firstLock = ShadowPowerManager.getLatestWakeLock();
        final File file = settings().getStagedFile();
        assertEquals(folder, file.getParentFile());
        assertEquals("Recording1.wav", file.getName());
        assertEquals(activity.getString(R.string.toastRecording, file.getName()), toast());
        assertEquals("-PS", buttons());
        assertEquals(file.getName(), text(R.id.recorder_file_name));
        assertEquals("PCM, 44100 Hz, 16-bit", text(R.id.recorder_summary));
        // 88200 bytes a second times 60 is 5,292,000 bytes, shown as 5 MB.
        assertEquals("5 MB per minute", text(R.id.recorder_detail));
        assertEquals("10.0 minutes left", text(R.id.recorder_free_space));
        final Notification ongoing = shadowOf(host.recorder).getLastForegroundNotification();
        assertTrue((ongoing.flags & Notification.FLAG_NO_CLEAR) != 0);
        assertEquals(activity.getText(R.string.recordingNotificationText),
                ongoing.extras.getCharSequence(Notification.EXTRA_TEXT));

        // Waits for all six samples, then for at least one second of elapsed time in nanoseconds,
        // then advances the main looper a second so the timer text updates.
        DRAINED.acquire();
        while (host.recorder.getElapsedTime() < 1000000000L) {
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotEquals("00:00", text(R.id.recorder_elapsed_time));

        click(R.id.recorder_button_pause);
        assertEquals(activity.getString(R.string.toastRecordingPaused), toast());
        assertEquals("R-S", buttons());
        assertEquals(DateUtils.formatElapsedTime(host.recorder.getElapsedTime() / 1000000000L),
                text(R.id.recorder_elapsed_time));
        // Header plus six 16-bit samples: at pause the file holds everything read so far.
        assertEquals(44 + 12, file.length());

        click(R.id.recorder_button_record);
        // Resuming continues in the same staged file.
        assertEquals(file, settings().getStagedFile());
        assertEquals("-PS", buttons());
        DRAINED.acquire();
        // Clears earlier broadcasts so the refresh check below sees only what stop sent.
        shadowOf(app).clearBroadcastIntents();
        click(R.id.recorder_button_stop);
        assertEquals(activity.getString(R.string.toastRecordingStopped), toast());
        assertEquals("R--", buttons());
        assertTrue(shadowOf(host.recorder).isForegroundStopped());
        assertFalse(firstLock.isHeld() || ShadowPowerManager.getLatestWakeLock().isHeld());
        assertNull(settings().getStagedFile());
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> "BROADCAST_SHOULD_REFRESH_FILE_LIST".equals(i.getAction())));
        // After stop the database helper has a length text for the recording.
        assertNotNull(new DatabaseHelper(app).getLengthText(file, null));

        final ByteBuffer wav = wav(file, 44100, 16);
        // Traced: the first chunk of four 1000s comes out as 0, 250, 500, 750, a ramp of 0/4 to
        // 3/4, while the second chunk passes unchanged; the resumed run ramps again.
        final short[] data = new short[wav.capacity() / 2];
        wav.asShortBuffer().get(data);
        // Each run fades in its first buffer of samples
        assertArrayEquals(new short[] {0, 250, 500, 750, -2000, 3000, 0, 250, 500, 750, -2000, 3000}, data);
    }

    @Test
    public void levelMeterBufferTakesPeaksPastTwoGigabytes() {
        // 20000 writes of 216000 bytes total 4,320,000,000, beyond the int range, so the buffer's
        // positions must survive that count for the meter to find the new byte.
        final CircularBuffer levels = new CircularBuffer();
        final byte[] quiet = new byte[216000];
        for (int i = 0; i < 20000; i++) {
            levels.write(quiet, quiet.length);
        }
        // The meter is made after the quiet writes, so the one loud byte written next is its peak.
        final PeakReader meter = new PeakReader(levels);
        levels.write(new byte[] {127}, 1);
        assertEquals(255 / 256f, meter.getPeak(), 0);
    }

    @Test
    public void eightBitSettingDecimatesToUnsignedBytesAndNamesGetACounterOnAClash() throws Exception {
        set(R.string.key_audio_quality, "22050");
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(app.getString(R.string.use_sixteen_bit_pcm_key), false).commit();
        feed(new short[] {1000, 1000, 1000, 1000}, new short[] {-2000, 3000, -32768, 32767});
        launch();
        assertEquals("PCM, 22050 Hz, 8-bit", text(R.id.recorder_summary));
        // Traced with the fade: 0 and 250 average 125, plus 32768 is 32893, high byte 128; 500 and
        // 750 give 130; -2000 and 3000 give 500, so 129; -32768 and 32767 give 128.
        final ByteBuffer wav = wav(record(), 22050, 8);
        final byte[] data = new byte[wav.remaining()];
        wav.get(data);
        // Pairs of samples averaged, then shifted to unsigned and cut to their high byte
        assertArrayEquals(new byte[] {(byte) 128, (byte) 130, (byte) 129, (byte) 128}, data);

        // Recording1.wav already exists, so the next staged name takes counter 2.
        assertEquals("Recording2.wav", settings().createStagingFile().getName());
    }

    @Test
    @Config(shadows = BrokenMicrophone.class)
    public void errorsStartNothingOrEndTheRecordingWithTheirCause() throws Exception {
        launch();
        final File folder = settings().getOutputDirectory();
        // The output folder is moved aside and replaced by a link into a missing path, so creating
        // the recording file fails; finally restores it even if the click throws.
        final File away = new File(folder.getPath() + ".away");
        assertTrue(folder.renameTo(away));
        Files.createSymbolicLink(folder.toPath(), Paths.get("/nonexistent", "Recordings"));
        try {
            click(R.id.recorder_button_record);
        } finally {
            Files.delete(folder.toPath());
            assertTrue(away.renameTo(folder));
        }
        assertEquals(activity.getString(R.string.externalStorageUnavailable), toast());
        assertEquals(RecorderStatus.STOPPED, host.recorder.getState());
        assertNull(settings().getStagedFile());
        assertEquals("R--", buttons());

        // opens true: the microphone opens but gives no samples; false: it cannot be initialised.
        // Each ends the recording with its own cause in the toast.
        for (boolean opens : new boolean[] {true, false}) {
            BrokenMicrophone.opens = opens;
            click(R.id.recorder_button_record);
            // Both failures are met on the recording thread, so it is joined before the toast is
            // read.
            joinRecordingThread();
            final String name = host.recorder.getRecordingFile().getName();
            assertEquals(activity.getString(R.string.was_recorded_err, name,
                    activity.getString(R.string.recording_androidError) + "\n" + activity.getString(
                            opens ? R.string.exc_audiorecord_noinput : R.string.exc_audiorecord_failed_init)),
                    toast());
            assertEquals(RecorderStatus.STOPPED, host.recorder.getState());
            assertEquals("R--", buttons());
        }
    }

    @Test
    public void amrAndAacDriveMediaRecorder() throws Exception {
        launch();
        set(R.string.key_aac_bitrate, app.getString(R.string.aac_high_value));
        // Columns: encoder value, file extension, output format, audio encoder, sample rate, bit
        // rate, summary text and detail text; AMR expects 0 for both rates.
        final Object[][] encoders = {
                {R.string.encoder_value_amr, "3gp", MediaRecorder.OutputFormat.THREE_GPP,
                        MediaRecorder.AudioEncoder.AMR_NB, 0, 0, "AMR, 8 kHz", "About 35 to 90 KB per minute"},
                {R.string.encoder_value_aac, "mp4", MediaRecorder.OutputFormat.MPEG_4,
                        MediaRecorder.AudioEncoder.AAC, 44100, 48000, "AAC, 48 kbps", "About 351.6 KB per minute"}};
        for (Object[] encoder : encoders) {
            set(R.string.key_encoder, app.getString((Integer) encoder[0]));
            click(R.id.recorder_button_record);
            final File file = settings().getStagedFile();
            assertTrue(file.getName().endsWith("." + encoder[1]));
            final ShadowMediaRecorder recorder = shadowOf(
                    ((MediaRecorderWrapper) RecorderService.getSession(host.recorder).encoder).recorder);
            assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
            assertEquals(MediaRecorder.AudioSource.MIC, recorder.getAudioSource());
            assertEquals(1, recorder.getAudioChannels());
            assertEquals(encoder[2], recorder.getOutputFormat());
            assertEquals(encoder[3], recorder.getAudioEncoder());
            assertEquals(encoder[4], recorder.getAudioSamplingRate());
            assertEquals(encoder[5], recorder.getAudioEncodingBitRate());
            assertEquals(file.getAbsolutePath(), recorder.getOutputPath());
            assertEquals(encoder[6], text(R.id.recorder_summary));
            assertEquals(encoder[7], text(R.id.recorder_detail));
            // The media recorder path offers no pause.
            assertEquals("--S", buttons());

            click(R.id.recorder_button_stop);
            // Stop releases the recorder.
            assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
            assertEquals(activity.getString(R.string.toastRecordingStopped), toast());
            assertEquals("R--", buttons());
        }
    }

    @Test
    public void lastRecordingMenuPlaysSharesRenamesAndDeletes() throws Exception {
        feed(new short[] {1000, 1000});
        launch();
        final File file = record();
        // The share action's intent is read through reflection from its chooser model, which holds
        // the intent for the last recording.
        final Class<?> chooser = Class.forName("com.actionbarsherlock.widget.ActivityChooserModel");
        final Method model = chooser.getMethod("get", Context.class, String.class);
        final Method intent = chooser.getMethod("getIntent");
        model.setAccessible(true);
        intent.setAccessible(true);
        final Intent share = (Intent) intent.invoke(model.invoke(null, activity, "share_history.xml"));
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(Uri.fromFile(file), share.getParcelableExtra(Intent.EXTRA_STREAM));

        // Registers the file with a 1000 ms duration so the shadow media player can prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.fromFile(file)),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        shadowOf(activity).clickMenuItem(R.id.itemPlay);
        AppHost.idle();
        // Play switches to tab 1 and starts playing that file.
        assertEquals(1, activity.getSupportActionBar().getSelectedNavigationIndex());
        assertEquals(file, host.playback.getFile());
        assertTrue(host.playback.isActive());

        // Returns to the Record tab before the rename.
        activity.getSupportActionBar().setSelectedNavigationItem(0);
        AppHost.idle();
        shadowOf(activity).clickMenuItem(R.id.itemRename);
        AppHost.idle();
        final RenameFileDialogFragment rename = (RenameFileDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("RenameFileDialogFragment");
        RenameFileDialogFragment.getNameText(rename).setText("memo");
        ((AlertDialog) rename.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        assertFalse(file.exists());
        assertTrue(new File(file.getParentFile(), "memo.wav").exists());

        // The menu acts only on a last recording that still exists
        shadowOf(activity).clickMenuItem(R.id.itemDelete);
        AppHost.idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("DeleteFileDialogFragment"));

        // A new recording gets the fed chunks again, since reads are counted per AudioRecord.
        final File second = record();
        shadowOf(activity).clickMenuItem(R.id.itemDelete);
        AppHost.idle();
        final AlertDialog delete = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(delete.isShowing());
        delete.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        assertFalse(second.exists());
    }

    /** A WAV file whose header sizes were never written. */
    private static void crashed(File file, int bytes) throws Exception {
        // The recording and paused folders may not exist yet.
        file.getParentFile().mkdirs();
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            // An 8000 Hz header whose false argument gives 8-bit samples, as the checks below read
            // it, followed by raw data.
            new WavWriter(out.getChannel()).writeHeader(8000, false);
            out.write(new byte[bytes]);
        }
    }

    @Test
    public void serviceCreationRecoversLeftRecordings() throws Exception {
        // Makes the recovery scan run synchronously when the service is created.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        final SharedPreferencesHelper settings = settings();
        final File folder = settings.getOutputDirectory();
        // a.wav and b.3gp are in the recording folder, c.wav in the paused folder, and d.wav in
        // the output folder, marked as the staged file.
        crashed(new File(settings.getRecordingFolder(), "a.wav"), 30);
        Files.write(new File(settings.getRecordingFolder(), "b.3gp").toPath(), new byte[60]);
        crashed(new File(settings.getPausedFolder(), "c.wav"), 20);
        crashed(new File(folder, "d.wav"), 40);
        settings.setStagedFile(new File(folder, "d.wav"));
        final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        // Creating the host creates the service, which runs the recovery.
        new AppHost();
        AppHost.idle();
        // a.wav and d.wav are listed as corrupted and b.3gp as uncorrupted; c.wav from the paused
        // folder is moved but not listed.
        assertEquals(app.getString(R.string.previous_recordings_recovered) + "\n"
                + app.getString(R.string.recordings_corrupted) + "\na.wav\nd.wav\n"
                + app.getString(R.string.recordings_uncorrupted) + "\nb.3gp\n", toast());
        assertEquals(app.getString(R.string.previous_recordings_recovered), shadowOf(notifications)
                .getNotification(1).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Data sizes equal the bytes written, 30 and 40, so their header sizes were repaired.
        assertEquals(30, wav(new File(folder, "a.wav"), 8000, 8).remaining());
        assertEquals(40, wav(new File(folder, "d.wav"), 8000, 8).remaining());
        assertTrue(new File(folder, "b.3gp").exists());
        assertTrue(new File(folder, "c.wav").exists());
        // Both work folders are emptied and the staged mark is cleared.
        assertEquals(0, settings.getRecordingFolder().list().length + settings.getPausedFolder().list().length);
        assertNull(settings.getStagedFile());

        // With nothing left over, a second start must add no toast or notification.
        notifications.cancelAll();
        final int toasts = ShadowToast.shownToastCount();
        new AppHost();
        AppHost.idle();
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }
}
