/*
 * Wraps one RecorderService reference, fixed when the holder is built and read through a public
 * final field.
 */
package unnamed;

import com.brinevan.easyvoicerecorder.service.RecorderService;

//Holds the RecorderService for use by RecordingSession
public final class RecorderServiceHolder {
    /**
     * Service used to build and post the notification after a recovery scan.
     */
    public final RecorderService service;
    public RecorderServiceHolder(RecorderService service) {
        this.service = service;
    }
}
