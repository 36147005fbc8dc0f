/*
 * Backs a folder picker list. setCurrentFolder lists the folder's entries accepted by
 * FileListFilter and sorts them by name, ignoring case. It puts an up row first when the folder
 * has a parent, then swaps in the new list and notifies. openItem moves into a tapped folder, or
 * up one level, by calling setCurrentFolder again. getView draws the up row with a fixed string
 * and no icon, and every other row with its file name.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinevan.easyvoicerecorder.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FolderListAdapter extends BaseAdapter {
   private final Context context;
   private final LayoutInflater inflater;
   private List items = new ArrayList();
   private File currentFolder;

   public FolderListAdapter(Context context) {
      this.context = context;
      inflater = LayoutInflater.from(context);
   }

   public final File getCurrentFolder() {
      return currentFolder;
   }

   /**
    * Out-of-range positions are ignored, and the up row does nothing when the current folder has
    * no parent.
    */
   public final void openItem(int position) {
      if(position >= 0 && position < items.size()) {
         FolderSelectorItem item = (FolderSelectorItem)items.get(position);
         if(!item.parent) {
            setCurrentFolder(item.file);
         } else if(currentFolder.getParent() != null) {
            setCurrentFolder(new File(currentFolder.getParent()));
         }

      }
   }

   public final void setCurrentFolder(File folder) {
      currentFolder = folder;
      ArrayList localItems = new ArrayList();
      File[] files = folder.listFiles(new FileListFilter());
      // listFiles returns null for an unreadable path or a non-directory, which leaves only the up
      // row, if there is one.
      if(files != null) {
         int length = files.length;

         for(int i = 0; i < length; ++i) {
            File file = files[i];
            FolderSelectorItem item = new FolderSelectorItem();
            item.file = file;
            localItems.add(item);
         }
      }

      // Sorting happens before the up row is inserted. That keeps the up row first and keeps it
      // away from FileNameComparator, whose getName call needs a file.
      Collections.sort(localItems, new FileNameComparator());
      if(folder.getParentFile() != null) {
         FolderSelectorItem upItem = new FolderSelectorItem();
         upItem.parent = true;
         localItems.add(0, upItem);
      }

      items = localItems;
      notifyDataSetChanged();
   }

   @Override
   public final int getCount() {
      return items.size();
   }

   @Override
   public final Object getItem(int position) {
      return items.get(position);
   }

   @Override
   public final long getItemId(int position) {
      return position;
   }

   @Override
   public final View getView(int position, View convertView, ViewGroup parent) {
      View v;
      FileListViewHolder holder;
      if(convertView == null) {
         // Inflated only when no row is recycled; reused rows get their views from the tag instead
         // of findViewById.
         v = inflater.inflate(R.layout.recording_item_details_dark, null);
         holder = new FileListViewHolder();
         holder.nameView = (TextView)v.findViewById(R.id.recording_name);
         holder.iconView = (ImageView)v.findViewById(R.id.recording_icon);
         v.setTag(holder);
      } else {
         v = convertView;
         holder = (FileListViewHolder)convertView.getTag();
      }
      
      FolderSelectorItem item = (FolderSelectorItem)items.get(position);
      if(item.parent) {
         holder.nameView.setText(context.getText(R.string.player_locked_to_this_folder));
         holder.iconView.setVisibility(View.GONE);
      } else {
         holder.nameView.setText(item.file.getName());
         holder.iconView.setVisibility(View.VISIBLE);
      }

      return v;
   }
}
