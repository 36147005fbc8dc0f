package unnamed;

import com.brinevan.easyvoicerecorder.service.PlaybackService;

final class StateChangeTask implements Runnable
{
    private final FileListListener listener;
    private final PlaybackState state;
    private final boolean notifyFlag;
    
    StateChangeTask(FileListListener listener, PlaybackState state,
        boolean notifyFlag)
    {
        this.listener = listener;
        this.state = state;
        this.notifyFlag = notifyFlag;
    }

    /**
     * Runs on the UI handler. The looping flag is read at run time, and notifyFlag becomes
     * completed.
     */
    public final void run()
    {
        listener.update(PlaybackService.paused, notifyFlag);
    }
}
