package unnamed;

import android.content.Context;
import android.media.MediaRecorder;

/**
 * <p>A recorder for AMR audio in a 3GPP container using the {@code MediaRecorder} API.
 */
public final class AmrRecorder extends MediaRecorderWrapper {
  private final EncoderInfo encoderInfo;
  
  /**
   * Construct an {@code AmrRecorder} for the given context.
   * @param context The application context.
   */
  public AmrRecorder(Context context) {
    super(context);
    this.encoderInfo = new AmrEncoderInfo(context);
  }

  @Override
  protected void configureOutput() {
    // The output format must precede the encoder. AMR-NB gets no rate options here, and its space
    // estimate uses a fixed range.
    recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
    recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
  }

  @Override
  public EncoderInfo getEncoderInfo() {
    return encoderInfo;
  }
}
