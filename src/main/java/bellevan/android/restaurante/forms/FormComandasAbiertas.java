/*
 * Lists the open orders for this terminal and hands the table number of the tapped row back to the
 * calling activity. onCreate wires the list and exit handlers, then starts a background task that
 * reads the orders file from the network path into a shared Comanda. When the read finishes, the
 * task builds the column headers and attaches the adapter on the UI thread. Tapping a row sets
 * RESULT_OK with the "numMesa" extra and finishes; the exit button and back finish without setting
 * a result, so the caller gets Android's default RESULT_CANCELED.
 */
package bellevan.android.restaurante.forms;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import bellevan.android.restaurante.R;
import bellevan.android.restaurante.modules.Bellevan;
import bellevan.android.restaurante.modules.BellevanRestaurante;
import bellevan.android.utils.Comanda;
import bellevan.android.utils.TableAdapter;

import java.io.InputStream;

public class FormComandasAbiertas extends AppCompatActivity {
	private BellevanRestaurante app;

	@Override
	protected void onResume() {
		super.onResume();
		// Registers this screen as the application's active form each time it returns to the
		// foreground.
		this.app.p_ActiveForm = this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);

		setContentView(R.layout.comandas_abiertas);
		this.app = (BellevanRestaurante) this.getApplication();

		getSupportActionBar().setTitle(R.string.txt_titulo_comandas);


		// Shared by the click listener and the task: the task fills it, and row positions index
		// into its getArticulosNombre list, so taps only resolve once the read has completed.
		final Comanda comandas= new Comanda();
        final ListView listViewComandas=this.findViewById(R.id.listComandas_abiertas);

		listViewComandas.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, final View view,  int position,  long id){
				int nPosIni,nPosFin;
				String sFila[];

				sFila=comandas.getArticulosNombre().get(position);
				final String sRegistro=sFila[0];

				// The table number is the second space-separated token of the row
				nPosIni=sRegistro.indexOf(" ");
				// Worked example: for the row "12 7 Ana", nPosIni=2, sResto="7 Ana", nPosFin=1,
				// giving sMesa="7". The trim lets several spaces separate the first two tokens.
				if(nPosIni!=-1) {
					final String sResto = sRegistro.substring(nPosIni + 1).trim();

					nPosFin = sResto.indexOf(" ");
					// When no space follows the second token, nothing is returned and the screen
					// stays open.
					if (nPosFin != -1) {
						final String sMesa = sResto.substring(0, nPosFin);

						// The intent that started this screen is reused to carry the result.
						final Intent intent = getIntent();

						intent.putExtra("numMesa", sMesa);
						setResult(RESULT_OK, intent);
						salir();
					}
				}
			}

		});

		View view = findViewById(R.id.buttonSalir);
		if(view!=null)
			view.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					salir();
				}	
			});	  
		
		new myAsyncTask(this.app, this, comandas, listViewComandas).execute();

	}
	
	
	/**
	 * Non-static inner class, so it reaches the activity's findViewById and getResources directly;
	 * formComandasAbiertas refers to the same instance.
	 */
	private class myAsyncTask extends AsyncTask<Void, Void, Void> {
    	ProgressDialog dialog;
    	BellevanRestaurante app;
    	Comanda comandas;
		ListView listViewComandas;
 		FormComandasAbiertas formComandasAbiertas;
    	
    	myAsyncTask(BellevanRestaurante app, FormComandasAbiertas formComandasAbiertas,Comanda comandas, ListView listViewComandas) {
    		this.app=app;
			this.formComandasAbiertas=formComandasAbiertas;
    		this.comandas=comandas;
    		this.listViewComandas=listViewComandas;
    	}
    	
    	@Override
    	protected void onPreExecute() {
    		super.onPreExecute();
        	// onPreExecute already runs on the UI thread, so runOnUiThread runs this block at
        	// once, and dialog is set before onPostExecute dismisses it.
        	FormComandasAbiertas.this.runOnUiThread(new Runnable() {
    		    public void run() {
		        	dialog = new ProgressDialog(FormComandasAbiertas.this);

		        	dialog.setMessage("Cargando datos...");
		        	dialog.setCancelable(false);
		        	dialog.show();
		        }
			});


    	}
    	
    	@Override
    	protected Void doInBackground(Void... params) {
		// The file name is "/ComandasAbiertas" followed by the terminal number formatted by
		// Bellevan.Strzero to width 3, read under the app's p_sPathRed path.
		final String fileName="/ComandasAbiertas"+Bellevan.Strzero(app.p_nTerminal,3);
		final InputStream inputStream=this.app.getFileStream(this.app.p_sPathRed+fileName);

    	this.comandas.readFile(inputStream);


    	return null;
    	}
 
    	
    	
    	
    	@Override
    	protected void onPostExecute(Void result) {
    		float weight; 
    		int padding;
			int color;
			int rowHeight;
			LinearLayout layoutidCaption;
			layoutidCaption = findViewById(R.id.layoutCaptionTable);
		
			
			String[] nameColums = this.comandas.getNameColums();

			// With no column names, no headers or adapter are set and only the dialog is
			// dismissed.
			if (nameColums != null) {

				/** Calculamos el ancho de cada linea */
				int totalWidth = 0;
				for (String s : nameColums) {
					if (s != null)
						totalWidth += s.length();
				}
				/** Cargamos las cabeceras de las columnas */
				rowHeight = getResources().getDimensionPixelSize(R.dimen.rowHeight);
				padding = getResources().getDimensionPixelSize(R.dimen.padding1);

				for (int i = 0; i < nameColums.length; i++) {

					// Integer arithmetic truncates the weight to hundredths. Example: a name of
					// length 10, padding 4 and totalWidth 60 give (10+8)*100=1800, then
					// 1800/60=30, so the weight is 0.30F.
					weight = (nameColums[i].length() + padding * 2) * 100 / totalWidth / 100.0F;
					TextView caption1 = new TextView(layoutidCaption.getContext());
					caption1.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, weight));

					color = formComandasAbiertas.getResources().getColor(R.color.bellevan_blue);
					caption1.setBackgroundColor(color);

					// Column type "$" aligns the header left, "/" aligns it right, and any other
					// type centres it.
					String sTipoColumn= this.comandas.getTipoColums()[i];
					if(sTipoColumn.equalsIgnoreCase("$")){
						caption1.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
					}else if(sTipoColumn.equalsIgnoreCase("/")){
						caption1.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
					}else{
						caption1.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
					}

					caption1.setPadding(padding, 0, padding, 0);
					caption1.setText(nameColums[i].trim());
					caption1.setHeight(rowHeight);
					layoutidCaption.addView(caption1);


					// The adapter receives every row plus the column types, presumably so it can
					// align the cells the same way as the headers.
					TableAdapter tableAdapter = new TableAdapter(formComandasAbiertas, R.layout.row, this.comandas.getArticulos(),this.comandas.getTipoColums());
					listViewComandas.setAdapter(tableAdapter);
				}
			}
    		this.dialog.dismiss();

    	}

    }	 
	
	/**
	 * Finishes without calling setResult; only a row tap returns a table number.
	 */
	private void salir() {
       finish();
	}
	
	
	  
	@Override
	public  void onBackPressed(){
	       salir();
	}    
	  
}
