/*
 * Edits the connection settings. The host, socket port, terminal number and HTTP port are loaded
 * from the private "IdiRestaurante" preferences, with defaults of an empty host, 1950, 0 and 8089,
 * and shown in text fields. Accept parses the numbers, copies the values into the application and
 * its two socket objects, saves them, closes any open socket and finishes. Cancel and back finish
 * without storing anything, so field edits are discarded.
 */
package bellevan.android.restaurante.forms;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import bellevan.android.restaurante.R;
import bellevan.android.restaurante.modules.BellevanRestaurante;

public class FormDatosGenerales extends AppCompatActivity {
	private BellevanRestaurante app;
	
	@Override
	protected void onResume() {
		super.onResume();
		this.app.p_ActiveForm=this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.datos_generales);
    	this.app = (BellevanRestaurante) this.getApplication();

    	final SharedPreferences prefs=getSharedPreferences("IdiRestaurante",MODE_PRIVATE);
    	final String host=prefs.getString("host", "");
    	final int port=prefs.getInt("puerto",1950);
    	final int terminal=prefs.getInt("terminal",0);
    	final int http_port=prefs.getInt("puertoHttp",8089);
    	
    	final EditText editTextTerminal=this.findViewById(R.id.editTextTerminal);
    	editTextTerminal.setText(Integer.toString(terminal));

    	final EditText editTextRemoteHost=this.findViewById(R.id.editTextRemoteHost);
    	editTextRemoteHost.setText(host);

    	final EditText editTextRemotePort=this.findViewById(R.id.editTextRemotePort);
    	editTextRemotePort.setText(Integer.toString(port));
    	
    	final EditText editTextPort=this.findViewById(R.id.editTextPort);
    	editTextPort.setText(Integer.toString(http_port));
    	
    	// Añadimos los eventos a los botones
        Button btn=this.findViewById(R.id.buttonAceptar);
        btn.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(final View v) {
				

		    	// The editor exists before parsing, but nothing is put or committed when a field
		    	// fails to parse.
		    	final SharedPreferences.Editor prefsEditor=prefs.edit();

				// The numbers are read before anything is applied: an empty or non-numeric field
				// leaves the settings as they were and keeps this screen with a notice.
				final int puerto, terminal, puertoHttp;
				try {
					puerto=Integer.parseInt(editTextRemotePort.getText().toString());
					terminal=Integer.parseInt(editTextTerminal.getText().toString());
					puertoHttp=Integer.parseInt(editTextPort.getText().toString());
				} catch (NumberFormatException e) {
					FormDatosGenerales.this.app.IdiShowAviso("El puerto y el terminal deben ser números");
					return;
				}

				FormDatosGenerales.this.app.host=editTextRemoteHost.getText().toString();
				// socket1 receives only the host; socketInicio receives both host and port, and
				// socket1's port is left as it was.
				FormDatosGenerales.this.app.socket1.host=FormDatosGenerales.this.app.host;
				FormDatosGenerales.this.app.socketInicio.host=FormDatosGenerales.this.app.socket1.host;
				FormDatosGenerales.this.app.socketInicio.port=puerto;
				FormDatosGenerales.this.app.p_nTerminal=terminal;
				FormDatosGenerales.this.app.http_port=puertoHttp;


		    	prefsEditor.putString("host", FormDatosGenerales.this.app.host);
		    	prefsEditor.putInt("puerto",FormDatosGenerales.this.app.socketInicio.port);
		    	prefsEditor.putInt("terminal",FormDatosGenerales.this.app.p_nTerminal);
		    	prefsEditor.putInt("puertoHttp",FormDatosGenerales.this.app.http_port);
		    	// commit writes synchronously, and its boolean result is not checked.
		    	prefsEditor.commit();

			       // Any socket still open is shut, so no connection stays on the old host or
			       // port; the new values are already stored on the socket objects.
			       if(!FormDatosGenerales.this.app.socket1.isClosed()){
			    		FormDatosGenerales.this.app.socket1.close();
			       }
			       
			    if(!FormDatosGenerales.this.app.socketInicio.isClosed()){
			       	FormDatosGenerales.this.app.socketInicio.close();
			    }
				
				finish();
       
			}
		});

        // Leaves without touching the preferences or the application fields.
        Button btnCancelar = findViewById(R.id.buttonCancelar);
        btnCancelar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	salir();
       
            }
         });
	}
	
	private void salir() {
		finish();
	}
	
	@Override
	public  void onBackPressed(){
		salir();
	}    
	  
		
}
