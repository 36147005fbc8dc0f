package unnamed;

import com.brinevan.easyvoicerecorder.service.PlaybackService;

final class StateChangeTask implements Runnable
{
    private final FileListListener listener;
    private final PlaybackState state;
    private final boolean completed;
    
    StateChangeTask(FileListListener listener, PlaybackState state,
        boolean completed)
    {
        this.listener = listener;
        this.state = state;
        this.completed = completed;
    }

    /**
     * Runs on the UI handler. The looping flag is read at run time, and completed is passed
     * on as the listener's completed flag.
     */
    public final void run()
    {
        listener.update(PlaybackService.looping, completed);
    }
}
