/*
 * Handles a confirmed deletion of a file or folder, reports how it went, and tells the rest of the
 * app about the change. Recognized files under the target are gathered first, then the folder or
 * single file is removed. On success a FileChangeNotifier records the deletion with those files,
 * and a refresh broadcast asks the file list to reload.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.FragmentManager;

import com.brinevan.easyvoicerecorder.ui.fragment.FileListFragment;
import com.brinevan.easyvoicerecorder.ui.fragment.dialog.DeleteFailedDialogFragment;
import com.brinevan.easyvoicerecorder.ui.fragment.dialog.DeleteFileDialogFragment;

import java.io.File;
import java.util.ArrayList;

public final class DeleteFileListener implements DialogInterface.OnClickListener {
    private DeleteFileDialogFragment fragment;
    private final File file;

    public DeleteFileListener(DeleteFileDialogFragment fragment, File file) {
        this.fragment = fragment;
        this.file = file;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Does nothing once the fragment is detached, because both a context and a fragment
        // manager are needed below.
        if (fragment.getSherlockActivity() != null) {
            Context context = fragment.getSherlockActivity();
            FragmentManager fragmentManager = fragment.getFragmentManager();
            Logger.debug("SharedUi", "Deleting file " + file);
            // Collect the recognized files before deleting so they can be reported afterwards
            ArrayList<File> recognizedFiles = new ArrayList<>();
            AndroidUtils.recurseListRecognizedFilesOnlyAndAddToList(file, recognizedFiles);
            if (file.isDirectory()) {
                // For a folder, the count returned by deleteRecursively is formatted into a toast,
                // and no failure dialog is shown on this path.
                int deletedCount = AndroidUtils.deleteRecursively(file);
                String message = context.getString(2131427571);
                Logger.makeToast(context, String.format(message, String.valueOf(deletedCount))).show();
            } else if (!file.delete()) {
                Logger.debug("SharedUi", "Delete failed.");
                DeleteFailedDialogFragment.newInstance(file.getName())
                        .show(fragmentManager, "DeleteFailedDialogFragment");
                // Returning here skips the change notification and the refresh broadcast, so a
                // single-file delete that fails sends neither.
                return;
            }
            FileChangeNotifier notifier = new FileChangeNotifier(context);
            notifier.addDeleted(recognizedFiles, file);
            notifier.apply();
            FileListFragment.sendRefreshBroadcast(context);
        }
    }
}
