/*
 * Row view cache that FolderListAdapter keeps as each row's tag.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

final class FileListViewHolder {
   ImageView iconView;
   TextView nameView;
}
