/*
 * Refreshes the recorder fragment on app broadcasts. Only intents with a non-null action and a
 * package equal to this app's are handled. The UI-update action and the media mount and removal
 * actions refresh the controls; the remaining-time action reapplies the audio parameters.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brinevan.easyvoicerecorder.service.RecorderService;
import com.brinevan.easyvoicerecorder.ui.fragment.RecorderFragment;

public final class UpdateReceiver extends BroadcastReceiver {
   private RecorderFragment fragment;

   public UpdateReceiver(RecorderFragment recorderFragment) {
      super();
      this.fragment = recorderFragment;
   }

   public final void onReceive(Context context, Intent intent) {
      if(intent != null && intent.getAction() != null && context.getPackageName().equals(intent.getPackage())) {
         if(intent.getAction().equals("BROADCAST_UPDATE_UI")) {
            RecorderFragment.refreshControls(fragment);
         } else if(intent.getAction().equals("BROADCAST_UPDATE_REMAINING_TIME")) {
            // Skipped while the binder has no service; otherwise the service is cast to
            // RecorderService to read its current parameters.
            if(RecorderFragment.getServiceBinder(fragment).service != null) {
               EncoderInfo d = ((RecorderService)RecorderFragment.getServiceBinder(fragment).service).getAudioParams();
               RecorderFragment.applyAudioParams(fragment, d);
            }
         } else if(intent.getAction().equals("android.intent.action.MEDIA_MOUNTED")) {
            RecorderFragment.refreshControls(fragment);
         } else if(intent.getAction().equals("android.intent.action.MEDIA_REMOVED")) {
            RecorderFragment.refreshControls(fragment);
         }
      }

   }
}
