package unnamed;

import android.content.Context;
import com.brinevan.easyvoicerecorder.R;

/** A {@link EncoderInfo} for a WAV file */
public final class WavEncoderInfo extends EncoderInfo {
  private int sampleRate;
  private boolean stereo;

  /** Create a WavEncoderInfo with the given context, sample rate, and stereo flag */
  public WavEncoderInfo(Context ctx, int sampleRate, boolean stereo) {
    super(ctx);
    this.sampleRate = sampleRate;
    this.stereo = stereo;
  }

  /** Get the bytes used each minute */
  private int bytesPerMinute() {
    // One byte per sample per channel: 8000 Hz mono uses 480000 bytes a minute.
    return 60 * ((stereo) ? sampleRate * 2 : sampleRate);
  }

  @Override
  public CharSequence getSummary() {
    // The second value is bits per block: 8 for mono and 16 for stereo.
    return String.format(context.getResources().getString(R.string.encoder_wave_info),
                         sampleRate, (stereo) ? 16 : 8);
  }

  @Override
  protected CharSequence formatBytes(long bytesLeft) {
    // Integer division rounds the remaining minutes down.
    long minutesLeft = bytesLeft / bytesPerMinute();
    return String.format(context.getResources().getString(R.string.encoder_info_min_remaining), formatMinutes(minutesLeft));
  }

  @Override
  public CharSequence getDetail() {
    return String.format(context.getResources().getString(R.string.info_space_remaining_per), AndroidUtils.getReadableFileSize(bytesPerMinute()));
  }
}
