/*
 * Shows the current table's order lines as a list and lets the user delete or modify a line,
 * change waiter, diners or table, and ask for a kitchen order, ticket, invoice or leaving the
 * table. Actions go out through app.EnviarSocket, and the replies arrive later as fields in
 * app.p_Array through the public methods BorrarFac2, ModificarFac2 and ModificarFac2B, which
 * update app.comandaActual and ask MyHandlerTabla to rebuild the list. Screen state, meaning the
 * total and invoice captions and the modify flags, is copied into the shared application object by
 * updateBundle before each outgoing action or child screen and read back in onResume. Each row's
 * sequence string in secuencias is looked up by the same position as its adapter row, so
 * secuencias is refreshed every time the adapter is replaced.
 */
package bellevan.android.restaurante.forms;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import bellevan.android.restaurante.R;
import bellevan.android.restaurante.modules.Bellevan;
import bellevan.android.restaurante.modules.BellevanRestaurante;
import bellevan.android.utils.Articulo;
import bellevan.android.utils.TableAdapter;

import java.io.InputStream;
import java.lang.ref.WeakReference;

public class FormOtras extends AppCompatActivity {
    /**
     * Item ids for the context menu built in onCreateContextMenu and switched on in
     * onContextItemSelected; they are only compared with each other, never with menu resource ids.
     */
    private final int BORRAR = 0, MODIFICAR = 1, SALIR = 2; //Items del menu contextual
    private BellevanRestaurante app;
    private LinearLayout layoutCaptionTable;

    private TextView textViewMesa;
    private TextView textViewTotal;
    private TextView textViewFactura;
    private ListView listViewOtras;

    /**
     * Local copies of the modify state; updateBundle writes them to app and onResume reads them
     * back, so they survive leaving and returning to this screen.
     */
    private int FormOtrasModificandoIng;
    private boolean FormOtrasModificando;
    /**
     * One sequence string per list row: the first four characters group a line with its parent,
     * and the rest parses as an integer that is negative on the parent line and greater than zero
     * on the lines that redirect to it.
     */
    private String[] secuencias;
    private String titleMenu;
    /**
     * Row position the context menu acts on; onCreateContextMenu may move it up to the group's
     * parent line, and the delete confirmation reads it only when its button is pressed.
     */
    private int nIndex;

    /**
     * Both handlers hold the activity only weakly, so a message still queued after the activity is
     * gone is dropped instead of touching its views.
     */
    private final MyHandlerTabla handlerTabla = new MyHandlerTabla(this);
    final private MyHandlerInfo handlerInfo = new MyHandlerInfo(this);

    @Override
    protected void onResume() {
        super.onResume();

        // Set on every resume, so the active form points back here after a child screen closes.
        app.p_ActiveForm = this;

        // Captions come from the app fields that updateBundle filled before leaving, so whatever
        // those fields hold now is shown.
        textViewTotal.setText(app.FormOtrasLabelTotalCaption);
        textViewFactura.setText(app.FormOtrasLabelFacturaCaption);

        FormOtrasModificandoIng = app.FormOtrasModificandoIng;
        FormOtrasModificando = app.FormOtrasModificando;

        textViewMesa.setText("MESA : " + app.p_nMesa + "  -  CAMARERO : " + app.p_sNombreCamareroCuenta);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.otras);

        app = (BellevanRestaurante) getApplication();

        layoutCaptionTable = findViewById(R.id.layoutCaptionTable);
        textViewTotal = findViewById(R.id.textViewTotal);
        textViewMesa = findViewById(R.id.textViewMesa);

        // A fresh screen starts not modifying and with empty delete and modify tags, clearing any
        // tags left in app by an earlier instance.
        FormOtrasModificando = false;
        FormOtrasModificandoIng = -1;
        app.FormOtrasButtonBorraTag = "";
        app.FormOtrasButtonModificaTag = "";

        listViewOtras = findViewById(android.R.id.list);
        FormOtrasCargaListBox();
        // Selecting the position equal to the row count scrolls toward the last line.
        listViewOtras.setSelection(listViewOtras.getAdapter().getCount());

