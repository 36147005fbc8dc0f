/*
 * Walks the settings screens as a user does and checks that the next recording follows them: the
 * sample rate and sample width read back from the WAV header, then the MediaRecorder settings for
 * AAC and AMR. The Screens helpers open settings from the main menu, open the encoder preferences
 * screen and pick list entries or tap check boxes by title. Each choice is made before record is
 * clicked, and each recording is stopped before the next choice, so every recording starts with
 * the settings chosen just before it.
 */
package unnamed;

import static com.brinevan.easyvoicerecorder.Screens.openFromMenu;
import static com.brinevan.easyvoicerecorder.Screens.openScreen;
import static com.brinevan.easyvoicerecorder.Screens.pick;
import static com.brinevan.easyvoicerecorder.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaRecorder;
import android.widget.ListView;

import com.brinevan.easyvoicerecorder.AppHost;
import com.brinevan.easyvoicerecorder.R;
import com.brinevan.easyvoicerecorder.service.RecorderService;
import com.brinevan.easyvoicerecorder.ui.activity.EasyVoiceRecorderActivity;
import com.brinevan.easyvoicerecorder.ui.activity.SettingsActivity;

import java.io.RandomAccessFile;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaRecorder;

@RunWith(RobolectricTestRunner.class)
public class RecordingSettingsTest {
    @Test
    public void theNextRecordingUsesTheEncoderAndQualityChosenInSettings() throws Exception {
        AppHost host = new AppHost();
        EasyVoiceRecorderActivity main = host.launch(host.launcherIntent()).get();
        SettingsActivity settings = openFromMenu(main, R.id.menu_item_settings, SettingsActivity.class);
        ListView screen = openScreen(settings.getListView(), settings.getString(R.string.encoderPreferencesScreen));

        // PCM at 16 kHz with 8-bit samples: the WAV header tells what was recorded.
        pick(screen, settings.getString(R.string.wave_sample_rate), 3);
        // Tapping the 16-bit preference turns it off, giving the 8-bit samples checked below.
        tap(screen, settings.getString(R.string.waveSixteenBitPcmPreference));
        // A second read means the first buffer is written, so the file is kept at stop.
        final CountDownLatch reads = new CountDownLatch(2);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
                reads.countDown();
                return size;
            }
        });
        main.findViewById(R.id.recorder_button_record).performClick();
        AppHost.idle();
        // Waits up to 10 seconds for two reads before stopping, failing the test if they never
        // come.
        assertTrue(reads.await(10, TimeUnit.SECONDS));
        main.findViewById(R.id.recorder_button_stop).performClick();
        AppHost.idle();
        RandomAccessFile wav = new RandomAccessFile(host.recorder.getRecordingFile(), "r");
        // Offsets 24 and 34 of the header hold the sample rate and bits per sample in
        // little-endian order; reverseBytes undoes RandomAccessFile's big-endian reads.
        wav.seek(24);
        assertEquals(16000, Integer.reverseBytes(wav.readInt()));
        wav.seek(34);
        assertEquals(8, Short.reverseBytes(wav.readShort()));
        wav.close();

        // AAC at high quality: the media recorder gets its sample and bit rates; then AMR.
        pick(screen, settings.getString(R.string.encoderPreference), 2);
        pick(screen, settings.getString(R.string.aac_quality), 2);
        main.findViewById(R.id.recorder_button_record).performClick();
        AppHost.idle();
        // Reaches into the service's current session for the wrapped MediaRecorder so its shadow
        // can be read while recording.
        ShadowMediaRecorder recorder = shadowOf(((MediaRecorderWrapper) RecorderService.getSession(host.recorder).encoder).recorder);
        assertEquals(MediaRecorder.OutputFormat.MPEG_4, recorder.getOutputFormat());
        assertEquals(44100, recorder.getAudioSamplingRate());
        assertEquals(48000, recorder.getAudioEncodingBitRate());
        main.findViewById(R.id.recorder_button_stop).performClick();
        AppHost.idle();

        // Entry 1 of the encoder list selects AMR.
        pick(screen, settings.getString(R.string.encoderPreference), 1);
        main.findViewById(R.id.recorder_button_record).performClick();
        AppHost.idle();
        recorder = shadowOf(((MediaRecorderWrapper) RecorderService.getSession(host.recorder).encoder).recorder);
        assertEquals(MediaRecorder.OutputFormat.THREE_GPP, recorder.getOutputFormat());
        assertEquals(MediaRecorder.AudioEncoder.AMR_NB, recorder.getAudioEncoder());
        main.findViewById(R.id.recorder_button_stop).performClick();
        AppHost.idle();
    }
}
