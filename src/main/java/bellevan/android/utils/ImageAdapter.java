/*
 * Gives each path in the array one grid cell, inflating the image layout only when no recycled
 * view is passed in. It hands the cell's ImageView and path to one shared ImageLoader, which shows
 * the picture from its cache or loads it in the background; getItem and getItemId both return the
 * position.
 */
package bellevan.android.utils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import bellevan.android.restaurante.R;

public class ImageAdapter extends BaseAdapter {
	public ImageLoader imageLoader;
	private AppCompatActivity mContext;  
	private String[] images; 
	
	public ImageAdapter(AppCompatActivity c, String[] images) {  
	    mContext = c;  
	    this.images = images; 
	    imageLoader = new ImageLoader(c.getApplicationContext());
	}  

	public int getCount() {   
	    return images.length;  
	}  

	public Object getItem(int position) {  
	    return position;  
	}  

	public long getItemId(int position) {  
	    return position;  
	}  

	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		
		if (convertView == null) {
			LayoutInflater inflater = mContext.getLayoutInflater();
			convertView = inflater.inflate(R.layout.layout_imagenes, null);
			imageView=convertView.findViewById(R.id.icon_image);
		}else{
			imageView=convertView.findViewById(R.id.icon_image);
		}
		// This also runs for recycled views, so the loader re-registers the view under the new
		// path, and a load still pending for the old path sees the mismatch and is dropped.
		imageLoader.DisplayImage(images[position], imageView);
		return convertView;  
	}  
}
