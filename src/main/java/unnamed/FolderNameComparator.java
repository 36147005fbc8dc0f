package unnamed;

import java.util.Comparator;

/**
 * Sorts folder rows by name, ignoring case. Both items must be PlainFileItem.
 */
final class FolderNameComparator implements Comparator {
   @Override
   public final int compare(Object lhs, Object rhs) {
      PlainFileItem item1 = (PlainFileItem)lhs;
      PlainFileItem item2 = (PlainFileItem)rhs;
      return item1.file.getName().compareToIgnoreCase(item2.file.getName());
   }
}
