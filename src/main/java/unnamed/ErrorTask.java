/*
 * Runs on the playback thread's looper after a player error: it shows the cannot-be-played toast
 * with the file's name, then shuts playback down.
 */
package unnamed;

import com.brinevan.easyvoicerecorder.R;

/** Releases the player because some error occurred internally. */
final class ErrorTask implements Runnable
{
    private PlaybackThread thread;
    
    ErrorTask(PlaybackThread thread) {
        this.thread = thread;
    }

    public final void run()
    {
        Logger.makeToast(thread.service,
            String.format(
                thread.service.getString(R.string.file_cannot_be_played),
                thread.file.getName())
        ).show();
            
        // shutdown posts the foreground stop to the UI handler before releasing the player and
        // quitting the thread.
        thread.shutdown();
    }
}
