/*
 * Shows images decoded from local file paths in ImageViews and ImageButtons. DisplayImage records
 * which path each view should show, then uses a cached bitmap at once or queues a PhotosLoader on
 * the shared pool. The loader decodes the file, caches it, and posts a BitmapDisplayer to the UI
 * thread of the view's Activity. The imageViews map is read by both threads and checked before the
 * decode, after it and before display, so a view reused for another path does not get the older
 * picture. Each shown bitmap is wrapped with a black-framed pressed variant.
 */
package bellevan.android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import bellevan.android.restaurante.R;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {
    MemoryCache memoryCache=new MemoryCache();
    /**
     * Maps each view to the path it should currently show. Weak keys let entries go once a view is
     * no longer referenced elsewhere, and the map is synchronized because worker threads read it
     * while the UI thread writes it.
     */
    private Map<ImageView, String> imageViews=Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    private Context context = null;
    // At most five files decode at once, for all loaders; further requests wait in the queue.
    static final ExecutorService executorService = Executors.newFixedThreadPool(5);
    final int stub_id=R.drawable.ic_launcher;

    public ImageLoader(Context context){
    	this.context = context;
    }

    public void DisplayImage(String url, ImageView imageView)
    {
        // The path is recorded before the cache lookup, so any earlier pending load for this view
        // sees a different path and is discarded.
        imageViews.put(imageView, url);
        Bitmap bitmap = memoryCache.get(url);
        if(bitmap!=null)
            setImageBitmap(imageView,bitmap);
        else
        {
            queuePhoto(url, imageView);
        }
    }
    
    public void DisplayImage(String url, ImageButton imageButton)
    {
        imageViews.put(imageButton, url);
        Bitmap bitmap = memoryCache.get(url);
        if(bitmap!=null)
            setImageBitmap(imageButton,bitmap);
        else
        {
            queuePhoto(url, imageButton);
        }
    }

    /**
     * Setea imagen
     * 
     * Se crea un StateListDrawable, en el cuál se almacena la imagen original y la imagen con un marco negro.
     * De esta forma se puede aplicar un efecto de pulsación en las imágenes..
     */
	private void setImageBitmap(View view, Bitmap bitmap) {
		// Create StateListDrawable with both pressed and regular states
        StateListDrawable stateListDrawable = new StateListDrawable();
        
        // Create 'pressed' background image
        Bitmap pressedBitmap = Bitmap.createBitmap(bitmap.getWidth() + 20, bitmap.getHeight() + 20, bitmap.getConfig());
        // The pressed copy is 20 px larger each way, and drawing the original at (10,10) over
        // black leaves a 10 px black frame on every side; for example, 100x80 becomes 120x100.
        Canvas canvas = new Canvas(pressedBitmap);
        Paint paint = new Paint();
        ColorFilter highlightFilter = new LightingColorFilter(0xFF00FFFF, 1);
        paint.setColorFilter(highlightFilter);
        Matrix matrix = new Matrix();     
        canvas.drawColor(Color.BLACK);
        canvas.drawBitmap(bitmap,10,10,null);  
        
        // Add states and bitmaps 
        BitmapDrawable pressedBitmapDrawable = new BitmapDrawable(context.getResources(), pressedBitmap);
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedBitmapDrawable);
        BitmapDrawable regularBitmapDrawable = new BitmapDrawable(context.getResources(), bitmap);
        // A negated state attribute matches when the view is not pressed. The pressed entry goes
        // first because StateListDrawable uses the first entry whose states match.
        stateListDrawable.addState(new int[]{(0 - android.R.attr.state_pressed)}, regularBitmapDrawable);

        if(view instanceof ImageView){
        	((ImageView)view).setImageDrawable(stateListDrawable);
        }
        if(view instanceof ImageButton){
        	((ImageButton)view).setImageDrawable(stateListDrawable);
        }
	}

    private void queuePhoto(String url, View imageView)
    {
    	//Cola de imágenes por cargar.
        PhotoToLoad p=new PhotoToLoad(url, imageView);
        // The pool is static, so tasks from every loader share its five threads and one queue.
        executorService.submit(new PhotosLoader(p));
    }

    /**
     * Obtiene Bitmap a partir de url
     */
    private Bitmap getBitmap(String url) 
    {
    	
    	return decodeFile(url);
    }

    //decodes image from file path
    private Bitmap decodeFile(String f){
        // BitmapFactory returns null when the path can't be decoded; BitmapDisplayer then leaves
        // the view unchanged.
        return BitmapFactory.decodeFile(f);
    }
    

    //Task for the queue
    private class PhotoToLoad
    {
        public String url;
        public View view;
        public PhotoToLoad(String u, View i){
            url=u; 
            view=i;
        }
    }
    
    class PhotosLoader implements Runnable 
    {
        PhotoToLoad photoToLoad;
        
        PhotosLoader(PhotoToLoad photoToLoad)
        {
            this.photoToLoad = photoToLoad;
        }
        
        /**
         * A view's context may be a wrapper around the Activity, such as a themed wrapper, so the
         * chain of base contexts is walked until an Activity turns up; if none does, it logs and
         * returns null.
         */
        private Activity getActivity(View v)
        {
            
	        Context context = v.getContext();
	        while (context instanceof ContextWrapper) {
	            if (context instanceof Activity) {
	                return (Activity)context;
	            }
	            context = ((ContextWrapper)context).getBaseContext();
	        }
	        Log.i("ImageLoader","No se ha encontrado contexto");
	        return null;
        }
        
        public void run() 
        {
        	// This skips the decode when the view was given another path while the task waited in
        	// the queue.
        	if(imageViewReused(photoToLoad)){
        		return;
        	}
        		
            Bitmap bmp = getBitmap(photoToLoad.url);
            memoryCache.put(photoToLoad.url, bmp);
            // Checked again because the decode may take long enough for the view to be reassigned.
            if(imageViewReused(photoToLoad)){
            	return;
            }
            BitmapDisplayer bd = new BitmapDisplayer(bmp, photoToLoad);
            Activity a = getActivity(photoToLoad.view);
            // View changes must happen on the UI thread, so the display step is posted there.
            a.runOnUiThread(bd);
        }
    }
    
  //Used to display bitmap in the UI thread
    class BitmapDisplayer implements Runnable
    {
        Bitmap bitmap;
        PhotoToLoad photoToLoad;
        public BitmapDisplayer(Bitmap b, PhotoToLoad p){bitmap=b;photoToLoad=p;}
        public void run()
        {
            // This runs on the UI thread, where DisplayImage also runs, and catches a reassignment
            // made between posting and running.
            if(imageViewReused(photoToLoad))
                return;
            if(bitmap!=null){
        		setImageBitmap(photoToLoad.view,bitmap);
            }
        }
    }
    
    /**
     * A view counts as reused when the map no longer holds it or holds a different path. For
     * example, if a view is registered with "a.jpg" and then with "b.jpg", the task for "a.jpg"
     * gets true.
     */
    boolean imageViewReused(PhotoToLoad photoToLoad){
        String tag=imageViews.get(photoToLoad.view);
        if(tag==null || !tag.equals(photoToLoad.url))
            return true;
        return false;
    }
            
    public void clearCache() 
    {
        // Only the decoded bitmaps are dropped; the view-to-path map is kept.
        memoryCache.clear();
    }

}
