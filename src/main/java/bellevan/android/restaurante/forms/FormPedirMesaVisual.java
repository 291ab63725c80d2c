/*
 * Lets a waiter choose a table and sends that choice to the server, then draws server-reported
 * table states over the current zone map. onCreate sorts the "Zona" files and groups them two by
 * two. It reads the second file of each pair for the zone's code and name and fills the spinner.
 * Selecting a zone loads its pair into the TouchImageView and sends MESASOCUPADAS with that zone's
 * code. The public setMesasOcupadas runs a background task that parses an occupied-tables XML file
 * for this terminal and then, on the UI thread, draws marks onto the image canvas. Every table
 * choice, whether from the keypad, the button, a map tap or another activity's result, goes
 * through enterMesa.
 */
package bellevan.android.restaurante.forms;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import bellevan.android.componentes.teclado.BellevanTecladoNumerico;
import bellevan.android.componentes.teclado.OnBellevanButtonListener;
import bellevan.android.restaurante.R;
import bellevan.android.restaurante.modules.Bellevan;
import bellevan.android.restaurante.modules.BellevanRestaurante;
import bellevan.android.utils.TouchImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Activity for choosing a table, either by typing its number on the numeric keypad or by tapping
 * it on a zone map. Zone files are read from the graphics folder in pairs (image, then table map).
 * The table number is sent over the socket, and the message depends on app.p_Opcion: cPedirMesa
 * sends EXISTEMESA, cCambiarMesa sends CAMBIARMESA.
 */
public class FormPedirMesaVisual extends AppCompatActivity {

    /**
     * Shared application object holding the current option, table, waiter names, paths and the
     * socket used to talk to the server.
     */
    private BellevanRestaurante app;
    private EditText editTextMesa;
    /**
     * Holds the "Seleccionando mesa..." dialog built by setProgressDialog. Each call replaces it,
     * so closeDialog can only dismiss the most recent one.
     */
    private AlertDialog dialog;
    /**
     * Last table number parsed from the field, a map tap or the keypad; getMesa exposes it.
     */
    private int iMesa;
    private View tecladoPanel;
    /**
     * Zone files sorted by name. Zone i uses files[2*i] as its image and files[2*i+1] as its table
     * map.
     */
    private File[] files;
    /**
     * Number of complete image/map pairs; an odd file left over is ignored, e.g. 5 files give 2
     * zones.
     */
    private int numZonas;
    /**
     * Zone codes and display names, indexed by zone number, which is also the spinner position.
     */
    private String[] codes;
    private String[] names;
    private Spinner spinner;

    private TouchImageView img;

    @Override
    protected void onResume() {
        super.onResume();
        // Todas las clases tienen acceso a la actividad activa
        // y así pueden mostrar cuadros de diálogo, etc.
        app.p_ActiveForm = this;
        // Coming back from another activity dismisses any table-selection dialog still open from
        // before.
        closeDialog();
    }

