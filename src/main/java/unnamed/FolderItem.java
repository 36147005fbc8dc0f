/*
 * Mutable row holder whose only state is the public file field.
 */
package unnamed;

import java.io.File;

/**
 * A folder entry, drawn as a navigation row showing its name and icon.
 */
public final class FolderItem extends FileListItem {
    public File file;
}
