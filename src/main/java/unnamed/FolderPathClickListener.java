/*
 * On click, calls FileListFragment.showFolderSelector for the held fragment; the clicked view is
 * not used.
 */
package unnamed;

import android.view.View;

import com.brinevan.easyvoicerecorder.ui.fragment.FileListFragment;

public final class FolderPathClickListener implements View.OnClickListener {
   private FileListFragment fragment;

   public FolderPathClickListener(FileListFragment fileListFragment) {
      this.fragment = fileListFragment;
   }

   public final void onClick(View v) {
      FileListFragment.showFolderSelector(fragment);
   }
}
