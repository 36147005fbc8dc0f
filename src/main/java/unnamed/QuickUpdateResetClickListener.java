/*
 * Passes a dialog button press to the fragment's resetValues whichever button was pressed, since
 * the which argument is not read.
 */
package unnamed;

import android.content.DialogInterface;

import com.brinevan.easyvoicerecorder.ui.fragment.dialog.QuickUpdateDialogFragment;

public final class QuickUpdateResetClickListener implements DialogInterface.OnClickListener {
    private QuickUpdateDialogFragment fragment;

    public QuickUpdateResetClickListener(QuickUpdateDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        QuickUpdateDialogFragment.resetValues(fragment);
    }
}
