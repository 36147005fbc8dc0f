package unnamed;

import java.io.File;

/**
 * Pairs a file with whether it is the previous recording; both are fixed at construction.
 * ChangeParamsClickListener reads only file.
 */
public final class CurrentFileInfo {
   public final File file;
   public final boolean previous;

   public CurrentFileInfo(File file, boolean previous) {
      this.file = file;
      this.previous = previous;
   }
}
