/*
 * On cancel, reports the declined upgrade to the host activity, which must implement
 * UpgradeCallback or the cast throws ClassCastException. Nothing happens when the fragment is
 * detached.
 */
package unnamed;

import android.content.DialogInterface;

import com.brinevan.easyvoicerecorder.ui.fragment.dialog.UpgradeRequestDialogFragment;

public final class UpgradeRequestCancelClickListener implements DialogInterface.OnClickListener {
    private UpgradeRequestDialogFragment fragment;

    public UpgradeRequestCancelClickListener(UpgradeRequestDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (fragment.getSherlockActivity() != null) {
            ((UpgradeCallback) fragment.getSherlockActivity()).onUpgradeDeclined();
        }
    }
}
