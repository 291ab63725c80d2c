/*
 * Asks for the number of diners for a table, with behaviour chosen by the shared app.p_Opcion.
 * With option 2 the count is sent with table and waiter in a PREPARARMESA command. With option 11
 * a CAMBIARCOMENSALES command is sent, the count is stored and the screen closes. Escape or back
 * reset the option (2 to 1, 11 to 8) before finishing.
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

        final EditText editTextComensales = (EditText)findViewById(R.id.editTextComensales);
        editTextComensales.requestFocus();

        BellevanTecladoNumerico tecladoCamareros = (BellevanTecladoNumerico)findViewById(R.id.tecladoComensales);
        tecladoCamareros.setOnIdiButtonListener(new OnBellevanButtonListener()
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
                        case 2://Se apura la apertura de mesa enviando el número de comensales
                            // Example: table 5, waiter 3 and 4 diners give "PREPARARMESA=5|3|4".
                            // This case does not finish the activity.
                            app.EnviarSocket("PREPARARMESA=" + app.p_nMesa + "|" + app.p_nCamarero + "|" + Comensales, false);
                            break;
                        case 11://Se envía el cambio de comensales
                            app.EnviarSocket("CAMBIARCOMENSALES=" + Comensales, false);
                            // Switches the option to 8 and keeps the new count in shared state.
                            // parseInt needs the text to be a plain integer.
                            app.p_Opcion = 8;
                            app.p_nComensales = Integer.parseInt(editTextComensales.getText().toString());
                            finish();
                            break;
                    }
                }
            }
        } );

        // Option 2 starts with an empty field. Other options prefill the stored count and select
        // it, so typing replaces it.
        if (app.p_Opcion == 2)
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
        // Options other than 2 and 11 are left unchanged.
        switch (app.p_Opcion)
        {
            case 2:
                app.p_Opcion = 1;
                break;
            case 11:
                app.p_Opcion = 8;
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
