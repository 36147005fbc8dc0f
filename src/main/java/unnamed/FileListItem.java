package unnamed;

/**
 * A row of the recordings list: a recording, a folder or a navigation row.
 */
public abstract class FileListItem {
}
