/*
 * Two public flags on a list row, with no other state or behaviour.
 */
package unnamed;

/**
 * Navigation row. parent marks the go-up entry, and root marks the entry added outside the
 * recording directory.
 */
public final class NavigationItem extends FileListItem {
   public boolean parent;
   public boolean root;
}
