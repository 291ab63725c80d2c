/*
 * Main menu activity of the restaurant app. On creation it starts the Proc service, wires the
 * three image buttons and adds Configuration and About to the options menu. The Ventas button
 * starts the service again and shows a blocking progress dialog. On a worker thread it then closes
 * the application's two sockets and sends "LISTEN=" through the application object. Only
 * close_progress dismisses that dialog, by posting to a handler that holds the activity weakly.
 * Back and Salir both lead to a yes/no confirmation, which stops the service before finishing.
 */
package bellevan.android.restaurante.forms;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import bellevan.android.restaurante.R;
import bellevan.android.restaurante.modules.BellevanRestaurante;
import bellevan.android.restaurante.modules.Proc;

import java.lang.ref.WeakReference;

/**
 * La actividad <code>FormMenu</code> muestra el menú principal con las opciones <code>Ventas</code>,
 * <code>Otros Procesos</code> y <code>Salir</code>.
 * <br>Si llega el parámetro <code>error</code> se muestra el aviso con el texto de error y se detiene el servicio
 * {@link bellevan.android.restaurante.modules.Proc} antes de volver a iniciarlo.
 */
public class FormMenu extends AppCompatActivity {
	
	/** Diálogo de progreso que se muestra mientras se inicia la conexión.
	 */
	private AlertDialog dialog;
	
	
	/** Es el handler de esta actividad para cerrar el diálogo de progreso.
	 */
	private final MyHandlerProgreso handler = new MyHandlerProgreso(this);
	
	
	/** Identificador de la opción de menú "Configuración".
	 */
	private final int CONF = 0;
	
	/** Identificador de la opción de menú "Acerca de...".
	 */
	private final int ACER = 1;
	
	/**
	 * Shared application object, cast once in onCreate; its sockets, notice method and active-form
	 * slot are used throughout the activity.
	 */
	private BellevanRestaurante app;
	
	@Override
	protected void onResume() {
		super.onResume();

		// Every resume records this instance as the application's active form, so that slot
		// follows whichever form is in front.
		app.p_ActiveForm = this;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.menu);
		
		// Must be assigned before InicializarComponentes and onResume, which both dereference app.
		app = (BellevanRestaurante)getApplication();
		
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		// An "error" extra shows its text as a notice and stops Proc. The unconditional start
		// below then brings the service back up, so an error launch restarts the service rather
		// than leaving it stopped.
		if (extras != null) {
			String sError = extras.getString("error");
			if (sError != null) {
                app.IdiShowAviso(sError);
                stopService(new Intent(this, Proc.class));
			}
		}
		startService(new Intent(this, Proc.class));
		
