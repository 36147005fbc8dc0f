/*
 * Describes an encoder setting as text for display. Subclasses supply the detail line, the summary
 * and their own byte formatting, while getFreeSpaceText is fixed here. That method picks a folder
 * from the settings helper, asks AndroidUtils how many bytes are free there, and passes the count
 * to the subclass's formatBytes, or shows the unknown string instead.
 */
package unnamed;

import android.content.Context;

import com.brinevan.easyvoicerecorder.R;

import java.io.File;

public abstract class EncoderInfo
{
    protected final Context context;
    private SharedPreferencesHelper        storage;
    
    protected abstract CharSequence formatBytes(final long bytes);
    
    /**
     * The long is widened to float and printed with one decimal in the default locale, so 5 gives
     * "5.0", or "5,0" where a comma is the decimal separator.
     */
    protected static String formatMinutes(final long minutes) {
        return String.format("%.1f", (float) minutes);
    }
    
    public EncoderInfo(final Context context) {
        this.context = context.getApplicationContext();
        storage = new SharedPreferencesHelper(context);
    }
    
    public abstract CharSequence getDetail();
    
    public final CharSequence getFreeSpaceText() {
        // Prefer the staged file's location and fall back to the output directory when nothing is
        // staged.
        File sdcard = storage.getStagedFile();
        if (sdcard == null) {
            sdcard = storage.getOutputDirectory();
        }
        final long remaining = AndroidUtils.getRemainingBytesOnMainStorage(sdcard);
        CharSequence text;
        // AndroidUtils returns -1 when free space cannot be determined, so the localized "unknown"
        // text is shown instead of a byte count.
        if (remaining == -1L) {
            text = context.getResources().getString(R.string.unknown);
        }
        else {
            text = formatBytes(remaining);
        }
        return text;
    }
    
    public abstract CharSequence getSummary();
    
}
