/*
 * Brings a newly added listener up to date on the playback thread. It calls update directly, not
 * through the UI handler, with the current looping flag and completed false.
 */
package unnamed;

import com.brinevan.easyvoicerecorder.service.PlaybackService;

/** Puts an entirely new listener up to speed. */
final class StateNotifyTask implements Runnable
{
    private PlaybackThread thread;
    private final FileListListener listener;
    
    StateNotifyTask(PlaybackThread thread, FileListListener listener) {
        this.thread = thread;
        this.listener = listener;
    }

    public final void run()
    {
        thread.getPlaybackState();
        listener.update(PlaybackService.looping, false);
    }
}
