/*
 * Static helpers with no shared state. They cover decibel conversions and text, the encoder
 * description for the current settings, and a WAV test for resuming and recovery. They also show
 * the rename, delete and rename-failed dialogs under fixed fragment tags, and resume recording
 * into a file through the bound RecorderService.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;

import com.brinevan.easyvoicerecorder.service.RecorderService;
import com.brinevan.easyvoicerecorder.ui.activity.EasyVoiceRecorderActivity;
import com.brinevan.easyvoicerecorder.ui.fragment.RecorderFragment;
import com.brinevan.easyvoicerecorder.ui.fragment.dialog.DeleteFileDialogFragment;
import com.brinevan.easyvoicerecorder.ui.fragment.dialog.RenameFailedDialogFragment;
import com.brinevan.easyvoicerecorder.ui.fragment.dialog.RenameFileDialogFragment;

import java.io.File;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

/**
 * Helpers shared by the recorder, the file list and the settings.
 */
public final class RecorderUtils {
    private RecorderUtils() {
    }

    /**
     * The receivers handle only intents whose package is set to this app's.
     */
    public static void sendPackageBroadcast(Context context, String action) {
        final Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * The value is printed as given, so -30 gives "-30 dB" and 12 gives "12 dB".
     */
    public static String formatDb(int db) {
        return db + " dB";
    }

    /**
     * Collections.newSetFromMap needs an empty map and throws IllegalArgumentException otherwise.
     * The returned set writes through to the map.
     */
    public static <E> Set<E> newSetFromMap(Map<E, Boolean> map) {
        return Collections.newSetFromMap(map);
    }

    /**
     * Only WAV files can be recorded on into.
     */
    public static boolean canResume(File file) {
        // The extension is compared ignoring case, so "talk.WAV" can be resumed and "talk.m4a"
        // cannot.
        return AndroidUtils.getFileExtension(file).equalsIgnoreCase("wav");
    }

    /**
     * Describes the encoder chosen in the settings, before anything is recorded with it.
     */
    public static EncoderInfo getConfiguredAudioParams(Context context) {
        final SharedPreferencesHelper prefs = new SharedPreferencesHelper(context);
        // Any value other than WAVE or AMR, including null, falls through to the AAC description
        // with the stored bit rate.
        final EncoderType encoder = prefs.getEncoder();
        if (encoder == EncoderType.WAVE) {
            return new WavEncoderInfo(context, prefs.getWaveSampleRate(), prefs.isSixteenBitPcmEnabled());
        } else if (encoder == EncoderType.AMR) {
            return new AmrEncoderInfo(context);
        } else {
            return new AacEncoderInfo(context, prefs.getBitRate());
        }
    }

    /**
     * The factor that is added to 1 to scale samples: 0 dB gives 0, +6 dB about 1.
     */
    public static double dbGainToAmplitudeGain(int db) {
        // Negative gains give negative factors: -6 dB gives about -0.5, and -20 dB gives -0.9.
        return Math.pow(10.0, db / 20.0) - 1.0;
    }

    /**
     * Full scale is 1: -20 dBFS gives 0.1.
     */
    public static double dbfsToAmplitude(double dbfs) {
        // 0 dBFS gives 1 and -6 dBFS gives about 0.5; the result is always positive.
        return Math.pow(10.0, dbfs / 20.0);
    }

    /**
     * Non-null for the files WaveFileRecoverer can repair.
     */
    public static WaveFileRecoverer getRecoverer(File file) {
        // Uses the same extension test as canResume and returns a new recoverer on every call.
        return AndroidUtils.getFileExtension(file).equalsIgnoreCase("wav") ? new WaveFileRecoverer() : null;
    }

    public static void doConfirmRename(File file, SharedPreferencesHelper settings, Context context,
            FragmentManager fragmentManager) {
        // The dialog receives the absolute path as a string, and the tag lets callers find it
        // again with findFragmentByTag.
        RenameFileDialogFragment.newInstance(file.getAbsolutePath()).show(fragmentManager,
                "RenameFileDialogFragment");
    }

    public static void doConfirmDelete(File file, SharedPreferencesHelper settings, Context context,
            FragmentManager fragmentManager) {
        DeleteFileDialogFragment.newInstance(file.getAbsolutePath()).show(fragmentManager,
                "DeleteFileDialogFragment");
    }

    /**
     * Asks the bound recorder service to record on into the file, then shows the recorder tab.
     */
    public static void doResumeFile(File file, ServiceBinder recorderBinder, Context context) {
        // If no service is bound, or setOutputFile returns false, nothing else happens: no
        // broadcast is sent and the tab does not switch.
        if (recorderBinder.service != null
                && ((RecorderService) recorderBinder.service).setOutputFile(file)) {
            RecorderFragment.sendUpdateUiBroadcast(context);
            EasyVoiceRecorderActivity.switchToRecordingTab(context);
        }
    }

    /**
     * exists tells a name that is taken from a rename that failed.
     */
    public static void showRenameErrorDialog(File file, String newName, boolean exists,
            FragmentManager fragmentManager) {
        // If "a.wav" is renamed to "b.wav" and that name is taken, the dialog gets "b.wav" and
        // true; otherwise it gets "a.wav" and false.
        RenameFailedDialogFragment.newInstance(exists ? newName : file.getName(), exists).show(
                fragmentManager, "RenameFailedDialogFragment");
    }
}
