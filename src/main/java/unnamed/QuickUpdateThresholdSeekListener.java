/*
 * Rewrites the quick update dialog's threshold label on every progress change, whether from a drag
 * or from setProgress. Touch start and stop do nothing.
 */
package unnamed;

import android.widget.SeekBar;

import com.brinevan.easyvoicerecorder.ui.fragment.dialog.QuickUpdateDialogFragment;

/**
 * Updates the threshold label as the bar moves; for example progress 20 shows -30 dB, and progress
 * 50 shows 0.
 */
public final class QuickUpdateThresholdSeekListener implements SeekBar.OnSeekBarChangeListener {
    private QuickUpdateDialogFragment fragment;

    public QuickUpdateThresholdSeekListener(QuickUpdateDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * The value is not clamped: progress 0 gives "-50 dB", and progress 60 would give "10 dB".
     */
    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress 0..50 maps to -50..0 dB
        QuickUpdateDialogFragment.getThresholdText(fragment).setText(RecorderUtils.formatDb(-(50 - progress)));
    }
}
