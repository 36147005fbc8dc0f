/*
 * Releases the player and notifies listeners, without taking the service out of the foreground.
 */
package unnamed;

final class StopTask implements Runnable
{
    private PlaybackThread thread;
    
    StopTask(PlaybackThread thread) {
        this.thread = thread;
    }

    public final void run() {
        thread.release();
    }
}
