/*
 * Applies a progress snapshot on the UI handler: it stores the duration and start time in the
 * controller. While playing it starts the controller's update task; otherwise it pushes one
 * progress value.
 */
package unnamed;

final class ProgressUpdateTask implements Runnable
{
    private final ProgressReceiver callback;
    private final int duration;
    private final long startTimeNanos;
    private final boolean playing;
    
    ProgressUpdateTask(ProgressReceiver callback, int duration,
        long startTimeNanos, boolean playing)
    {
        this.callback = callback;
        this.duration = duration;
        this.startTimeNanos = startTimeNanos;
        this.playing = playing;
    }

    public final void run()
    {
        PlaybackSeekController controller = callback.controller;
        controller.durationMs = duration;
        controller.startTimeNanos = startTimeNanos;

        // While playing, let the controller's own update task follow along.
        if(playing && duration > 0) {
            // The running flag keeps progressRunnable from being posted again while it is marked
            // running.
            if(!controller.running) {
                controller.handler.post(controller.progressRunnable);
                controller.running = true;
            }
            return;
        }

        // Elapsed time equals the player position at query time; e.g. 30000 ms of 120000 gives 25
        // percent, and a zero duration gives 0 instead of dividing by zero.
        long elapsedMillis = (System.nanoTime() - startTimeNanos) / 1000000L;
        controller.updateProgress(
            duration > 0 ? (double) (100L * elapsedMillis) / duration : 0, elapsedMillis);
        controller.running = false;
    }
}
