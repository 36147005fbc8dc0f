package unnamed;

import android.view.View;

import com.brinevan.easyvoicerecorder.ui.fragment.FileListFragment;

/**
 * A click calls FileListFragment.playNextFile for the held fragment. The view is ignored.
 */
public final class ForwardClickListener implements View.OnClickListener {
   private FileListFragment fragment;

   public ForwardClickListener(FileListFragment fileListFragment) {
      this.fragment = fileListFragment;
   }

   public final void onClick(View v) {
      FileListFragment.playNextFile(fragment);
   }
}
