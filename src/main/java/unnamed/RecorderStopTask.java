/*
 * Stops the recorder service only when no client is bound and the state is STOPPED; in any other
 * state the stop is skipped.
 */
package unnamed;

import com.brinevan.easyvoicerecorder.service.RecorderService;

public final class RecorderStopTask implements Runnable
{
    private RecorderService service;

    public RecorderStopTask(RecorderService service) {
        this.service = service;
    }

    public final void run()
    {
        if(!RecorderService.isBound(service)
        && service.getState() == RecorderStatus.STOPPED) {
            service.stopSelf();
        }
    }
}
