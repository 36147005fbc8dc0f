package unnamed;

import android.app.Service;
import android.os.Binder;

import com.brinevan.easyvoicerecorder.service.PlaybackService;

/**
 * Gives bound clients the service. getPlaybackService returns the concrete type, so no cast is needed.
 */
public final class PlaybackBinder extends Binder implements ServiceHolder
{
    private PlaybackService service;
    
    public PlaybackBinder(PlaybackService service) {
        this.service = service;
    }

    public final Service getService() {
        return service;
    }
    
    public final PlaybackService getPlaybackService() {
        return service;
    }
}