    public void closeDialog() { // Si se muestra un cuadro de diálogo como
        // "Enviando la mesa" y se cambia de actividad, lo cerramos

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss(); //cerramos el cuadro de diálogo mostrado al seleccionar mesa por índice
        }

    }

    public int getMesa() {
        return iMesa;
    }

    /**
     * Sends the selected zone's code to ask which of its tables are occupied; this method does not
     * wait for or read any reply.
     */
    private void mesasOcupadas() {
        int idPosSpinner = spinner.getSelectedItemPosition();
        // With no zones nothing is selected and there is nothing to ask for.
        if (idPosSpinner < 0)
            return;
        String idMapa = codes[idPosSpinner];

        app.EnviarSocket("MESASOCUPADAS=" + idMapa, false);

    }

    /**
     * A new task is created on every call, because an AsyncTask instance can only be executed
     * once.
     */
    public void setMesasOcupadas() {
        MyAsyncTask task = new MyAsyncTask();
        task.execute();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pedir_mesa_visual);
        // Without FLAG_NOT_FOCUSABLE this flag keeps the window from using the soft keyboard, so
        // numbers come from the on-screen keypad instead.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        app = (BellevanRestaurante) getApplication();

        // The subtitle shows the waiter when asking for a table, or the current table and its
        // account's waiter when moving a table.
        switch (app.p_Opcion) {
            case BellevanRestaurante.cPedirMesa:
                getSupportActionBar().setSubtitle("Camarero : "
                        + app.p_sNombreCamarero);
                break;
            case BellevanRestaurante.cCambiarMesa:
                getSupportActionBar().setSubtitle("MESA : " + app.p_nMesa
                        + " " + app.p_sNombreCamareroCuenta);
                break;
            default:
        }

        tecladoPanel = findViewById(R.id.tecladoPanel);
        BellevanTecladoNumerico teclado = findViewById(R.id.teclado);
        teclado.setOnIdiButtonListener(new OnBellevanButtonListener() {

            @Override
            public void onIdiButtonClick(char caracter) {
                // Character 27 (Escape) hides the keypad panel, the same as the back key does
                // while the panel is visible.
                if (caracter == (char) 27) {
                    tecladoPanel.setVisibility(View.GONE);
                }
                if (caracter == (char) 13) { // Enter

                    String mesa = editTextMesa.getText().toString();
                    if (mesa.equalsIgnoreCase(""))
                        return;
                    // A number too long for an int is ignored, as an empty one is above.
                    try {
                        iMesa = Integer.valueOf(mesa);
                    } catch (NumberFormatException e) {
                        return;
                    }
                    enterMesa(iMesa);
                }
            }

        });

        editTextMesa = findViewById(R.id.edtTextMesa2);

        // Tapping the field reveals the keypad panel.
        editTextMesa.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tecladoPanel.setVisibility(View.VISIBLE);
            }
        });

        ImageButton btnMesa = findViewById(R.id.btnMesa);
        // The button runs the same parse-and-send path as the keypad's Enter key.
        btnMesa.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String mesa = editTextMesa.getText().toString();
                if (mesa.equalsIgnoreCase(""))
                    return;
                try {
                    iMesa = Integer.valueOf(mesa);
                } catch (NumberFormatException e) {
                    return;
                }
                enterMesa(iMesa);
            }
        });

        img = findViewById(R.id.img_bg);
        // The map reports the text of the tapped table. That text is copied into the field, parsed
        // and sent at once.
        img.addOnTouchImageClickedHandler(new TouchImageView.OnTouchImageClickedHandler() {
            @Override
            public void onTouchImageClicked(String txtMesa) {
                img.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                img.playSoundEffect(SoundEffectConstants.CLICK);
                editTextMesa.setText(txtMesa);
                iMesa = Integer.valueOf(txtMesa);
                enterMesa(iMesa);
            }
        });

        // Recargamos el spinner con las opciones para que se lean los nombres
        // desde ahí
        // Ordenamos los archivos por nombre para escanear fácilmente
        // los gráficos
        File dir = new File(app.p_sPathGraficos);
        // Only files whose names start with "Zona" count as zone files.
        files = dir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                return filename.startsWith("Zona");
            }
        });
        // If this pathname does not denote a directory, then listFiles()
        // returns null: no zones
        if (files == null)
            files = new File[0];
        // Sorting by name keeps each zone's two files next to each other. The pairing below relies
        // on the image name sorting before the map name.
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File o1, File o2) {
                return o1.getName().compareTo(o2.getName());
            }
        });

        // Integer division drops an unpaired last file.
        numZonas = files.length / 2;
        names = new String[numZonas];
        codes = new String[numZonas];
        // recogemos zonas con su nombre y identificador
        for (int i = 0; i < numZonas; i++) {
            XmlPullParserFactory xmlFactoryObject = null;
            try {
                xmlFactoryObject = XmlPullParserFactory.newInstance();
                xmlFactoryObject.setNamespaceAware(true);
                XmlPullParser myparser = xmlFactoryObject.newPullParser();
                // Only the odd-indexed file of each pair is parsed, to get the zone code and name
                // from its <map> tag. If parsing fails, codes[i] and names[i] stay null.
                File txtFile = files[i * 2 + 1];
                FileInputStream fis = new FileInputStream(txtFile);
                myparser.setInput(new InputStreamReader(fis));
                // Walks the whole document. If several map tags are present, the last code and the
                // last name found win.
                for (int event = myparser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = myparser.next()) {
                    switch (event) {
                        case XmlPullParser.START_TAG:
                            final String tag = myparser.getName();
                            if (tag.equalsIgnoreCase("map")) {
                                final String code = myparser.getAttributeValue(null, "code");
                                final String nombre = myparser.getAttributeValue(null, "name");
                                if (code != null) {
                                    codes[i] = code;
                                }
                                if (nombre != null) {
                                    names[i] = nombre;
                                }
                            }
                    }
                }
                fis.close();
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        spinner = findViewById(R.id.spinner);
        // The adapter lists names in zone order, so a spinner position can be used directly as an
        // index into codes and files.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                this.getBaseContext(),
                android.R.layout.simple_spinner_item,
                names );
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);

        // On its first layout the spinner reports its initial selection, so the first zone loads
        // and its occupied tables are requested without any user action.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView,
                                       View view, int position, long l) {
                // Cada zona tiene dos ficheros: imagen y mapa de mesas
                if(position < numZonas){
                    // Position p maps to files[2p] and files[2p+1]; e.g. position 2 uses files[4]
                    // and files[5].
                    File imgFile = files[position * 2];
                    File txtFile = files[position * 2 + 1];
                    loadZone(imgFile, txtFile);
                    mesasOcupadas();

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    /**
     * Loads only when both files exist; otherwise the image view keeps whatever it showed before.
     */
    private void loadZone(File img_File, File txt_File) {
        if(img_File != null && img_File.exists()){
            if (txt_File != null && txt_File.exists())
            {
                img.load(img_File.getAbsolutePath(), txt_File.getAbsolutePath());
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_pedir_mesa, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem opcion) {
        int itemMenu = opcion.getItemId();

        switch (itemMenu) {
            case R.id.itemMesasOcupadas:
                // The notice appears as soon as the request is sent, not when the data arrives.
                mesasOcupadas();
                app.IdiShowAviso("Mesas actualizadas.");
                break;
            case R.id.itemComensales:
                // Asks the server to generate the open orders; this activity does nothing else
                // here.
                app.EnviarSocket("GENERACOMANDASABIERTAS=", false);
                break;
            default:
                return super.onOptionsItemSelected(opcion);
        }

        return true;
    }





    @Override
    public void onBackPressed() {
        // With the keypad open, back only closes it; a second back leaves via salir.
        if (tecladoPanel.getVisibility() == View.VISIBLE) {
            tecladoPanel.setVisibility(View.GONE);
        } else {
            salir();
        }
    }

    /**
     * Se recibe la mesa seleccionada en otra actividad.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The open orders return a table chosen there; any other result just refreshes the
        // occupied tables.
        if (resultCode == RESULT_OK && requestCode == BellevanRestaurante.cPedirComandasAbiertas) {
            // The table number comes back as a string extra and is parsed before being sent.
            String numMesa = data.getStringExtra("numMesa");
            enterMesa(Integer.valueOf(numMesa));
        } else {
            mesasOcupadas();
        }
        // The field is cleared after either branch.
        editTextMesa.setText("");
    }

    /**
     * Shows the progress dialog first, then sends the table. When asking for a table, the number
     * is stored in app.p_nMesa before sending EXISTEMESA. When moving a table, app.p_nMesa keeps
     * the current table and only the new number is sent. For any other option the dialog is shown
     * but nothing is sent.
     */
    private void enterMesa(int nMesa) {
        setProgressDialog();

        switch (app.p_Opcion) {
            case BellevanRestaurante.cPedirMesa:
                app.p_nMesa = nMesa;
                app.EnviarSocket("EXISTEMESA=" + app.p_nMesa, false);
                break;
            case BellevanRestaurante.cCambiarMesa:
                app.EnviarSocket("CAMBIARMESA=" + nMesa, false);
                break;
            default:
        }

    }

    /**
     * Builds a horizontal row with an indeterminate progress bar and a label in code. It stores
     * the dialog in the field so closeDialog can dismiss it, and makes it cancelable so back can
     * close it.
     */
    public void setProgressDialog() {

        LinearLayout llPadding = new LinearLayout(this);
        llPadding.setOrientation(LinearLayout.HORIZONTAL);
        llPadding.setPadding(30, 30, 30, 30);
        llPadding.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams llParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        llParam.gravity = Gravity.CENTER;
        llPadding.setLayoutParams(llParam);

        ProgressBar progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyle);
        progressBar.setIndeterminate(true);
        progressBar.setPadding(0, 0, 30, 0);
        progressBar.setLayoutParams(llParam);

        llParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        llParam.gravity = Gravity.CENTER;
        TextView tvText = new TextView(this);
        tvText.setText("Seleccionando mesa...");
        tvText.setTextColor(Color.WHITE);
        tvText.setTextSize(17);
        tvText.setLayoutParams(llParam);

        llPadding.addView(progressBar);
        llPadding.addView(tvText);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true);
        builder.setView(llPadding);

        dialog = builder.create();
        dialog.show();
        // The window exists only once the dialog is shown. Its attributes are copied first so that
        // changing the size to wrap content keeps the rest.
        if (dialog.getWindow() != null) {
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(dialog.getWindow().getAttributes());
            layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(layoutParams);
        }
    }

    /**
     * Restores the app state that was in place before opening this screen: cPedirMesa returns to
     * cPedirCamareros, and cCambiarMesa returns to cPedirOtras1.
     */
    private void salir() {
        // Si se pulsa el botón "Atrás", se cancela la selección de mesa
        switch (app.p_Opcion) {
            case BellevanRestaurante.cPedirMesa:
                // Volvemos al menú principal.
                app.p_Opcion = BellevanRestaurante.cPedirCamareros;
                break;
            case BellevanRestaurante.cCambiarMesa:
                // Volvemos al estado "Cuenta"
                app.p_Opcion = BellevanRestaurante.cPedirOtras1;
                break;
            default:
        }
        finish();
    }

    /**
     * Reads the occupied-tables list off the UI thread, then draws it onto the map on the UI
     * thread.
     */
    private class MyAsyncTask extends AsyncTask<Void, Void, ArrayList<XmlEventType>> {

        /**
         * Shadows the activity's dialog field. This is the "Cargando datos..." dialog, which only
         * onPostExecute dismisses.
         */
        ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute already runs on the UI thread, so runOnUiThread runs this block
            // immediately.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Start on screen progress dialog before starting the AsyncTask
                    dialog = new ProgressDialog(FormPedirMesaVisual.this);
                    dialog.setMessage("Cargando datos...");
                    // Not cancelable, so it blocks the screen until onPostExecute dismisses it.
                    dialog.setCancelable(false);
                    dialog.show();
                }
            });

        }

        @Override
        protected ArrayList<XmlEventType> doInBackground(Void... params) {

            ArrayList<XmlEventType> eventlist = new ArrayList<XmlEventType>();
            InputStream is;
            // The file name is built from this terminal's number and is read from the network
            // path.
            String s = "/MesasOcupadas" + Bellevan.Strzero(app.p_nTerminal, 3) + ".xml";

            is = app.getFileStream(app.p_sPathRed + s);
            // If no stream is returned, the list stays empty and onPostExecute only reloads the
            // zone.
            if (is != null) {
                XmlPullParserFactory xmlFactoryObject = null;
                try {
                    xmlFactoryObject = XmlPullParserFactory.newInstance();
                    xmlFactoryObject.setNamespaceAware(true);
                    XmlPullParser myparser = xmlFactoryObject.newPullParser();
                    myparser.setInput(new InputStreamReader(is));
                    for (int event = myparser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = myparser.next()) {
                        switch (event) {
                            case XmlPullParser.START_TAG:
                                final String tag = myparser.getName();
                                // Only area tags are kept. Text areas also keep their text and
                                // color; every other type keeps just type and coordinates.
                                if (tag.equalsIgnoreCase("area")) {

                                    final String type = myparser.getAttributeValue(null, "type");
                                    final String coords = myparser.getAttributeValue(null, "coords");
                                    if (type.equalsIgnoreCase("text")) {
                                        final String text = myparser.getAttributeValue(null, "text");
                                        final String color = myparser.getAttributeValue(null, "color");
                                        eventlist.add(new XmlEventType( type, coords, text , color));
                                    } else {
                                        eventlist.add(new XmlEventType( type, coords));
                                    }
                                }
                        }
                    }
                    is.close();
                } catch (FileNotFoundException e1) {
                    e1.printStackTrace();
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            return eventlist;
        }

        @Override
        protected void onPostExecute(ArrayList<XmlEventType> list) {

            // Reloads the selected zone's image and map before drawing onto the image's canvas.
            int index = spinner.getSelectedItemPosition();
            File imgFile = files[index * 2];
            File txtFile = files[index * 2 + 1];
            loadZone(imgFile, txtFile);



            Bitmap factura = BitmapFactory.decodeResource(getResources(), R.drawable.factura);
            Bitmap postre = BitmapFactory.decodeResource(getResources(), R.drawable.postre);

            Canvas canvas = img.getCanvas();

            Paint paint = new Paint();
            // A Paint's default style is fill, so occupied triangles are drawn solid blue.
            paint.setColor(Color.BLUE);
            for (XmlEventType e : list) {
                String type = e.getXmlType();
                // Coordinates are comma separated; the first two are the top-left x and y of the
                // area.
                String[] aCoords = e.getXmlCoord().split(",");

                int x0 = Integer.parseInt(aCoords[0]);
                int y0 = Integer.parseInt(aCoords[1]);

                // An occupied table gets a right triangle in its top-left corner, with legs a
                // third of the area's width and height. E.g. coords 30,60,120,150 give x1 =
                // 30+90/3 = 60 and y1 = 60+90/3 = 90, so the corners are (30,60), (60,60) and
                // (30,90).
                if (type.equalsIgnoreCase("ocupado")) {
                    int x1 = Integer.parseInt(aCoords[2]);
                    int y1 = Integer.parseInt(aCoords[3]);

                    // reducimos los catetos del triángulo a un tercio del área de la mesa
                    int dif_x = x1 - x0;
                    x1 = x0 + dif_x / 3;
                    int dif_y = y1 - y0;
                    y1 = y0 + dif_y / 3;

                    final Point a = new Point(x0, y0);
                    final Point b = new Point(x1, y0);
                    final Point c = new Point(x0, y1);

                    // Create a new path object and add the triangle into it
                    Path trianglePath = new Path();
                    trianglePath.moveTo(a.x, a.y);
                    trianglePath.lineTo(b.x, b.y);
                    trianglePath.lineTo(c.x, c.y);
                    trianglePath.lineTo(a.x, a.y);
                    trianglePath.close();

                    // Draw the triangle onto the canvas
                    canvas.drawPath(trianglePath, paint);

                } else if (type.equalsIgnoreCase("text")) {
                    // The text is measured in 12px bold, and the baseline is placed at y0 plus its
                    // height, so the text sits inside the box that starts at x0,y0. E.g. text 30
                    // wide and 9 high at 10,20 gets a background of 10,20 to 42,32 and a baseline
                    // at 29.
                    String text = e.getXmlText();
                    String color = e.getXmlColor();
                    Paint textPaint = new Paint();
                    textPaint.setTypeface(Typeface.create(Typeface.DEFAULT,
                            Typeface.BOLD));
                    textPaint.setTextSize(12f);
                    Rect bounds = new Rect();
                    textPaint.getTextBounds(text, 0, text.length(), bounds);
                    int x1 = x0 + bounds.width();
                    int y1 = y0 + bounds.height();
                    // The colored background is drawn only when the area has a color; the text
                    // itself is always blue.
                    if(color != null)
                    {
                        textPaint.setColor(Color.parseColor(color));
                        canvas.drawRect(x0, y0, x1 + 2, y1 + 3, textPaint);
                    }

                    textPaint.setColor(Color.BLUE);
                    canvas.drawText(text, x0, y1, textPaint);
                } else {
                    // Other types are drawn as icons: factura or postre, scaled to 32x32 with its
                    // top-left at x0,y0.
                    Bitmap icon = null;
                    if (type.equalsIgnoreCase("factura")) icon = factura;
                    if (type.equalsIgnoreCase("postre")) icon = postre;
                    icon = Bitmap.createScaledBitmap(icon, 32, 32, false);
                    canvas.drawBitmap(icon, x0, y0, null);
                }

            }

            // Redraws the image with the new marks, then closes the loading dialog.
            img.invalidate();
            dialog.dismiss();

        }
    }

    /**
     * Holds one area tag: its type and coordinates, plus text and color for text areas. Both of
     * those stay null for other types.
     */
    private class XmlEventType {
        protected String xmlType;
        protected String xmlCoord;
        protected String xmlText;
        protected String xmlColor;

        public XmlEventType() {

        }

        public XmlEventType(String type, String coord) {
            this.xmlType = type;
            this.xmlCoord = coord;
        }

        public XmlEventType(String type, String coord, String text, String color) {
            this.xmlType = type;
            this.xmlCoord = coord;
            this.xmlText = text;
            this.xmlColor = color;
        }

        public String getXmlType() {
            return xmlType;
        }

        public void setXmlType(String xmlType) {
            this.xmlType = xmlType;
        }

        public String getXmlCoord() {
            return xmlCoord;
        }

        public void setXmlCoord(String xmlCoord) {
            this.xmlCoord = xmlCoord;
        }

        public String getXmlText() {
            return xmlText;
        }

        public void setXmlText(String xmlText) {
            this.xmlText = xmlText;
        }

        public String getXmlColor() {
            return xmlColor;
        }

        public void setXmlColor(String xmlColor) {
            this.xmlColor = xmlColor;
        }
    }
}
