/*
 * Records WAV files by running an AudioRecordThread that writes through a WavFileEncoder.
 * startRecording() either reopens an existing WAV file or creates a new one from the saved
 * preferences, and stop() ends the thread and clears all state. The thread field doubles as the
 * running flag, so setSink, getSink and getElapsedTime need a started recording.
 */
package unnamed;

import android.content.Context;

import com.brinevan.easyvoicerecorder.R;

import java.io.File;
import java.io.IOException;

/**
 * A recorder that records WAV files through an {@link AudioRecordThread}.
 */
public final class WavRecorder implements Recorder {
  private AudioRecordThread thread;
  private Context context;
  private long initialDuration = 0L;
  private AudioEncoder encoder;
  
  /**
   * Construct a {@code WavRecorder} for the given context.
   * @param context The application context.
   */
  public WavRecorder(Context context) {
    this.context = context;
  }
  
  @Override
  public void setSink(CircularBuffer listener) {
    thread.setSink(listener);
  }
  
  @Override
  public void startRecording(File outfile, RecordingListener callback, AudioSource source, boolean append) throws RecordingException {
    try {
      if (append) {
        String ext = AndroidUtils.getFileExtension(outfile);
        if (ext.equalsIgnoreCase("wav")) { 
          encoder = new WavFileEncoder(context, outfile);
          // getDuration() is in milliseconds, so the length already on disk is added to the
          // elapsed time.
          initialDuration = encoder.getDuration();
        }
        else {
          throw new RuntimeException("Should not have called this method on a non-wave file.");
        }
      }
      else {
        SharedPreferencesHelper prefs = new SharedPreferencesHelper(context);
        if (prefs.getEncoder() == EncoderType.WAVE) {
          encoder = new WavFileEncoder(context, outfile, prefs.getWaveSampleRate(), prefs.isSixteenBitPcmEnabled());
        }
        else {
          throw new RuntimeException("SharedUi prefs had invalid encoder saved. Please double-check.");
        }
      }
      thread = new AudioRecordThread(encoder, callback, context, source, append);
      thread.startThread();
    } catch (IOException e) {
      Logger.warn("AudioRecordRecorder", e);
      throw new RecordingException(context.getString(R.string.preparing_error), e);
    } catch (IllegalArgumentException e) {
      Logger.warn("AudioRecordRecorder", e);
      throw new RecordingException(e);
    }
  }
  
  @Override
  public boolean isRunning() {
    return thread != null;
  }
  
  @Override
  public long getElapsedTime() {
    // Milliseconds are scaled to nanoseconds: 3000 ms already recorded plus 2e9 ns of new audio
    // gives 5e9.
    return thread.getElapsedNanos() + 1000000 * initialDuration;
  }
  
  @Override
  public EncoderInfo getEncoderInfo() {
    return encoder.getEncoderInfo();
  }

  @Override
  public CircularBuffer getSink() {
    return thread.getSink();
  }
  
  @Override
  public boolean supportsPause() {
    return true;
  }
  
  @Override
  public void stop() {
    thread.requestStop();
    try {
      // Waits at most two seconds; after a timeout or interruption the state below is still
      // cleared.
      thread.join(2000);
      thread.isAlive();
    }
    catch (InterruptedException ex) { }
    thread = null;
    // Reset so a later recording that does not append starts its elapsed time from zero.
    initialDuration = 0L;
    encoder = null;
  }
  
  @Override
  public void release() {
    if (isRunning()) {
      stop();
    }
  }
}
