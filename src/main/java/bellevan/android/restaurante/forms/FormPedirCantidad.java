/*
 * Collects a quantity, and optionally a price and a weight, for an article using an on-screen
 * numeric keypad. The field texts, their tags and the article caption are read from the shared
 * application object on every resume and written back there on confirm, so the calling screen and
 * this one exchange values through that object rather than through intent extras. A tag equal to
 * "1" makes the price field editable or shows the weight field. The handler can force price
 * editing on for one resume by swapping the shared price tag. Enter moves focus from quantity to
 * price to weight before it saves and finishes with RESULT_OK.
 */
package bellevan.android.restaurante.forms;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import bellevan.android.componentes.teclado.BellevanTecladoNumerico;
import bellevan.android.componentes.teclado.OnBellevanButtonListener;
import bellevan.android.restaurante.R;
import bellevan.android.restaurante.modules.BellevanRestaurante;
import bellevan.android.utils.DecimalInputFilter;

import java.lang.ref.WeakReference;

public class FormPedirCantidad extends AppCompatActivity
{
    private BellevanRestaurante app;
    private EditText editCantidad;
    private EditText editPrecio;
    private EditText editPeso;
    private TextView textArticulo;
    private TextView textViewPeso;
    private String sPrecio;
    private String editPrecioTagOld;

    /**
     * Any message delivered here unlocks the price field. The handler holds the activity through a
     * weak reference, so a queued message does not keep a finished activity reachable, and it does
     * nothing once the activity is gone.
     */
    public final MyHandler handler = new MyHandler(this);

    public static class MyHandler extends Handler
    {
        private final WeakReference<FormPedirCantidad> mActivity;

