package unnamed;

import android.content.DialogInterface;

import com.brinevan.easyvoicerecorder.ui.fragment.dialog.EulaDialogFragment;

public final class EulaAcceptListener implements DialogInterface.OnClickListener {
    private EulaDialogFragment fragment;

    public EulaAcceptListener(EulaDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Skipped when detached; otherwise the host activity must implement EulaListener, or
        // the cast throws ClassCastException.
        if (fragment.getSherlockActivity() != null) {
            ((EulaListener) fragment.getSherlockActivity()).onEulaAccepted();
        }
    }
}
