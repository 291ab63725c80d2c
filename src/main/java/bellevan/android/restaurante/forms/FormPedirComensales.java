/*
 * Asks for the number of diners for a table, with behaviour chosen by the shared app.p_Opcion.
 * With cPedirComensales the count is sent with table and waiter in a PREPARARMESA command. With
 * cCambiarComensales a CAMBIARCOMENSALES command is sent, the count is stored and the screen
 * closes. Escape or back reset the option (cPedirComensales to cPedirMesa, cCambiarComensales to
 * cPedirOtras1) before finishing.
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

public class FormPedirComensales extends AppCompatActivity
{
    private BellevanRestaurante app;

    @Override
    protected void onResume()
    {
        super.onResume();
        this.app.p_ActiveForm = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pedir_comensales);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM, WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        app = (BellevanRestaurante)getApplication();

        final EditText editTextComensales = findViewById(R.id.editTextComensales);
        editTextComensales.requestFocus();

        BellevanTecladoNumerico tecladoComensales = findViewById(R.id.tecladoComensales);
        tecladoComensales.setOnIdiButtonListener(new OnBellevanButtonListener()
        {
            @Override
            public void onIdiButtonClick(char func)
            {
                //código de función
                if (func == 27)
                {
                    salir();
                }

                //código de enter
                if (func == 13)
                {
                    String Comensales = editTextComensales.getText().toString();
                    // Enter with an empty field is ignored.
                    if (Comensales.equalsIgnoreCase(""))
                    {
                        return;
                    }

                    switch (app.p_Opcion)
                    {
                        case BellevanRestaurante.cPedirComensales://Se apura la apertura de mesa enviando el número de comensales
                            // Example: table 5, waiter 3 and 4 diners give "PREPARARMESA=5|3|4".
                            // This case does not finish the activity.
                            app.EnviarSocket("PREPARARMESA=" + app.p_nMesa + "|" + app.p_nCamarero + "|" + Comensales, false);
                            break;
                        case BellevanRestaurante.cCambiarComensales://Se envía el cambio de comensales
                            app.EnviarSocket("CAMBIARCOMENSALES=" + Comensales, false);
                            // Switches the option to cPedirOtras1 and keeps the new count in shared
                            // state. parseInt needs the text to be a plain integer.
                            app.p_Opcion = BellevanRestaurante.cPedirOtras1;
                            app.p_nComensales = Integer.parseInt(editTextComensales.getText().toString());
                            finish();
                            break;
                    }
                }
            }
        } );

        // cPedirComensales starts with an empty field. Other options prefill the stored count and
        // select it, so typing replaces it.
        if (app.p_Opcion == BellevanRestaurante.cPedirComensales)
        {
            editTextComensales.setText("");
        }
        else
        {
            editTextComensales.setText("" + app.p_nComensales);
            editTextComensales.requestFocus();
            editTextComensales.selectAll();
        }

        getSupportActionBar().setSubtitle("MESA : " + app.p_nMesa + " " + app.p_sNombreCamarero);

    }

    private void salir()
    {
        // Other options are left unchanged.
        switch (app.p_Opcion)
        {
            case BellevanRestaurante.cPedirComensales:
                app.p_Opcion = BellevanRestaurante.cPedirMesa;
                break;
            case BellevanRestaurante.cCambiarComensales:
                app.p_Opcion = BellevanRestaurante.cPedirOtras1;
                break;
        }

        finish();
    }

    @Override
    public void onBackPressed()
    {
        salir();
    }

}
