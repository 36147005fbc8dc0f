/*
 * On click, calls FileListFragment.pausePlayback for the held fragment; the clicked view is not
 * used.
 */
package unnamed;

import android.view.View;

import com.brinevan.easyvoicerecorder.ui.fragment.FileListFragment;

public final class PauseClickListener implements View.OnClickListener {
   private FileListFragment fragment;

   public PauseClickListener(FileListFragment fileListFragment) {
      this.fragment = fileListFragment;
   }

   public final void onClick(View v) {
      FileListFragment.pausePlayback(fragment);
   }
}
