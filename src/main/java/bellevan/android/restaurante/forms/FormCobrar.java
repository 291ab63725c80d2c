/*
 * Payment screen that shows captions prepared by the application for money received, total and
 * change, with the table, invoice caption and waiter name as subtitle. Accept finishes the screen
 * and sends the close command over the application's socket; cancel and the back key only finish
 * it.
 */
package bellevan.android.restaurante.forms;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import bellevan.android.restaurante.R;
import bellevan.android.restaurante.modules.BellevanRestaurante;

public class FormCobrar extends AppCompatActivity {
    private BellevanRestaurante app;
    @Override
    protected void onResume() {
        super.onResume();
        // Registers this screen as the active form each time it comes to the front.
        app.p_ActiveForm = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cobrar);
        app = (BellevanRestaurante) getApplication();

        TextView textViewRecibido = findViewById(R.id.textViewRecibido2);
        // The amounts are captions already prepared by the application; this form computes
        // nothing.
        textViewRecibido.setText(app.FormCobrarLabelDineroRecibidoCaption);

        TextView textViewTotal = findViewById(R.id.textViewTotal2);
        textViewTotal.setText(app.FormCobrarLabelTotalCaption);

        TextView textViewCambio = findViewById(R.id.textViewCambio2);
        textViewCambio.setText(app.FormCobrarLabelaDevolverCaption);

        // Example: table 5 gives "MESA : 5 " followed by the invoice caption, a space and the
        // waiter's name.
        this.getSupportActionBar().setSubtitle("MESA : "+app.p_nMesa+" "
                +app.FormOtrasLabelFacturaCaption+" "+app.p_sNombreCamareroCuenta);

        Button aceptar = findViewById(R.id.buttonAceptar);
        aceptar.setOnClickListener(new ImageButton.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish only schedules closing, so the command below is still sent.
                finish();
                // Cerrar
                app.EnviarSocket("CERRAR=",false);
            }
        });

        View button = findViewById(R.id.buttonCancelar);
        // The cancel button is optional in the layout, hence the guard.
        if (button != null) {
            button.setOnClickListener(new ImageButton.OnClickListener() {
                @Override
                public void onClick(View v) {
                   salir();
                }
            });
        }
    }

    private void salir() {
        finish();
    }

    @Override
    public void onBackPressed() {
        salir();
    }
}
