/*
 * Restarts the player only after a pause made through PauseTask, clears the paused flag, and
 * notifies listeners with completed false.
 */
package unnamed;

final class ResumeTask implements Runnable
{
    private PlaybackThread thread;
    
    ResumeTask(PlaybackThread thread) {
        this.thread = thread;
    }

    public final void run()
    {
        if(thread.player != null && thread.paused)
        {
            thread.player.start();
            thread.paused = false;
            thread.notifyListeners(false);
        }
    }
}
