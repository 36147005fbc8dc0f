/*
 * Adapts Android's click callback to a static RecorderFragment method. Each instance keeps the one
 * fragment given at construction.
 */
package unnamed;

import android.view.View;

import com.brinevan.easyvoicerecorder.ui.fragment.RecorderFragment;

/**
 * A click calls RecorderFragment.stopRecording for the held fragment. The view is ignored.
 */
public final class StopRecordingClickListener implements View.OnClickListener {
   private RecorderFragment fragment;

   public StopRecordingClickListener(RecorderFragment recorderFragment) {
      this.fragment = recorderFragment;
   }

   public final void onClick(View v) {
      RecorderFragment.stopRecording(fragment);
   }
}
