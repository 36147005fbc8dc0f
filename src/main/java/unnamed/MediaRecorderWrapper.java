package unnamed;

import android.content.Context;
import android.media.MediaRecorder;
import android.media.MediaRecorder.OnErrorListener;
import android.media.MediaRecorder.OnInfoListener;
import android.os.Handler;

import com.brinevan.easyvoicerecorder.R;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * <p>A wrapper implementation for the {@code MediaRecorder} API on Android.</p>
 *
 * <p>Note that implementations must implement a {@link #configureOutput()} method
 * to configure the recorder's output.</p>
 */
public abstract class MediaRecorderWrapper implements OnErrorListener, OnInfoListener, Recorder {
  protected final MediaRecorder recorder = new MediaRecorder();
  private File file;
  private Context context;
  CircularBuffer sink;
  private long startTime = -1;
  private final Runnable amplitudePoller;
  final Handler handler;
  /* Handle automatic stopping on silence when needed */
  int silentCount;
  boolean monitoring = true;
  RecordingListener callback;

  /**
   * <p>Construct a {@code MediaRecorderWrapper} for the given context.</p>
   * @param context The application context.
   */
  public MediaRecorderWrapper(Context context) {
    this.context = context;
    // Handler() binds to the calling thread's Looper, so the wrapper must be built on a thread
    // that has one. Amplitude polling runs on that thread.
    handler = new Handler();
    amplitudePoller = new AmplitudePoller(this);
    recorder.setOnErrorListener(this);
    recorder.setOnInfoListener(this);
  }

  private static void deleteShortFile(final File file) {
    // Files of 4096 bytes or less are treated as holding no audio.
    if (file.length() <= 4096) {
      Logger.debug("MediaRecordRecorder", "Deleting file " + file);
      file.delete();
    }
  }

  /**
   * <p>Sets the buffer that receives amplitude data, or a new empty one when null is given.</p>
   */
  @Override
  public final void setSink(CircularBuffer dataStream) {
    if (dataStream != null) {
      sink = dataStream;
    }
    else {
      sink = new CircularBuffer();
    }
  }

  @Override
  public final void startRecording(File recording, RecordingListener callback,
      AudioSource source, boolean append) throws RecordingException {
    this.file = recording;
    this.callback = callback;

    // The source must be set before the output format that configureOutput sets; MediaRecorder
    // rejects these calls in any other order.
    recorder.setAudioSource(AudioSourceMapper.map(source));

    // Try to record in mono; where this is not available, the recorder keeps its default
    try {
      Method method = MediaRecorder.class.getMethod("setAudioChannels", Integer.TYPE);
      method.invoke(recorder, 1);
    }
    catch (SecurityException e) {
    }
    catch (IllegalArgumentException e) {
    }
    catch (NoSuchMethodException e) {
    }
    catch (IllegalAccessException e) {
    }
    catch (InvocationTargetException e) {
    }
    configureOutput();
    recorder.setOutputFile(recording.getAbsolutePath());

    monitoring = true;
    try {
      recorder.prepare();
    }
    catch (IOException e) {
      Logger.warn("MediaRecordRecorder", e);
      // reset() returns the recorder to its initial state so it can be configured again.
      recorder.reset();
      deleteShortFile(recording);
      throw new RecordingException(context.getString(R.string.preparing_error), e);
    }
    try {
      recorder.start();
    }
    catch (RuntimeException ex) {
      Logger.warn("MediaRecordRecorder", ex);
      recorder.reset();
      deleteShortFile(recording);
      throw new RecordingException(context.getString(R.string.start_error), ex);
    }
    // Set only after start() succeeds, so a failed start leaves isRunning false.
    startTime = System.nanoTime();
    // Starts the polling loop, which ends once startTime is cleared.
    handler.post(amplitudePoller);
  }

  @Override 
  public final boolean isRunning() {
    return startTime != -1;
  }

  @Override
  public final long getElapsedTime() {
    if(startTime == -1) {
      return -1;
    }
    return System.nanoTime() - startTime;
  }

  @Override
  public final CircularBuffer getSink() {
    return sink;
  }

  @Override
  public final boolean supportsPause() {
    return false;
  }

  @Override
  public final void stop() {
    try {
      // MediaRecorder.stop() throws when no valid audio was received. The exception is ignored so
      // that reset and cleanup still run.
      recorder.stop();
    }
    catch ( RuntimeException ex ) {
    }
    recorder.reset();
    // file is set only by startRecording, so stop expects a recording to have been started.
    deleteShortFile(file);
    file = null;
    startTime = -1;
  }

  @Override
  public final void release() {
    if (isRunning()) {
      stop();
    }
    // A released MediaRecorder cannot be used again, and recorder is final, so this wrapper cannot
    // record after release.
    recorder.release();
  }

  protected abstract void configureOutput();
  @Override
  public void onError(MediaRecorder mr, int what, int extra) {
    Logger.warn("MediaRecordRecorder", "onError(): what = " + what + ", extra = " + extra);
    stop();
    callback.onError(context.getString(R.string.unknown));
  }

  @Override
  public void onInfo(MediaRecorder mr, int what, int extra) {
    // Both limits are reported as lack of space.
    if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED ||
        what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED) {
      stop();
      callback.onError(context.getString(R.string.no_more_space));
    }
    else if (what == MediaRecorder.MEDIA_RECORDER_INFO_UNKNOWN) {
      stop();
      callback.onError(context.getString(R.string.unspecified_error));
    }
  }
}
