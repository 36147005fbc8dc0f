/*
 * On click, opens a QuickUpdateDialogFragment for the recorder fragment's current file, shown
 * through that fragment's fragment manager under the tag "QuickUpdateDialogFragment".
 */
package unnamed;

import android.view.View;

import com.brinevan.easyvoicerecorder.ui.fragment.RecorderFragment;
import com.brinevan.easyvoicerecorder.ui.fragment.dialog.QuickUpdateDialogFragment;

public final class ChangeParamsClickListener implements View.OnClickListener {
   private RecorderFragment fragment;

   public ChangeParamsClickListener(RecorderFragment recorderFragment) {
      this.fragment = recorderFragment;
   }

   public final void onClick(View v) {
      QuickUpdateDialogFragment.newInstance(RecorderFragment.getCurrentFile(fragment).file).show(fragment.getFragmentManager(), "QuickUpdateDialogFragment");
   }
}