        public MyHandler(FormPedirCantidad activity)
        {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg)
        {
            FormPedirCantidad activity = mActivity.get();
            if (activity != null)
            {
                // Saves the shared price tag before forcing it to "1". The next onResume applies
                // the forced value and then puts the saved value back into shared state.
                activity.editPrecioTagOld = activity.app.FormPedirCantidadEditPrecioTag;
                activity.app.FormPedirCantidadEditPrecioTag = "1";
                activity.editPrecio.setEnabled(true);
            }
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        this.app.p_ActiveForm = this;

        // Captures the price this resume shows, from shared state. The invitation menu item uses
        // it to restore the price after setting it to zero.
        sPrecio = app.FormPedirCantidadEditPrecioText;
        textArticulo.setText(app.FormPedirCantidadLabelArticuloCaption);
        editPrecio.setText(app.FormPedirCantidadEditPrecioText);
        editPrecio.setTag(app.FormPedirCantidadEditPrecioTag);

        editPeso.setText(app.FormPedirCantidadEditPesoText);
        editPeso.setTag(app.FormPedirCantidadEditPesoTag);
        editCantidad.setText(app.FormPedirCantidadEditCantidadText);
        editCantidad.setTag(app.FormPedirCantidadEditCantidadTag);

        // The price field is editable only for the tag "1", ignoring case. The shared tag must be
        // non-null, because toString is called on it.
        editPrecio.setEnabled(editPrecio.getTag().toString().equalsIgnoreCase("1"));
        // Restores the shared tag that the handler replaced, so the forced "1" only reaches the
        // field and does not stay in shared state.
        if (editPrecioTagOld != null)
        {
            app.FormPedirCantidadEditPrecioTag = editPrecioTagOld;
        }

        // INVISIBLE rather than GONE keeps the weight field's layout space. The label then copies
        // the field's visibility.
        if (editPeso.getTag().toString().equalsIgnoreCase("1"))
        {
            editPeso.setVisibility(View.VISIBLE);
        }
        else
        {
            editPeso.setVisibility(View.INVISIBLE);
        }
        textViewPeso.setVisibility(editPeso.getVisibility());

        // Focus starts on price only when the quantity tag is exactly "1" and price is editable.
        // Otherwise it starts on quantity.
        if ((editCantidad.getTag().toString().equals("1")) && editPrecio.isEnabled())
        {
            editPrecio.requestFocus();
            editPrecio.selectAll();
        }
        else
        {
            editCantidad.requestFocus();
            editCantidad.selectAll();
        }

        getSupportActionBar().setSubtitle("MESA : " + app.p_nMesa + "  -  CAMARERO : " + app.p_sNombreCamareroCuenta);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Handles the result of FormObsCocina. Android runs this before onResume, and onResume
        // then shows the new caption. A RESULT_OK result must carry extras.
        if (resultCode == RESULT_OK)
        {
            String caption = data.getExtras().getString("caption");
            app.FormPedirCantidadLabelArticuloCaption = caption;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pedir_cantidad);

        // Used so the system soft keyboard does not come up for the edit fields, because input
        // comes from the keypad.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM, WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        app = (BellevanRestaurante)getApplication();

        // A single DecimalInputFilter array is shared by all three fields.
        InputFilter[] filters = new InputFilter[1];
        filters[0] = new DecimalInputFilter();

        editCantidad = findViewById(R.id.editTextCantidad);
        editCantidad.setFilters(filters);

        editPrecio = findViewById(R.id.editTextPrecio);
        editPrecio.setFilters(filters);

        editPeso = findViewById(R.id.editTextPeso);
        editPeso.setFilters(filters);

        textArticulo = findViewById(R.id.textViewArticulo);
        textViewPeso = findViewById(R.id.textViewPeso);

        BellevanTecladoNumerico tecladoCantidad = findViewById(R.id.tecladoCantidad);
        tecladoCantidad.setOnIdiButtonListener(new OnBellevanButtonListener()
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
                    String sCantidad = editCantidad.getText().toString();
                    // A leading comma gets a zero in front, so ",5" becomes "0,5". The zero check
                    // below rejects any text whose value is zero, such as "0", "0,00" or ",0".
                    if (sCantidad.startsWith(","))
                    {
                        editCantidad.setText("0" + sCantidad);
                    }

                    if (Double.parseDouble(("0" + sCantidad).replace(',', '.')) == 0)
                    {
                        app.IdiShowAviso("La cantidad no puede ser 0");
                        return;
                    }

                    // Each Enter advances one field until none is left. Example: with price
                    // editable and weight visible, the first press goes to price, the second goes
                    // to weight, and the third saves.
                    View currentView = getCurrentFocus();
                    if ((currentView == editCantidad) && (editPrecio.isEnabled()))
                    {
                        editPrecio.requestFocus();
                        editPrecio.selectAll();
                        return;
                    }
                    if (((currentView == editCantidad) || (currentView == editPrecio)) && (editPeso.getVisibility() == View.VISIBLE))
                    {
                        editPeso.requestFocus();
                        editPeso.selectAll();
                        return;
                    }

                    String sPrecio = editPrecio.getText().toString();
                    if (sPrecio.startsWith(","))
                    {
                        editPrecio.setText("0" + sPrecio);
                    }
                    // The caller reads these shared fields after RESULT_OK.
                    app.FormPedirCantidadEditCantidadText = editCantidad.getText().toString();
                    app.FormPedirCantidadEditPrecioText = editPrecio.getText().toString();
                    app.FormPedirCantidadEditPesoText = editPeso.getText().toString();

                    // When FormOtrasModificando is set, the result reuses the launching intent and
                    // adds "posicion" 1 and an empty "datos" array.
                    if (app.FormOtrasModificando)
                    {
                        Intent intent = getIntent();
                        intent.putExtra("posicion", 1);
                        intent.putExtra("datos", new String[0]);
                        setResult(RESULT_OK, intent);
                    }
                    else
                    {
                        setResult(RESULT_OK);
                    }
                    finish();
                }
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_pedir_cantidad, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        // Observations appear only when the shared observation text is non-empty. That text must
        // be non-null.
        menu.findItem(R.id.itemObservaciones).setVisible(!app.FormObsCocinasObservacion.equalsIgnoreCase(""));
        menu.findItem(R.id.itemOrdenCocina).setVisible(app.ordenCocina);
        menu.findItem(R.id.itemInvitacion).setVisible(app.p_bPoderInvitar);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.itemObservaciones:

                // Both observation items open FormObsCocina with request code 0 and differ only in
                // "tipo" (OBS or ORD). Their result returns through onActivityResult.
                Intent intent = new Intent(this, FormObsCocina.class);
                intent.putExtra("tipo", FormObsCocina.OBS);
                startActivityForResult(intent, 0);

                return true;

            case R.id.itemOrdenCocina:

                intent = new Intent(this, FormObsCocina.class);
                intent.putExtra("tipo", FormObsCocina.ORD);
                startActivityForResult(intent, 0);

                return true;

            case R.id.itemCambiarPrecio:

                intent = new Intent(this, FormClave.class);
                startActivity(intent);
                return true;

            case R.id.itemInvitacion:

                // Toggles the price. Example: "12,50" becomes "0", and a second press brings back
                // the value captured in onResume.
                if (editPrecio.getText().toString().equals("0"))
                {
                    editPrecio.setText(sPrecio);
                }
                else
                {
                    editPrecio.setText("0");
                }

                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Finishes without calling setResult, so the caller gets RESULT_CANCELED and the shared texts
     * stay unchanged.
     */
    private void salir()
    {
        finish();
    }

    @Override
    public void onBackPressed()
    {
        salir();
    }

}
