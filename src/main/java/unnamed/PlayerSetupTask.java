/*
 * Runs as the first task on the playback thread: it creates a player for the file and makes the
 * thread its error and completion listener. It then starts the player, seeks to the start
 * percentage if one applies, and notifies listeners. Any exception shows the cannot-be-played
 * toast and shuts down.
 */
package unnamed;

import android.media.MediaPlayer;
import android.net.Uri;

import com.brinevan.easyvoicerecorder.R;
import com.brinevan.easyvoicerecorder.service.PlaybackService;

import java.io.File;

/** Sets up a fresh instance of MediaPlayer for playback. */
final class PlayerSetupTask implements Runnable
{
    private PlaybackThread thread;
    private final PlaybackService service;
    private final File file;
    private final double startPercent;
    
    PlayerSetupTask(PlaybackThread thread, PlaybackService service, File file,
        double startPercent) {
        this.thread = thread;
        this.service = service;
        this.file = file;
        this.startPercent = startPercent;
    }

    public final void run()
    {
        try
        {
            // MediaPlayer.create returns null when creation fails, so the next call throws and the
            // catch below treats the file as unplayable.
            thread.player = MediaPlayer.create(service, Uri.fromFile(file));
            thread.player.setOnErrorListener(thread);
            thread.player.setOnCompletionListener(thread);
            thread.player.start();

            // Starts at some position other than at the very beginning...
            if(startPercent > 0. && startPercent < 100.) {
                // Seeks only for values strictly between 0 and 100; e.g. 25 on a 200000 ms
                // duration seeks to 50000 ms.
                thread.player.seekTo(
                    (int) (startPercent * thread.player.getDuration() / 100.));
            }

            thread.notifyListeners(false);
        }
        // Tell the user the file can't be played and shut down.
        catch(Exception e)
        {
            Logger.makeToast(thread.service,
                String.format(
                    thread.service.getString(R.string.file_cannot_be_played),
                    thread.file.getName())
            ).show();
            thread.shutdown();
        }
    }
}