        textViewFactura = findViewById(R.id.textViewFactura);

        // se asocia el menu contextual a la lista
        registerForContextMenu(listViewOtras);
        // Long press is off and a normal tap opens the context menu for the tapped row view, so
        // the menu still receives that row's AdapterContextMenuInfo.
        listViewOtras.setLongClickable(false);
        listViewOtras.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                // entrar en accion de opciones
                openContextMenu(view);
            }

        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_otras, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs each time the menu is about to be shown; the kitchen-order entry is visible only
        // while app.ordenCocina is true.
        menu.findItem(R.id.itemOrdenCocina).setVisible(app.ordenCocina);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);

        final Intent intent;
        // Every entry that calls EnviarSocket first calls updateBundle, so the shared state holds
        // the current captions and modify flags when the message is sent.
        switch (item.getItemId()) {
            case R.id.itemCambiarCamareros: {
                app.IdiPostMessage(8, "");
                break;
            }
            case R.id.itemCambiarComensales: {
                app.p_Opcion = BellevanRestaurante.cCambiarComensales;
                intent = new Intent(this, FormPedirComensales.class);
                startActivity(intent);
                break;
            }
            case R.id.itemCambiarMesa: {
                app.p_Opcion = BellevanRestaurante.cCambiarMesa;
                intent = new Intent(this, FormPedirMesaVisual.class);
                // Started for a result keyed by cCambiarMesa, but onActivityResult reacts to
                // app.p_Opcion rather than to this request code.
                startActivityForResult(intent, BellevanRestaurante.cCambiarMesa);
                break;
            }
            case R.id.itemOrdenCocina: {
                updateBundle();
                app.EnviarSocket("PEDIRORDENCOCINA=", false);
                break;
            }
            case R.id.itemTicket: {
                updateBundle();
                app.EnviarSocket("EMITIRTICKET=", true);
                break;
            }
            case R.id.itemFactura: {
                updateBundle();
                app.EnviarSocket("EMITIRFACTURA=", true);
                break;
            }
            case R.id.itemSalirMesa: {
                updateBundle();
                app.EnviarSocket("SALIRMESA=", false);
                // The leave message is sent and the screen closes at once, without waiting for any
                // reply.
                finish();
                break;
            }
            default:
                break;
        }

        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A waiter change or a merge (cPedirOtras1) reloads the table file for the current table in
        // the background and marks this screen's result as OK for the caller.
        if (resultCode == Activity.RESULT_OK && app.p_Opcion == BellevanRestaurante.cPedirOtras1) {
            final String fileName = app.p_sPathRed + "/Mesa" + Bellevan.Strzero(app.p_nMesa, 4);
            new MyAsyncTask(fileName).execute();
            setResult(Activity.RESULT_OK);
        }

        // The quantity screen opened by ModificarFac2; on OK the edited values are sent back to
        // the server.
        if (resultCode == Activity.RESULT_OK && requestCode == BellevanRestaurante.cPedirCantidad) {
            EnviaModificarFac2();
        }
    }

    private void salir() {
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back only finishes the screen; unlike the leave-table menu entry, it sends no message.
        salir();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        // obtener la informacion referente al evento que origino el menu contextual
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        // Guardar el indice del item pulsado para obtener el valor del elemento
        // de la lista
        nIndex = info.position;

        // Example: with secuencias "0001-1", "00012", "00013", tapping row 2 gives sPadre "0001"
        // and nView 3; the loop then walks back past row 1 (suffix 2) and stops at row 0, whose
        // suffix parses to -1, so nIndex becomes 0.
        String secuencia = secuencias[nIndex];
        final int nView = Integer.parseInt(secuencia.substring(4));
        final String sPadre = secuencia.substring(0, 4);
        titleMenu = app.comandaActual.getArticulosNombre().get(nIndex)[0];

        // Outside ingredient mode, a tap on a sub-line acts on its group's parent line; in
        // ingredient mode, or on a line whose number is zero or negative, the tapped row is used
        // as is. If no parent is found, nIndex stays at the tapped row.
        if (!app.bEntraIngredientes && nView > 0) {
            for (int index = nIndex - 1; index >= 0; index--) {
                final int nPadre = Integer.parseInt(secuencias[index].substring(4));
                //Se busca la linea padre del mismo grupo
                if (secuencias[index].substring(0, 4).equalsIgnoreCase(sPadre) && nPadre < 0) {
                    nIndex = index;
                    break;
                }
            }
        }

        // The title is read after the redirect, so the header names the line the menu will act on.
        titleMenu = app.comandaActual.getArticulosNombre().get(nIndex)[0];
        menu.setHeaderTitle(titleMenu);
        // crear el menu
        // añadir entradas de menu
        menu.add(Menu.NONE, BORRAR, Menu.NONE, "Borrar");
        menu.add(Menu.NONE, MODIFICAR, Menu.NONE, "Modificar");
        menu.add(Menu.NONE, SALIR, Menu.NONE, "Salir");
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // index is the tapped row, while nIndex may have been moved to the parent; delete uses
        // nIndex and modify uses index.
        final int index = info.position;
        if (nIndex >= secuencias.length)
            return false;

        switch (item.getItemId()) {
            case BORRAR: {
                if (nIndex == -1) {
                    app.IdiShowAviso("Debe seleccionar una linea a borrar");
                    return false;
                }
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int boton) {
                        if (boton == DialogInterface.BUTTON_POSITIVE) {
                            // The tag has the form "position|sequence", for example "0|0001-1"; it
                            // is kept in app and sent after "BORRARFAC2=|". nIndex is read when
                            // the button is pressed, not when the dialog opened.
                            app.FormOtrasButtonBorraTag = nIndex + "|" + secuencias[nIndex];
                            updateBundle();
                            app.EnviarSocket("BORRARFAC2=|" + app.FormOtrasButtonBorraTag, false);
                        }
                        dialog.cancel();
                    }
                };
                app.IdiSiNo("¿Está seguro de borrar " + titleMenu, listener);
                break;
            }
            case MODIFICAR: {
                if (index == -1) {
                    app.IdiShowAviso("Debe seleccionar una linea a modificar");
                    return false;
                }
                // Same "position|sequence" form as the delete tag, but built from the tapped row
                // without the parent redirect.
                app.FormOtrasButtonModificaTag = index + "|" + secuencias[index];
                updateBundle();
                app.EnviarSocket("MODIFICARFAC2=|" + app.FormOtrasButtonModificaTag, false);
                break;
            }
            case SALIR: {
                closeOptionsMenu();
                break;
            }
            default: {
                return false;
            }
        }
        return true;
    }

    private void FormOtrasCargaListBox() {
        String fileName = app.p_sPathRed;
        // Ingredient mode picks the Ingr file and marks comandaActual filtered; otherwise the Mesa
        // file is used and the flag is cleared. Either way, the flag is set before the rows are
        // read.
        if (app.bEntraIngredientes) {
            fileName += "/Ingr" + Bellevan.Strzero(app.p_nMesa, 4);
            app.comandaActual.filtered = true;
        } else {
            fileName += "/Mesa" + Bellevan.Strzero(app.p_nMesa, 4);
            app.comandaActual.filtered = false;
        }

        // Rows come from comandaActual as already loaded; the chosen file name is used only for
        // IdiDeleteFileRemote after the list is built.
        secuencias = app.comandaActual.getArticulosSecuencias();

        final TableAdapter tableAdapter = new TableAdapter(this, R.layout.row, app.comandaActual.getArticulos(), app.comandaActual.getTipoColums());
        listViewOtras.setAdapter(tableAdapter);

        updateCaptionTable();

        app.IdiDeleteFileRemote(fileName);
    }

    public void BorrarFac2() {
        // "CLAVE" in field 0 opens FormClave and returns before the delete tag is cleared; "NO"
        // clears the tag and shows field 1 as the reason.
        if (app.p_Array[0].equalsIgnoreCase("CLAVE")) {
            updateBundle();
            final Intent intent = new Intent(this, FormClave.class);
            startActivity(intent);
            return;
        }

        app.FormOtrasButtonBorraTag = "";
        if (app.p_Array[0].equalsIgnoreCase("NO")) {
            app.IdiShowAviso("No es posible borrar : " + app.p_Array[1]);
            return;
        }

        // Otherwise field 0 is parsed as a row position into secuencias, and a non-numeric value
        // throws NumberFormatException.
        final int id = Integer.parseInt(app.p_Array[0]);
        String secuencia = secuencias[id];
        // Outside ingredient mode the group delete is used on the sequence; in ingredient mode,
        // the single-line delete.
        if (!app.bEntraIngredientes) {
            app.comandaActual.deleteGroupArticulo(secuencia);
        } else {
            app.comandaActual.deleteArticulo(secuencia);
        }
        // Field 5 of the reply carries the value given to RellenaTotal.
        app.RellenaTotal(app.p_Array[5]);
        // The list is rebuilt through handlerTabla rather than directly, so the adapter swap runs
        // on the handler's looper thread.
        handlerTabla.sendEmptyMessage(0);
    }

    private void updateCaptionTable() {
        final String nameColums[] = app.comandaActual.getNameColums();

        // Total character length of all non-null column names, used as the denominator of each
        // column's share.
        int largoColumnas = 0;
        for (String aNameColums : nameColums) {
            if (aNameColums == null)
                continue;
            largoColumnas += aNameColums.length();
        }

        final int height = getResources().getDimensionPixelSize(R.dimen.rowHeight);
        final int padding = getResources().getDimensionPixelSize(R.dimen.padding1);

        for (int i = 0; i < nameColums.length; i++) {
            // Example: for names "Cant", "Articulo" and "Importe" (total 19) with padding 8 px,
            // "Cant" gets ancho 20 and weight (20*100/19)/100 = 105/100 = 1.05. The integer
            // division truncates before the division by 100, and weights are relative, so they
            // need not add up to 1.
            final int ancho = nameColums[i].length() + (padding * 2);
            final float weight = (((float) ((ancho * 100) / largoColumnas)) / 100); //es un porcentaje

            TextView textView = new TextView(layoutCaptionTable.getContext());
            // A width of 0 with a weight lets LinearLayout share the header width among the
            // columns in proportion to their weights.
            textView.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, weight));
            textView.setBackgroundColor(ContextCompat.getColor(this, R.color.bellevan_blue));

            final String tipoColumnas = app.comandaActual.getTipoColums()[i];

            // "$" columns are left-aligned, "/" columns right-aligned and any other type centered,
            // using the same type codes passed to TableAdapter.
            if (tipoColumnas.equalsIgnoreCase("$")) {
                textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            } else if (tipoColumnas.equalsIgnoreCase("/")) {
                textView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            } else {
                textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            }
            textView.setHeight(height);
            textView.setPadding(padding, 0, padding, 0);
            textView.setText(nameColums[i].trim());
            // Views are appended to whatever the header already holds; FormOtrasCargaListBox,
            // called from onCreate, is the only caller here.
            layoutCaptionTable.addView(textView);

        }
    }

    public void ModificarFac2() {
        // Same "CLAVE" and "NO" handling as BorrarFac2, except that the modify tag is left as it
        // was.
        if (app.p_Array[0].equalsIgnoreCase("CLAVE")) {
            updateBundle();
            final Intent intent = new Intent(this, FormClave.class);
            startActivity(intent);
            return;
        }

        if (app.p_Array[0].equalsIgnoreCase("NO")) {
            app.IdiShowAviso("No es posible Modificar : " + app.p_Array[1]);
            return;
        }

        // Copies reply fields into app: 0 code, 1 name, 2 price, 4 observation, 5 kitchen order,
        // 11 weight, 12 quantity, 13 and 14 the new tag, 15 a caption suffix and 16 the menu flag.
        // The reply therefore needs at least 17 fields.
        FormOtrasModificando = true;
        app.FormOtrasButtonModificaTag = app.p_Array[13] + "|" + app.p_Array[14];
        app.p_CodigoArt = app.p_Array[0];
        app.p_sNombreArticulo = app.p_Array[1];
        app.FormPedirCantidadLabelArticuloCaption = app.p_sNombreArticulo + app.p_Array[15];
        app.FormPedirCantidadEditCantidadText = app.p_Array[12];
        app.FormPedirCantidadEditPrecioText = app.p_Array[2];
        app.FormPedirCantidadEditPesoText = app.p_Array[11];
        //ver el precio variable para los botones
        if (app.p_Array[3].equalsIgnoreCase("SI")) {
            app.FormPedirCantidadEditPrecioTag = "1";
        } else {
            app.FormPedirCantidadEditPrecioTag = "0";
        }

        app.FormObsCocinabEntro = false;
        app.FormObsCocinasObservacion = app.p_Array[4];
        app.FormObsCocinasOrdenCocina = app.p_Array[5];
        if (app.p_Array[7].equalsIgnoreCase("SI")) {
            app.FormPedirCantidadEditCantidadTag = "1";
        } else {
            app.FormPedirCantidadEditCantidadTag = "0";
        }

        if (app.p_Array[8].equalsIgnoreCase("SI")) {
            app.FormPedirCantidadEditPesoTag = "1";
        } else {
            app.FormPedirCantidadEditPesoTag = "0";
        }

        app.p_CodigoArtIng = app.p_Array[9];
        app.p_CodigoArtPI = app.p_Array[10];
        app.p_EsMenu = app.p_Array[16].equalsIgnoreCase("SI");
        // p_Opcion and the request code are both cPedirCantidad; an OK result reaches
        // EnviaModificarFac2 through onActivityResult.
        app.p_Opcion = BellevanRestaurante.cPedirCantidad;
        updateBundle();
        final Intent intent = new Intent(this, FormPedirCantidad.class);
        startActivityForResult(intent, BellevanRestaurante.cPedirCantidad);
    }

    private void EnviaModificarFac2() {
        app.RellenasObservacion();
        updateBundle();
        // The message is "MODIFICARFAC2B=" followed by code, quantity, price, observation, kitchen
        // order and weight, each one ending in "|", including the last. RellenasObservacion runs
        // first.
        app.EnviarSocket("MODIFICARFAC2B=" + app.p_CodigoArt + "|" +
                app.FormPedirCantidadEditCantidadText + "|" +
                app.FormPedirCantidadEditPrecioText + "|" +
                app.FormObsCocinasObservacion + "|" +
                app.FormObsCocinasOrdenCocina + "|" +
                app.FormPedirCantidadEditPesoText + "|", false);
    }

    public void ModificarFac2B() {
        // The tag set in ModificarFac2 is field 13 + "|" + field 14; everything after the first
        // "|" is taken as the sequence.
        final int id = app.FormOtrasButtonModificaTag.indexOf("|");
        final String secuencia = app.FormOtrasButtonModificaTag.substring(id + 1);

        // The filter is set to the sequence before updateArticulo replaces that line.
        app.comandaActual.filter = secuencia;
        // The second reply field is fixed-width: characters 0–39 are the name and 40–49 the price,
        // so a field shorter than 50 characters throws.
        final String nombre = app.p_Array[1].substring(0, 40);
        final String precio = app.p_Array[1].substring(40, 50);
        app.comandaActual.updateArticulo(new Articulo(nombre, precio, secuencia), secuencia);

        handlerTabla.sendEmptyMessage(0);
        // Here field 0 holds the total, unlike BorrarFac2, which reads it from field 5.
        app.RellenaTotal(app.p_Array[0]);

        app.FormOtrasButtonModificaTag = "";
        app.bEntraIngredientesModificando = false;

        //si es un item posible de añadir ingredientes o salir
        if (!app.p_CodigoArtIng.equalsIgnoreCase("")) {
            app.bEntraIngredientesModificando = true;
            updateBundle();
            setResult(Activity.RESULT_FIRST_USER, new Intent().putExtra("secuencia", secuencia));
            finish();
        } else if (app.p_EsMenu) {
            app.bEntraIngredientesModificando = true;
            updateBundle();
            setResult(Activity.RESULT_FIRST_USER);
            finish();
        }
    }

    /**
     * Posts through handlerInfo, so the invoice label is set on the handler's thread whatever
     * thread calls this.
     */
    public void setLabelFactura(final String cadena) {
        final Bundle bundle = new Bundle();
        bundle.putString("text", cadena);

        final Message message = new Message();
        message.setData(bundle);
        handlerInfo.sendMessage(message);
    }

    /**
     * Reads the live views, so it can only run after onCreate has found them; onResume reads these
     * fields back.
     */
    private void updateBundle() {
        app.FormOtrasLabelTotalCaption = textViewTotal.getText().toString();
        app.FormOtrasLabelFacturaCaption = textViewFactura.getText().toString();
        app.FormOtrasModificandoIng = FormOtrasModificandoIng;
        app.FormOtrasModificando = FormOtrasModificando;
    }

    /**
     * Rebuilds the list from comandaActual, refreshes secuencias alongside it so positions match,
     * resets the total from app.FormOtrasLabelTotalCaption and marks the result OK.
     */
    private static class MyHandlerTabla extends Handler {
        private final WeakReference<FormOtras> mActivity;

        public MyHandlerTabla(FormOtras activity) {
            mActivity = new WeakReference<FormOtras>(activity);
        }

        @Override
        public void handleMessage(Message message) {
            final FormOtras activity = mActivity.get();
            if (activity != null) {
                activity.secuencias = activity.app.comandaActual.getArticulosSecuencias();
                final TableAdapter tableAdapter = new TableAdapter(activity, R.layout.row, activity.app.comandaActual.getArticulos(), activity.app.comandaActual.getTipoColums());
                activity.listViewOtras.setAdapter(tableAdapter);
                activity.textViewTotal.setText(activity.app.FormOtrasLabelTotalCaption);

                activity.setResult(Activity.RESULT_OK);
            }

        }
    }

    /**
     * Sets the invoice label from the "text" key that setLabelFactura bundles.
     */
    private static class MyHandlerInfo extends Handler {
        private final WeakReference<FormOtras> mActivity;

        public MyHandlerInfo(FormOtras activity) {
            mActivity = new WeakReference<FormOtras>(activity);
        }

        @Override
        public void handleMessage(Message message) {
            final FormOtras activity = mActivity.get();
            if (activity != null) {
                Bundle bundle = message.getData();
                final String text = bundle.getString("text");
                activity.textViewFactura.setText(text);
            }

        }
    }

    /**
     * Reloads comandaActual from the file path held in comanda off the UI thread behind a
     * non-cancelable progress dialog, then rebuilds the list and deletes the remote file.
     */
    private class MyAsyncTask extends AsyncTask<Void, Void, Void> {

        ProgressDialog dialog;
        protected String comanda;

        public MyAsyncTask(String comanda) {
            super();
            this.comanda = comanda;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute already runs on the UI thread, so runOnUiThread runs this block at once
            // and dialog is set before onPostExecute dismisses it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dialog = new ProgressDialog(FormOtras.this);
                    dialog.setMessage("Cargando datos...");
                    dialog.setCancelable(false);
                    dialog.show();
                }
            });
        }

        @Override
        protected Void doInBackground(Void... args0) {
            // comanda holds a file path, not order text; the stream is read straight into the
            // shared comandaActual.
            InputStream inputStream = app.getFileStream(comanda);
            app.comandaActual.readFile(inputStream);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // secuencias is replaced together with the adapter; the column header is not rebuilt.
            secuencias = app.comandaActual.getArticulosSecuencias();
            listViewOtras.setAdapter(new TableAdapter(FormOtras.this, R.layout.row, app.comandaActual.getArticulos(), app.comandaActual.getTipoColums()));
            app.IdiDeleteFileRemote(comanda);
            dialog.dismiss();

        }
    }

}
