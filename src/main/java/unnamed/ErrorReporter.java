package unnamed;

import com.brinevan.easyvoicerecorder.service.RecorderService;

//Holds the RecorderService for use by RecordingSession
public final class ErrorReporter {
    /**
     * Service handed to RecorderService.showMessage for recovery messages.
     */
    public final RecorderService service;
    public ErrorReporter(RecorderService service) {
        this.service = service;
    }
}
