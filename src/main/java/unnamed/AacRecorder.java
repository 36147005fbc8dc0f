package unnamed;

import android.content.Context;
import android.media.MediaRecorder;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * A recorder for AAC audio in an MPEG-4 container using the {@code MediaRecorder} API.
 *
 * This recorder uses reflection to look up the AAC encoder and to set the sampling and bit rates.
 */
public final class AacRecorder extends MediaRecorderWrapper {
  private final EncoderInfo encoderInfo;
  private final int sampleRate;
  private final int bitRate;
  
  /**
   * Construct an {@code AacRecorder} for the given context.
   *
   * @param ctx The application context.
   * @param sampleRate The sample rate to use.
   * @param bitRate The bit rate to use
   */
  public AacRecorder(Context ctx, int sampleRate, int bitRate) {
    super(ctx);
    this.sampleRate = sampleRate;
    this.bitRate = bitRate;
    this.encoderInfo = new AacEncoderInfo(ctx, bitRate);
  }

  /**
   * Called from startRecording after the audio source is set. The output format must be set before
   * the encoder and the rate options.
   */
  @Override
  protected void configureOutput() {
    recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);

    int encoderId;
    try {
      // The AAC constant is looked up by name, so this class still loads where the field is
      // absent. If it is missing, recording fails with a RuntimeException.
      Field f = MediaRecorder.AudioEncoder.class.getField("AAC");
      encoderId = f.getInt(null);
    }
    catch (SecurityException e) {
      throw new RuntimeException("Could not get value of AAC in class MediaRecorder.AudioEncoder");
    }
    catch (NoSuchFieldException e) {
      throw new RuntimeException("Could not get value of AAC in class MediaRecorder.AudioEncoder");
    }
    catch (IllegalAccessException e) {
      throw new RuntimeException("Could not get value of AAC in class MediaRecorder.AudioEncoder");
    }

    recorder.setAudioEncoder(encoderId);
    // Where an option is not available, the recorder keeps its default.
    try {
      Method m = MediaRecorder.class.getMethod("setAudioSamplingRate", new Class[]{Integer.TYPE});
      // InvocationTargetException wraps a value the recorder itself rejects; it is ignored like
      // the other failures.
      m.invoke(recorder, sampleRate);
    }
    catch (SecurityException ignored) {
    }
    catch (IllegalArgumentException ignored) {
    }
    catch (NoSuchMethodException ignored) {
    }
    catch (IllegalAccessException ignored) {
    }
    catch (InvocationTargetException ignored) {
    }

    try {
      Method m = MediaRecorder.class.getMethod("setAudioEncodingBitRate", new Class[]{Integer.TYPE});
      m.invoke(recorder, bitRate);
    }
    catch (SecurityException ignored) {
    }
    catch (IllegalArgumentException ignored) {
    }
    catch (NoSuchMethodException ignored) {
    }
    catch (IllegalAccessException ignored) {
    }
    catch (InvocationTargetException ignored) {
    }
  }

  /**
   * The estimate uses the requested bit rate even when the setter was not applied.
   */
  @Override
  public EncoderInfo getEncoderInfo() {
    return encoderInfo;
  }
}
