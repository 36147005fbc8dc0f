/*
 * Resets the quick-update dialog's values, opens the settings screen if the fragment is still
 * attached, and dismisses the dialog.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

import com.brinevan.easyvoicerecorder.ui.activity.SettingsActivity;
import com.brinevan.easyvoicerecorder.ui.fragment.dialog.QuickUpdateDialogFragment;

public final class QuickUpdateSettingsClickListener implements DialogInterface.OnClickListener {
    private QuickUpdateDialogFragment fragment;

    public QuickUpdateSettingsClickListener(QuickUpdateDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Values are reset before the attachment check, so they are reset even when settings
        // cannot be opened.
        QuickUpdateDialogFragment.resetValues(fragment);
        if (fragment.getSherlockActivity() != null) {
            fragment.startActivity(new Intent(fragment.getSherlockActivity(), SettingsActivity.class));
        }
        // The dialog is dismissed even when the fragment is detached and no settings screen was
        // started.
        fragment.dismiss();
    }
}
