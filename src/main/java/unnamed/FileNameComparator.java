package unnamed;

import java.util.Comparator;

/**
 * Case-insensitive name order. Both items must be FolderSelectorItem with a non-null file.
 */
final class FileNameComparator implements Comparator {
   @Override
   public final int compare(Object lhs, Object rhs) {
      FolderSelectorItem item1 = (FolderSelectorItem)lhs;
      FolderSelectorItem item2 = (FolderSelectorItem)rhs;
      return item1.file.getName().compareToIgnoreCase(item2.file.getName());
   }
}
