/*
 * Accepts only directories that File.isHidden reports as not hidden, and rejects plain files.
 */
package unnamed;

import java.io.File;
import java.io.FileFilter;

/**
 * Lets the folder chooser list only the folders it can open, leaving hidden ones out.
 */
final class FileListFilter implements FileFilter {
    @Override
    public final boolean accept(File file) {
        return file.isDirectory() && !file.isHidden();
    }
}
