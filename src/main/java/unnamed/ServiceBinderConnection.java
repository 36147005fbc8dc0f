/*
 * Receives Android's binding callbacks and updates the ServiceBinder it was built for. The
 * binder's listener is optional and receives the original arguments.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Stores the bound service on its ServiceBinder, then forwards each callback to the optional
 * listener.
 */
final class ServiceBinderConnection implements ServiceConnection {
   /**
    * Set once in the constructor; both callbacks write into this binder.
    */
   private ServiceBinder connector;

   ServiceBinderConnection(ServiceBinder connector) {
      this.connector = connector;
   }

   @Override
   public final void onServiceConnected(ComponentName name, IBinder service) {
      // The binder must be a ServiceHolder, or the cast throws.
      connector.service = ((ServiceHolder)service).getService();
      // The service is published above before the listener runs, so the listener can already read
      // connector.service. A null listener just skips forwarding.
      if(connector.listener != null) {
    	  connector.listener.onServiceConnected(name, service);
      }

   }

   @Override
   public final void onServiceDisconnected(ComponentName name) {
      // Cleared before the listener is told, so the listener already sees null.
      connector.service = null;
      if(connector.listener != null) {
    	  connector.listener.onServiceDisconnected(name);
      }

   }
}
