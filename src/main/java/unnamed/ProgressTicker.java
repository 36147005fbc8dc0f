/*
 * Moves the playback seek bar forward from elapsed wall time while the controller's running flag
 * is set. It posts itself every 30 ms and stops once the computed position reaches the duration.
 */
package unnamed;

import android.os.SystemClock;

final class ProgressTicker implements Runnable {
    private PlaybackSeekController controller;

    ProgressTicker(PlaybackSeekController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        if (controller.running) {
            long startTime = SystemClock.uptimeMillis();
            long currentTimeMs = (System.nanoTime() - controller.startTimeNanos) / 1000000;
            // Example: 4500 ms into a 9000 ms file gives 450000 / 9000 = 50.0 percent.
            double progressPercentage = (double) (currentTimeMs * 100) / controller.durationMs;

            if (progressPercentage < 100) {
                controller.updateProgress(progressPercentage, currentTimeMs);
                controller.handler.postAtTime(this, startTime + 30);
            } else {
                // Clamps to the exact end instead of showing a position past it.
                controller.updateProgress(100, controller.durationMs);
                controller.running = false;
            }
        }
    }
}
