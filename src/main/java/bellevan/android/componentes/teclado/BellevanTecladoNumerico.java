/*
 * A compound view that inflates a numeric keypad layout and turns button taps into synthetic key
 * presses for whatever view has focus in the host activity. Construction inflates the layout,
 * looks up fifteen buttons and wires them all to one shared click listener. The two-argument
 * constructor also reads two boolean attributes that decide whether the two extra keys type a
 * comma and a minus, or act as "00" and "000" shortcuts. Enter and cancel produce no key event;
 * they reach the registered OnBellevanButtonListener as carriage return and escape. Taps are
 * handled only when the context passed in was an AppCompatActivity.
 */
package bellevan.android.componentes.teclado;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;

import bellevan.android.restaurante.R;

public class BellevanTecladoNumerico extends LinearLayoutCompat {
    private Button btn0;
    private Button btn1;
    private Button btn2;
    private Button btn3;
    private Button btn4;
    private Button btn5;
    private Button btn6;
    private Button btn7;
    private Button btn8;
    private Button btn9;
    private Button btnComa;
    private Button btnMenos;
    private Button btnCorregir;
    private Button btnIntro;
    private Button btnCancel;

    private OnBellevanButtonListener listener;
    /**
     * Set only by the attribute constructor, and only when the context is an AppCompatActivity;
     * while it is null every tap, enter and cancel included, does nothing.
     */
    private AppCompatActivity activityElementoContenedor;
    /**
     * True makes btnComa type a comma; false makes it type two zeros.
     */
    private boolean boolIdiComa;
    /**
     * True makes btnMenos type a minus; false makes it type three zeros.
     */
    private boolean boolIdiMenos;

    public BellevanTecladoNumerico(Context context) {
        super(context);
        inicializar();
    }

    public BellevanTecladoNumerico(final Context context, AttributeSet attrs){
        super(context, attrs);
        // Must run before the attributes are read, because btnComa and btnMenos have to exist
        // before their labels are set below.
        inicializar();
        if (context instanceof AppCompatActivity)
            activityElementoContenedor = (AppCompatActivity) context;
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.BellevanTecladoNumerico);
        // Reads the styleable's first two entries by index, both defaulting to false when the
        // layout does not set them.
        boolIdiComa = a.getBoolean(0, false);
        boolIdiMenos = a.getBoolean(1, false);
        if(boolIdiComa)
            btnComa.setText(",");
        else
            btnComa.setText("00");
        if(boolIdiMenos)
            btnMenos.setText("-");
        else
            btnMenos.setText("000");
        // Recycling must come after every read from the array.
        a.recycle();
    }


    private void inicializar() {
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this view makes the buttons its children, so the findViewById calls below
        // find them.
        inflater.inflate(R.layout.bellevan_teclado_numerico, this, true);

        btn1 = findViewById(R.id.NumKeyButton1);
        btn2 = findViewById(R.id.NumKeyButton2);
        btn3 = findViewById(R.id.NumKeyButton3);
        btn4 = findViewById(R.id.NumKeyButton4);
        btn5 = findViewById(R.id.NumKeyButton5);
        btn6 = findViewById(R.id.NumKeyButton6);
        btn7 = findViewById(R.id.NumKeyButton7);
        btn8 = findViewById(R.id.NumKeyButton8);
        btn9 = findViewById(R.id.NumKeyButton9);
        btn0 = findViewById(R.id.NumKeyButton0);
        btnComa = findViewById(R.id.NumKeyButtonComa);
        btnMenos = findViewById(R.id.NumKeyButtonMenos);
        btnCorregir = findViewById(R.id.NumKeyButtonModificar);
        btnIntro = findViewById(R.id.NumKeyButtonIntroducir);
        btnCancel = findViewById(R.id.NumKeyButtonCancelar);

        asignarEventos();
    }

    /**
     * Replaces any earlier listener; passing null stops enter and cancel notifications.
     */
    public void setOnIdiButtonListener(OnBellevanButtonListener eventListener) {
        listener = eventListener;
    }


    private void asignarEventos(){
        // One listener serves all buttons and tells them apart by comparing the clicked view with
        // each field.
        OnClickListener btnClick = new OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyEvent event1;

                if(activityElementoContenedor != null) {
                    // The target is whatever view holds focus at the moment of the tap, so key
                    // presses land in the field the user last touched.
                    View vista = activityElementoContenedor.getCurrentFocus();
                    event1 = null;

                    // With the flags false, the "00" and "000" keys reuse the zero event and
                    // repeat it below.
                    if(v == btn0 || (v == btnComa && !boolIdiComa)|| (v == btnMenos && !boolIdiMenos)) {
                        event1 = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_0, 0, 0);
                    }
                    if(v == btn1)
                        event1 = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_1, 0, 0);
                    if(v == btn2)
                        event1 = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_2, 0, 0);
                    if(v == btn3)
                        event1 = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_3, 0, 0);
                    if(v == btn4)
                        event1 = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_4, 0, 0);
                    if(v == btn5)
                        event1 = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_5, 0, 0);
                    if(v == btn6)
                        event1 = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_6, 0, 0);
                    if(v == btn7)
                        event1 = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_7, 0, 0);
                    if(v == btn8)
                        event1 = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_8, 0, 0);
                    if(v == btn9)
                        event1 = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_9, 0, 0);
                    // The ifs are not exclusive in form, but each button matches only one of them,
                    // so the event is never overwritten.
                    if(v == btnComa && boolIdiComa)
                        event1 = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_COMMA, 0, 0);
                    if(v == btnMenos && boolIdiMenos)
                        event1 = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MINUS, 0, 0);
                    if(v == btnCorregir)
                        event1 = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, 0);
                    // Enter and cancel leave event1 null, so they only notify the listener and
                    // send no key press.
                    if(v == btnIntro) {
                        if (listener != null) {
                            listener.onIdiButtonClick('\r');
                        }
                    }
                    if(v == btnCancel) {
                        if (listener != null) {
                            listener.onIdiButtonClick('\u001b');
                        }
                    }

                    // Only an ACTION_DOWN is dispatched, no matching ACTION_UP.
                    if(event1 != null) {
                        event1.dispatch(vista, null, null);
                        // Example: the "00" key dispatches here and above, giving two zeros; the
                        // "000" key also passes the next test, giving three.
                        if((!boolIdiComa && v == btnComa) ||  (!boolIdiMenos && v == btnMenos))
                            event1.dispatch(vista, null, null); // si el boton es el 00 necesitamos dos clicks
                        if(!boolIdiMenos && v == btnMenos)
                            event1.dispatch(vista, null, null); // si el boton es el 000 necesitamos tres clicks
                    }
                }
            }
        };

        // Asigno los eventos a los botones
        btn0.setOnClickListener(btnClick);
        // All fifteen buttons share the same listener, enter and cancel included.
        btn1.setOnClickListener(btnClick);
        btn2.setOnClickListener(btnClick);
        btn3.setOnClickListener(btnClick);
        btn4.setOnClickListener(btnClick);
        btn5.setOnClickListener(btnClick);
        btn6.setOnClickListener(btnClick);
        btn7.setOnClickListener(btnClick);
        btn8.setOnClickListener(btnClick);
        btn9.setOnClickListener(btnClick);
        btnComa.setOnClickListener(btnClick);
        btnMenos.setOnClickListener(btnClick);
        btnCorregir.setOnClickListener(btnClick);
        btnIntro.setOnClickListener(btnClick);
        btnCancel.setOnClickListener(btnClick);
    }
}
