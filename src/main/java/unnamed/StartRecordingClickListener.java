/*
 * Adapts Android's click callback to a static RecorderFragment method. Each instance is bound for
 * life to the fragment passed in.
 */
package unnamed;

import android.view.View;

import com.brinevan.easyvoicerecorder.ui.fragment.RecorderFragment;

/**
 * A click calls RecorderFragment.startRecording for the held fragment. The view is ignored.
 */
public final class StartRecordingClickListener implements View.OnClickListener {
   private RecorderFragment fragment;

   public StartRecordingClickListener(RecorderFragment recorderFragment) {
      this.fragment = recorderFragment;
   }

   public final void onClick(View v) {
      RecorderFragment.startRecording(fragment);
   }
}
