/*
 * Seeks the player to a percentage of its duration; e.g. 50 on a 180000 ms file seeks to 90000 ms.
 * With no player it does nothing.
 */
package unnamed;

final class SeekTask implements Runnable
{
    private PlaybackThread thread;
    private final double position;

    SeekTask(PlaybackThread thread, double position) {
        this.thread = thread;
        this.position = position;
    }

    public final void run() {
        if(thread.player != null) {
            thread.player.seekTo(

                // position = percent in the 0-100 range.
                (int) ((position * thread.player.getDuration()) / 100.)
            );
        }
    }
}
