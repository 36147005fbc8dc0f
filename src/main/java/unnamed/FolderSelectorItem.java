/*
 * Plain holder with two public fields and no behaviour of its own.
 */
package unnamed;

import java.io.File;

/**
 * Folder row. When parent is true, file is left null and the row means go up.
 */
final class FolderSelectorItem {
   public File file;
   public boolean parent;
}
