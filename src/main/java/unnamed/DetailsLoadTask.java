/*
 * Fills in a recording row's length in the background. doInBackground probes the file with a
 * MediaPlayer, stores the length in seconds in the database and sets the row's status text.
 * onPostExecute then removes the file from the adapter's pendingDetails and refreshes the list
 * only when the probe ran.
 */
package unnamed;

import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.text.format.DateUtils;

final class DetailsLoadTask extends AsyncTask {
   private final RecordingFileItem item;
   private RecordingListAdapter adapter;

   DetailsLoadTask(RecordingListAdapter recordingListAdapter, RecordingFileItem recordingFileItem) {
      this.adapter = recordingListAdapter;
      this.item = recordingFileItem;
   }

   private Boolean loadDuration() {
      // Only items whose status still equals loadingStatus are probed. Others return false and
      // trigger no refresh.
      if(!this.item.status.equals(this.adapter.loadingStatus)) {
         return Boolean.valueOf(false);
      } else {
         DatabaseHelper dbHelper = new DatabaseHelper(this.adapter.context);

         MediaPlayer player;
			try {
				player = new MediaPlayer();
			} catch (Exception e) {
				player = null;
			}
			// success only means a MediaPlayer was created, so a failed probe still returns true
			// and its unknownLengthStatus text gets shown.
			boolean success = player != null;

			if (player != null) {
				try {
					player.reset();
					player.setDataSource(item.file.getAbsolutePath());
					player.prepare();
					int duration = player.getDuration();
					// Duration is in milliseconds and integer division drops the remainder. So
					// 65400 ms is stored as 65 and shown by formatElapsedTime as 01:05.
					dbHelper.setLength(item.file, duration / 1000);
					item.status = DateUtils.formatElapsedTime((long) (duration / 1000));
				} catch (Exception e) {
					item.status = adapter.unknownLengthStatus;
					try {
						player.reset();
					} catch (Exception e1) {
					}
				}
			}

			if (player != null) {
				// Release runs on its own thread, so this method returns without waiting for it.
				new Thread(new PlayerReleaseTask(player)).start();
			}

			dbHelper.openHelper.close();
			return Boolean.valueOf(success);
      }
   }

   protected final Object doInBackground(Object... params) {
      return this.loadDuration();
   }

   protected final void onPostExecute(Object result) {
      Boolean success = (Boolean)result;
      // Happens whether or not the probe ran.
      this.adapter.pendingDetails.remove(this.item.file);
      if(success) {
         this.adapter.notifyDataSetChanged();
      }

   }
}
