/*
 * On accept, notifies the host through onUpgradeDeclined, the same callback the cancel button
 * uses, then opens the upgrade link from string resources in a viewer app.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.brinevan.easyvoicerecorder.R;
import com.brinevan.easyvoicerecorder.ui.fragment.dialog.UpgradeRequestDialogFragment;

public final class UpgradeRequestClickListener implements DialogInterface.OnClickListener {

    private UpgradeRequestDialogFragment fragment;

    public UpgradeRequestClickListener(UpgradeRequestDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (fragment.getSherlockActivity() != null) {
            ((UpgradeCallback) fragment.getSherlockActivity()).onUpgradeDeclined();
            Intent getPro = new Intent("android.intent.action.VIEW", Uri.parse(fragment.getString(R.string.content_linktopro)));
            try {
                fragment.startActivity(getPro);
            } catch (ActivityNotFoundException e) {
                Logger.makeToast(fragment.getSherlockActivity(), fragment.getText(R.string.message_noapplicationforlink)).show();
            }
        }
    }
}
