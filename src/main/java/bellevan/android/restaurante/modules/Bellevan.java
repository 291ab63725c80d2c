/*
 * Static helpers giving text a fixed width: Strzero(7, 3) zero-pads to "007", and Pad("ab", 4)
 * space-pads to "ab  " or cuts longer strings.
 */
package bellevan.android.restaurante.modules;

import android.widget.EditText;

public class Bellevan {
	public static void disableSoftKeyboard(EditText editText) {
	}
  public static String Strzero(int in, int nCeros)
  {
  String s;
    s = "0000000000" + in;
    return s.substring(s.length()-nCeros, s.length());
  }
  public static String Pad(String Cad, int nLen)
  {
    for(int i=0;i<nLen;i++){
    	Cad = Cad + " ";
    }
    Cad = Cad.substring(0, nLen);
    return Cad;
  }
}
