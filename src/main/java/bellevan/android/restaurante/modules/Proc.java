/*
 * Background service that connects the application's two sockets to its message handlers for as
 * long as it runs. onCreate builds the app's graphics cache and registers one listener per socket.
 * Each listener passes the received message to the app's matching handler and turns any exception
 * into an app restart. onDestroy undoes this setup, so both methods depend on the app's socket and
 * graphics fields.
 */
package bellevan.android.restaurante.modules;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import bellevan.android.jserver.jMessageListener;
import bellevan.android.jserver.jServerEvent;
import bellevan.android.utils.BellevanGraficos;

public class Proc extends Service {

	/**
	 * One binder shared by every client that binds; its getService returns this running instance.
	 */
	private final IBinder mBinder = new LocalBinder();

	private BellevanRestaurante app;

	private jMessageListener escuchaInicio, escucha1;
	
	 private class LocalBinder extends Binder {
		 Proc getService() {
		            return Proc.this;
		        }
		    }
	 
	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    super.onStartCommand(intent, flags, startId);
    // START_NOT_STICKY means that after the system kills the process, the service isn't recreated
    // until something starts it again.
    return START_NOT_STICKY;
  }

	@Override
  public void onDestroy() {
		// Cached image data is cleared, both sockets are closed and the listeners added by onCreate
		// are removed when the service stops; app fields must already be set by onCreate.
		app.idiGraficos.deleteFiles();
		if (!app.socket1.isClosed())
		  app.socket1.close();
    if (!app.socketInicio.isClosed())
      app.socketInicio.close();
    // Closed first: a listener waiting on a finishing form gives up on the closed socket and
    // releases the lock that removing takes.
    app.socket1.removeMessageListener(escucha1);
    app.socketInicio.removeMessageListener(escuchaInicio);
    super.onDestroy();
  }

	@Override
public void onCreate() {
    super.onCreate();
    // The cast needs the manifest's application class to be BellevanRestaurante, and onDestroy
    // relies on app being set here.
    app = (BellevanRestaurante)getApplication();
    app.idiGraficos = new BellevanGraficos(app.p_sPathGraficos);
  // Listeners are kept in fields so onDestroy can remove these exact instances.
  app.socketInicio.addMessageListener(escuchaInicio = new jMessageListener() {
    @Override
    public void messageReceived(jServerEvent event) {
          try {
            if (event == null){
              app.IdiShowAviso("Error servidor comandas remota.\nDato recibido null");
              Log.e("bellevan", "Error servidor comandas remota.\nDato recibido null");
            }
            app.socketInicio_DataArrival(event.getMessage());
          } catch (Exception e) {
            e.printStackTrace();
            // Any exception, whether from reading the event or from the handler, ends in a restart
            // with a reason naming the socket.
            app.reiniciarApp("Exception en socketInicio: " + e.getMessage());
          }
      }
    });
  
  app.socket1.addMessageListener(escucha1 = new jMessageListener() {
    @Override
    public void messageReceived(jServerEvent event) {
        try {
          if (event == null){
            app.IdiShowAviso("Error servidor comandas remota.\nDato recibido null");
            Log.e("bellevan", "Error servidor comandas remota.\nDato recibido null");
          }
          app.socket1_DataArrival(event.getMessage());
        } catch (Exception e) {
          e.printStackTrace();
          app.reiniciarApp("Exception en socket1: " + e.getMessage());
        }
    }
  });
  }

}
