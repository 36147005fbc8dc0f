package unnamed;

import com.brinevan.easyvoicerecorder.service.PlaybackService;

final class CompletionTask implements Runnable
{
    private PlaybackThread thread;
    
    CompletionTask(PlaybackThread thread) {
        this.thread = thread;
    }

    public final void run()
    {
        /*
         * Without looping, or without a usable player, playback ends here.
         */
        if(!PlaybackService.looping || thread.player == null || thread.released)
        {
            thread.shutdown();
        }
        else
        {
            /*
             * Loop back to the start and let the listeners know.
             */
            thread.player.start();
            // force true makes the file list restart its seek controller for the new pass.
            thread.notifyListeners(true);
        }
    }
}
