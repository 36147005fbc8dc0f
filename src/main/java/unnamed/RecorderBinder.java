/*
 * Binder handed to clients of the recorder service; getService returns it as a plain Service
 * through ServiceHolder.
 */
package unnamed;

import android.app.Service;
import android.os.Binder;

import com.brinevan.easyvoicerecorder.service.RecorderService;

public final class RecorderBinder extends Binder implements ServiceHolder
{
    private RecorderService service;
    
    public RecorderBinder(RecorderService service) {
        this.service = service;
    }

    public final Service getService() {
        return service;
    }
}
