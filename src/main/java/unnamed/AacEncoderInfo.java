package unnamed;

import android.content.Context;
import com.brinevan.easyvoicerecorder.R;

/** Encoder information for AAC. */
public final class AacEncoderInfo extends EncoderInfo {
  private final int bitRate;

  /** Create an instance for the given context and bit rate */
  public AacEncoderInfo(Context ctx, int bitRate) {
    super(ctx);
    this.bitRate = bitRate;
  }

  /** Get the bytes per minutes that are used by AAC files. */
  private int bytesPerMinute() {
    // Converts bits per second to bytes per minute: 96000 bps gives 720000 bytes.
    return (bitRate * 60) / 8;
  }

  @Override
  public CharSequence getSummary() {
    // Truncates to whole kbps, so 127999 shows as 127.
    int bitRateKbps = (int) (bitRate / 1000);
    return String.format(context.getResources().getString(R.string.encoder_aac_info), bitRateKbps);
  }

  @Override
  public CharSequence formatBytes(long bytesLeft) {
    long minutesLeft = bytesLeft / bytesPerMinute();
    return String.format(context.getResources().getString(R.string.encoder_aac_info_min_remaining), formatMinutes(minutesLeft));
  }

  @Override
  public CharSequence getDetail() {
    return String.format(context.getResources().getString(R.string.info_space_remaining_per_aac), AndroidUtils.getReadableFileSize(bytesPerMinute()));
  }
}
