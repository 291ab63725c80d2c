/*
 * Callback through which the numeric keypad reports enter and cancel taps.
 */
package bellevan.android.componentes.teclado;

public interface OnBellevanButtonListener {
    void onIdiButtonClick (char caracter);
}
