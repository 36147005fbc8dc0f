/*
 * On the upgrade button, dismisses the welcome through the host's WelcomeListener. For the free
 * license only, it then opens the upgrade link and shows a toast if no app can handle it.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.brinevan.easyvoicerecorder.R;
import com.brinevan.easyvoicerecorder.ui.fragment.dialog.WelcomeDialogFragment;

public final class WelcomeUpgradeClickListener implements DialogInterface.OnClickListener {
    private WelcomeDialogFragment fragment;

    public WelcomeUpgradeClickListener(WelcomeDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The host must implement WelcomeListener. The welcome is marked as shown for every
        // license type.
        if (fragment.getSherlockActivity() != null) {
            ((WelcomeListener) fragment.getSherlockActivity()).onWelcomeDismissed();
            // Any license type other than FREE stops after the dismissal callback.
            if (ProUpgradeHelper.licenseType == LicenseType.FREE) {
                Intent getPro = new Intent("android.intent.action.VIEW", Uri.parse(fragment.getString(R.string.content_linktopro)));
                try {
                    fragment.startActivity(getPro);
                } catch (ActivityNotFoundException e) {
                    // The toast is shown in place of letting ActivityNotFoundException escape from
                    // the click handler.
                    Logger.makeToast(fragment.getSherlockActivity(), fragment.getText(R.string.message_noapplicationforlink)).show();
                }
            }
        }
    }
}
