/*
 * Adapts Android's click callback to a static RecorderFragment method. Each instance stays tied to
 * the fragment it was built with.
 */
package unnamed;

import android.view.View;

import com.brinevan.easyvoicerecorder.ui.fragment.RecorderFragment;

/**
 * A click calls RecorderFragment.pauseRecording for the held fragment. The view is ignored.
 */
public final class PauseRecordingClickListener implements View.OnClickListener {
   private RecorderFragment fragment;

   public PauseRecordingClickListener(RecorderFragment recorderFragment) {
      this.fragment = recorderFragment;
   }

   public final void onClick(View v) {
      RecorderFragment.pauseRecording(fragment);
   }
}
