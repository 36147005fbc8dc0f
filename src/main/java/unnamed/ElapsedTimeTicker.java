/*
 * Runs again and again on the updater's handler. Each run reads the recorder service's elapsed
 * time, shows it in whole seconds, and posts itself again.
 */
package unnamed;

import android.os.SystemClock;

import com.brinevan.easyvoicerecorder.service.RecorderService;
import com.brinevan.easyvoicerecorder.ui.fragment.RecorderFragment;

final class ElapsedTimeTicker implements Runnable {
    private ElapsedTimeUpdater updater;

    ElapsedTimeTicker(ElapsedTimeUpdater updater) {
        this.updater = updater;
    }

    @Override
    public final void run() {
        long requestedTime = SystemClock.uptimeMillis();
        // Reads zero when no service is bound, and the rest of run treats zero as not recording.
        long elapsedNanos = RecorderFragment.getServiceBinder(updater.holder.fragment).service != null ? ((RecorderService) RecorderFragment.getServiceBinder(updater.holder.fragment).service).getElapsedTime() : 0;
        long elapsedTimeMs = elapsedNanos / 1000000L;
        // While recording, schedule the next tick at the next whole second of recording time
        long nextTime = elapsedTimeMs != 0 ? 1000 - (elapsedTimeMs) % 1000 + requestedTime : requestedTime + 100;
        // Example: 2350 ms elapsed schedules the next run 650 ms from now, at the 3000 ms mark; at
        // zero it polls again every 100 ms.
        long elapsedTimeSeconds = elapsedTimeMs / 1000;
        if (elapsedTimeMs != 0) {
            updater.showElapsed(elapsedTimeSeconds);
            updater.tickCount++;
            // Ticks land about one second apart while recording, so every 180th tick, roughly
            // every three minutes, sends a remaining-time broadcast.
            if (updater.tickCount % 180 == 0) {
                RecorderFragment.sendRemainingTimeBroadcast(updater.context);
            }
        }
        updater.handler.postAtTime(this, nextTime);
    }
}
