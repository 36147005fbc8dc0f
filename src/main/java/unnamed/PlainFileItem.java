package unnamed;

import java.io.File;

/**
 * A non-recording entry, drawn as a navigation row showing its name and icon.
 */
public final class PlainFileItem extends FileListItem {
    public File file;
}
