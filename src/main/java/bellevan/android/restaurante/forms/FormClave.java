/*
 * Key-entry screen driven by the numeric keypad, with the system soft keyboard held back. On
 * cancel it just finishes; on enter it sends the typed text over the application's socket, and the
 * command depends on the type of app.p_ActiveForm and on two tags copied from the application.
 * This form never assigns p_ActiveForm itself, so that field still holds whichever form last set
 * it. If no case matches, enter does nothing and the screen stays open.
 */
package bellevan.android.restaurante.forms;

import android.os.Bundle;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import bellevan.android.componentes.teclado.BellevanTecladoNumerico;
import bellevan.android.componentes.teclado.OnBellevanButtonListener;
import bellevan.android.restaurante.R;
import bellevan.android.restaurante.modules.BellevanRestaurante;

public class FormClave extends AppCompatActivity {
    private BellevanRestaurante app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clave);
        // Keeps the soft keyboard from appearing, so the text comes from the on-screen keypad.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM, WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        app = (BellevanRestaurante) getApplication();
        final EditText editTextClave = findViewById(R.id.editTextClave);
        editTextClave.requestFocus();
        // Caption and tags are copied once at creation; later changes in the application are not
        // seen here.
        final String caption = app.FormImagenesLabelCaptionCaption;
        final String formOtrasButtonBorraTag = app.FormOtrasButtonBorraTag;
        final String formOtrasButtonModificaTag = app.FormOtrasButtonModificaTag;

        this.getSupportActionBar().setSubtitle(caption);

        BellevanTecladoNumerico tecladoClave = findViewById(R.id.tecladoClave);

        tecladoClave.setOnIdiButtonListener(new OnBellevanButtonListener() {
            @Override
            public void onIdiButtonClick(char caracter) {
                // 27 is the escape sent by cancel; 13 below is the carriage return sent by enter.
                if (caracter == 27) {
                    salir();
                }

                if (caracter == 13) {
                    String entry = editTextClave.getText().toString();

                    // BORRAR ===============================================
                    if(app.p_ActiveForm instanceof FormOtras && !formOtrasButtonBorraTag.equalsIgnoreCase("")) {
                        app.EnviarSocket("BORRARFAC2=" + entry + "|" + formOtrasButtonBorraTag, false);
                        finish();
                        return;
                    }

                    // MODIFICAR ===============================================
                    if(app.p_ActiveForm instanceof FormOtras && !formOtrasButtonModificaTag.equalsIgnoreCase("")) {
                        app.EnviarSocket("MODIFICARFAC2=" + entry + "|" + formOtrasButtonModificaTag, false);
                        finish();
                        return;
                    }

                    // CAMBIAR PRECIO ===============================================
                    if(app.p_ActiveForm instanceof FormPedirCantidad) {
                        app.EnviarSocket("CAMBIARPRECIO=" + entry, false);
                        finish();
                    }
                }
            }
        });
    }

    /**
     * Closes without sending anything.
     */
    private void salir() {
        finish();
    }

    @Override
    public void onBackPressed() {
        salir();
    }

}
