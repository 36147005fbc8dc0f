/*
 * On continue, tells the host activity that the welcome was dismissed. The host must implement
 * WelcomeListener, and nothing happens when the fragment is detached.
 */
package unnamed;

import android.content.DialogInterface;

import com.brinevan.easyvoicerecorder.ui.fragment.dialog.WelcomeDialogFragment;

public final class WelcomeContinueClickListener implements DialogInterface.OnClickListener {
    private WelcomeDialogFragment fragment;

    public WelcomeContinueClickListener(WelcomeDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (fragment.getSherlockActivity() != null) {
            ((WelcomeListener) fragment.getSherlockActivity()).onWelcomeDismissed();
        }
    }
}
