package bellevan.android.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import bellevan.android.restaurante.modules.Bellevan;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class BellevanGraficos {
	private int moved;
	private HashMap<String, IdiGraficosCache> imagesCache;
	private IdiGraficosCache graficosCache;
	private int nameFileCount;
	private String m_Fichero;
	private String sPathGraficos;
	private int numFiles;
	private class IdiGraficosCache {
		private List<String> codigos = new ArrayList<String>();
		private int numColums;
		private String[] images;
		public IdiGraficosCache(List<String> codigos, int numColums, String[] images){
			this.codigos.addAll(codigos);
			this.numColums = numColums;
			this.images = images; 
		}
	}
	public BellevanGraficos(String sPath) {
		sPathGraficos = sPath;
		imagesCache = new HashMap<String, IdiGraficosCache>();
	}
	public void setFichero(String file) {
		final String sFile = file.substring(file.lastIndexOf("/") + 1);
	  String sFileKey = sFile + Bellevan.Strzero(1, 3);
		graficosCache = null;
		String[] claves = imagesCache.keySet().toArray(new String[0]);
		for (int i=0; i<claves.length; i++){
			if (claves[i].contains("|" + sFile + "|") || claves[i].contains("|" + sFileKey + "|")){
				graficosCache = imagesCache.get(claves[i]);
				break;
			}
		}
		if (graficosCache == null) {
		  String sDir = sPathGraficos + "/" + sFile;
	      File carpeta = new File(sDir);
	      File[] files = carpeta.listFiles(new FilenameFilter() {
	        @Override
	        public boolean accept(File dir, String name) { 
	            return name.startsWith(sFile); 
	        } 
	      });
	      if (files != null) {
	    	  Arrays.sort(files, new Comparator<File>(){
	    		    public int compare(File f1, File f2){
	    		        return f1.getName().compareTo(f2.getName());
	    	          } 
	    	    }); 
	  	        String sKey = "|" + sFile + "|"; 
		      	for(int i=0; i<files.length; i++){
		      		List<String> keys = new ArrayList<String>();
		      		List<String> images = new ArrayList<String>();
		  	        File[] files2 = files[i].listFiles();
		    		Arrays.sort(files2, new Comparator<File>(){
		    		    public int compare(File f1, File f2){
		    		        return f1.getName().compareTo(f2.getName());
		    	      } 
		    		}); 
		    		String sFile2 = sKey + files[i].getName().substring(0, files[i].getName().indexOf("_")) + "|";
			    	for (File a : files2) {
			    		images.add(a.getAbsolutePath());
			    		String name = a.getName();
			    		keys.add(name.substring(name.lastIndexOf("_")+1));
			    	}
                    int i2 = files[i].getName().lastIndexOf("_")+1;
                    numColums = Integer.valueOf(files[i].getName().substring(i2));
                    graficosCache = new IdiGraficosCache(keys, numColums, images.toArray(new String[0]));
                    imagesCache.put(sFile2, graficosCache);
		      	}
	      }
		}
	}
	
	private int numColums;
	
	public void prepararFichero(String s_Fichero) {
		int i = s_Fichero.lastIndexOf("/") + 1;
		String sDir = s_Fichero.substring(0, i);
    	final String sFile = s_Fichero.substring(i);
    	
      	File carpeta = new File(sDir);
    	File[] files = carpeta.listFiles(new FilenameFilter() {
    	    @Override
    	    public boolean accept(File dir, String name) { 
                return name.startsWith(sFile); 
    	    } 
    	  });
    	// A folder that is missing or can't be listed has nothing to prepare.
    	if (files == null) return;
    	
    	Arrays.sort(files, new Comparator<File>(){
    	    public int compare(File f1, File f2){
    	        return f1.getName().compareTo(f2.getName());
    	  } 
    	}); 
    	sDir = sPathGraficos + "/" + sFile;
	    File dir = new File(sDir);
    	if(!dir.exists()){
    	  dir.mkdir();
    	}
    	
    	for (int ind=0; ind<files.length; ind++) {
    	   numFiles = 1;
    	   moved = 0;
           numColums = 0;
    	   nameFileCount = 0;
           m_Fichero = files[ind].getAbsolutePath();
    	   try {
    	     LoadFichero(m_Fichero, sDir);
    		 // Para no realizar el camino inverso al recorrido si hay multiples ficheros.
    		 ind += numFiles - 1;
    	   } catch (IOException e) {
    		 e.printStackTrace();
    	   }
    	}
	}
	
	public String[] getCodigos() {
		if (graficosCache == null) return new String[0];
	    return graficosCache.codigos.toArray(new String[0]);
	}
	
    public String[] getImages() {
  	  if (graficosCache == null) return new String[0];
  	    return graficosCache.images;
    }

    public int getNumColums() {
  	  if (graficosCache == null) return 0;
      return graficosCache.numColums;
    }
    
    public void deleteFiles() {
  	  graficosCache = null;
  	  imagesCache.clear();
    }
      
	// Extrae las imágenes del fichero y las guarda como PNG en sDirBitmaps.
    private  byte[] fileBytes;
	private void LoadFichero(final String FileName, String sDirBitmaps) throws IOException {
		File file = new File(FileName);
		if(!file.exists()) return;
	    FileInputStream fis = new FileInputStream(file);
	    BufferedInputStream bis = new BufferedInputStream(fis);
	    fileBytes = new byte[(int) file.length()];
	    bis.read(fileBytes);
	    bis.close();
	    moved = 0;

		int ColumTot = readIntegerInString(3);
		int FilTot = readIntegerInString(3);
		int iCont = 0;
		// Campos de cabecera que no se utilizan
		readIntegerInString(4);
		readIntegerInString(4);
		int Classes = readIntegerInString(3);
		readIntegerInString(3);
		numColums = ColumTot;
	    byte[] mascara;
		byte[] clave;
		String sClave = "";
		boolean bMultiHoja = false;
		for(int im=1;im<=FilTot;im++) {
		  for(int is=1;is<=ColumTot;is++) {
		    if(iCont==Classes) break;
			clave = readBytes(16,true);
			if(clave[0]==0) continue;
			sClave = new String(clave, "ISO-8859-1");
			for(int i=0;i<16;i++) {
				if(sClave.charAt(i) == 0) {
					sClave = sClave.replace(sClave.charAt(i),' ');
				}
			}
			boolean bClaveName = (sClave.trim().equalsIgnoreCase("D")) || (sClave.trim().equalsIgnoreCase("I")); 

			bMultiHoja = (sClave.trim().equalsIgnoreCase("D"));
			mascara = readBytes(54,false);

			byte[] colorPackByte = new byte[14];
			System.arraycopy(mascara, 0, colorPackByte, 0, 14);
						
			byte[] bitMapInfoW = new byte[40];
			System.arraycopy(mascara, 14, bitMapInfoW, 0, 40);
			
			byte[] byteDelBitmap = new byte[4];
			
			System.arraycopy(colorPackByte, 10, byteDelBitmap, 0, 4);
			int inicioBitmap = unsignedInt(byteDelBitmap);

			int tamBitmap = 0;
			System.arraycopy(bitMapInfoW, 20, byteDelBitmap, 0, 4);

			tamBitmap = unsignedInt(byteDelBitmap);
			byte[] byteBitmap = readBytes(inicioBitmap+tamBitmap,true);
			if (!bClaveName) {
				Bitmap bmp = BitmapFactory.decodeByteArray(byteBitmap, 0, byteBitmap.length);
				try {
				  String sDir = sDirBitmaps + "/" + file.getName().substring(0,file.getName().length()-3) + "_" + String.valueOf(ColumTot);
				  File dir = new File(sDir);
				  if(!dir.exists()){
				     dir.mkdir();
				  }
				  sDir = sDir+"/"+Bellevan.Strzero(nameFileCount, 3)+"_"+sClave.trim();
				  File outFile = new File(sDir);
				  if (!outFile.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
				    throw new IOException("Nombre de imagen fuera del directorio: " + sDir);
				  }
                  try (FileOutputStream out = new FileOutputStream(outFile)) {
				    bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
	                out.flush();
                  }
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
				  // A bitmap that can't be decoded is null and only skipped.
				  if (bmp != null) bmp.recycle();
				}
			  }
			  iCont = iCont + 1;
			  nameFileCount++;
			}
		}
		if (bMultiHoja) {
			numFiles++;
			String sFile = FileName.substring(0, FileName.length()-1);
			LoadFichero(sFile+Integer.toString(numFiles), sDirBitmaps);
		}
	}

	private Integer readIntegerInString(int bytesNumber) {
        return Integer.parseInt(new String(readBytes(bytesNumber,true)).replace('\u0000', ' ').trim());
	}

	private byte[] readBytes(int bytesNumber, boolean bMove) {
		byte[] bytes = new byte[bytesNumber]; 
		System.arraycopy(this.fileBytes, moved, bytes, 0, bytesNumber);
		if (bMove) moved = moved + bytesNumber; 
		return bytes; 
	}

	// Entero de 4 bytes en orden little-endian.
	private int unsignedInt(byte[] bytes) {
	    int value = 0x00000000;
	    byte byteValue = 0x00;

	    for (int count = 3; count >= 0; count--) {
	        value = value << 8;
	        byteValue = bytes[count] ;
	        value = value | (0x000000FF & byteValue);
	    }
	    return value;
	}
	
}
