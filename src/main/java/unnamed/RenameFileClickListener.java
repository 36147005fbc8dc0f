/*
 * Applies a rename confirmed in the rename dialog. The typed name is trimmed, gets the original
 * extension added back for files, and is resolved in the same parent folder. If the target already
 * exists or renameTo fails, an error dialog is shown and nothing else happens. On success a
 * FileChangeNotifier records the old and new paths together with the recognized files collected
 * beforehand, and a refresh broadcast asks the file list to reload.
 */
package unnamed;

import android.content.DialogInterface;
import android.support.v4.app.FragmentManager;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.brinevan.easyvoicerecorder.ui.fragment.FileListFragment;
import com.brinevan.easyvoicerecorder.ui.fragment.dialog.RenameFileDialogFragment;

import java.io.File;
import java.util.ArrayList;

public final class RenameFileClickListener implements DialogInterface.OnClickListener {
    private RenameFileDialogFragment fragment;
    private final File file;

    public RenameFileClickListener(RenameFileDialogFragment fragment, File file) {
        this.fragment = fragment;
        this.file = file;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (fragment.getSherlockActivity() != null) {
            String newName = RenameFileDialogFragment.getNameText(fragment).getText().toString().trim();
            SherlockFragmentActivity activity = fragment.getSherlockActivity();
            FragmentManager fragmentManager = fragment.getFragmentManager();
            // Collect the recognized files before renaming so they can be reported afterwards
            ArrayList<File> recognizedFiles = new ArrayList<>();
            AndroidUtils.recurseListRecognizedFilesOnlyAndAddToList(file, recognizedFiles);
            if (!file.isDirectory()) {
                String extension = AndroidUtils.getFileExtension(file);
                // Example: typing memo for a file whose extension is wav gives memo.wav; a folder
                // keeps the name exactly as typed.
                newName = newName + '.' + extension;
            }
            File renamedFile = new File(file.getParentFile(), newName);
            if (renamedFile.exists()) {
                // Passes true for the name-already-taken case, while the failed-rename path below
                // passes false.
                RecorderUtils.showRenameErrorDialog(file, newName, true, fragmentManager);
                return;
            }
            Logger.debug("SharedUi", "Renaming file " + file + " to " + renamedFile);
            if (!file.renameTo(renamedFile)) {
                Logger.debug("SharedUi", "Rename failed.");
                RecorderUtils.showRenameErrorDialog(file, newName, false, fragmentManager);
                return;
            }
            FileChangeNotifier notifier = new FileChangeNotifier(activity);
            notifier.addRenamed(recognizedFiles, file, renamedFile);
            notifier.apply();
            FileListFragment.sendRefreshBroadcast(activity);
        }
    }
}
