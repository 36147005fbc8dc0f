package unnamed;

import java.io.File;

/**
 * Pairs a file with a flag, and both are fixed at construction. ChangeParamsClickListener reads
 * only file.
 */
public final class CurrentFileInfo {
   public final File file;
   public final boolean flag;

   public CurrentFileInfo(File file, boolean flag) {
      this.file = file;
      this.flag = flag;
   }
}
