/*
 * Keeps the quick update dialog's gain label in step with its seek bar. Touch start and stop do
 * nothing.
 */
package unnamed;

import android.widget.SeekBar;

import com.brinevan.easyvoicerecorder.ui.fragment.dialog.QuickUpdateDialogFragment;

public final class QuickUpdateGainSeekListener implements SeekBar.OnSeekBarChangeListener {
    private QuickUpdateDialogFragment fragment;

    public QuickUpdateGainSeekListener(QuickUpdateDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * fromUser is not checked, so setProgress from code updates the label as well, and the label
     * follows the bar from its first change.
     */
    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress is shown as decibels with no offset, so progress 12 is formatted as 12, unlike
        // the threshold bar.
        QuickUpdateDialogFragment.getGainText(fragment).setText(RecorderUtils.formatDb(progress));
    }
}
