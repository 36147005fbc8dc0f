package unnamed;

import java.util.Comparator;

/**
 * Sorts folder rows by name, ignoring case. Both items must be FolderItem.
 */
final class FolderNameComparator implements Comparator {
   @Override
   public final int compare(Object lhs, Object rhs) {
      FolderItem item1 = (FolderItem)lhs;
      FolderItem item2 = (FolderItem)rhs;
      return item1.file.getName().compareToIgnoreCase(item2.file.getName());
   }
}
