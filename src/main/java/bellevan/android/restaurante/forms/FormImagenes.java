package bellevan.android.restaurante.forms;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.MenuItem;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import bellevan.android.restaurante.R;
import bellevan.android.restaurante.modules.Bellevan;
import bellevan.android.restaurante.modules.BellevanRestaurante;
import bellevan.android.utils.Comanda;
import bellevan.android.utils.ImageAdapter;
import bellevan.android.utils.TableAdapter;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class FormImagenes extends AppCompatActivity {

    //////////////////////////////////////////////////////////////
    //presentacion de imagenes con su correspondiente nombre debajo
    //pedidos se hacen pulsando sobre la imagen
    //////////////////////////////////////////////////////////////

    private BellevanRestaurante app;//referencia a aplicación global

    //Fin de carga de imagenes
    private static final int CLOSE = 1;
    //Refresco de la tabla de Articulos del pedido
    public static final int REFRESH_TABLA = 2;
    //Refresco del titulo de la tabla
    public static final int UPDATE_TABLA_CAPTION = 5;


    /**
     * Message codes share one namespace with CLOSE, REFRESH_TABLA and UPDATE_TABLA_CAPTION, so the
     * values must stay distinct.
     */
    public static final int ENTRAINGREDIENTES = 6;
    public static final int ENTRAMENU = 7;
    public static final int SALEINGREDIENTES = 8;

    private ListView listViewMesas;//ListView con todos los articulos de la mesa
    private TextView textViewCaptionTable;//Titulo de la lista de articulos del pedido
    private TextView textViewCaptionTable2;//Titulo de la lista de articulos del pedido
    private TextView textViewLastItem;//Muestra Pedido

    private GridView gridViewImagenes;//Gridview con todas las Imagenes

    private String[] images;//Array con las direcciones de las imagenes en el servidor
    private String[] imageCode; //array con los códigos de articulo de las imágenes
    /**
     * sOldCodigo is the last family entered. sOldCodig1 is a copy taken when entering ingredients
     * or a menu, used to return there. sPila is the "|"-separated parent stack.
     */
    private String sFichero, sPila, sOldCodigo, sOldCodig1, sFicheroUI, sOldButtonSalir1Caption;

    private DrawerLayout mDrawerLayout;//para la lista lateral
    private ActionBarDrawerToggle mDrawerToggle;
    private LinearLayout listLateral;

    private ProgressBar pb;

    //accedemos en segundo plano a las respuestas de bellevanSocket que modifican la UI
    public final MyHandlerProceso handlerProceso = new MyHandlerProceso(this);
    /**
     * The handlers hold the activity only through a WeakReference, so messages arriving after it
     * is collected are ignored.
     */
    public final MyHandlerImagenes handlerImagenes= new MyHandlerImagenes(this);
    public final MyHandlerTabla handlerTabla= new MyHandlerTabla(this);

    //////////////////////////////////////////////////////////
    //UI
    //////////////////////////////////////////////////////////

    //Inicializar el form con el array
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        //asignmos al layout principal
        setContentView(R.layout.imagenes);

        //posiciones laterales y menú lateral
        mDrawerLayout = findViewById(R.id.drawer_layout);
        listLateral = findViewById(R.id.listLateral);

        // Instanciando um ActionBarDrawerToggle
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, 0,0);
        mDrawerToggle.setDrawerIndicatorEnabled(true);

        //borde de la izquierda para sacar la lista lateral
        mDrawerLayout.addDrawerListener(mDrawerToggle);

        // Acrescentando o botao na ActionBar
        mDrawerToggle.syncState();
        // Shows the home button that onOptionsItemSelected() uses to toggle the drawer.
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //referencia al global
        app = (BellevanRestaurante)getApplication();

        //configuracion caption1
        textViewCaptionTable = findViewById(R.id.textViewCaptionTable);
        textViewCaptionTable.setBackgroundColor(getResources().getColor(R.color.bellevan_blue));
        textViewCaptionTable.setGravity(Gravity.CENTER_VERTICAL);

        //configuracion caption2
        textViewCaptionTable2= findViewById(R.id.textViewCaptionTable2);
        textViewCaptionTable2.setBackgroundColor(getResources().getColor(R.color.bellevan_blue));
        textViewCaptionTable2.setGravity(Gravity.CENTER_VERTICAL);

        //Configuramos Gridview para mostrar Imagenes
        gridViewImagenes =  findViewById(R.id.gridViewImagenes);

        //añadimos evento click
        gridViewImagenes.setOnItemClickListener(
                new GridView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                        // Haptic and click sound give feedback before the order is sent.
                        v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                        v.playSoundEffect(SoundEffectConstants.CLICK);

                        String sCodigo;

                        // position indexes imageCode, which must hold as many entries as the grid
                        // has images.
                        sCodigo = imageCode[position];

                        itemClick(sCodigo, "");
                    }
                }
        );

        //anadimos tambien evento long click
        gridViewImagenes.setOnItemLongClickListener(
                new GridView.OnItemLongClickListener() {
                    public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
                        String sCodigo;

                        sCodigo = imageCode[position];

                        // Origin "1" marks a long click in the ARTICULO message sent to the
                        // server.
                        itemClick(sCodigo, "1");


                        // Returning true consumes the long press, so no single click follows it.
                        return true;
                    }
                }
        );


        //ListView con todos los articulos del pedido
        listViewMesas = findViewById(R.id.listImagenes);

        listViewMesas.setOnItemClickListener(
                new ListView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        Intent intent=new Intent(FormImagenes.this, FormOtras.class);
                        // UPDATE_TABLA_CAPTION doubles as the request code checked in
                        // onActivityResult().
                        startActivityForResult(intent, UPDATE_TABLA_CAPTION);
                    }
                }
        );

        //titulo de la lista de articulos
        View.OnClickListener LastOnClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(FormImagenes.this, FormOtras.class);
                startActivityForResult(intent, UPDATE_TABLA_CAPTION);
            }
        };

        //textview (que hay frente al scroll)
        textViewLastItem= findViewById(R.id.TextViewLastItem);
        textViewLastItem.setOnClickListener(LastOnClick);
        textViewLastItem.setGravity(Gravity.CENTER_VERTICAL);

        //pila utilizada para recuperar articulos padres superiores
        sPila="";

        //recuperamos fichero y mostramos imagenes con nombres
        Bundle dato = this.getIntent().getExtras();
        // The caller must pass "sFichero" in the extras. A missing bundle or key makes this fail.
        sFichero = dato.getString("sFichero");

        //titulo de la lista de articulos del pedido
        String sTemp = app.FormImagenesLabelCaptionCaption;

        //ponemos el texto
        textViewCaptionTable.setText(sTemp);
        textViewCaptionTable.setOnClickListener(LastOnClick);

        textViewCaptionTable2.setText(sTemp);
        textViewCaptionTable2.setOnClickListener(LastOnClick);

        //descargamos el fichero del pedido de la comanda para mostrar la Tabla
        if (sFichero.equalsIgnoreCase("Familias")) {
            //Asynctask con UI para continuar
            new MyAsyncTask().execute();
        }

        //asignamos cargando de imágenes
        AsignaFichero(sFichero);


    }

    //permite que ejecute la animación hamburguer
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {

        super.onPostCreate(savedInstanceState);

        // Sincronizando o estado do botao
        mDrawerToggle.syncState();

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);

        // Repassando alteracoes de configuracao para o drawer toggle
        mDrawerToggle.onConfigurationChanged(newConfig);

    }

    //permite hacer click en el icono hamburguer para que salga el drawer lateral
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer panel is toggled both open and closed from the home icon.
        if (item.getItemId() == android.R.id.home) {
            if (mDrawerLayout.isDrawerOpen(listLateral)) {
                mDrawerLayout.closeDrawer(listLateral);
            } else {
                mDrawerLayout.openDrawer(listLateral);
            }
        }

        return super.onOptionsItemSelected(item);
    }


    //para asegurarnos que se actualizan datos al salir
    @Override
    protected void onResume(){
        super.onResume();
        //fijamos este form como el activo para coordinar a los otros desde la nube
        app.p_ActiveForm = this;

        // Refreshes the caption on every return to the foreground, because other forms may have
        // changed the order.
        handlerTabla.sendEmptyMessage(UPDATE_TABLA_CAPTION);

        //limpiamos codigo antiguo
        sOldCodig1="";

    }


    //PERMITE ABRIR UN FORM HERMANO Y RECUPERAR SU INFORMACIÓN ENVIADA VIA INTENT (precisa inicialización de app global)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The quantity screen only triggers the append send when the result is OK.
        if (requestCode==BellevanRestaurante.cPedirCantidad && resultCode == RESULT_OK) {
            app.EnviaAppendFac2();
        }

        if (requestCode==UPDATE_TABLA_CAPTION) {
            // CLOSE is also accepted as a result code here. It means the other form closed without
            // an answer and this form must move on.
            if (resultCode == RESULT_OK || resultCode == CLOSE ){

                String sTemp = app.FormImagenesLabelCaptionCaption;

                textViewCaptionTable.setText(sTemp);
                textViewCaptionTable2.setText(sTemp);


                //Tenemos que obtener el array de articulos del pedido y obtener el último articulo del array
                ArrayList<String[]> itemData = app.comandaActual.getArticulosNombre();

                //asignamos a la lista
                listViewMesas.setAdapter(new TableAdapter(this, R.layout.row, itemData, app.comandaActual.getTipoColums(), Color.BLACK));

                //Objetenemos el último articulo
                if (itemData.size()>0) {
                    String[] art = itemData.get(itemData.size() - 1);
                    String sArt = art[0];
                    textViewLastItem.setText(sArt);
                }

                //por lo visto no hay ninguna respuesta ahora. Hay que salir de este form
                if (resultCode == CLOSE ) {
                    // A pending ingredient article takes priority over a menu. Entry is posted as
                    // a message rather than done inline.
                    if (!app.p_CodigoArtIng.equalsIgnoreCase("")) {
                        //entramos en una pila de ingredientes
                        app.IdiPostMessage(2, "");
                    } else {
                        if (app.p_EsMenu) {
                            //entramos en una pila de partes de menu
                            app.IdiPostMessage(ENTRAMENU, "");
                        }
                    }
                }
            }


        }
    }

    //Respuesta al Boton Atras (tambien existe un boton de atras en la actionbar
    @Override
    public void onBackPressed() {
        // Back walks up the image hierarchy instead of finishing the activity directly.
        salir();
    }


    //////////////////////////////////////////////////////
    // FUNCIONES AUXILIARES
    //////////////////////////////////////////////////////

    //al hacer single click or long click
    private void itemClick(String sCodigo, String sOrigen) {

        // A code starting with "F" is a family: the rest after the "F" is parsed as an integer, so
        // it must be numeric or parseInt throws. Anything else is an article, ingredient or menu
        // part.
        if (sCodigo.substring(0,1).equalsIgnoreCase("F")){
            //añadimos asterisco al boton de salir
            getSupportActionBar().setSubtitle(getSupportActionBar().getSubtitle()+ " *");

            //en el primer nivel no hay que meterlo en la pila
            if (!sFichero.equalsIgnoreCase("Familias")) {
                //lo metemos en la pila padre
                sPila= sOldCodigo + "|" + sPila;
            }

            sOldCodigo = sCodigo;

            String sTemp;
            sTemp= sCodigo.substring(1);
            sFichero="Articulos";
            String sStrCode= sFichero + Bellevan.Strzero(Integer.parseInt(sTemp),4);

            AsignaFichero(sStrCode);

        } else {
            sCodigo = sCodigo.trim();

            //nuevo tratamiento de ingredientes
            if (sFichero.startsWith("Ingrediente")){
                //enviamos el ingrediente
                EnviarArticulo(sCodigo,sOrigen);
                return;
            }

            //tratamiento de partes de un menu
            if (sFichero.startsWith("PartesMenuArticulos")){
                //enviamos version especial, resolviendo en servidor
                EnviarArticulo(sCodigo.substring(1) + "|" + sCodigo.substring(0,1),sOrigen);
                return;
            }

            //primera vez que entramos en la familia de un menu
            if (sFichero.startsWith("PartesMenu")){
                // The file name depends on app.p_CodigoMenu, which ENTRAMENU sets before the menu
                // families are shown.
                sFichero="PartesMenuArticulos" + app.p_CodigoMenu + sCodigo;
                AsignaFichero(sFichero);

                //añadimos asterisco al boton de salir
                getSupportActionBar().setSubtitle(getSupportActionBar().getSubtitle()+ "*");

                return;

            }

            //enviamos habitualmente
            if (sFichero.equalsIgnoreCase("Familias")) {
                //necesario actualizar sFichero
                sFichero="Articulos";
                AsignaFichero(sFichero + Bellevan.Strzero(Integer.parseInt(sCodigo),4));
                // Remembered so it can be pushed onto sPila if a deeper family is opened later.
                sOldCodigo= sCodigo;

                //ponemos la familia en el subtitulo
                getSupportActionBar().setSubtitle("Familias");

            } else {
                // In any other file the click is ignored.
                if (sFichero.equalsIgnoreCase("Articulos")) {
                    EnviarArticulo(sCodigo,sOrigen);
                }
            }
        }
    }

    //solo vamos hacia atras en la JERARQUIA DE IMAGENES
    private void salir(){
        // The prefix checks mirror itemClick(). Each level undoes one step of the hierarchy before
        // the stack is consulted.
        if (sFichero.startsWith("Ingrediente")) {
            app.EnviarSocket("SALEINGREDIENTES= |",false);
        } else {
            //si es un menu
            if (sFichero.startsWith("PartesMenuArticulos")) {
                //solo salimos a la familia padre

                sFichero = "PartesMenu" + app.p_CodigoMenu;
                AsignaFichero(sFichero);

                //eliminamos asterisco del DropDown
                String sLabel = getSupportActionBar().getSubtitle().toString();
                // Strips the one "*" that itemClick() added when it entered the menu part. An
                // empty subtitle would make substring throw.
                sLabel = sLabel.substring(0,sLabel.length()-1);
                getSupportActionBar().setSubtitle(sLabel);

                return;

            } else {
                // Leaving the whole menu: notify the server and restore the subtitle that was
                // saved on entry.
                if (sFichero.startsWith("PartesMenu")) {
                    app.EnviarSocket("SALEMENU= |",false);

                    //eliminamos asterisco del DropDown
                    getSupportActionBar().setSubtitle(sOldButtonSalir1Caption);

                    //volvemos a la familia anterior
                    if (sOldCodig1 != null && !sOldCodig1.equalsIgnoreCase("")) {
                        if (sOldCodig1.startsWith("F")) {
                            sOldCodig1=sOldCodig1.substring(1);
                        }
                        sFichero="Articulos";
                        // The kept part of sOldCodig1 must parse as an integer, otherwise parseInt
                        // throws.
                        AsignaFichero("Articulos" + Bellevan.Strzero(Integer.parseInt(sOldCodig1), 4));

                    } else {
                        sFichero = "Familias";
                        AsignaFichero("Familias");

                    }

                    //desactivamos indicadores de entrada
                    app.FormOtrasModificandoIng = -1;
                    app.bEntraIngredientes = false;
                    app.bEntraIngredientesModificando = false;

                    //mostramos toda la lista
                    restoreLista();

                    //refrescamos la tabla
                    handlerTabla.sendEmptyMessage(UPDATE_TABLA_CAPTION);


                    return;
                }
            }

            //Si tenemos algo en la pila lo recuperamos
            if (!sPila.equalsIgnoreCase("")) {
                int nPos;
                String sTemp;

                // sPila always ends each entry with "|" as pushed in itemClick(), so nPos is never
                // -1 while sPila is non-empty.
                nPos = sPila.indexOf("|");

                sTemp = sPila.substring(0, nPos);

                sPila = sPila.substring(nPos+1);

                // Set to Familias first so the itemClick() below does not push the popped code
                // back onto the stack.
                sFichero = "Familias";
                String sLabel = getSupportActionBar().getSubtitle().toString();
                //eliminamos asterisco del DropDown : 2 caracteres
                sLabel = sLabel.substring(0,sLabel.length()-2);
                getSupportActionBar().setSubtitle(sLabel);

                // Re-enters the parent family as if it had been clicked.
                itemClick(sTemp, "");

                return;

            } else {
                //dejamos de fichero cuando no quede en la pila
                if (sFichero.equalsIgnoreCase("Familias")) {
                    app.p_Opcion= BellevanRestaurante.cPedirMesa;
                    //dejo mesa vacia
                    app.EnviarSocket("SALIRMESA=", false);
                } else {
                    if (sFichero.equalsIgnoreCase("Articulos")) {
                        sFichero = "Familias";
                        AsignaFichero(sFichero);
                        getSupportActionBar().setSubtitle(null);

                    }
                }
            }
        }
    }

    //lanzamos el evento del envio del artículo al servidor
    private void EnviarArticulo(String sCodigo, String sOrigen) {
        // Message format is "ARTICULO=" + origin + "|" + code. For example, a long click on "123"
        // sends "ARTICULO=1|123". A single click leaves the origin empty.
        app.EnviarSocket("ARTICULO=" + sOrigen + "|" + sCodigo,true);
    }

    //Debe buscar el mejor lugar para determinar los nombres de acuerdo a la red, etc.
    private void AsignaFicheroUI(String sFichero) {
        //para obtener los archivos de caché o sus parámetros
        String strLocal, strRed;
        strLocal= app.p_sPathGraficos + "/" + sFichero;
        // Familias is always read from the local graphics path. Other files come from the network
        // path unless caching is on.
        if (app.p_bCache || sFichero.equalsIgnoreCase("Familias")) {
            //ponemos en local
            strRed= strLocal;
        } else {
            //las cogemos de la red
            strRed= app.p_sPathRed + "/" + sFichero;
        }

        //leemos
        app.idiGraficos.setFichero(strRed);
        // imageCode and images come from the same file, so grid positions index both arrays alike.
        // The click handlers rely on this.
        imageCode = app.idiGraficos.getCodigos();
        images = app.idiGraficos.getImages();

        // Hiding the progress bar and rebinding the grid happen on the handler's turn, after the
        // file has been read on the calling thread.
        handlerImagenes.sendEmptyMessage(CLOSE);
    }

    //muestra la barra de progreso y carga las imagenes del fichero
    private void AsignaFichero(String sFicheroUI) {
        // Keeps the name last requested for loading. sFichero is the navigation state and is set
        // separately by callers.
        this.sFicheroUI=sFicheroUI;
        //primero muestro barra Cargando y centro distractor
        pb=  findViewById(R.id.progressBar);
        pb.setVisibility(View.VISIBLE);

        // The file is read synchronously, so the progress bar stays visible until the queued CLOSE
        // message hides it.
        AsignaFicheroUI(this.sFicheroUI);
        handlerImagenes.sendEmptyMessage(CLOSE);
    }

    //Filtrado de lista manteniendo el orden inicial
    private void filtrarLista(){
        //solo filtramos si estamos entrando en ingredientes
        if (app.bEntraIngredientes){
            // The filter only applies while entering ingredients. Otherwise the list is left
            // unchanged.
            app.comandaActual.filtered=true;
            handlerTabla.sendEmptyMessage(REFRESH_TABLA);
        }
    }

    //el caso se llama cuando salimos del filtrado de ingredientes para dejar la lista como estaba antes
    private void restoreLista(){
        //restauramos
        app.comandaActual.filtered=false;
        // Both the flag and the filter value are cleared, so the caption in UPDATE_TABLA_CAPTION
        // no longer appends an article name.
        app.comandaActual.filter="";
        handlerTabla.sendEmptyMessage(REFRESH_TABLA);
    }



    ///////////////////////////////////////////
    //HANDLERS EN BACKGROUND
    ///////////////////////////////////////////

    //Handler para refrescar la tabla de articulos del pedido y su titulo
    public static class MyHandlerTabla extends Handler {
        /**
         * Holding only a weak reference avoids keeping the activity alive through queued messages.
         */
        private final WeakReference<FormImagenes> mActivity;

        public MyHandlerTabla(FormImagenes activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            FormImagenes activity = mActivity.get();
            if (activity != null) {
                switch (msg.what) {
                    case UPDATE_TABLA_CAPTION: {
                        //titulo de la lista de articulos del pedido
                        String sTemp = activity.app.FormImagenesLabelCaptionCaption;
                        //si la lista esta filtrada añadimos el nombre del articulo filtrado
                        if (activity.app.comandaActual.filtered){
                            // While filtered, the caption shows the filtered article's name on a
                            // second line.
                            sTemp= sTemp + "\n" + activity.app.comandaActual.getArticuloNombre(activity.app.comandaActual.filter);
                        }

                        //ponemos el texto
                        activity.textViewCaptionTable.setText(sTemp);
                        activity.textViewCaptionTable2.setText(sTemp);

                        break;
                    }

                    case REFRESH_TABLA: {
                        //refrecsamos la Tabla
                        ArrayList<String[]> itemData = activity.app.comandaActual.getArticulosNombre();

                        //reasignamos y bajamos el cursor
                        activity.listViewMesas.setAdapter(new TableAdapter(activity, R.layout.row, itemData, activity.app.comandaActual.getTipoColums(), Color.BLACK));
                        // Selecting the count scrolls to the end, where the newest article is.
                        activity.listViewMesas.setSelection(activity.listViewMesas.getAdapter().getCount());

                        //Objetenemos el último articulo
                        if (itemData.size()>0) {
                            String[] art = itemData.get(itemData.size() - 1);
                            String sArt = art[0];
                            activity.textViewLastItem.setText(sArt);
                        }

                        break;
                    }

                }

            }

        }

    }

    //Handler para gestionar las Imagenes del formulario
    public static class MyHandlerImagenes extends Handler {
        private final WeakReference<FormImagenes> mActivity;

        public MyHandlerImagenes(FormImagenes activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            FormImagenes activity = mActivity.get();
            if (activity != null) {
                switch (msg.what) {
                    case CLOSE: {
                        //fijamos progressBar no visible
                        activity.pb.setVisibility(View.GONE);

                        //asigamos la propiedad de columnas al grid
                        activity.gridViewImagenes.setNumColumns(activity.app.idiGraficos.getNumColums());

                        //cargamos el adaptador con código incluido
                        activity.gridViewImagenes.setAdapter(new ImageAdapter(activity, activity.images));

                        break;
                    }
                }
            }
        }
    }



    //Handler para gestionar los posibles mensajes UI desde el manejador del procedimiento
    //gestiona los cambios de caption de los iconos y otras cosas
    public static class MyHandlerProceso extends Handler {
        private final WeakReference<FormImagenes> mActivity;

        public MyHandlerProceso(FormImagenes activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            FormImagenes activity = mActivity.get();
            if (activity != null) {
                switch (msg.what) {
                    //entrada Ingrediente
                    case ENTRAINGREDIENTES: {
                        //cambiamos iconos de imagenes a UI de ingredientes

                        //guardamos fichero del boton anterior
                        activity.sOldCodig1= activity.sOldCodigo;

                        activity.sFichero= "Ingrediente" + activity.app.p_CodigoArtIng;
                        activity.AsignaFichero(activity.sFichero);

                        //cambiamos el caption del boton Salir
                        activity.sOldButtonSalir1Caption = activity.getSupportActionBar().getSubtitle().toString();
                        activity.getSupportActionBar().setSubtitle("Ingredientes *");

                        //bloqueo entrada
                        activity.app.bEntraIngredientes = true;

                        //filtro lista
                        activity.filtrarLista();

                        break;
                    }
                    case ENTRAMENU: {
                        //cambiamos iconos de imagenes a UI de ingrediente de menu

                        //sabemos que estamos en artículos y numérico

                        //guardamos en codigo de menu
                        activity.app.p_CodigoMenu= activity.app.p_CodigoArt;

                        //guardamos fichero del boton anterior
                        activity.sOldCodig1= activity.sOldCodigo;

                        //dejamos fichero para obtener lista de familias del menu
                        activity.sFichero="PartesMenu" + activity.app.p_CodigoArt;
                        activity.AsignaFichero(activity.sFichero);

                        //cambiamos el caption del boton Salir
                        activity.sOldButtonSalir1Caption = activity.getSupportActionBar().getSubtitle().toString();
                        activity.getSupportActionBar().setSubtitle("Menu *");

                        //filtro lista
                        activity.filtrarLista();

                        break;
                    }
                    case SALEINGREDIENTES: {
                        //si cancelamos salir dialog, entonces permanecemos en osos iconos
                        if (activity.app.p_Array[0].equalsIgnoreCase("")) {
                            //recuperamos el fichero del ultimo icono
                            //cambiamos iconos de imagenes a nuevos iconos segun nuevos ID
                            //volvemos al modo de mostrar graficos
                            //cambiamos el caption del boton Salir
                            activity.getSupportActionBar().setSubtitle(activity.sOldButtonSalir1Caption);

                            //volvemos a la familia anterior
                            if (activity.sOldCodig1 != null && !activity.sOldCodig1.equalsIgnoreCase("")) {
                                if (activity.sOldCodig1.substring(0,1).equalsIgnoreCase("F")) {
                                    // The kept part must parse as an integer for the file name.
                                    activity.sOldCodig1=activity.sOldCodig1.substring(1);
                                }
                                activity.sFichero="Articulos";
                                activity.AsignaFichero("Articulos" + Bellevan.Strzero(Integer.parseInt(activity.sOldCodig1), 4));
                            } else {
                                activity.sFichero = "Familias";
                                activity.AsignaFichero(activity.sFichero);

                            }

                            //desactivamos indicadores de entrada
                            activity.app.FormOtrasModificandoIng = -1;
                            activity.app.bEntraIngredientes = false;
                            activity.app.bEntraIngredientesModificando = false;

                            //mostramos toda la lista
                            activity.restoreLista();

                        } else {
                            //mostramos la respuesta;
                            activity.app.IdiShowAviso(activity.app.p_Array[0]);
                        }
                        break;
                    }

                }

                //refrescamos tabla
                activity.handlerTabla.sendEmptyMessage(UPDATE_TABLA_CAPTION);

            }
        }

    }

    //carga en segundo plano el pedido de la mesa mostrando un ProgressDialog
    private class MyAsyncTask extends AsyncTask<Void, Void, ArrayList<String[]>> {
        //creamos un ProgressDialog para ofrecer información de proceso que tarda asignado fichero
        ProgressDialog dialog;
        String sXPath;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute already runs on the UI thread. The dialog is created before
            // doInBackground starts.
            runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            dialog = new ProgressDialog(FormImagenes.this);
                            dialog.setMessage("Cargando datos...");
                            // Not cancelable, so the user cannot act on the form until the order
                            // has loaded.
                            dialog.setCancelable(false);
                            dialog.show();
                        }
                    }
            );
        }

        @Override
        protected ArrayList<String[]> doInBackground(Void... params) {
            ArrayList<String[]> itemData;
            //leemos el fichero
            sXPath= app.p_sPathRed + "/Mesa" + Bellevan.Strzero(app.p_nMesa,4);
            // Replaces the current order before reading, so all later table refreshes use the
            // freshly read file.
            app.comandaActual= new Comanda();
            InputStream fileStream = app.getFileStream(sXPath);
            app.comandaActual.readFile(fileStream);
            //Cogemos los datos nombre del Articulo del Pedido
            itemData = app.comandaActual.getArticulosNombre();
            return itemData;
        }
        @Override
        protected void onPostExecute(ArrayList<String[]> itemData) {
            // Runs on the UI thread, so views can be updated here.
            listViewMesas.setAdapter(new TableAdapter(FormImagenes.this, R.layout.row, itemData, app.comandaActual.getTipoColums(), Color.BLACK));

            //Objetenemos el último articulo
            if (itemData.size() > 0) {
                String[] art = itemData.get(itemData.size() - 1);
                String sArt = art[0];
                textViewLastItem.setText(sArt);
            }
            //Tengo que eliminar el fichero porque no lo necesito más
            app.IdiDeleteFileRemote(sXPath);
            dialog.dismiss();
        }
    }

}
