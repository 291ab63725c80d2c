/*
 * Takes the amount paid for the current table and sends it as a COBRAR command through the shared
 * application's socket call. The amount field is cleared on every resume. It is shown next to the
 * account total held in shared state. Leaving always opens FormImagenes with "Familias" instead of
 * returning to the previous screen.
 */
package bellevan.android.restaurante.forms;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import bellevan.android.componentes.teclado.BellevanTecladoNumerico;
import bellevan.android.componentes.teclado.OnBellevanButtonListener;
import bellevan.android.restaurante.R;
import bellevan.android.restaurante.modules.BellevanRestaurante;
import bellevan.android.utils.DecimalInputFilter;

public class FormPedirCobro extends AppCompatActivity
{
    private BellevanRestaurante app;
    private EditText editTextDinero;

    @Override
    protected void onResume()
    {
        super.onResume();
        this.app.p_ActiveForm = this;
        // Cleared on each resume so an amount entered earlier is not sent again by accident.
        editTextDinero.setText("");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pedir_cobro);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM, WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        app = (BellevanRestaurante)getApplication();

        editTextDinero = findViewById(R.id.editTextDinCobrado);
        editTextDinero.requestFocus();

        InputFilter[] filters = new InputFilter[1];
        filters[0] = new DecimalInputFilter();
        editTextDinero.setFilters(filters);

        BellevanTecladoNumerico tecladoCobro = findViewById(R.id.tecladoCobro);
        tecladoCobro.setOnIdiButtonListener(new OnBellevanButtonListener()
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
                    // Sends the raw field text, so "20,00" becomes "COBRAR=20,00" and an empty
                    // field sends "COBRAR=". The screen stays open after sending.
                    String Importe = editTextDinero.getText().toString();
                    app.EnviarSocket("COBRAR=" + Importe, false);
                }
            }
        } );

        getSupportActionBar().setSubtitle("MESA : " + app.p_nMesa + "  -  CAMARERO : " + app.p_sNombreCamareroCuenta);

        //Refrescar el total de la cuenta
        TextView TextTotalCuenta = findViewById(R.id.textViewTotal);
        // The total is read only at creation and is not refreshed when the screen resumes.
        TextTotalCuenta.setText(app.FormOtrasLabelTotalCaption);

    }

    private void salir()
    {
        // Escape and back both start the families view and then finish this activity.
        Intent intent = new Intent(this, FormImagenes.class);
        intent.putExtra("sFichero", "Familias");
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed()
    {
        salir();
    }

}
