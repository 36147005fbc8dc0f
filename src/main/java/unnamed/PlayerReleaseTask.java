/*
 * Releases a MediaPlayer when run, does nothing for null and swallows any exception;
 * DetailsLoadTask runs it on a new thread.
 */
package unnamed;

import android.media.MediaPlayer;

final class PlayerReleaseTask implements Runnable {
   private final MediaPlayer player;

   PlayerReleaseTask(MediaPlayer mediaPlayer) {
      this.player = mediaPlayer;
   }

   @Override
   public final void run() {
      try {
         if(this.player != null) {
            this.player.release();
         }
      } catch (Exception e) {
      }

   }
}
