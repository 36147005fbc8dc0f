/*
 * Ends a recording and reports the outcome. It stops recording and shows a saved message naming
 * the output file, adding the error text when a message is given. It posts an error notification
 * if the screen was off, then passes the message to each live recording listener.
 */
package unnamed;

import com.brinevan.easyvoicerecorder.R;
import com.brinevan.easyvoicerecorder.service.RecorderService;

import java.lang.ref.WeakReference;
import java.util.Iterator;

public final class RecorderNotifyTask implements Runnable
{
    private RecorderService service;
    private final String message;

    public RecorderNotifyTask(RecorderService service, String message) {
        this.service = service;
        this.message = message;
    }

    public final void run()
    {
        // Read before stopRecording, so it reflects the screen state when the task began.
        boolean screenIsLocked = !RecorderService.getPowerManager(service).isScreenOn();

        service.stopRecording();

        if(message != null) {
            RecorderService.showMessage(service,
                String.format(service.getString(R.string.was_recorded_err),
                    RecorderService.getSession(service).getOutputFileName(),
                    message));
        } else {
            RecorderService.showMessage(
                service,
                String.format(
                    service.getString(R.string.was_recorded),
                    RecorderService.getSession(service).getOutputFileName()));
        }

        if(screenIsLocked) {
            NotificationHelper notifs = RecorderService.getNotifications(service);
            // Notification id 1 always uses the no-space-left text, whatever the message,
            // including null.
            notifs.notificationManager.notify(1,
                notifs.buildRecordingNotification(
                    android.R.drawable.stat_notify_error, R.string.main_app_name,
                    R.string.no_space_left, false));
        }

        for(Iterator it = RecorderService.getListeners(service).iterator(); it.hasNext();) {
            RecordingListener listener =
                (RecordingListener) ((WeakReference) it.next()).get();

            // Listeners already garbage collected are skipped; a null message is passed on as is.
            if(listener != null) {
                listener.onError(message);
            }
        }
    }
}
