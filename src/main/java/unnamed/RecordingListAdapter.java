/*
 * Adapter that shows a folder listing as recording rows and as folder or navigation rows, and
 * keeps one selected row as an index into items. Each FolderLoadTask loads a folder in the
 * background and is given both the caller's callback and this adapter's LoadListener. setItems
 * installs a new list and reselects the previously selected file, or a path restored from a
 * Bundle. getView fills in recording details lazily, caches them on each item, and starts a
 * DetailsLoadTask for rows whose status still equals loadingStatus. moveSelection and selectFile
 * change the index, redraw the list and may scroll.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brinevan.easyvoicerecorder.R;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * List adapter for the file and folder items of the current folder
 */
public final class RecordingListAdapter extends BaseAdapter {
    final Context context;
    private final LayoutInflater inflater;
    /**
     * Target of the reflective smooth scroll, and passed to each FolderLoadTask.
     */
    private final ListView listView;
    
    private final SharedPreferencesHelper prefs;
    
    /** Status text of items whose details still have to be loaded */
    final String loadingStatus;
    
    final String unknownLengthStatus;
    
    /** Files whose details are loaded by a {@link DetailsLoadTask} */
    final Set pendingDetails = RecorderUtils.newSetFromMap(new ConcurrentHashMap());
    
    /** Passed to each {@link FolderLoadTask} */
    private final LoadListener callback = new LoadListener(this);
    
    /**
     * Items displayed in the listview.
     */
    private List items = new ArrayList();
    
    /** Position of the selected item in {@link #items} */
    private int selectedIndex = -1;
    
    /** File to highlight the next time the items are set */
    private File pendingHighlight;

    /** Position of the first recording item in {@link #items} */
    private int firstRecordingIndex = -1;
    
    /**
     * Status strings are resolved once here; getView compares item status against loadingStatus.
     */
    public RecordingListAdapter(Context context, ListView listView) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.listView = listView;
                
        loadingStatus = context.getString(R.string.recording_status);
        unknownLengthStatus = context.getString(R.string.other);
        
