/*
 * A service that does no work of its own. Binding returns one MKCServiceBinder built with this
 * service. Starting returns START_STICKY, so Android recreates the service if it is killed.
 */
package cz.almeto.MKCommander1;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class MKCService extends Service {
    
	 private final IBinder binder= new MKCServiceBinder(this);
	 
	 @Override
	    public IBinder onBind(Intent intent) {
	        return binder;
	    }
    @Override
    public void onCreate() {
    	super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
    	String msg="Received start id " + startId + ": " + intent;

      return START_STICKY;
    }
	
	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}	

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
		public void onStart(Intent intent, int startId) {
   }
   
   
}
