/*
 * Pauses only a player that is playing, sets the paused flag that ResumeTask checks, and notifies
 * listeners with completed false.
 */
package unnamed;

final class PauseTask implements Runnable
{
    private PlaybackThread thread;
    
    PauseTask(PlaybackThread thread) {
        this.thread = thread;
    }

    public final void run()
    {
        if(thread.player != null && thread.player.isPlaying())
        {
            thread.player.pause();
            thread.paused = true;
            thread.notifyListeners(false);
        }
    }
}
