package unnamed;

import android.content.Context;
import com.brinevan.easyvoicerecorder.R;

/** Info about the AMR recorder */
public final class AmrEncoderInfo extends EncoderInfo {

  /** Construct an {@code AmrEncoderInfo} with the given context. */
  public AmrEncoderInfo(Context context) {
    super(context);
  }

  @Override
  public CharSequence getSummary() {
    return context.getResources().getString(R.string.encoder_amr_info);
  }

  @Override
  protected CharSequence formatBytes(long bytesLeft) {
    // A minute takes between 35625 and 91500 bytes
    int lowMin = (int) (bytesLeft / 35625);
    int highMin = (int) (bytesLeft / 91500);
    return String.format(context.getResources().getString(R.string.encoder_amr_info_range), formatMinutes(highMin), formatMinutes(lowMin));
  }

  @Override
  public CharSequence getDetail() {
    return context.getResources().getString(R.string.info_about_space_remaining_amr);
  }
}
