package bellevan.android.restaurante.modules;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import bellevan.android.jserver.JClient;
import bellevan.android.restaurante.forms.FormCamareros;
import bellevan.android.restaurante.forms.FormCobrar;
import bellevan.android.restaurante.forms.FormComandasAbiertas;
import bellevan.android.restaurante.forms.FormImagenes;
import bellevan.android.restaurante.forms.FormMenu;
import bellevan.android.restaurante.forms.FormOtras;
import bellevan.android.restaurante.forms.FormPedirCantidad;
import bellevan.android.restaurante.forms.FormPedirCobro;
import bellevan.android.restaurante.forms.FormPedirComensales;
import bellevan.android.restaurante.forms.FormPedirMesaVisual;
import bellevan.android.restaurante.forms.FormPedirOrdenCocina;
import bellevan.android.utils.Articulo;
import bellevan.android.utils.Comanda;
import bellevan.android.utils.HttpFile;
import bellevan.android.utils.BellevanGraficos;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

public class BellevanRestaurante extends Application {
    // Constantes de Pantallas
    public static final int cPedirCamareros = 0;
    public static final int cPedirMesa = 1;
    public static final int cPedirComensales = 2;
    public static final int cPedirFamilias = 3;
    public static final int cPedirCantidad = 4;
    public static final int cPedirOtras = 5;
    public static final int cPedirCobrar = 6;
    public static final int cCobrar = 7;
    public static final int cPedirOtras1 = 8;
    public static final int cCambiarCamarero = 9;
    public static final int cCambiarMesa = 10;
    public static final int cCambiarComensales = 11;
    private static final int cPedirOrdenCocina = 12;
    public static final int cPedirComandasAbiertas = 13;

    // Constantes de Mensajes
    private static final int SHOW_SINO = 3;
    private static final int COPY_STARTED = 0;
    private static final int COPY_RESTART = 1;
    private static final int COPY_UPDATE = 2;
    private static final int COPY_FINISHED = 3;
    private static final int CACHE_STARTED = 0;
    private static final int CACHE_UPDATE = 1;
    private static final int CACHE_FINISHED = 2;

    public final MyHandlerCache handlerCache;
    public final MyHandlerAvisos handlerAvisos;
    public final MyHandlerCopyFile handlerCopyFile;
    private final int SHOW_AVISO = 1;
    private final int SHOW_AVISO2 = 2;

    private long startTime;
    private long endTime;

    public JClient socketInicio;
    public JClient socket1;

    public AppCompatActivity p_ActiveForm;
    public String p_Version;
    public String[] p_Array;
    public String host;
    public int http_port;
    private boolean p_bApplicationTerminated;
    private boolean bCopiaIncompleta;
    private ArrayList<String> p_ArraySocket;
    private boolean p_PermiteCobrar;
    private boolean p_bPedirComensales;
    public boolean p_EsMenu;
    public int p_nMesa;
    public int p_nTerminal;
    public int p_nCamarero;
    public int p_nComensales;
    public String p_CodigoArt;
    public String p_CodigoMenu;
    public String p_CodigoArtIng;
    public String p_CodigoArtPI;
    public int p_Opcion;
    public String p_sNombreCamareroCuenta;
    public String p_sNombreCamarero;
    public String p_sNombreArticulo;
    public BellevanGraficos idiGraficos;
    public String p_sPathGraficos;
    public String p_sPathRed;
    public boolean p_bCache;
    public boolean p_bPoderInvitar;
    public String FormOtrasLabelFacturaCaption;
    public String FormOtrasLabelTotalCaption;
    public String FormOtrasButtonBorraTag;
    public String FormOtrasButtonModificaTag;
    public String FormPedirCantidadLabelArticuloCaption;
    public String FormPedirCantidadEditCantidadTag;
    public String FormPedirCantidadEditCantidadText;
    public String FormPedirCantidadEditPrecioTag;
    public String FormPedirCantidadEditPrecioText;
    public String FormPedirCantidadEditPesoTag;
    public String FormPedirCantidadEditPesoText;
    public ArrayList<String> FormObsCocinaItemsOrden;
    public ArrayList<String> FormObsCocinaCodesObs;
    public boolean[] FormObsCocinaItemsObsSelected;
    public String FormObsCocinasObservacion;
    public String FormObsCocinasOrdenCocina;
    public boolean FormObsCocinabEntro;
    public boolean FormOtrasModificando;
    public int FormOtrasModificandoIng;
    public boolean bEntraIngredientes;
    public boolean bEntraIngredientesModificando;
    public Comanda comandaActual;
    public String FormCobrarLabelDineroRecibidoCaption;
    public String FormCobrarLabelTotalCaption;
    public String FormCobrarLabelaDevolverCaption;
    public String FormImagenesLabelCaptionCaption;
    private AtomicBoolean flagEnvio;
    private boolean debug;
    public boolean ordenCocina;
    public String FormPedirOrdenCocinaListBoxOrdenCocinaTag;

