/*
 * Loads one directory into the recordings list off the main thread. onPreExecute sets the
 * empty-view text. doInBackground builds the rows from the directory listing, shared preferences
 * and the database. onPostExecute hands the rows to the adapter held by the LoadListener, then
 * calls the callback if one was given. Rows are ordered navigation, then folders, then recordings;
 * navigation and folder rows appear only under the PRO_PAID license with the show-folders setting
 * on.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class FolderLoadTask extends AsyncTask {
   private final Context context;
   private final ListView listView;
   private final FolderLoadCallback callback;
   private final LoadListener holder;
   private final File directory;

   public FolderLoadTask(Context context, ListView listView, FolderLoadCallback callback, LoadListener holder, File directory) {
      this.context = context;
      this.listView = listView;
      this.callback = callback;
      this.holder = holder;
      this.directory = directory;
   }

   protected final Object doInBackground(Object... params) {
      SharedPreferencesHelper sharedPreferencesHelper = new SharedPreferencesHelper(this.context);
      DatabaseHelper databaseHelper = new DatabaseHelper(this.context);
      File[] files = this.directory.listFiles();
      List fileItems = new ArrayList();
      File stagedFile = sharedPreferencesHelper.getStagedFile();
      boolean limiterEnabled = sharedPreferencesHelper.isShowFoldersEnabled();
      // Same resource id as the empty-view text set in onPreExecute; it is passed to getLengthText
      // for each file.
      String recordingLabel = this.context.getString(2131427556);
      if(files != null) {
         int length = files.length;

         for(int i = 0; i < length; ++i) {
            File file = files[i];
            // Recording rows skip directories, files whose extension AndroidUtils does not
            // recognize, and the staged file.
            if(!file.isDirectory() && AndroidUtils.isRecognizedExtension(file) && !file.equals(stagedFile)) {
               RecordingFileItem item = new RecordingFileItem();
               item.file = file;
               item.status = databaseHelper.getLengthText(file, recordingLabel);
               fileItems.add(item);
            }
         }
      }

      Collections.sort(fileItems, new NewestFirstComparator());
      ArrayList returnList = new ArrayList();
      returnList.addAll(fileItems);
      if(ProUpgradeHelper.licenseType == LicenseType.PRO_PAID && limiterEnabled) {
         ArrayList folderItems = new ArrayList();
         if(files != null) {
            int length2 = files.length;

            for(int i = 0; i < length2; ++i) {
               File folder = files[i];
               if(folder.isDirectory() && !folder.isHidden()) {
                  FolderItem folderItem = new FolderItem();
                  folderItem.file = folder;
                  folderItems.add(folderItem);
               }
            }

            Collections.sort(folderItems, new FolderNameComparator());
            // Folders go in at index 0, ahead of the recordings already in the list.
            returnList.addAll(0, folderItems);
         }

         File recordingDirectory = sharedPreferencesHelper.getRecordingDirectory();
         if(!recordingDirectory.equals(this.directory)) {
            NavigationItem topItem = new NavigationItem();
            topItem.root = true;
            // Both navigation rows are inserted at index 0, so the parent row added next lands
            // above this one. In a subfolder of the recording directory the list therefore starts
            // parent, root, folders, recordings.
            returnList.add(0, topItem);
         }

         if(this.directory.getParent() != null) {
            NavigationItem topItem = new NavigationItem();
            topItem.parent = true;
            returnList.add(0, topItem);
         }
      }

      databaseHelper.openHelper.close();
      return returnList;
   }

   protected final void onPostExecute(Object result) {
      List returnList = (List)result;
      // An empty result switches the empty view to a different string resource; the adapter still
      // receives the empty list.
      if(returnList.isEmpty()) {
         TextView emptyView = (TextView)this.listView.getEmptyView();
         emptyView.setText(2131427557);
      }

      this.holder.adapter.setItems(returnList);
      if(this.callback != null) {
         this.callback.refresh();
      }

   }

   protected final void onPreExecute() {
      TextView emptyView = (TextView)this.listView.getEmptyView();
      emptyView.setText(2131427556);
   }
}
