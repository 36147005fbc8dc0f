/*
 * On connecting to the playback service, finishes the fragment's pending file, syncs playback
 * state and registers the fragment's playback listener; disconnects are ignored.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.brinevan.easyvoicerecorder.ui.fragment.FileListFragment;

public final class ServiceConnectionListener implements ServiceConnection {
   private FileListFragment fragment;

   public ServiceConnectionListener(FileListFragment fileListFragment) {
      this.fragment = fileListFragment;
   }

   @Override
   public final void onServiceConnected(ComponentName name, IBinder service) {
	   FileListFragment.finishPendingFileFor(fragment);
	   // Removing the listener before adding it means each connection registers it from an
	   // unregistered state. The cast to PlaybackBinder needs a binder from the same process.
	   FileListFragment.syncPlaybackState(fragment);
      ((PlaybackBinder)service).getPlaybackService().unregisterListener(FileListFragment.getPlaybackListener(fragment));
      ((PlaybackBinder)service).getPlaybackService().registerListener(FileListFragment.getPlaybackListener(fragment));
   }

   @Override
   public final void onServiceDisconnected(ComponentName name) {
   }
}
