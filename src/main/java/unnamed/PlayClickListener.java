/*
 * Adapts Android's click callback to a static FileListFragment method. Each instance stays bound
 * to the fragment given to its constructor.
 */
package unnamed;

import android.view.View;

import com.brinevan.easyvoicerecorder.ui.fragment.FileListFragment;

/**
 * A click calls FileListFragment.playSelectedFile for the held fragment. The view is ignored.
 */
public final class PlayClickListener implements View.OnClickListener {
   private FileListFragment fragment;

   public PlayClickListener(FileListFragment fileListFragment) {
      this.fragment = fileListFragment;
   }

   public final void onClick(View v) {
      FileListFragment.playSelectedFile(fragment);
   }
}
