/*
 * Starts and binds one service class for a context and exposes the bound service through the
 * public service field. start calls startService and also binds with BIND_AUTO_CREATE, so the
 * started service is not destroyed just because stop unbinds. stop clears service after unbinding.
 */
package unnamed;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

public final class ServiceBinder {
   private final Class serviceClass;
   private final Context context;
   public Service service;
   final ServiceConnection listener;
   /**
    * The same connection object goes to bindService and unbindService. stop needs a prior start,
    * because unbinding a connection that was never bound throws.
    */
   private ServiceConnection connection = new ServiceBinderConnection(this);

   public ServiceBinder(Class serviceClass, Context context) {
      this.serviceClass = serviceClass;
      this.context = context;
      this.listener = null;
   }

   public ServiceBinder(Class serviceClass, Context context, ServiceConnection listener) {
      this.serviceClass = serviceClass;
      this.context = context;
      this.listener = listener;
   }

   public final void start() {
      this.context.startService(new Intent(this.context, this.serviceClass));
      this.context.bindService(new Intent(this.context, this.serviceClass), this.connection, Context.BIND_AUTO_CREATE);
   }

   public final void stop() {
      context.unbindService(this.connection);
      this.service = null;
   }

   public final Service getService() {
      return service;
   }

   @Override
   protected final void finalize() throws Throwable {
      super.finalize();
   }

   @Override
   public final String toString() {
      return "ServiceConnector [service=" + service + ", context=" + context + ", listener=" + listener + ", connection=" + connection + "]";
   }
}
