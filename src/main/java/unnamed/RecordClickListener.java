package unnamed;

import android.view.View;

import com.brinevan.easyvoicerecorder.ui.fragment.FileListFragment;

/**
 * A click calls FileListFragment.clearSelectionAndReload for the held fragment. The view is
 * ignored.
 */
public final class RecordClickListener implements View.OnClickListener {
   private FileListFragment fragment;

   public RecordClickListener(FileListFragment fileListFragment) {
      this.fragment = fileListFragment;
   }

   public final void onClick(View v) {
      FileListFragment.clearSelectionAndReload(fragment);
   }
}
