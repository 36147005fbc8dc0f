package unnamed;

final class ProgressQueryTask implements Runnable
{
    private PlaybackThread thread;
    private final ProgressReceiver callback;
    
    ProgressQueryTask(PlaybackThread thread, ProgressReceiver callback) {
        this.thread = thread;
        this.callback = callback;
    }

    public final void run()
    {
        // Without a live player, nothing is posted and the receiver keeps its old values.
        if(thread.player == null || thread.released) {
            return;
        }
        
        int duration = thread.player.getDuration();

        // The nanoTime at which playback would have started from the
        // beginning to reach the current position now.
        long startTimeNanos =
                System.nanoTime()
            - (1000000L * thread.player.getCurrentPosition());

        boolean playing = thread.player.isPlaying();
        
        // Hand the results over to the UI handler.
        thread.uiHandler.post(
            new ProgressUpdateTask(callback, duration, startTimeNanos,
                playing));
    }   
}
