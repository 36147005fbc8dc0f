/*
 * Reacts to the quick-update spinner. The threshold seek bar is enabled for every choice except
 * the first, and picking the third entry can bring up the drop-silence warning.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.brinevan.easyvoicerecorder.ui.fragment.dialog.DropSilenceWarningDialog;
import com.brinevan.easyvoicerecorder.ui.fragment.dialog.QuickUpdateDialogFragment;

public final class QuickUpdateItemSelectedListener implements AdapterView.OnItemSelectedListener {
    private QuickUpdateDialogFragment fragment;

    public QuickUpdateItemSelectedListener(QuickUpdateDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 disables the threshold, and any other position enables it.
        QuickUpdateDialogFragment.getThresholdSeekBar(fragment).setEnabled(position != 0);
        // Position 2 shows the drop-silence warning each time it is picked, until the warning has
        // been shown once.
        if (position == 2 && !QuickUpdateDialogFragment.getSettings(fragment).isDropSilenceWarningShown()) {
            DropSilenceWarningDialog.newInstance().show(fragment.getFragmentManager(), "DropSilenceWarningDialog");
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }
}
