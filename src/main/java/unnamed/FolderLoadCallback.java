/*
 * A single callback, refresh, that takes no arguments and returns nothing.
 */
package unnamed;

/**
 * Told by FolderLoadTask once the loaded list is in the adapter.
 */
public interface FolderLoadCallback {
    void refresh();
}
