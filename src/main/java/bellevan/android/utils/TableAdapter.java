/*
 * Builds one table row per String[] in the list. When a row view is first inflated, it adds a
 * TextView for each non-null cell, weighted by text length plus padding. Alignment comes from
 * columType: "$" left, "/" right, and anything else, or no type array, centered. Every call,
 * whether the view is new or recycled, then fills child i with cell i trimmed of trailing blanks
 * and colours rows white or grey by whether the position is even or odd.
 */
package bellevan.android.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import bellevan.android.restaurante.R;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TableAdapter extends ArrayAdapter<String[]>{

	private ArrayList<String[]> items;
	private String[] colums;
	private String[] columType;
	private Context context;
	private int padd;
	private int heightDp;
	private int textColor;
	
	public TableAdapter(Context context, int textViewResourceId, ArrayList<String[]> items, String[] columType) {
		this(context, textViewResourceId, items, columType, Color.WHITE);
	}
	
	public TableAdapter(Context context, int textViewResourceId, ArrayList<String[]> items, String[] columType, int textColor) {
		super(context, textViewResourceId, items);
		this.items = items;
		this.columType = columType;
		this.context = context;
		this.textColor = textColor;
		heightDp = context.getResources().getDimensionPixelSize(R.dimen.rowHeight);
		padd = context.getResources().getDimensionPixelSize(R.dimen.padding1);
	}
	
	
	
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		int sizeTotalColum = 0;
		// The field only ever holds the row being bound by the current call.
		this.colums= items.get(position);
		
		LinearLayout layout;
		
		if (v == null) {
			LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.row, null);
			layout = v.findViewById(R.id.layout1);
			if(colums!=null){
				for(int i=0; i<colums.length; i++){
					if(colums[i] != null){
						// The total character count of the non-null cells is the denominator for
						// every weight below.
						sizeTotalColum += colums[i].length(); 
					}
				}
				int acumulador = 0;
				for(int position1 = 0; position1 < colums.length; position1++){
					// One column per cell, empty ones too (missing ones come last), so child i shows
					// cell i.
					if (colums[position1] != null) {
						float pesoElemento;
						TextView tv = new TextView(layout.getContext());
			            tv.setTextColor(textColor);
						
						// An empty cell takes the weight that is left.
						if(colums[position1].length() == 0){
							pesoElemento = 1 - acumulador;
						}
						else{
							// The integer division truncates to hundredths. For example, with cell
							// lengths 2 and 4 (total 6) and padd 2, the weights are (6*100)/6/100
							// = 1.0 and (8*100)/6 = 133, giving 1.33.
							pesoElemento = ((colums[position1].length()+padd*2)*100)/sizeTotalColum/100F;
							// acumulador is an int, so this compound assignment keeps only the
							// whole part of the running sum.
							acumulador += pesoElemento;
						}
						
						// A width of 0 with a weight makes the LinearLayout share the row's width
						// among the cells by their weights.
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, pesoElemento);
						tv.setLayoutParams(lp);
						
						if(columType == null){
							tv.setGravity(Gravity.CENTER);
						}else{
							if(columType[position1].equalsIgnoreCase("$")){
								tv.setGravity(Gravity.LEFT + Gravity.CENTER_VERTICAL);
							}else if(columType[position1].equalsIgnoreCase("/")){
								tv.setGravity(Gravity.RIGHT + Gravity.CENTER_VERTICAL);
							}else{
								tv.setGravity(Gravity.CENTER);
							}
						}
						tv.setTextColor(Color.BLACK);
						tv.setHeight(heightDp);
						tv.setPadding(padd, 0, padd, 0);
						layout.addView(tv);
					}
				}
			}
		}else{
			layout = v.findViewById(R.id.layout1);
		}
		
		int max = layout.getChildCount();
		for(int i=0; i<max; i++){
			TextView textView = (TextView) layout.getChildAt(i);
			// Child i shows cell i; a recycled row with more children than this row's cells
			// leaves the rest empty.
			textView.setText(i < colums.length ? trimRight(colums[i]) : "");
			// Even positions are white and odd ones grey, which stripes the table.
			if (position % 2 == 0) {
				textView.setBackgroundColor(Color.WHITE);
			}else{
				textView.setBackgroundColor(Color.parseColor("#a3a3a3"));
			}
			 
			textView.setEllipsize(TextUtils.TruncateAt.END);
			textView.setMaxLines(1);
		}
		
		return v;
	}
	
	/**
	 * Null or empty input gives "".
	 */
	private String trimRight(String str) {
		if(str != null && str.length() != 0){
			// The greedy group runs up to the last character that is neither a space nor a tab;
			// for example, "ab \t" gives "ab".
			Pattern pat = Pattern.compile("(.*[^ \t])[ \t]*");
			Matcher mat = pat.matcher(str);
			// Only blanks: nothing left after trimming
			if(!mat.find()){
				return "";
			}
			return mat.group(1);
		}
		return "";
	}
	
	
}
