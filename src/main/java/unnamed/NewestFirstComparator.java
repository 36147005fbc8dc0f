/*
 * Orders recording rows by last-modified time, newest first. A file modified at 2000 sorts before
 * one at 1000, and equal times compare as 0.
 */
package unnamed;

import java.util.Comparator;

final class NewestFirstComparator implements Comparator {
   @Override
   public final int compare(Object lhs, Object rhs) {
      RecordingFileItem item1 = (RecordingFileItem)lhs;
      RecordingFileItem item2 = (RecordingFileItem)rhs;
      if(item1.file.lastModified() > item2.file.lastModified()) {
         return -1;
      } else {
         return item1.file.lastModified() == item2.file.lastModified()?0:1;
      }
   }
}
