/*
 * Waiter selection screen. onCreate shows a loading dialog, takes the images from app.idiGraficos,
 * keeps only those whose names end in a listed waiter code, and records each kept image's code in
 * a parallel array. It then posts a message to its handler, which dismisses the dialog and fills
 * the grid. A tap sends the tapped waiter's code over the application's socket, with the command
 * chosen by app.p_Opcion. Leaving the screen, by button or back key, calls app.terminarApp.
 */
package bellevan.android.restaurante.forms;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import bellevan.android.restaurante.R;
import bellevan.android.restaurante.modules.BellevanRestaurante;
import bellevan.android.utils.ImageAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class FormCamareros extends AppCompatActivity {
    private BellevanRestaurante app;
    /**
     * Filtered image names; index i here matches camareroCode[i] and grid position i.
     */
    private String[] images;
    private int[] camareroCode;
    private GridView gridCamareros;
    private AlertDialog dialog;

    /**
     * Holds the activity through a weak reference; if the activity is gone when a message arrives,
     * the message does nothing.
     */
    private final MyHandler handler = new MyHandler(this);

    @Override
    protected void onResume() {
        super.onResume();
        // Registers this screen as the active form each time it comes to the front.
        app.p_ActiveForm = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camareros);
        app = (BellevanRestaurante) getApplication();

        Bundle bundle = getIntent().getExtras();
        // The intent must carry extras; without them getExtras returns null and this line throws.
        String caption = bundle.getString("caption");
        this.getSupportActionBar().setSubtitle(caption);

        // Shown before loading and dismissed by the handler once the grid is filled.
        setProgressDialog();

        gridCamareros = findViewById(R.id.gridViewCamareros);
        gridCamareros.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                v.playSoundEffect(SoundEffectConstants.CLICK);
                // Clicks act only while app.socket1.Tag is the empty string literal; p_Opcion then
                // picks the command.
                if (app.socket1.Tag == "") {
                    switch (app.p_Opcion) {
                        case BellevanRestaurante.cPedirCamareros:
                            // The position indexes camareroCode, which follows the grid's
                            // pictures.
                            app.p_nCamarero = camareroCode[position];
                            // Example: code 12 sends "NOMBRECAMARERO=12".
                            app.EnviarSocket("NOMBRECAMARERO=" + app.p_nCamarero, false);
                            break;
                        case BellevanRestaurante.cCambiarCamarero:
                            app.EnviarSocket("CAMBIARCAMARERO=" + camareroCode[position], false);
                            // After a waiter change the option moves to cPedirOtras1, so further
                            // clicks send nothing until it is reset.
                            app.p_Opcion = BellevanRestaurante.cPedirOtras1;
                            break;
                    }
                }
            }
        });

        View button = findViewById(R.id.buttonSalir);
        if (button != null) {
            button.setOnClickListener(new ImageButton.OnClickListener() {
                @Override
                public void onClick(View v) {
                    salir();
                }
            });
        }

        asignaFichero("Camareros");
        // The handler is bound to this main thread, so the message is handled after onCreate
        // returns, once images and camareroCode are ready.
        handler.sendEmptyMessage(0);
    }

    private void salir() {
        // Exiting ends the session: the sockets close and this form finishes.
        app.terminarApp();
    }

    @Override
    public void onBackPressed() {
        salir();
    }

    private void asignaFichero(String fichero) {
        // Example: with p_bCache false and fichero "Camareros", the path becomes p_sPathRed +
        // "/Camareros"; only "Familias" always comes from p_sPathGraficos.
        String path = app.p_sPathGraficos +"/"+ fichero;
        if(!app.p_bCache && !fichero.equalsIgnoreCase("Familias"))
            path = app.p_sPathRed +"/"+ fichero;
        app.idiGraficos.setFichero(path);


        String[] fileCamareros;
        // An empty list is handled apart because "".split(",") gives one empty code, which would
        // keep every image whose name ends in "_".
        if(app.p_Array[0].length() == 0)
            fileCamareros = new String[0];
        else
            fileCamareros = app.p_Array[0].split(",");

        // p_Array[0] holds comma-separated waiter codes, for example "3,12".
        List<String> fileCamarerosList = new ArrayList<String>(Arrays.asList(fileCamareros));

        images = app.idiGraficos.getImages();

        List<String> tokensImgList = new ArrayList<String>();
        tokensImgList.addAll(Arrays.asList(images));

        // solo se conservan las imagenes de los camareros de la lista
        Iterator<String> iterator = tokensImgList.iterator();
        // Removal goes through the iterator so the list can shrink while it is walked.
        while (iterator.hasNext()) {
            String file = iterator.next();
            Boolean exists = false;

            for (String fileC : fileCamarerosList)
            {
                // An image is kept when its name ends with "_" plus a code. For example "x_12"
                // matches code "12".
                exists = file.endsWith("_"+fileC);
                if(exists)
                    break;
            }

            if(!exists)
                iterator.remove();
        }

        images = tokensImgList.toArray(new String[0]);

        // One code per kept picture, taken from its name, in the grid's order.
        camareroCode = new int[images.length];
        for (int i=0; i<images.length;i++){
            // The code is the trimmed text after the last underscore, so "x_07" gives 7; text
            // there that is not an integer throws NumberFormatException.
            camareroCode[i] = Integer.parseInt(images[i].substring(images[i].lastIndexOf("_") + 1).trim());
        }
    }

    /**
     * Builds the loading dialog in code: a centred horizontal row with an indeterminate spinner
     * and a text, shown at once. The window's size is then set to wrap content, copying its
     * current attributes first so only the size changes.
     */
    public void setProgressDialog() {
        LinearLayout llPadding = new LinearLayout(FormCamareros.this);
        llPadding.setOrientation(LinearLayout.HORIZONTAL);
        llPadding.setPadding(30, 30, 30, 30);
        llPadding.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams llParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        llParam.gravity = Gravity.CENTER;
        llPadding.setLayoutParams(llParam);

        ProgressBar progressBar = new ProgressBar(FormCamareros.this, null, android.R.attr.progressBarStyle);
        progressBar.setIndeterminate(true);
        progressBar.setPadding(0, 0, 30, 0);
        progressBar.setLayoutParams(llParam);

        llParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        llParam.gravity = Gravity.CENTER;
        TextView tvText = new TextView(FormCamareros.this);
        tvText.setText("Cargando datos...");

        tvText.setTextColor(Color.WHITE);
        tvText.setTextSize(17);
        tvText.setLayoutParams(llParam);

        llPadding.addView(progressBar);
        llPadding.addView(tvText);

        AlertDialog.Builder builder = new AlertDialog.Builder(FormCamareros.this);
        // The user can dismiss the dialog before loading ends.
        builder.setCancelable(true);
        builder.setView(llPadding);

        dialog = builder.create();
        dialog.show();
        if (dialog.getWindow() != null) {
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(dialog.getWindow().getAttributes());
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(layoutParams);
        }
    }

    /**
     * Static, so it holds no hidden reference to the activity, only the weak one below.
     */
    private static class MyHandler extends Handler {

        private final WeakReference<FormCamareros> mActivity;

        public MyHandler(FormCamareros activity) {
            mActivity = new WeakReference<FormCamareros>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            FormCamareros activity = mActivity.get();
            if (activity != null) {
                // The dialog goes first, then the grid takes its column count from idiGraficos and
                // an adapter over the filtered images.
                activity.dialog.dismiss();
                activity.gridCamareros.setNumColumns(activity.app.idiGraficos.getNumColums());
                activity.gridCamareros.setAdapter(new ImageAdapter(activity, activity.images));
            }
        }
    }


}