		InicializarComponentes();
	}
	
	
	
	
	
	private void salir() {
		// Non-cancelable confirmation, so only its two buttons close it. Si stops Proc and
		// finishes the activity; No only cancels the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("¿Desea salir?")
		.setCancelable(false)
		.setPositiveButton("Si", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				stopService(new Intent(FormMenu.this, Proc.class));
				FormMenu.this.finish();
			}
		})
		.setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		builder.create().show();
	}
	
	



	@Override
	public void onBackPressed() {
		// Back does not finish directly; it goes through the same confirmation as the Salir
		// button.
		salir();
	}
	
	
    
	
	
	/** <b>Inicializa los componentes de la actividad.</b> Asigna los eventos de los botones del menú.
	 */
	private void InicializarComponentes() {
		// Obtenemos referencia a los controles.
		ImageButton img = findViewById(R.id.buttonVentas);
		img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Starting a service that is already running creates no second instance; it only
				// delivers another start request.
				startService(new Intent(FormMenu.this, Proc.class));

				// The progress dialog appears before the socket work begins and stays up until
				// close_progress is called.
				setProgressDialog();

				// Cierra los sockets abiertos y vuelve a iniciar la escucha en segundo plano
				Runnable escucha = new Runnable() {
					@Override
					public void run() {
						// Each socket is closed only if it is still open, and then the listen
						// request is sent. This runs on its own thread so the socket work stays
						// off the UI thread.
						if (!app.socketInicio.isClosed()) {
							app.socketInicio.close();
						}
						if (!app.socket1.isClosed()) {
							app.socket1.close();
						}

						app.EnviarSocketInicio("LISTEN=");
					}
				};
				
				Thread hiloEscucha = new Thread(escucha);
				hiloEscucha.start();
			}
		});
		
		img = findViewById(R.id.buttonOtrosProcesos);
		// Otros Procesos and Salir are null-checked, so a layout without either button just skips
		// that listener.
		if (img != null) {
			img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent i = new Intent(FormMenu.this, FormDatosGenerales.class);
					startActivity(i);
				}
			});
		}

		img = findViewById(R.id.buttonSalir);
		if (img != null) {
			img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					salir();
				}
			});
		}
	}
	
	/** Creates the options menu.
	 * @param menu The options menu in which you place your items.
	 * @return You must return true for the menu to be displayed; if you return false it will not be shown.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, CONF, 0, "Configuración");
		menu.add(0, ACER, 0, "Acerca de...");
		return true;
	}
	
	/**
	 * 
	 * This hook is called whenever an item in your options menu is selected.
	 * 
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()) {
		// CONF and ACER are final ints initialised with literals, which makes them compile-time
		// constants usable as case labels. Unknown ids return false so the item is not consumed.
		case CONF:
			Intent i = new Intent(this, FormDatosGenerales.class);
			startActivity(i);
			return true;
		case ACER:
			Intent i1 = new Intent(this, FormAbout.class);
			startActivity(i1);
			return true;
		}
		return false;
	}
	
	public void close_progress() {
		// Posts a message instead of dismissing directly, so it may be called from any thread. The
		// handler then dismisses the dialog on the looper of the thread that created the activity.
		handler.sendEmptyMessage(0);
	}
	
	
	public void setProgressDialog() {
		// Builds the dialog content in code: a centred horizontal row with 30 px padding, holding
		// an indeterminate spinner and white 17sp text.
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setPadding(30, 30, 30, 30);
		layout.setGravity(Gravity.CENTER);

		LinearLayout.LayoutParams llParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		llParam.gravity = Gravity.CENTER;
		layout.setLayoutParams(llParam);

		ProgressBar progressBar = new ProgressBar(this,null,android.R.attr.progressBarStyle);
		progressBar.setIndeterminate(true);
		progressBar.setPadding(0, 0, 30, 0);
		progressBar.setLayoutParams(llParam);

		llParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		llParam.gravity = Gravity.CENTER;
		TextView tvText = new TextView(this);
		tvText.setText("Iniciando, espere por favor...");
		tvText.setTextColor(Color.WHITE);
		tvText.setTextSize(17);
		tvText.setLayoutParams(llParam);

		layout.addView(progressBar);
		layout.addView(tvText);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Non-cancelable, so back presses and outside taps leave it up. The dialog field keeps the
		// latest instance for the handler to dismiss.
		builder.setCancelable(false);
		builder.setView(layout);
		dialog = builder.create();
		dialog.show();
		Window window = dialog.getWindow();
		if (window != null) {
			WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
			// Copies the shown window's attributes and changes only width and height to wrap
			// content. This is done after show(), so the window's current attributes are the base.
			layoutParams.copyFrom(window.getAttributes());
			layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
			layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
			window.setAttributes(layoutParams);
		}
	}
	
	private static class MyHandlerProgreso extends Handler {
		/**
		 * Weak reference, so a queued message does not keep a finished activity alive; once the
		 * activity is collected the message is ignored.
		 */
		private final WeakReference<FormMenu> mActivity;
		
		public MyHandlerProgreso(FormMenu activity) {
			mActivity = new WeakReference<>(activity);
		}
		
		@Override
		public void handleMessage(Message msg) {
			FormMenu activity = mActivity.get();
			if (activity != null) {
				// Any message, whatever its what value, dismisses the current dialog.
				activity.dialog.dismiss();
			}
		}
	}
}
