/*
 * Stops the playback service only when no client is bound and it is not active; in any other case
 * the service keeps running.
 */
package unnamed;

import com.brinevan.easyvoicerecorder.service.PlaybackService;

public final class PlaybackStopTask implements Runnable
{
    private PlaybackService service;
    
    public PlaybackStopTask(PlaybackService service) {
        this.service = service;
    }

    public final void run()
    {
        if(!service.bound && !service.isActive()) {
            service.stopSelf();
        }
    }
}
