package unnamed;

import android.view.View;

import com.brinevan.easyvoicerecorder.ui.fragment.FileListFragment;

/**
 * A click calls FileListFragment.stopPlayback for the held fragment. The view is ignored.
 */
public final class StopClickListener implements View.OnClickListener {
   private FileListFragment fragment;

   public StopClickListener(FileListFragment fileListFragment) {
      this.fragment = fileListFragment;
   }

   public final void onClick(View v) {
      FileListFragment.stopPlayback(fragment);
   }
}
