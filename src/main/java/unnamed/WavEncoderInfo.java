package unnamed;

import android.content.Context;
import com.brinevan.easyvoicerecorder.R;

/** A {@link EncoderInfo} for a WAV file */
public final class WavEncoderInfo extends EncoderInfo {
  private int sampleRate;
  private boolean sixteenBit;

  /** Create a WavEncoderInfo with the given context, sample rate, and 16-bit flag */
  public WavEncoderInfo(Context ctx, int sampleRate, boolean sixteenBit) {
    super(ctx);
    this.sampleRate = sampleRate;
    this.sixteenBit = sixteenBit;
  }

  /** Get the bytes used each minute */
  private int bytesPerMinute() {
    // One byte per 8-bit sample: 8000 Hz 8-bit uses 480000 bytes a minute.
    return 60 * ((sixteenBit) ? sampleRate * 2 : sampleRate);
  }

  @Override
  public CharSequence getSummary() {
    // The second value is bits per sample: 8 or 16.
    return String.format(context.getResources().getString(R.string.encoder_wave_info),
                         sampleRate, (sixteenBit) ? 16 : 8);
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
