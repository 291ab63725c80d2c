/*
 * Lets the user pick kitchen notes for an article. When the "tipo" extra is OBS it lists the
 * observations of the group coded by the first two characters of the application's stored
 * observation string; otherwise it lists kitchen order options. Both lists are loaded from
 * pipe-separated files under p_sPathGraficos and pre-checked from strings held in the application
 * object. Accepting writes the chosen codes and checks back to the application and returns
 * RESULT_OK with a "caption" extra. Back finishes without setting a result, so the caller receives
 * RESULT_CANCELED.
 */
package bellevan.android.restaurante.forms;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import bellevan.android.restaurante.R;
import bellevan.android.restaurante.modules.Bellevan;
import bellevan.android.restaurante.modules.BellevanRestaurante;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public class FormObsCocina extends AppCompatActivity {
	/**
	 * Values of the "tipo" extra; any value other than OBS selects the kitchen order list.
	 */
	public static final int OBS = 0;
	public static final int ORD = 1;
	
	
	private ListView listViewObservaciones;
	private LinearLayout layoutTop;
	private TextView textViewTitulo;
	
	private ListView listViewOrdenCocina;
	private LinearLayout layoutBottom;
	
	/**
	 * itemsObs/codigosObs and itemsOrden/codigosOrden are parallel lists: the text shown at a list
	 * position and its code share the same index.
	 */
	private ArrayList<String> itemsObs;
	private ArrayList<String> itemsOrden;
	private ArrayList<String> codigosObs;
	private ArrayList<String> codigosOrden;
	
	/**
	 * Flag read from Observa1 for the current group. "S" in any case makes the observations list
	 * multiple choice; anything else makes it single choice.
	 */
	private String sPermiteMas1;
	
	private BellevanRestaurante app;
	/**
	 * Copies of the application's strings, taken in onCreate. sObservacion holds a two-character
	 * group code followed by the two-character codes of the checked observations.
	 */
	private String sObservacion;
	private String sOrdenCocina;
	
	private boolean isObs;
	
	@Override
	protected void onResume() {
		super.onResume();

		app.p_ActiveForm = this;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.obs_cocina);
		
		app = (BellevanRestaurante)getApplication();
		listViewObservaciones = findViewById(R.id.listViewObservaciones);
		listViewOrdenCocina = findViewById(R.id.listViewOrdenCocina);
		textViewTitulo = findViewById(R.id.textViewTitPedirMesa);
        layoutTop = findViewById(R.id.layoutTop);
        layoutBottom = findViewById(R.id.layoutBottom);
		
		sObservacion = app.FormObsCocinasObservacion;
		sOrdenCocina = app.FormObsCocinasOrdenCocina;
		app.FormObsCocinabEntro = true;
		
		// getInt returns 0 for a missing key, so an intent without "tipo" opens in observations
		// mode; the extras bundle itself must still be present.
		int tipoAux = getIntent().getExtras().getInt("tipo");
		
		isObs = (tipoAux == OBS);
		if (isObs) {
            layoutTop.setVisibility(View.VISIBLE);
            layoutBottom.setVisibility(View.GONE);
			CargaObservaciones();
            // Loading runs before the pre-check so the list already has rows to check. Taking the
            // group code requires sObservacion to have at least two characters.
            String sLikeCoddoc = sObservacion.substring(0, 2);
            listViewObservaciones.setTag(sLikeCoddoc);
			ListBox1SeleccionsObservacion();
		} else {
            layoutTop.setVisibility(View.GONE);
            layoutBottom.setVisibility(View.VISIBLE);
			CargaOrdenCocina();
			ListBoxOrdenCocinaSeleccionaOrden();
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_obs_orden, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.itemAceptar:
			aceptarClick();
			return true;
		case R.id.itemNinguna:
			DesmarcaListBox();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	private void aceptarClick() {
		// Read from the observations list in both modes, but only used when isObs is set.
		SparseBooleanArray coll = listViewObservaciones.getCheckedItemPositions();
		String sObs;
		boolean[] aList3CheckedItems;
		int k;
		int x;
		int posElegida;
		Intent i;
		
		if (isObs) {
			sObs = sObservacion;
			app.FormObsCocinaCodesObs.clear();
			app.FormObsCocinaCodesObs.addAll(codigosObs);
			
			// The sparse checked positions are expanded into a dense array sized to the item
			// count. For example, checks at 0 and 3 of 5 items give true,false,false,true,false. A
			// copy of that array goes to the application before RellenasObservacion is called.
			aList3CheckedItems = new boolean[itemsObs.size()];
			for (int item = 0; item < coll.size(); item++) {
				k = coll.keyAt(item);
				aList3CheckedItems[k] = coll.get(k);
			}
			app.FormObsCocinaItemsObsSelected = new boolean[itemsObs.size()];
			System.arraycopy(aList3CheckedItems, 0, app.FormObsCocinaItemsObsSelected, 0, itemsObs.size());
			
			app.RellenasObservacion();
			if (!sObs.equalsIgnoreCase("") && sObservacion.equalsIgnoreCase("")) {
				sObservacion = sObs.substring(0, 2);
			}
		} else {
			sObs = "";
		}
		
		if (!isObs) {
			app.FormObsCocinaItemsOrden.clear();
			app.FormObsCocinaItemsOrden.addAll(itemsOrden);
			// -1 means no row is checked, which clears the stored order code. Otherwise the code
			// at the checked index is stored, and the first character of that row's text becomes
			// the caption note.
			if (listViewOrdenCocina.getCheckedItemPosition() == -1) {
				app.FormObsCocinasOrdenCocina = "";
			} else {
				app.FormObsCocinasOrdenCocina = codigosOrden.get(listViewOrdenCocina.getCheckedItemPosition());
			}
			posElegida = listViewOrdenCocina.getCheckedItemPosition();
			if (posElegida != -1) {
				sObs = itemsOrden.get(posElegida).substring(0, 1);
			} else {
				sObs = "";
			}
		}
		
		if (isObs) {
			// Only positions that are still checked are appended. ", " is added only when sObs
			// already has text, so the string never starts with a separator.
			sObs = "";
			for (x = 0; x < coll.size(); x++) {
				k = coll.keyAt(x);
				if (coll.get(k)) {
					if (!sObs.equalsIgnoreCase("")) {
						sObs += ", ";
					}
					sObs += itemsObs.get(k);
				}
			}
		}
		
		i = getIntent();
		// For example, article "Pasta" with note "X" gives "Pasta ( X )", while an empty note
		// leaves only the name. The launching intent is reused as the result data.
		if (!sObs.equalsIgnoreCase("")) {
			i.putExtra("caption", app.p_sNombreArticulo + " ( " + sObs + " )");
		} else {
			i.putExtra("caption", app.p_sNombreArticulo);
		}
		
		setResult(Activity.RESULT_OK, i);
		finish();
	}
	
	private void salir() {
		// Re-applies the checks derived from the strings read in onCreate, discarding the user's
		// changes, and then finishes without setResult.
		if (isObs) {
			ListBox1SeleccionsObservacion();
		} else {
			ListBoxOrdenCocinaSeleccionaOrden();
		}
		
		ShowPedirCantidad();
	}
	
	@Override
	public void onBackPressed() {
		salir();
	}
	
	private void DesmarcaListBox() {
		// Observation mode unchecks every row. Order mode is single choice, so it unchecks only
		// the currently checked position.
		if (isObs) {
			if (itemsObs != null) {
				for (int i = 0; i < itemsObs.size(); i++) {
					listViewObservaciones.setItemChecked(i, false);
				}
			}
		} else {
			listViewOrdenCocina.setItemChecked(listViewOrdenCocina.getCheckedItemPosition(), false);
		}
	}
	
	private void ListBox1SeleccionsObservacion() {
		// Clears first so that rows not listed in sObservacion end up unchecked.
		DesmarcaListBox();
		
		// A partir del tercer carácter vienen los códigos de dos caracteres de las observaciones marcadas
		if (sObservacion.length() > 2) {
			// Example: in "0103A7" the group is "01", and the remainder is consumed two characters
			// at a time. It checks the first row whose code equals "03", then the one matching
			// "A7", ignoring case. Codes without a matching row are skipped.
			String sTmp = sObservacion.substring(2);
			while (!sTmp.equalsIgnoreCase("")) {
				String obs = sTmp.substring(0, 2);
				for (int i = 0; i < itemsObs.size(); i++) {
					if (obs.equalsIgnoreCase(codigosObs.get(i))) {
						listViewObservaciones.setItemChecked(i, true);
						break;
					}
				}
				sTmp = sTmp.substring(2);
			}
		}
	}
	
	private void ListBoxOrdenCocinaSeleccionaOrden() {
		// Checks the first row whose code equals sOrdenCocina, ignoring case; with no match
		// nothing is checked.
		for (int i = 0; i < codigosOrden.size(); i++) {
			if (codigosOrden.get(i).equalsIgnoreCase(sOrdenCocina)) {
				listViewOrdenCocina.setItemChecked(i, true);
				break;
			}
		}
	}
	
	private void CargaObservaciones() {
		String sDepen2 = "";
		String sCoddoc = "";
		String sTmp = "";
		String sCampo1 = "";
		int k = 0;
		
		File aArch;

		File aArchGral1;
		FileInputStream aStream;
		
		// Lists and flag are reset before reading, so a missing file leaves them empty.
		itemsObs = new ArrayList<>();
		codigosObs = new ArrayList<>();
		sPermiteMas1 = "";
		try {
            // Observa1 lines read as group|description|flag|… and the flag field needs a "|" after
            // it. The group is passed through Bellevan.Pad with width 2. The first line whose group
            // matches sObservacion's first two characters sets the title and the flag, and reading
            // stops there.
            aArch = new File(app.p_sPathGraficos + "/Observa1");
			if (aArch.exists()) {
                aStream = new FileInputStream(aArch);
                BufferedReader aReader = new BufferedReader(new InputStreamReader(aStream, StandardCharsets.ISO_8859_1));
				String l = "";
				while ((l = aReader.readLine()) != null) {
					sTmp = l;
					sCampo1 = "|";
					k = sTmp.indexOf(sCampo1);
					sCoddoc = sTmp.substring(0, k);
					sTmp = sTmp.substring( k + 1);
					sCampo1 = "|";
					k = sTmp.indexOf(sCampo1);
					sDepen2 = sTmp.substring(0, k);
					sTmp = sTmp.substring( k + 1);
					k = sTmp.indexOf(sCampo1);
					sCoddoc = Bellevan.Pad("" + sCoddoc, 2);
					if (sObservacion.substring(0, 2).equalsIgnoreCase(sCoddoc)) {
						textViewTitulo.setText("Observaciones " + sDepen2);
						sPermiteMas1 = sTmp.substring(0, k);
						break;
					}
				}
				aReader.close();
			}

            // Observa2 lines read as group|code|text. For each row of the matching group, the text
            // becomes a list item and the padded code is stored at the same index, in file order.
            aArchGral1 = new File(app.p_sPathGraficos + "/Observa2");
			if (aArchGral1.exists()) {
                aStream = new FileInputStream(aArchGral1);
                BufferedReader aReader = new BufferedReader(new InputStreamReader(aStream, StandardCharsets.ISO_8859_1));
				String l = "";
				while ((l = aReader.readLine()) != null) {
					sTmp = l;
					sCampo1 = "|";
					k = sTmp.indexOf(sCampo1);
					sCoddoc = sTmp.substring(0, k);
					sTmp = sTmp.substring( k + 1);
					sCampo1 = "|";
					k = sTmp.indexOf(sCampo1);
					sDepen2 = sTmp.substring(0, k);
					sTmp = sTmp.substring( k + 1);
					sCoddoc = Bellevan.Pad("" + sCoddoc, 2);
					if (sObservacion.substring(0, 2).equalsIgnoreCase(sCoddoc)) {
						itemsObs.add(sTmp);
						sDepen2 = Bellevan.Pad("" + sDepen2, 2);
						codigosObs.add(sDepen2);
					}
				}
				aReader.close();
				
				ArrayAdapter<String> adapter;
				// The choice mode must match the row layout: checkbox rows when the flag is "S",
				// radio rows otherwise. The adapter is set only when Observa2 exists.
				if (sPermiteMas1.equalsIgnoreCase("S")) {
					listViewObservaciones.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
					adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, itemsObs);
				} else {
					listViewObservaciones.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
					adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, itemsObs);
				}
				listViewObservaciones.setAdapter(adapter);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private void CargaOrdenCocina() {
		String sTmp = "";
		String sCodigo = "";
		String sCampo = "";
		int k = 0;
		File aArchGral1;
		FileReader fr = null;
		
		itemsOrden = new ArrayList<>();
		codigosOrden = new ArrayList<>();
		try {
            // OrdenCocina lines read as code|text, and everything after the first "|" is kept as
            // the shown text. The order list is always single choice.
            aArchGral1 = new File(app.p_sPathGraficos + "/OrdenCocina");
			if (aArchGral1.exists()) {
				fr = new FileReader(aArchGral1);
				BufferedReader br = new BufferedReader(fr);
				String line = "";
				while ((line = br.readLine()) != null) {
					sTmp = line;
					sCampo = "|";
					k = sTmp.indexOf(sCampo);
					// A line without "|" (a blank one) is skipped.
					if (k == -1)
						continue;
					sCodigo = sTmp.substring(0, k);
					sTmp = sTmp.substring( k + 1);
					itemsOrden.add(sTmp);
					codigosOrden.add(sCodigo);
				}
                br.close();
                fr.close();
				listViewOrdenCocina.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
				ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, itemsOrden);
				listViewOrdenCocina.setAdapter(adapter);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private void ShowPedirCantidad() {
		// Only finishes the activity; no result is set here.
		finish();
	}
}
