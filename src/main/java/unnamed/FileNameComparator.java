package unnamed;

import java.util.Comparator;

/**
 * Case-insensitive name order. Both items must be FileListItem2 with a non-null file.
 */
final class FileNameComparator implements Comparator {
   @Override
   public final int compare(Object lhs, Object rhs) {
      FileListItem2 item1 = (FileListItem2)lhs;
      FileListItem2 item2 = (FileListItem2)rhs;
      return item1.file.getName().compareToIgnoreCase(item2.file.getName());
   }
}
