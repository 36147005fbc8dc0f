package unnamed;

import android.app.Service;

// Implemented by binders that hand out their service.
public interface ServiceHolder
{
    /** Returns the internal instance of the service. */
    public Service getService();
}