    public BellevanRestaurante()
    {
        handlerCache = new MyHandlerCache(this);
        handlerAvisos = new MyHandlerAvisos(this);
        handlerCopyFile = new MyHandlerCopyFile(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        this.FormOtrasButtonBorraTag = "";
        this.FormOtrasButtonModificaTag = "";

        this.socketInicio = new JClient();
        this.socket1 = new JClient();

        this.p_Array = new String[17]; //parseo del String en un array
        this.p_Version = "5.0.3";
        this.p_ArraySocket = new ArrayList<>();

        this.p_sPathGraficos = getApplicationInfo().dataDir + "/Imagenes";
        this.p_bApplicationTerminated = false;

        this.FormObsCocinaItemsOrden = new ArrayList<String>();
        this.FormObsCocinaCodesObs = new ArrayList<String>();
        this.flagEnvio = new AtomicBoolean();
        this.debug = false;

        CambioVersion();
    }

    private void CambioVersion() {
        IdiNewDirectory(p_sPathGraficos);

        SharedPreferences preferences = getSharedPreferences("IdiRestaurante", MODE_PRIVATE);
        this.host = preferences.getString("host","");
        int puerto = preferences.getInt("puerto", 9150);
        int terminal = preferences.getInt("terminal", 0);
        this.http_port = preferences.getInt("puertoHttp", 8089);

        this.p_nTerminal = terminal;
        if (!socket1.isClosed())
            socket1.close();
        this.socket1.host = this.host;
        this.socketInicio.port = puerto;
        this.socketInicio.host = this.socket1.host;
    }

    private void Salir() {

        p_bApplicationTerminated = true;
        if (!socketInicio.isClosed())
            socketInicio.close();
        if (!socket1.isClosed())
            socket1.close();
        p_ActiveForm.finish();
    }

    public void terminarApp(){
        flagEnvio.set(false);

        p_bApplicationTerminated = true;

        if (!socketInicio.isClosed())
            socketInicio.close();
        if (!socket1.isClosed())
            socket1.close();

        socketInicio.Tag = "";
        socket1.Tag = "";
        p_ActiveForm.finish();
    }

    void reiniciarApp(String mensaje)
    {
        terminarApp();

        Intent intent = new Intent(p_ActiveForm, FormMenu.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("error", mensaje);
        p_ActiveForm.startActivity(intent);
    }

    private boolean Inicializa() {
        this.p_bApplicationTerminated = false;

        if (p_ActiveForm instanceof FormMenu)
            ((FormMenu)p_ActiveForm).close_progress();

        boolean bActualizar = false;

        String ficheroModificado = p_sPathRed + "/Modificado" + Bellevan.Strzero(p_nTerminal, 4) + ".Txt";

        if (IdiFileExistsRemote(ficheroModificado)||(!IdiFileExistsLocal(p_sPathGraficos + "/Instala.Dat")))
        {
            bActualizar = true;
        }
        if (bActualizar)
        {
            bCopiaIncompleta = false;
            idiGraficos.deleteFiles();
            IdiDeleteFileLocal(p_sPathGraficos + "/*.*");
            IdiCopyFile("Familias*", p_sPathGraficos);
            if (p_bCache) {
                IdiCopyFile("Articulos*", p_sPathGraficos);
                IdiCopyFile("Ingrediente*", p_sPathGraficos);
                IdiCopyFile("Camareros*", p_sPathGraficos);
                IdiCopyFile("PartesMenu*", p_sPathGraficos);
                IdiCopyFile("Zona*", p_sPathGraficos);
                IdiCopyFile("ComandasAbiertas*", p_sPathGraficos);
                IdiCopyFile("MesasOcupadas*", p_sPathGraficos);
            }
            IdiCopyFile("Observa*", p_sPathGraficos);
            IdiCopyFile("OrdenCocina", p_sPathGraficos);
            if (!bCopiaIncompleta)
                IdiNewFile(p_sPathGraficos + "/Instala.Dat");
            LeeFicheroObsCocina("1");
            LeeFicheroObsCocina("2");
            LeeFicheroObsCocina("3");
            IdiDeleteFileRemote(ficheroModificado);
            handlerCache.sendEmptyMessage(CACHE_STARTED);
            prepararImagenes("Familias");
            prepararImagenes("Articulos");
            prepararImagenes("Ingrediente");
            prepararImagenes("Camareros");
            prepararImagenes("PartesMenu");
            handlerCache.sendEmptyMessage(CACHE_FINISHED);
        }

        getOrdenCocina();

        return true;
    }

    private void LeeFicheroObsCocina(String Nro)
    {
        String Fichero = "";
        if (Nro.equalsIgnoreCase("1") || Nro.equalsIgnoreCase("2"))
        {
            Fichero = "FObserva" + Nro;
        }
        if (Nro.equalsIgnoreCase("3"))
        {
            Fichero ="FOrdenCocina";
        }

        IdiCopyFile(Fichero,this.p_sPathGraficos);
    }

    public void socketInicio_DataArrival(String data) {
        endTime = System.currentTimeMillis();
        mHandlerTimer.removeCallbacks(mUpdateTimeTask);

        int STX_id = data.indexOf((char)1);
        int ETX_id = data.indexOf((char)2);

        if (STX_id == -1 || ETX_id == -1)
            return;

        socketInicio.close();

        String dato = data.substring(STX_id+1, ETX_id-STX_id);

        int nPos = socketInicio.Tag.indexOf("=");

        if (nPos == -1)
            return;

        String tag = socketInicio.Tag.substring(0, nPos);

        Log.i("bellevan", (endTime - startTime)+" :"+tag+"="+dato);

        GetLista(dato);

        if(tag.equalsIgnoreCase("LISTEN")) {
            this.socket1.port = Integer.parseInt(this.p_Array[0]);
            EnviarSocket("PLATAFORMA="+"False"+"|"+1,false);
        }

        socketInicio.Tag = "";
    }

    void socket1_DataArrival(String data) {
        endTime = System.currentTimeMillis();
        flagEnvio.set(false);
        mHandlerTimer.removeCallbacks(mUpdateTimeTask);

        int STX_id = data.indexOf((char)1);
        int ETX_id = data.indexOf((char)2);

        if (STX_id == -1 || ETX_id == -1)
            return;

        String dato = data.substring(STX_id+1, ETX_id-STX_id);

        final String cHaFinalizadoElServidor = "El servidor de Comandas Remotas ha finalizado";

        // Si el servidor se ha cerrado se debe tener muy en cuenta
        // abandonar esta tarea si estaba recibiendo un dato por el server.
        if (dato.equalsIgnoreCase("STOPHIJOS")) {
            socket1.close();
            socket1.Tag = "";
            socketInicio.Tag = "";
            reiniciarApp(cHaFinalizadoElServidor);

            return;
        }

        if (dato.equalsIgnoreCase("EXPULSARTERMINAL")) {
            socket1.close();
            socket1.Tag = "";
            socketInicio.Tag = "";
            reiniciarApp("El terminal a sido expulsado por otro dispositivo");

            return;
        }

        if (dato.equalsIgnoreCase("STOPHIJOS")) {
            socket1.close();
            socket1.Tag = "";
            socketInicio.Tag = "";
            reiniciarApp(cHaFinalizadoElServidor);

            return;
        }

        int nPos = socket1.Tag.indexOf("=");
        if (nPos > -1) {

            boolean bPasarCola = false;
            String tag = socket1.Tag.substring(0, nPos);

            Log.i("bellevan", (endTime - startTime)+" :"+tag+"="+dato);

            // The reply waits while the form in front is finishing: the one below takes
            // p_ActiveForm as it resumes. A closed socket means the app is closing: it is dropped
            while (this.p_ActiveForm.isFinishing()) {
                if (socket1.isClosed())
                    return;
                Thread.yield();
            }

            GetLista(dato);

            if (this.p_Array[0].equalsIgnoreCase("ERROR")) {
                IdiShowAviso("Error : " + this.p_Array[1]);
                socket1.Tag = "";
                return;
            }

            if (this.p_Array[0].equalsIgnoreCase("IGNORAR")) {
                socket1.Tag = "";
                return;
            }

            if (this.p_Array[0].equalsIgnoreCase("MENSAJE")) {
                if(!this.p_Array[1].equalsIgnoreCase(""))
                    IdiShowAviso("Error : " + this.p_Array[1]);
                socket1.Tag = "";
                return;
            }

            if (tag.equalsIgnoreCase("ARTICULO")) {
                bPasarCola = RecibeArticulo();
            } else if (tag.equalsIgnoreCase("APPENDFAC2")) {
                bPasarCola = RecibeAppendFac2();
            } else if (tag.equalsIgnoreCase("EXISTEMESA")) {
                if (this.p_Array[0].charAt(0) == 3) {
                    if (this.p_bPedirComensales) {
                        p_Opcion = cPedirComensales;
                        Intent intent = new Intent(p_ActiveForm, FormPedirComensales.class);
                        p_ActiveForm.startActivityForResult(intent, cPedirComensales);
                    }
                    else
                        IdiPostMessage(6, "");
                } else {
                    PrepararMesa();
                }
                bPasarCola = true;
            } else if (tag.equalsIgnoreCase("PREPARARMESA")) {
                PrepararMesa();
                bPasarCola = true;
            } else if (tag.equalsIgnoreCase("COBRAR")) {
                if (this.p_Array[0].charAt(0) == 3) {
                    IdiShowAviso("Dinero recibido incorrecto");
                } else {
                    p_Opcion = cCobrar;
                    Intent intent = new Intent(p_ActiveForm, FormCobrar.class);
                    FormCobrarLabelDineroRecibidoCaption = this.p_Array[0];
                    FormCobrarLabelTotalCaption = this.p_Array[1];
                    FormCobrarLabelaDevolverCaption = this.p_Array[2];
                    p_ActiveForm.startActivity(intent);
                }
                bPasarCola = true;
            } else if (tag.equalsIgnoreCase("CERRAR")) {
                p_Opcion = cPedirMesa;

                if (p_ActiveForm instanceof FormPedirCobro) {
                    p_ActiveForm.setResult(AppCompatActivity.RESULT_OK);
                    p_ActiveForm.finish();
                } else
                    Log.e("bellevan", "dato recibido CERRAR: !p_ActiveForm instanceof FormPedirMesa");

                bPasarCola = true;
            } else if (tag.equalsIgnoreCase("SALIRMESA")) {
                if (this.p_bApplicationTerminated)
                    reiniciarApp("");
                // p_ActiveForm is read once per turn: the main thread changes it as each form resumes
                AppCompatActivity form;
                while (!((form = this.p_ActiveForm) instanceof FormPedirMesaVisual))
                    form.finish();
                IdiDeleteFileRemote(p_sPathRed + "/Mesa" + Bellevan.Strzero(p_nMesa, 4));
                p_Opcion = cPedirMesa;

                bPasarCola = true;
            } else if (tag.equalsIgnoreCase("ENTRAINGREDIENTES")) {
                if (p_ActiveForm instanceof FormImagenes) {
                    this.bEntraIngredientes = true;
                    ((FormImagenes) p_ActiveForm).handlerProceso.sendEmptyMessage(FormImagenes.ENTRAINGREDIENTES);
                }
                bPasarCola = true;
            } else if (tag.equalsIgnoreCase("SALEINGREDIENTES")) {
                ((FormImagenes) p_ActiveForm).handlerProceso.sendEmptyMessage(FormImagenes.SALEINGREDIENTES);

                bPasarCola = true;
            } else if (tag.equalsIgnoreCase("ENTRAMENU")) {
                if (p_ActiveForm instanceof FormImagenes) {
                    this.bEntraIngredientes = true;
                    ((FormImagenes) p_ActiveForm).handlerProceso.sendEmptyMessage(FormImagenes.ENTRAMENU);
                }

                bPasarCola = true;
            } else if (tag.equalsIgnoreCase("SALEMENU")) {

                bPasarCola = true;
            } else if (tag.equalsIgnoreCase("GENERAFICHEROMESA")) {
                if (p_Array[0].charAt(0) != 3) {
                    RellenaOtras();
                    p_Opcion = cPedirOtras;
                    Intent intent = new Intent(p_ActiveForm, FormOtras.class);
                    p_ActiveForm.startActivityForResult(intent, cPedirOtras);
                }

                bPasarCola = true;
            } else if (tag.equalsIgnoreCase("EMITIRTICKET")) {
                if (p_Array[0].charAt(0) != 3) {
                    ((FormOtras) p_ActiveForm).setLabelFactura("FACTURA : " + p_Array[0]);
                }

                bPasarCola = true;
            } else if (tag.equalsIgnoreCase("EMITIRFACTURA")) {
                if (p_Array[0].charAt(0) != 3) {
                    ((FormOtras) p_ActiveForm).setLabelFactura("FACTURA : " + p_Array[0]);
                }
                bPasarCola = true;
            } else if (tag.equalsIgnoreCase("EMITIRTICKETBARRA")) {
                if (p_Array[0].charAt(0) != 3) {
                    ((FormOtras) p_ActiveForm).setLabelFactura("CUENTA : " + p_Array[0]);
                }
                bPasarCola = true;
            } else if (tag.equalsIgnoreCase("GENERACOMANDASABIERTAS")) {
                if (p_Array[0].charAt(0) != 3) {
                    Intent intent = new Intent(p_ActiveForm, FormComandasAbiertas.class);
                    p_ActiveForm.startActivityForResult(intent, cPedirComandasAbiertas);
                }

                bPasarCola = true;
            } else if (tag.equalsIgnoreCase("CAMBIARPRECIO")) {
                if (p_Array[0].equalsIgnoreCase("NO"))
                    IdiShowAviso("La clave es incorrecta");
                else {
                    if (p_ActiveForm instanceof FormPedirCantidad)
                        ((FormPedirCantidad) p_ActiveForm).handler.sendEmptyMessage(0);
                }

                bPasarCola = true;
            } else if (tag.equalsIgnoreCase("CAMBIARCAMARERO")) {
                p_sNombreCamareroCuenta = p_Array[0];

                RellenaFormImagenesCaption();

                p_Opcion = cPedirOtras1;
                p_ActiveForm.setResult(AppCompatActivity.RESULT_OK);
                p_ActiveForm.finish();

                bPasarCola = true;

            } else if (tag.equalsIgnoreCase("CAMBIARMESA")) {
                if (p_Array[0].equalsIgnoreCase("SI")) {
                    p_nMesa = ((FormPedirMesaVisual) p_ActiveForm).getMesa();

                    RellenaFormImagenesCaption();

                    p_Opcion = cPedirOtras1;
                    p_ActiveForm.finish();
                } else {
                    DialogInterface.OnClickListener mCancelListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                IdiPostMessage(4, "");
                            }
                            dialog.cancel();
                        }
                    };
                    IdiSiNo(p_Array[0], mCancelListener);
                }

                bPasarCola = true;
            } else if (tag.equalsIgnoreCase("FUSIONAR")) {
                RellenaTotal(p_Array[0]);

                p_Opcion = cPedirOtras1;
                p_ActiveForm.setResult(AppCompatActivity.RESULT_OK);
                p_ActiveForm.finish();

                bPasarCola = true;
            } else if (tag.equalsIgnoreCase("CAMBIARCOMENSALES")) {

                bPasarCola = true;
            } else if (tag.equalsIgnoreCase("BORRARFAC2")) {
                if (p_ActiveForm instanceof FormOtras)
                    ((FormOtras) p_ActiveForm).BorrarFac2();

                bPasarCola = true;
            } else if (tag.equalsIgnoreCase("MODIFICARFAC2")) {
                if (p_ActiveForm instanceof FormOtras) {

                    ((FormOtras) p_ActiveForm).ModificarFac2();
                }

                bPasarCola = true;
            } else if (tag.equalsIgnoreCase("MODIFICARFAC2B")) {

                ((FormOtras) p_ActiveForm).ModificarFac2B();
                FormOtrasModificando = false;
            } else if (tag.equalsIgnoreCase("PLATAFORMA")) {
                this.p_sPathRed = this.p_Array[0].replace("\\", "/");
                int p = this.p_sPathRed.lastIndexOf("/") + 1;
                this.p_sPathRed = this.p_sPathRed.substring(p);
                this.p_bCache = this.p_Array[2].equalsIgnoreCase("SI");
                this.p_bPoderInvitar = this.p_Array[3].equalsIgnoreCase("SI");
                this.p_bPedirComensales = this.p_Array[4].equalsIgnoreCase("SI");
                this.p_PermiteCobrar = this.p_Array[5].equalsIgnoreCase("SI");

                if (this.Inicializa()) {
                    p_Opcion = cPedirCamareros;

                    if (!debug) {
                        handlerCache.sendEmptyMessage(CACHE_STARTED);
                        cachearImagenes("Familias");
                        cachearImagenes("Articulos");
                        cachearImagenes("Ingrediente");
                        cachearImagenes("Camareros");
                        cachearImagenes("PartesMenu");
                        handlerCache.sendEmptyMessage(CACHE_FINISHED);
                    }

                    IdiPostMessage(BellevanRestaurante.cPedirOtras1, "");
                }

                bPasarCola = true;
            } else if (tag.equalsIgnoreCase("CAMAREROSACTIVOS")) {
                if (p_ActiveForm instanceof FormMenu) {
                    Intent intent = new Intent(p_ActiveForm, FormCamareros.class);
                    intent.putExtra("caption", "Camareros");
                    p_ActiveForm.startActivity(intent);
                }


                if (p_ActiveForm instanceof FormOtras) {
                    p_Opcion = cCambiarCamarero;
                    Intent intent = new Intent(p_ActiveForm, FormCamareros.class);
                    intent.putExtra("caption", "Cambiar Camarero " + p_sNombreCamareroCuenta + " a ...");
                    p_ActiveForm.startActivityForResult(intent, cCambiarCamarero);
                }

                bPasarCola = true;
            } else if (tag.equalsIgnoreCase("NOMBRECAMARERO")) {
                p_sNombreCamarero = p_Array[0];
                p_Opcion = cPedirMesa;
                Intent intent = new Intent(p_ActiveForm, FormPedirMesaVisual.class);
                p_ActiveForm.startActivity(intent);

                bPasarCola = true;
            } else if (tag.equalsIgnoreCase("PEDIRORDENCOCINA")) {

                p_Opcion = cPedirOrdenCocina;
                Intent intent = new Intent(p_ActiveForm, FormPedirOrdenCocina.class);
                this.FormPedirOrdenCocinaListBoxOrdenCocinaTag = this.p_Array[0];
                p_ActiveForm.startActivity(intent);

                bPasarCola = true;
            } else if (tag.equalsIgnoreCase("CAMBIARORDENCOCINA")) {

                bPasarCola = true;
            } else if (tag.equalsIgnoreCase("PRUEBABATERIARED")) {

                bPasarCola = true;
            } else if (tag.equalsIgnoreCase("MESASOCUPADAS")) {
                ((FormPedirMesaVisual)p_ActiveForm).setMesasOcupadas();

                bPasarCola = true;
            } else {
                bPasarCola = true;
            }

            socket1.Tag = "";

            if (bPasarCola)
                CompruebaColaSocket();
        }

    }

    private void GetLista(String aDato) {
        if (!aDato.endsWith("|"))
            aDato = aDato + "|";

        int p = 0;

        while (!aDato.equalsIgnoreCase("")) {
            int s = aDato.indexOf("|");
            if (s == -1) {
                p_Array[p] = aDato;
                break;
            } else {
                p_Array[p] = aDato.substring(0, s);
                aDato = aDato.substring(s+1);
                p++;
            }
        }

        for (int n = p; n <= 14; n++)
            p_Array[n] = "";
    }

    private void getOrdenCocina()
    {
        FileReader fr;
        try {
            ordenCocina = false;
            File f = new File(p_sPathGraficos + "/OrdenCocina");
            if (f.exists()) {
                fr = new FileReader(f);
                BufferedReader br = new BufferedReader(fr);
                String linea = br.readLine();
                br.close();
                fr.close();
                if (linea != null)
                    ordenCocina = true;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void EnviarSocket(final String aDato, final boolean aCola) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {

                startTime = System.currentTimeMillis();
                flagEnvio.set(true);

                if (!socket1.Tag.equalsIgnoreCase("")) {
                    if (aCola)
                        p_ArraySocket.add(aDato);
                    else
                        IdiShowAviso2("Se está esperando respuesta " + socket1.Tag, aDato, aCola);
                    return;
                }

                socket1.Tag = aDato;

                try {
                    if (socket1.isClosed())
                        socket1.connect();
                    String sCadena = "\u0001"
                            + p_nTerminal
                            + "|"
                            + socket1.Tag
                            + '\u0002';
                    socket1.write(sCadena);
                    mHandlerTimer.removeCallbacks(mUpdateTimeTask);
                    mHandlerTimer.postDelayed(mUpdateTimeTask, 1000 * 10); // 10 segundos
                } catch (Exception e) {
                    e.printStackTrace();
                    String sMensaje = e.getMessage();
                    if (!socket1.Tag.equalsIgnoreCase("")) {
                        sMensaje += "\nDato Enviado = " + socket1.Tag
                                + "\r";
                    }
                    if (!BellevanRestaurante.this.p_bApplicationTerminated) reiniciarApp(sMensaje);
                }
            }
        };

        Thread thread = new Thread(runnable);
        thread.start();
    }

    public boolean EnviarSocketInicio(String aDato) {

        startTime = System.currentTimeMillis();

        socketInicio.Tag = aDato;

        if (!socketInicio.isClosed())
            socketInicio.close();

        try {
            String sCadena = "\u0001"+Base64.encodeToString(("BELLEVAN" + p_nTerminal + "|" + socketInicio.Tag).getBytes(),Base64.NO_WRAP)+'\u0002';
            socketInicio.connect();
            socketInicio.write(sCadena);
            mHandlerTimer.removeCallbacks(mUpdateTimeTask);
            mHandlerTimer.postDelayed(mUpdateTimeTask, 1000 * 10); // 10 segundos

        } catch (Exception e) {
            e.printStackTrace();

            if (p_ActiveForm instanceof FormMenu)
                ((FormMenu)p_ActiveForm).close_progress();

            String sMensaje2 = e.getMessage();
            if (sMensaje2 == null) sMensaje2 = "";

            socketInicio.Tag = "";

            reiniciarApp(sMensaje2 + "\nNo se ha podido comunicar con el servidor.\n" +
                    "¿Está el Servidor de Comandas remotas de Restaurante en funcionamiento?.\n" +
                    "¿Está correctamente configurados los datos en Otros Procesos -> Datos Generales?.");
        }
        return !socketInicio.isClosed();
    }

    private boolean RecibeArticulo() {
        boolean bPasarCola = false;
        this.p_CodigoArt = this.p_Array[0];
        this.p_sNombreArticulo = this.p_Array[1];
        this.FormPedirCantidadLabelArticuloCaption = this.p_sNombreArticulo;
        this.FormPedirCantidadEditPrecioText = this.p_Array[2];
        this.FormPedirCantidadEditPesoText = "0";
        if (this.p_Array[3].equalsIgnoreCase("SI"))
            this.FormPedirCantidadEditPrecioTag = "1";
        else
            this.FormPedirCantidadEditPrecioTag = "0";
        this.FormObsCocinabEntro = false;
        this.FormObsCocinasObservacion = this.p_Array[4];
        this.FormObsCocinasOrdenCocina = this.p_Array[5];
        if (this.p_Array[7].equalsIgnoreCase("SI"))
            this.FormPedirCantidadEditCantidadTag = "1";
        else
            this.FormPedirCantidadEditCantidadTag = "0";
        if (this.p_Array[8].equalsIgnoreCase("SI"))
            this.FormPedirCantidadEditPesoTag = "1";
        else
            this.FormPedirCantidadEditPesoTag = "0";
        this.p_CodigoArtIng = this.p_Array[9];
        this.p_CodigoArtPI = this.p_Array[10];
        this.p_EsMenu = this.p_Array[11].equalsIgnoreCase("SI");

        if (!this.p_Array[12].equalsIgnoreCase(""))
            IdiShowAviso(p_Array[12]);

        if (this.p_Array[13].equalsIgnoreCase("1") || this.p_Array[6].equalsIgnoreCase("SI") || this.p_Array[3].equalsIgnoreCase("SI")) {
            this.FormPedirCantidadEditCantidadText = "1";
            Intent intent = new Intent(p_ActiveForm, FormPedirCantidad.class);
            p_ActiveForm.startActivityForResult(intent, cPedirCantidad);
        } else {
            this.p_Array[0] = this.p_Array[14];
            this.p_Array[1] = this.p_Array[15];
            this.p_Array[2] = this.p_Array[16];
            bPasarCola = RecibeAppendFac2();
        }

        return bPasarCola;
    }

    private boolean RecibeAppendFac2() {
        boolean bPasarCola = false;
        boolean bPasarColaIng = true;
        if (this.p_Array[0].equalsIgnoreCase("ERROR")) {
            IdiShowAviso(this.p_Array[1]);
            return true;
        }

        RellenaTotal(this.p_Array[1]);

        if (p_ActiveForm instanceof FormImagenes) {
            String nombre = this.p_Array[2].substring(0, 40);
            String precio = this.p_Array[2].substring(40, 50);
            String filtro = this.p_Array[2].substring(50);

            Articulo a = new Articulo(nombre, precio, filtro);

            if (this.p_Array[0].equalsIgnoreCase("I")) {
                if (!bEntraIngredientesModificando)
                    comandaActual.addArticulo(a);
                else
                    comandaActual.addArticulo(a, filtro);

                if (!bEntraIngredientes)
                    comandaActual.filter = filtro;
            } else
                comandaActual.updateArticulo(a, filtro);

            ((FormImagenes) p_ActiveForm).handlerTabla.sendEmptyMessage(FormImagenes.REFRESH_TABLA);
        } else
            Log.e("bellevan", "ERROR instanceof FormImagenes: RecibeAppendFac2");

        // Si el artículo pide ingredientes, la cola espera a su respuesta
        if (!this.p_Array[0].equalsIgnoreCase("ERROR")
                && !this.p_CodigoArtIng.equalsIgnoreCase("")
                && this.p_CodigoArtPI.equalsIgnoreCase("SI")) {
            IdiPostMessage(2, "");
            bPasarColaIng = false;
        }

        if (!this.p_Array[0].equalsIgnoreCase("ERROR") && this.p_EsMenu)
            IdiPostMessage(FormImagenes.ENTRAMENU, "");
        else
            bPasarCola = bPasarColaIng;

        return bPasarCola;
    }
    private void PrepararMesa()
    {
        if (p_Array[0].equalsIgnoreCase("BLOQ")) {
            IdiShowAviso("La mesa " + p_nMesa + " está bloqueada por otra estación");
            if (p_ActiveForm instanceof FormPedirMesaVisual)
                ((FormPedirMesaVisual)p_ActiveForm).closeDialog();
            return;
        }

        bEntraIngredientes = false;
        bEntraIngredientesModificando = false;
        p_CodigoMenu = "";
        FormOtrasModificando = false;
        FormOtrasModificandoIng = -1;

        if (RellenaOtras() && p_PermiteCobrar){
            p_Opcion = cPedirCobrar;
            Intent intent = new Intent(p_ActiveForm, FormPedirCobro.class);
            p_ActiveForm.startActivityForResult(intent, cPedirCobrar);
        } else {
            p_Opcion = cPedirFamilias;
            Intent intent = new Intent(p_ActiveForm, FormImagenes.class);
            intent.putExtra("sFichero", "Familias");
            p_ActiveForm.startActivityForResult(intent, cPedirFamilias);
        }
    }

    private boolean RellenaOtras(){

        p_sNombreCamareroCuenta = p_Array[1];
        FormOtrasLabelFacturaCaption = "FACTURA : " + p_Array[3];
        RellenaTotal(p_Array[4]);
        p_nComensales = Integer.parseInt(p_Array[5]);

        return !(p_Array[2]).equalsIgnoreCase("0");
    }

    public void RellenaTotal(String aTotal) {

        FormOtrasLabelTotalCaption = "TOTAL : " + aTotal;

        RellenaFormImagenesCaption();
    }

    private void RellenaFormImagenesCaption() {
        String sCaption = "MESA : " + p_nMesa + " "
                + FormOtrasLabelTotalCaption + " "
                + p_sNombreCamareroCuenta;
        FormImagenesLabelCaptionCaption = sCaption;
        if (p_ActiveForm instanceof FormImagenes) {
            Message msg = new Message();
            msg.what = FormImagenes.UPDATE_TABLA_CAPTION;
            Bundle bundle = new Bundle();
            bundle.putString("caption", sCaption);
            msg.setData(bundle);
            ((FormImagenes) p_ActiveForm).handlerTabla.sendMessage(msg);
        }
    }


    private Handler mHandlerTimer = new Handler();    // android.os.Handler
    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {
            if(!debug)
                reiniciarApp("Se ha perdido la conexión con el servidor");
            Log.i("bellevan","mUpdateTimeTask");
        }
    };


    private void CompruebaColaSocket(){
        if(p_ArraySocket.size() > 0){
            String dato = p_ArraySocket.get(0);
            p_ArraySocket.remove(0);
            IdiPostMessage(3,dato);
        }
    }

    public void EnviaAppendFac2(){

        RellenasObservacion();
        EnviarSocket("APPENDFAC2=" + p_CodigoArt + "|" + this.FormPedirCantidadEditCantidadText
                + "|" + this.FormPedirCantidadEditPrecioText + "|"
                + this.FormObsCocinasObservacion + "|"
                + this.FormObsCocinasOrdenCocina + "|"
                + this.FormPedirCantidadEditPesoText + "|",false);
    }

    public void RellenasObservacion()
    {
        if (!this.FormObsCocinabEntro)
            return;

        if (!this.FormObsCocinasObservacion.equalsIgnoreCase(""))
            this.FormObsCocinasObservacion = this.FormObsCocinasObservacion.substring(0, 2);

        ArrayList<String> Codes = FormObsCocinaCodesObs;
        ArrayList<String> Items = FormObsCocinaItemsOrden;
        boolean[] Selected = FormObsCocinaItemsObsSelected;
        if ((Codes != null)&&(Items != null)) {
            if (Selected != null) {
                for (int i = 0; i < Codes.size(); i++) {
                    if (Selected[i])
                        this.FormObsCocinasObservacion += Bellevan.Pad(Codes.get(i), 2);
                }
            }
        }
    }

    public void IdiPostMessage(int aCap, String aData) {
        switch (aCap) {
            case 2:
                EnviarSocket("ENTRAINGREDIENTES= |",false);
                break;
            case 3:
                EnviarSocket(aData,false);
                break;
            case 4:
                p_nMesa = ((FormPedirMesaVisual)this.p_ActiveForm).getMesa();

                EnviarSocket("FUSIONAR=" + p_nMesa + "|",false);
                break;
            case 6:
                EnviarSocket("PREPARARMESA=" + p_nMesa + "|" + p_nCamarero + "|" + "0",false);
                break;
            case 7:
                EnviarSocket("ENTRAMENU= |",false);
                break;
            case 8:
                EnviarSocket("CAMAREROSACTIVOS=",false);
                break;
        }
    }

    /*
     * CACHÉ DE GRÁFICOS -----------------------------------------------------------------------------------------------------
     */
    private void cachearImagenes( String aFichero){

        Message msg = new Message();
        msg.what = CACHE_UPDATE;
        Bundle bundle = new Bundle();
        bundle.putString("fichero",aFichero);
        msg.setData(bundle);

        handlerCache.sendMessage(msg);
        idiGraficos.setFichero(this.p_sPathGraficos + "/" + aFichero);
    }

    // ACTUALIZACIÓN DE GRÁFICOS -----------------------------------------------------------------------------------------------------
    private void prepararImagenes( String aFichero){

        Message msg = new Message();
        msg.what = CACHE_UPDATE;
        Bundle bundle = new Bundle();
        bundle.putString("fichero",aFichero);
        msg.setData(bundle);

        handlerCache.sendMessage(msg);
        idiGraficos.prepararFichero(this.p_sPathGraficos + "/" + aFichero);
    }

    //FILE FUNCTIONS -----------------------------------------------------------------------------------------------------
    private boolean IdiNewDirectory(String aDirectory) {
        File f = new File(aDirectory);
        return f.mkdir();
    }
    public void IdiShowAviso(String aMensaje) {

        Message msg = new Message();
        msg.what = SHOW_AVISO;
        Bundle bundle = new Bundle();
        bundle.putString("message",aMensaje);
        msg.setData(bundle);

        handlerAvisos.sendMessage(msg);
    }
    private boolean IdiFileExistsRemote(String aFile) {

        Object[] files = getObjectFile(aFile);

        return  files != null && files.length > 0;
    }
    private boolean IdiFileExistsLocal(String aFile) {
        File f = new File(aFile);
        if (f.exists()) {
            return true;
        } else {
            return false;
        }
    }
    private void IdiDeleteFileLocal(String aFile) {
        int index = aFile.lastIndexOf("/");
        String f = aFile.substring(index + 1);
        String p = aFile.substring(0, index);

        if (f.equalsIgnoreCase("*.*")) {
            File dirToDelete = new File(p);
            File[] filesToDelete = dirToDelete.listFiles();
            if (filesToDelete != null) {
                for (File delFile : filesToDelete) {
                    if (delFile.isDirectory())
                        IdiDeleteFileLocal(delFile.getPath() + "/*.*");
                    delFile.delete();
                }
            }
        } else {
            File file = new File(aFile);

            file.delete();
        }
    }

    private static class ClickListenerSerializable implements Serializable
    {
        public DialogInterface.OnClickListener listener;
    }

    /**
     * Realiza una copia
     * **/
    private void IdiCopyFile(String fichero, String carpetaObjetivo) {
        Object[] files = getObjectFile(fichero);

        if (files != null) {

            Message msg = new Message();
            msg.what = COPY_STARTED;
            handlerCopyFile.sendMessage(msg);

            for(Object f : files){
                File newFile = null;

                try {

                    // Crea el nuevo fichero
                    HttpFile file = (HttpFile)f;
                    String name = file.get_name();
                    int size = file.get_size();

                    newFile = new File(carpetaObjetivo + "/" + name);
                    if (!estaDentroDeCarpeta(new File(carpetaObjetivo), newFile)) {
                        Log.e("bellevan", "Nombre de fichero no válido: " + name);
                        continue;
                    }
                    InputStream is = file.get_in("http://" + host +":"+this.http_port+"/file_download/" + this.p_sPathRed);

                    Message msgStart = new Message();
                    msgStart.what = COPY_RESTART;
                    Bundle bundle = new Bundle();
                    bundle.putString("name",name);
                    bundle.putInt("size",size);
                    msgStart.setData(bundle);
                    handlerCopyFile.sendMessage(msgStart);

                    try (InputStream in = is; FileOutputStream fos = new FileOutputStream(newFile)) {
                        int leido;
                        byte[] buffer = new byte[2048];
                        while ((leido = in.read(buffer)) > 0){
                            fos.write(buffer, 0, leido);
                            Message msgUpdate = new Message();
                            msgUpdate.what = COPY_UPDATE;
                            handlerCopyFile.sendMessage(msgUpdate);
                        }
                    }

                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                    if (newFile != null)
                        newFile.delete();
                    bCopiaIncompleta = true;
                }
            }

            Message msgFinish = new Message();
            msgFinish.what = COPY_FINISHED;
            handlerCopyFile.sendMessage(msgFinish);
        }
    }

    private static boolean estaDentroDeCarpeta(File carpeta, File fichero) throws IOException {
        String base = carpeta.getCanonicalPath();
        if (!base.endsWith(File.separator))
            base = base + File.separator;
        return fichero.getCanonicalPath().startsWith(base);
    }

    private void IdiNewFile(String aFile) {
        try {
            File file = new File(aFile);
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Borra un fichero
     * **/
    public void IdiDeleteFileRemote(final String name)
    {
        final String[] fileName = {name};

        Runnable runnable = new Runnable() {
            public void run() {

                if (!fileName[0].startsWith(p_sPathRed)) fileName[0] = p_sPathRed + "/" + fileName[0];
                String URL = "http://" + host + ":"+ http_port +"/file_delete/";
                URL url;
                String rURL = URL + fileName[0];
                HttpURLConnection conn;
                try {
                    url = new URL(rURL);

                    conn = (HttpURLConnection) url.openConnection();
                    conn.setConnectTimeout(3000);
                    conn.connect();

                    try {
                        conn.getInputStream();
                    } finally {
                        conn.disconnect();
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    Log.e("bellevan", "Error borrando fichero  "+fileName[0]+": "+e.getMessage());
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.e("bellevan", "Error borrando fichero  "+fileName[0]+": "+e.getMessage());
                    e.printStackTrace();
                }

            }
        };

        Thread thread = new Thread(runnable);
        thread.start();
    }

    public void IdiSiNo(String aMensaje, DialogInterface.OnClickListener aCancelListener) {

        Message msg = new Message();
        msg.what = SHOW_SINO;
        Bundle bundle = new Bundle();
        bundle.putString("message",aMensaje);

        ClickListenerSerializable listener_s = new ClickListenerSerializable();
        listener_s.listener = aCancelListener;
        bundle.putSerializable("listener", listener_s);

        msg.setData(bundle);

        handlerAvisos.sendMessage(msg);
    }

    private DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            reiniciarApp("El usuario a cancelado la acción.");
        }
    };

    private void IdiShowAviso2(String aMensaje,String aDato,boolean aCola) {

        Message msg = new Message();
        msg.what = SHOW_AVISO2;
        Bundle bundle = new Bundle();
        bundle.putString("message",aMensaje);
        bundle.putString("aDato",aDato);
        bundle.putBoolean("aCola",aCola);
        msg.setData(bundle);

        handlerAvisos.sendMessage(msg);
    }

    /*
     * HILOS  -----------------------------------------------------------------------------------------------------
     */
    public static class MyHandlerCopyFile extends Handler {
        ProgressBar progressBar;
        AlertDialog alert;

        private final WeakReference<BellevanRestaurante> mApp;
        public MyHandlerCopyFile(BellevanRestaurante app) {
            mApp = new WeakReference<>(app);
        }

        @Override
        public void handleMessage(Message msg)
        {
            BellevanRestaurante app = mApp.get();
            if (app != null) {

                switch (msg.what){
                    case COPY_UPDATE:
                        int progress = progressBar.getProgress() + 2;
                        progressBar.setProgress(progress);
                        break;
                    case COPY_RESTART:
                        int max = msg.getData().getInt("size");
                        progressBar.setMax(max/1000);
                        progressBar.setProgress(0);
                        alert.setMessage("Copiando "+msg.getData().getString("name")+"...");
                        break;
                    case COPY_FINISHED:
                        if (alert.isShowing())
                            alert.dismiss();
                        break;
                    case COPY_STARTED:
                        progressBar = new ProgressBar(app.p_ActiveForm,null,android.R.attr.progressBarStyleHorizontal);
                        AlertDialog.Builder builder = new AlertDialog.Builder(app.p_ActiveForm);
                        builder.setCancelable(false);
                        builder.setView(progressBar);
                        alert = builder.create();
                        alert.setTitle("Copiando Datos del Servidor");
                        alert.setMessage("Descargando...");
                        alert.show();
                        break;
                }

            }
        }
    }
    public static class MyHandlerCache extends Handler {
        AlertDialog alert;

        private final WeakReference<BellevanRestaurante> mApp;
        public MyHandlerCache(BellevanRestaurante app) {
            mApp = new WeakReference<>(app);
        }

        @Override
        public void handleMessage(Message msg)
        {
            BellevanRestaurante app = mApp.get();
            if (app != null) {

                switch (msg.what){
                    case CACHE_UPDATE:
                        String fichero = msg.getData().getString("fichero");
                        alert.setMessage(fichero+"...");
                        break;
                    case CACHE_FINISHED:
                        if (alert.isShowing())
                            alert.dismiss();
                        break;
                    case CACHE_STARTED:
                        AlertDialog.Builder builder = new AlertDialog.Builder(app.p_ActiveForm);
                        builder.setCancelable(false);
                        alert = builder.create();
                        alert.setMessage("Preparando datos");
                        alert.show();
                        break;
                }

            }
        }
    }
    public class MyHandlerAvisos extends Handler {

        private final WeakReference<BellevanRestaurante> mApp;
        public MyHandlerAvisos(BellevanRestaurante app) {
            mApp = new WeakReference<>(app);
        }

        @Override
        public void handleMessage(Message msg) {
            BellevanRestaurante app = mApp.get();
            if (app != null) {
                switch (msg.what) {
                    case SHOW_AVISO2:
                        String aDato = msg.getData().getString("aDato");
                        boolean aCola = msg.getData().getBoolean("aCola");
                        if (aDato.equalsIgnoreCase(socket1.Tag))
                            return;


                        AlertDialog.Builder builder = new AlertDialog.Builder(p_ActiveForm);
                        builder.setCancelable(false);
                        builder.setOnCancelListener(cancelListener);

                        final AlertDialog alert = builder.create();
                        alert.setMessage(msg.getData().getString("message"));
                        alert.show();



                        final Timer t = new Timer();
                        t.schedule(new TimerTask() {
                            AtomicBoolean check = new AtomicBoolean(true);

                            @Override
                            public void run() {
                                if(!flagEnvio.get() && socket1.Tag.equalsIgnoreCase(""))
                                    t.cancel();

                                Log.i("bellevan",socket1.Tag);
                                if(check.get() && socket1.Tag.equalsIgnoreCase("") && alert.isShowing()) {
                                    alert.dismiss();
                                    EnviarSocket(aDato, aCola);
                                    check.set(false);
                                    t.cancel();
                                }
                            }
                        }, 0, 50);

                        break;
                    case SHOW_SINO:

                        DialogInterface.OnClickListener listener = ((ClickListenerSerializable)msg.getData().getSerializable("listener")).listener;

                        AlertDialog.Builder builder1 = new AlertDialog.Builder(p_ActiveForm);
                        builder1.setMessage(msg.getData().getString("message"))
                                .setCancelable(false)
                                .setPositiveButton("Si", listener)
                                .setNegativeButton("No", listener);

                        AlertDialog alert1 = builder1.create();
                        alert1.show();
                        break;
                    case SHOW_AVISO:

                        AlertDialog.Builder builder2 = new AlertDialog.Builder(p_ActiveForm);
                        builder2.setMessage(msg.getData().getString("message"))
                                .setCancelable(false)
                                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });

                        AlertDialog alert2 = builder2.create();
                        alert2.show();
                        break;
                }
            }
        }
    }


    public Object[] getObjectFile(final String fichero) {

        HttpURLConnection conn = null;
        BufferedReader rd = null;
        InputStream in;
        String rURL;
        URL url;

        try {
            String folder = fichero;

            if (!folder.startsWith(this.p_sPathRed))
                folder = this.p_sPathRed + "/" + folder;

            String URL = "http://" + this.host +":"+ this.http_port + "/list_files/";
            rURL = URL + folder;
            url = new URL(rURL);

            conn = (HttpURLConnection) url
                    .openConnection();
            conn.setConnectTimeout(3000);
            conn.connect();

            String buffer;

            int response = conn.getResponseCode();

            if (response == HttpURLConnection.HTTP_OK) {

                List<HttpFile> files = new ArrayList<>();

                in = new BufferedInputStream(conn.getInputStream());

                //read the inputstream
                rd = new BufferedReader(new InputStreamReader(in));
                StringBuffer sb = new StringBuffer();

                while ((buffer = rd.readLine()) != null) {
                    sb.append(buffer);
                }

                String data =sb.toString();

                JSONObject jObject = new JSONObject(data);

                JSONArray jArray = jObject.getJSONArray("files");

                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject oneObject = jArray.getJSONObject(i);

                    HttpFile f = new HttpFile(
                            oneObject.getString("name"),
                            oneObject.getInt("size")
                    );

                    files.add(f);
                }

                return files.toArray();

            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null)
                conn.disconnect();
        }

        return null;
    }

    public InputStream getFileStream(final String fichero) {
        InputStream[] streams = getFilesStream(fichero);
        if(streams != null)
            return streams[0];

        return null;
    }
    public InputStream[] getFilesStream(final String fichero) {

        Object[] files = getObjectFile(fichero);

        if (files != null) {
            try {
                if(files.length > 0){
                    InputStream[] streams = new InputStream[files.length];

                    for(int i = 0; i < files.length; i++)
                        streams[i] = ((HttpFile)files[i]).get_in("http://" + this.host +":"+this.http_port+"/file_download/" + this.p_sPathRed);

                    return streams;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

}
