/*
 * When the choice is confirmed, broadcasts the folder the selector's adapter currently shows as
 * the newly chosen folder. Nothing is sent when the fragment is detached.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

import com.brinevan.easyvoicerecorder.ui.fragment.dialog.FolderSelectorDialogFragment;

public final class FolderConfirmListener implements DialogInterface.OnClickListener {
    private FolderSelectorDialogFragment fragment;

    public FolderConfirmListener(FolderSelectorDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (fragment.getSherlockActivity() != null) {
            Intent confirmIntent = new Intent("BROADCAST_CHANGE_FOLDER_CONFIRMED");
            // Setting the package limits delivery to receivers inside this app.
            confirmIntent.setPackage(fragment.getSherlockActivity().getPackageName());
            confirmIntent.putExtra("BROADCAST_NEW_FOLDER_PATH", FolderSelectorDialogFragment.getFolderAdapter(fragment).getCurrentFolder().getAbsolutePath());
            fragment.getSherlockActivity().sendBroadcast(confirmIntent);
        }
    }
}
