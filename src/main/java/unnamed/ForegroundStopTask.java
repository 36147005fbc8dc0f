/*
 * Runs on the UI handler to drop the service's foreground status and its notification, then
 * schedules a stop when no client is bound.
 */
package unnamed;

import com.brinevan.easyvoicerecorder.service.PlaybackService;

final class ForegroundStopTask implements Runnable
{
    private PlaybackThread thread;
    
    ForegroundStopTask(PlaybackThread thread) {
        this.thread = thread;
    }

    public final void run()
    {
        thread.service.stopForeground(true);
        
        if(!thread.service.bound) {
            PlaybackService.scheduleStop(thread.service);
        }
    }
}
