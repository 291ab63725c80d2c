/*
 * Lets the user pick one kitchen order from the list in the OrdenCocina file under the graphics
 * folder and sends the chosen code to the server. onCreate loads the file into two parallel lists,
 * descriptions for display and codes for sending. It then checks the row whose code matches
 * app.FormPedirOrdenCocinaListBoxOrdenCocinaTag. The accept item sends the checked code, sets the
 * next option and closes. The none item unchecks the row, and back closes without sending.
 */
package bellevan.android.restaurante.forms;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import bellevan.android.restaurante.R;
import bellevan.android.restaurante.modules.BellevanRestaurante;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

public class FormPedirOrdenCocina extends AppCompatActivity {

    private BellevanRestaurante app;
    private ListView listViewOrdenCocina;
    /**
     * Parallel lists: row i of the list view shows itemsOrden[i] and sends codigosOrden[i].
     */
    private ArrayList<String> itemsOrden;
    private ArrayList<String> codigosOrden;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pedir_orden_cocina);

        app = (BellevanRestaurante) getApplication();

        listViewOrdenCocina = findViewById(R.id.listViewOrdenCocina);

        CargaOrdenCocina();
        ListBoxOrdenCocinaSeleccionaOrden();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_obs_orden, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem opcion) {
        switch (opcion.getItemId()) {
            case R.id.itemAceptar:
                aceptarClick();
                break;
            case R.id.itemNinguna:
                DesmarcaListBox();
                break;
            default:
                return super.onOptionsItemSelected(opcion);
        }

        return true;
    }

    private void aceptarClick() {
        String idOrdenCocina = "";
        // getCheckedItemPosition returns -1 when no row is checked.
        int position = listViewOrdenCocina.getCheckedItemPosition();
        if (position != -1)
        {
            idOrdenCocina = codigosOrden.get(position);
        }
        // If nothing is checked, an empty code is sent ("CAMBIARORDENCOCINA=|"), which clears the
        // order. cPedirOtras is then set before closing.
        app.EnviarSocket("CAMBIARORDENCOCINA=" + idOrdenCocina + "|", false);
        app.p_Opcion = BellevanRestaurante.cPedirOtras;
        finish();
    }

    private void DesmarcaListBox() {
        listViewOrdenCocina.setItemChecked(listViewOrdenCocina.getCheckedItemPosition(), false);
    }

    /**
     * Leaves without sending anything or changing app.p_Opcion.
     */
    private void salir() {
        finish();
    }

    @Override
    public void onBackPressed() {
        salir();
    }

    private void CargaOrdenCocina() {
        itemsOrden = new ArrayList<String>();
        codigosOrden = new ArrayList<String>();

        try {

            FileReader fReader;
            BufferedReader bReader;
            String sCadena = "";
            int iID1 = 0, iID2 = 0;
            String idOrdenCocina;
            String descOrdenCocina;

            // Cada línea tiene el formato "codigo|descripcion"
            File fileOrdenCocina = new File(app.p_sPathGraficos + "/OrdenCocina");


            // Without the file, both lists stay empty and no adapter is set, so nothing is shown
            // and nothing can be checked.
            if (fileOrdenCocina.exists() == false)
                return;

            fReader = new FileReader(fileOrdenCocina);
            bReader = new BufferedReader(fReader);

            while ((sCadena = bReader.readLine()) != null) {
                iID1 = 0;
                // A line without "|" (a blank one) is skipped.
                iID2 = sCadena.indexOf("|");
                if (iID2 == -1)
                    continue;
                // The code is the text before the first "|" and the description is everything
                // after it, e.g. "05|Primero" gives code "05" and description "Primero".
                idOrdenCocina = sCadena.substring(iID1, iID2);
                descOrdenCocina = sCadena.substring(iID2 + 1);

                itemsOrden.add(descOrdenCocina);
                codigosOrden.add(idOrdenCocina);
            }

            bReader.close();
            fReader.close();

            // The adapter is set only after the whole file has been read, so rows and codes line
            // up.
            listViewOrdenCocina.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            listViewOrdenCocina.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, itemsOrden));


        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    private void ListBoxOrdenCocinaSeleccionaOrden() {
        for (int i = 0; i < codigosOrden.size(); i++)
        {
            // The comparison ignores case, and only the first matching row is checked.
            if (codigosOrden.get(i).equalsIgnoreCase(app.FormPedirOrdenCocinaListBoxOrdenCocinaTag))
            {
                listViewOrdenCocina.setItemChecked(i, true);
                break;
            }
        }
    }

}
