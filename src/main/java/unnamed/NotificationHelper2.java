package unnamed;

import com.brinevan.easyvoicerecorder.service.RecorderService;

//Holds the RecorderService for use by RecordingSession
public final class NotificationHelper2 {
    /**
     * Service used to build and post the notification after a recovery scan.
     */
    public final RecorderService service;
    public NotificationHelper2(RecorderService service) {
        this.service = service;
    }
}