        // Supplies the directories that the navigation methods load, and records the current
        // folder.
        prefs = new SharedPreferencesHelper(context);
    }
    
    /**
     * Only RecordingFileItem rows can match; folder and navigation rows are skipped. Returns -1
     * for null or when not found.
     */
    private int indexOfFile(File file) {
        if (file == null) return -1;
        int len = items.size();
        for (int i = 0; i < len; i ++) {
            FileListItem item = (FileListItem)items.get(i);
            if (! (item instanceof RecordingFileItem)) {
                continue;
            }
            RecordingFileItem recordingItem = (RecordingFileItem)item;
            // File.equals compares abstract paths, so the same file reached through a different
            // path string does not match.
            if (recordingItem.file.equals(file))
                return i;
        }
        return -1;
    }
    
    private void scrollToPosition(int index) {
        // smoothScrollToPosition is looked up by reflection; failures are ignored
        try {                
            // The index is boxed into the argument array and unboxed by invoke to fit the int
            // parameter named by int.class.
            Method smoothScrollToPosition = ListView.class.getMethod("smoothScrollToPosition", new Class[] {int.class});
            smoothScrollToPosition.invoke(listView, new Object[] {index});
        } catch (SecurityException ex) {
        } catch (IllegalArgumentException ex) {  
        } catch (NoSuchMethodException ex) {
        } catch (IllegalAccessException ex) {
        } catch (InvocationTargetException ex) {
        }
    }
    
    /**
     * -1 is the no-selection marker, and any index outside 0 to size minus 1 also counts as no
     * selection.
     */
    private boolean hasValidSelection() {
        if (selectedIndex == -1 || selectedIndex < 0 || selectedIndex >= items.size()) 
            return false;
        return true;
    }
    
    /**
     * Returns any kind of row, unlike getSelectedFile, which returns only recording files; null
     * when no valid row is selected.
     */
    public final FileListItem getSelectedItem() {
        if (hasValidSelection())
            return (FileListItem)items.get(selectedIndex);
        return null;
    }
    
    /** Move the selection a specific number of positions down. */
    public final void moveSelection(int relative) {
        // With no recording row there is nothing to select, so the call does nothing.
        if (firstRecordingIndex == -1) return;
        int len = items.size();
        // With no valid selection the relative step is ignored and the first recording row is
        // chosen.
        if (!hasValidSelection()) {
            //select default, first item
            selectedIndex = firstRecordingIndex;
        } else {
            // The result is clamped so it never lands before firstRecordingIndex or past the last
            // row. For example, with firstRecordingIndex 2, 6 items and selection 3, a step of -5
            // gives -2, which becomes 2, and a step of 4 gives 7, which becomes 5.
            selectedIndex += relative;
            if (selectedIndex < firstRecordingIndex) {
                selectedIndex = firstRecordingIndex;
            } else if (selectedIndex >= len) {
                selectedIndex = len - 1;
            }
        }
        
        // Redraws so that getView gives the new row the selected background before scrolling to
        // it.
        notifyDataSetChanged();
        scrollToPosition(selectedIndex);
    }
    
    public final void saveState(Bundle out) {
        // Only a recording file is saved. A selected folder or navigation row saves nothing.
        File selection = getSelectedFile();
        if (selection != null) {
            // restoreState reads the same key back.
            out.putString("HIGHLIGHTED_FILE_ABSOLUTE_PATH", selection.getAbsolutePath());
        }
    }
    
    public final void refresh(FolderLoadCallback callback) {
        // Reloads the preferences' output directory without changing the saved current folder.
        FolderLoadTask task = new FolderLoadTask(context, listView, callback, this.callback, prefs.getOutputDirectory());
        task.execute();
    }

    public final void openFolder(File folder, FolderLoadCallback callback) {
        // The folder is saved as the current folder in preferences before its load starts.
        prefs.setCurrentFolder(folder.getAbsolutePath());
        
        //navigate files in folder
        FolderLoadTask task = new FolderLoadTask(context, listView, callback, this.callback, folder);
        task.execute();
    }
    
    /**
     * Highlights the specified file if it is in the list, and scrolls to it if requested.
     */
    public final void selectFile(File path, boolean scroll) {
        // A file that is not in the list leaves the selection and the view unchanged.
        int newIndex = indexOfFile(path);
        if (newIndex != -1) {
            selectedIndex = newIndex;
            notifyDataSetChanged();
            if (scroll) scrollToPosition(selectedIndex);
        }
    }
    
    /**
     * The selected file is read before the swap, because selectedIndex refers to positions in the
     * old list.
     */
    final void setItems(List items) {
        //retrieve the last chosen list item
        File lastChosen = getSelectedFile();
        File fileToSelect = pendingHighlight;
        // A current selection wins over a path restored by restoreState; the restored path is
        // dropped after this call either way.
        if (lastChosen != null) fileToSelect = lastChosen;
        
        this.items = items;
        // Positions from the old list mean nothing for the new one, so both are cleared before
        // they are recomputed.
        selectedIndex = -1;
        firstRecordingIndex = -1;
        this.pendingHighlight = null;
                
        int len = this.items.size();
        // Finds the first RecordingFileItem. For example, rows up, folder, folder, file give 3,
        // and a list with no recordings leaves -1, which disables moveSelection.
        for (int i = 0; i < len; i ++) {
            if (this.items.get(i) instanceof RecordingFileItem) {
                firstRecordingIndex = i;
                break;
            }
        }
        
        //set back to the previously selected file
        if (fileToSelect != null) selectFile(fileToSelect, false);
        
        // Always redraws, since selectFile notifies only when it finds the file. It passes scroll
        // false, so a restored file is highlighted but not scrolled to, and a file missing from
        // the new list leaves nothing selected.
        notifyDataSetChanged();
    }
    
    public final boolean containsFile(File file) {
        return indexOfFile(file) != -1;
    }
    
    /**
     * Null when nothing is selected, or when the selected row is a folder or navigation row.
     */
    public final File getSelectedFile() {
        if (hasValidSelection()) {
            FileListItem item = (FileListItem)items.get(selectedIndex);
            if (item instanceof RecordingFileItem)
                return ((RecordingFileItem)item).file;
        }
        return null;
    }
    
    public final void restoreState(Bundle stored) {
        // Only records the path; it is applied at the next setItems, once the new list is known.
        String path = stored.getString("HIGHLIGHTED_FILE_ABSOLUTE_PATH");
        if (path != null) pendingHighlight = new File(path);
    }
    
    /**
     * Moves to the parent of the output directory and saves it as current. At a root, where
     * getParent is null, the same directory is reloaded and nothing is saved.
     */
    public final void navigateUp(FolderLoadCallback callback) {
        File current = prefs.getOutputDirectory();
        if (current.getParent() != null) {
            current = new File(current.getParent());
            prefs.setCurrentFolder(current.getAbsolutePath());
        }
        
        FolderLoadTask task = new FolderLoadTask(context, listView, callback, this.callback, current);
        task.execute();
    }
    
    public final void navigateToRecordingsDir(FolderLoadCallback callback) {
        // Loads the recording directory and saves it as the current folder.
        File current = prefs.getRecordingDirectory();
        prefs.setCurrentFolder(current.getAbsolutePath());
        
        FolderLoadTask task = new FolderLoadTask(context, listView, callback, this.callback, current);
        task.execute();
    }
    
    public final boolean isSelected() {
        return hasValidSelection();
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
        // Positions double as ids, so an id stays tied to a position, not to an item, when the
        // list changes.
        return position;
    }
    
    @Override
    public final int getItemViewType(int position) {
        // Type 0 is a recording row built from file_row; type 1 covers every other item and uses
        // navigation_row. getViewTypeCount has to stay 2 to match.
        FileListItem item = (FileListItem)items.get(position);
        if (item instanceof RecordingFileItem) {
            return 0;
        } else {
            return 1;
        }
    }
    
    @Override
    public final int getViewTypeCount() {
        return 2;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        int itemViewType = getItemViewType(position);
        View row = convertView;
        if (itemViewType == 0) {
            RecordingFileItem object = (RecordingFileItem)items.get(position);
            
            RecordingRowHolder holder;
            // A recycled view comes only from the same view type, so its tag is a
            // RecordingRowHolder.
            if (row == null) {
                row = inflater.inflate(R.layout.file_row, null);

                holder = new RecordingRowHolder();
                holder.row = row.findViewById(R.id.file_row_view);
                holder.nameView = (TextView)row.findViewById(R.id.file_name);
                holder.dateView = (TextView)row.findViewById(R.id.file_date);
                holder.sizeView = (TextView)row.findViewById(R.id.file_size);
                holder.statusView = (TextView)row.findViewById(R.id.file_status);

                row.setTag(holder);
            } else {
                holder = (RecordingRowHolder)row.getTag();
            }

            // Name, date and size are computed once per item and cached on it, so later redraws
            // skip the file system calls.
            if (object.name == null) object.name = object.file.getName();
            if (object.date == null) {
                long dateInMillis = object.file.lastModified();        
                object.date = DateUtils.formatDateTime(context, dateInMillis, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME);
            }
            if (object.size == null) {
                object.size = AndroidUtils.getReadableFileSize(object.file.length());
            }

            holder.nameView.setText(object.name);
            holder.dateView.setText(object.date);
            holder.sizeView.setText(object.size);

            //setting text and clickable state
            holder.statusView.setText(object.status);
            // A row still showing loadingStatus starts one DetailsLoadTask. pendingDetails
            // prevents a second task for the same file.
            if (object.status.equals(loadingStatus)) {
                if (!pendingDetails.contains(object.file)) {
                    DetailsLoadTask task = new DetailsLoadTask(this, object);
                    task.execute();
                }

                pendingDetails.add(object.file);
            }

            //background color for selected state
            if (position == selectedIndex) {
                // The background is set on every bind, selected or not, because a recycled row may
                // still carry a previous selection background.
                holder.row.setBackgroundResource(R.drawable.abs__list_selector_holo_dark);
            } else {
                holder.row.setBackgroundResource(0);
            }
            
            //setting padding
            int padLeft = context.getResources().getDimensionPixelSize(R.dimen.file_row_pad_left);
            int padRight = context.getResources().getDimensionPixelSize(R.dimen.file_row_pad_right);
            int padTop = context.getResources().getDimensionPixelSize(R.dimen.file_row_pad_top);
            int padBottom = context.getResources().getDimensionPixelSize(R.dimen.file_row_pad_bottom);

            // Padding is applied after setBackgroundResource because setting a background drawable
            // can replace the view's padding with the drawable's own.
            holder.row.setPadding(padLeft, padTop, padRight, padBottom);
        } else if (itemViewType == 1) {            
            FileListItem object = (FileListItem)items.get(position);

            NavigationRowViewHolder holder;
            if (row == null) {
                row = inflater.inflate(R.layout.navigation_row, null);

                holder = new NavigationRowViewHolder();
                holder.label = (TextView)row.findViewById(R.id.nav_label);
                holder.icon = (ImageView)row.findViewById(R.id.nav_icon);

                row.setTag(holder);
            } else {
                holder = (NavigationRowViewHolder)row.getTag();
            }

            // Folder rows show the folder name left aligned with the icon visible; navigation rows
            // show centered text with the icon gone.
            if (object instanceof FolderItem) {
                FolderItem item = (FolderItem)object;

                holder.label.setText(item.file.getName());
                holder.label.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

                holder.icon.setVisibility(View.VISIBLE);
            } else if (object instanceof NavigationItem) {
                NavigationItem item = (NavigationItem)object;
                
                // parent is checked before root.
                if (item.parent) {
                    holder.label.setText(context.getText(R.string.folder_has_no_contents));
                } else if (item.root) {
                    holder.label.setText(context.getText(R.string.folder_couldnt_be_listed));
                }
                holder.label.setGravity(Gravity.CENTER);

                holder.icon.setVisibility(View.GONE);
            }
        }

        return row;
    }
}
