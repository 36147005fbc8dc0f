package unnamed;

import android.view.View;

import com.brinevan.easyvoicerecorder.ui.fragment.FileListFragment;

/**
 * A click calls FileListFragment.playPreviousFile for the held fragment. The view is
 * ignored.
 */
public final class RewindClickListener implements View.OnClickListener {
   private FileListFragment fragment;

   public RewindClickListener(FileListFragment fileListFragment) {
      this.fragment = fileListFragment;
   }

   public final void onClick(View v) {
      FileListFragment.playPreviousFile(fragment);
   }
}
