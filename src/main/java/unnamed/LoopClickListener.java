package unnamed;

import android.view.View;

import com.brinevan.easyvoicerecorder.ui.fragment.FileListFragment;

/**
 * A click calls FileListFragment.toggleLooping for the held fragment. The clicked view is
 * ignored.
 */
public final class LoopClickListener implements View.OnClickListener {
   private FileListFragment fragment;

   public LoopClickListener(FileListFragment fileListFragment) {
      this.fragment = fileListFragment;
   }

   public final void onClick(View v) {
      FileListFragment.toggleLooping(fragment);
   }
}
