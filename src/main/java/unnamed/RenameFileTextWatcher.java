/*
 * Checks the rename dialog's text as it is edited. The field is put back to the last accepted base
 * name whenever the input contains a separator or would form an invalid file name. For files, the
 * original extension is kept aside and added back only for the validity check.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import java.io.File;

public final class RenameFileTextWatcher implements TextWatcher {
    private String baseName;
    private File parentDir;
    private String extension;
    /**
     * Cleared for good after a StackOverflowError, which turns the watcher into a no-op.
     */
    private boolean enabled = true;

    public RenameFileTextWatcher(String currentPath) {
        File currentFile = new File(currentPath);
        parentDir = currentFile.getParentFile();
        if (currentFile.isDirectory()) {
            extension = "";
            baseName = currentFile.getName();
        } else {
            extension = AndroidUtils.getFileExtension(currentFile);
            baseName = AndroidUtils.getFileNameWithoutExtension(currentFile);
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        if (enabled) {
            String newName = s.toString().trim();
            try {
                boolean differentDirectory = AndroidUtils.containsSeparatorCharacters(newName);
                boolean validName = AndroidUtils.isFileNameValid(new File(parentDir, newName + (extension.length() > 0 ? '.' + extension : "")));
                // Revert to the last accepted name when the input is not a valid file name
                if (differentDirectory || !validName) {
                    // Replacing the text calls afterTextChanged again with the restored name,
                    // which is then checked again.
                    s.replace(0, s.length(), baseName);
                    return;
                }
                // Stores the untrimmed text, so a later restore keeps any spaces the user typed.
                baseName = s.toString();
            } catch (StackOverflowError e) {
                Logger.warn("RenameFileTextWatcher", e);
                enabled = false;
            }
        }
    }
}
