/*
 * Keeps an order's articles in list order, loaded from a fixed-width text stream, and offers views
 * and edits by group. A sequence is a four-character group code followed by a signed number. A
 * negative number marks a group header, and the entries directly after it with the same code and a
 * positive number are its members. When filtered is set, the list views return only the members
 * under the header whose sequence equals filter.
 */
package bellevan.android.utils;

import bellevan.android.restaurante.modules.Bellevan;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class Comanda implements Serializable {
	private static final long serialVersionUID = 1L;
	  /**
	   * Order matters, because group membership is decided by position right after the header.
	   */
	  private ArrayList<Articulo> articulos = new ArrayList<Articulo>();
    /**
     * When true, filter must hold a header's sequence; a sequence that is absent or isn't a header
     * gives empty views.
     */
    public boolean filtered;
    public String filter;
    
    /**
     * Field widths per column, set by readFile; zero marks the column that holds the sequence.
     */
    private int[] sizeColums;
    private String[] namecolums;
    private String[] typecolums;
    
    public ArrayList<String[]> getArticulos() {
      ArrayList<String[]> subLista = new ArrayList<String[]>();
      ArrayList<Articulo> sub;
      if (!filtered) {
        for (Articulo a : articulos) {
          String[] data = { a.getNombre(), a.getPrecio(), a.getAux() };
          subLista.add(data);
        }
      } else {
        sub = getArticulos(filter);
        for (Articulo a : sub) {
          String[] data = { a.getNombre(), a.getPrecio(), a.getAux() };
          subLista.add(data);
        }
      }
      return subLista;
    }

    private ArrayList<Articulo> getArticulos(String sequence){
      return getSubListArticulos(sequence);
    }
    
	  public ArrayList<String[]> getArticulosNombre() {
      if (!filtered) {
  	    ArrayList<String[]> subLista = new ArrayList<String[]>();
        for (Articulo a : articulos) {
          String[] data = { a.getNombre() };
          subLista.add(data);
        }
        return subLista;
      } else return getArticulosNombre(filter);
	  }
	  
	  private ArrayList<String[]> getArticulosNombre(String sequence){
	    List<Articulo> sub = getSubListArticulos(sequence);
	    ArrayList<String[]> subLista = new ArrayList<String[]>();
	    for (Articulo a : sub) {
        String[] data = { a.getNombre() };
	      subLista.add(data);
	    }
	    return subLista;
	    
	  }
	  
	  private int getSecuenciaIndex(String sequence) {
      for (int i = 0; i < articulos.size(); i++) {
        if (articulos.get(i).getSecuencia().equalsIgnoreCase(sequence))
          return i;
      }
      return -1;
	  }
	  
	  private ArrayList<Articulo> getSubListArticulos(String sequence){
	    // Adding one turns a miss into 0, which the next test treats as not found.
	    int posIni = getSecuenciaIndex(sequence) + 1;
      ArrayList<Articulo> subLista = new ArrayList<Articulo>();
	    int posFin;
	    if (posIni != 0) {
        String findNum = sequence.substring(4);
        String findSec = sequence.substring(0, 4);
        int inum = Integer.parseInt(findNum);
        int len = articulos.size();
        posFin = posIni;
        // Only a header collects members; a non-header sequence leaves posFin equal to posIni, so
        // the result is empty.
        if (inum < 0) {
    	    for (int i = posIni; i < len; i++) {
    	      String sSec = articulos.get(i).getSecuencia();
    	      String snum = sSec.substring(4);
    	      int num = Integer.parseInt(snum);
   	        sSec = sSec.substring(0, 4);
    	      if (sSec.equalsIgnoreCase(findSec) && num > 0) {
    	        posFin++;
    	      } else break;
    	    }
        }
        // The header itself is left out: with G001-1, G0011, G0012, G002-1, the filter G001-1
        // yields the two middle entries.
        subLista.addAll(articulos.subList(posIni, posFin));
	    }
	    return subLista;
	  }
	  
	  /**
	   * Uses the same range rule as getSubListArticulos but returns only the members' sequences.
	   */
	  private String[] getSubListArticulosSecuencia(String sequence){
	    int posIni = getSecuenciaIndex(sequence) + 1;
      String[] vSecuencia = new String[0];
	    int posFin;
	    if (posIni != 0) {
        String findNum = sequence.substring(4);
        String findSec = sequence.substring(0, 4);
        int inum = Integer.parseInt(findNum);
        int len = articulos.size();
        posFin = posIni;
        if (inum < 0) {
        for (int i = posIni; i < len; i++) {
          String sSec = articulos.get(i).getSecuencia();
          String snum = sSec.substring(4);
          int num = Integer.parseInt(snum);
          sSec = sSec.substring(0, 4);
          if (sSec.equalsIgnoreCase(findSec) && num > 0) {
            posFin++;
          } else break;
        }
        }
        List<Articulo> subLista = articulos.subList(posIni, posFin);
        List<String> lista = new ArrayList<String>();
        for (Articulo a : subLista) {
          lista.add(a.getSecuencia());
        }
        vSecuencia = lista.toArray(new String[0]);
	    }
	    return vSecuencia;
	  }
	  
    public String getArticuloNombre(String sequence){
      int index = getSecuenciaIndex(sequence);
      if (index == -1) return "";
      else return articulos.get(index).getNombre();
    }

    public void addArticulo(Articulo a){
      articulos.add(a);
    }

    /**
     * Inserts a member at the end of its group; the sequence argument picks the place and isn't
     * stored into a.
     */
    public void addArticulo(Articulo a, String sequence){
      int inum = Integer.parseInt(sequence.substring(4));
      String sSecIni = sequence.substring(0, 4);
      // Header or zero numbers are refused, so only members are placed.
      if (inum <= 0) return;
      boolean find = false;
      int len = articulos.size();
      // Stays -1 when no header with this code exists, and then nothing is added.
      int sec = -1;
      for (int i = 0; i < len; i++){
        String sSec = articulos.get(i).getSecuencia();
        String snum = sSec.substring(4);
        int num = Integer.parseInt(snum);
        String sSecF =sSec.substring(0, 4);
        // From the header on, sec is one past the group's last entry so far.
        if (sSecF.equalsIgnoreCase(sSecIni) && (find || num < 0)) {
          find = true;
          sec = i + 1;
        }
        // When the group runs to the end, sec stays one past its last entry, which equals size,
        // and add appends.
        if (find && !sSecF.equalsIgnoreCase(sSecIni)){
          // Example: in G001-1, G0011, G002-1, adding G0015 stops here with sec 2, so it lands
          // after G0011.
          sec = i;
          break;
    	}
      }
      if (sec != -1) articulos.add(sec, a);
    }

	  /**
	   * Copies name, price and sequence onto the first match, keeping aux; nothing happens when
	   * the sequence is absent.
	   */
	  public void updateArticulo(Articulo a, String sequence){
      int index = getSecuenciaIndex(sequence);
      if (index != -1) {
        Articulo updateArt = articulos.get(index);
        updateArt.setNombre(a.getNombre());
        updateArt.setPrecio(a.getPrecio());
        updateArt.setSecuencia(a.getSecuencia());
      }
	  }
	  
	  private void deleteArticulos(int posIni, int posFin){
      int index = posFin;
      // Removes the inclusive range from its end backwards so the lower indices stay valid.
      while (index >= posIni) {
        articulos.remove(index);
        index--;
      }
	  }
	  
    /**
     * Removes a header together with its members, or just the one entry when the sequence isn't a
     * header.
     */
    public void deleteGroupArticulo(String sequence){
      int index = getSecuenciaIndex(sequence);
      if (index != -1) {
        // From here posIni is one past the entry, so posIni - 1 below is the entry itself.
        index++;
        int posIni = index;
        int posFin;
        String findNum = sequence.substring(4);
        String findSec = sequence.substring(0, 4);
        int inum = Integer.parseInt(findNum);
        int len = articulos.size();
        posFin = posIni;
        if (inum < 0) {
          for (int i = posIni; i < len; i++) {
            String sSec = articulos.get(i).getSecuencia();
            String snum = sSec.substring(4);
            int num = Integer.parseInt(snum);
            sSec = sSec.substring(0, 4);
            if (sSec.equalsIgnoreCase(findSec) && num > 0) {
              posFin++;
            } else break;
          }
          // Steps back to the last member: with G001-1, G0011, G0012, G002-1 this removes indices
          // 0 to 2 and leaves G002-1.
          posFin--;
          deleteArticulos(posIni - 1, posFin);
        } else deleteArticulos(posIni - 1, posFin - 1);
      }
    }

    public void deleteArticulo(String sequence){
      int index = getSecuenciaIndex(sequence);
      if (index != -1) articulos.remove(index);
    }
	  
    public String[] getNameColums() {
      return namecolums;
    }

    public String[] getTipoColums() {
      return typecolums;
    }
    
    /**
     * Unfiltered, this gives every sequence in list order; filtered, only the members of the
     * filter's group.
     */
    public String[] getArticulosSecuencias(){
      String[] vSecuencia;
      List<String> lista;
      if (!filtered) {
        lista = new ArrayList<String>();
        for (Articulo a : articulos) {
          lista.add(a.getSecuencia());
        }
        vSecuencia = lista.toArray(new String[0]);
      } else {
        vSecuencia = getSubListArticulosSecuencia(filter);
      }
      return vSecuencia;
    }
    
    public void readFile (InputStream is) {
      if (is == null) return;
      Articulo articulo;
      String linea;
      try {
      // The readers, and the stream with them, are closed on every path.
      try (InputStreamReader isr = new InputStreamReader(is, StandardCharsets.ISO_8859_1);
           BufferedReader br=new BufferedReader(isr)) {
      linea = br.readLine();
      String sAux;
      // The header line holds the column count, then for each column a one-letter type, a name
      // and, unless the name is 0, a width, all separated by |.
      int posEnd = linea.indexOf("|");
      int numColumns = Integer.parseInt(linea.substring(0, posEnd));
      linea = linea.substring(posEnd + 1);
      // Cleared only after the count parses, so a bad count keeps the old articles; a failure
      // later leaves only the lines read so far.
      articulos.clear();
      sizeColums = new int[numColumns];
      namecolums = new String[numColumns];
      typecolums = new String[numColumns];
      for (int i=0; i<numColumns; i++) {
        String sTipo = linea.substring(0, 1);
        typecolums[i] = sTipo;
        linea = linea.substring(1);
        posEnd = linea.indexOf("|");
        sAux = linea.substring(0, posEnd);
        linea = linea.substring(posEnd + 1);
        posEnd = linea.indexOf("|");
        // A name of 0 marks the sequence column: no width is read, so the rest of the line stays
        // for the next column.
        if (sAux.equalsIgnoreCase("0")){
          sizeColums[i] = 0;
          namecolums[i] = "";
        } else {
          // Example: after 3|, the text NNombre|20|PPrecio|8|S0| gives widths 20, 8 and 0 with
          // types N, P and S.
          sizeColums[i] = Integer.parseInt(linea.substring(0, posEnd));
          sAux = Bellevan.Pad(sAux, sizeColums[i]);
          namecolums[i] = sAux;
          linea = linea.substring(posEnd + 1);
        }
      }
      int ini, fin;
      while ((linea = br.readLine()) != null) {
          articulo = new Articulo();
          ini = 0;
          for (int i=0; i<numColumns; i++) {
            if (sizeColums[i] != 0) {
              // Fields are cut at fixed offsets, so a line shorter than the widths throws
              // StringIndexOutOfBoundsException, which isn't caught here.
              fin = ini + sizeColums[i];
              sAux = linea.substring(ini, fin);
              ini = fin;
              if (i == 0) {
                articulo.setNombre(sAux);
              } else if (i == 1){
                articulo.setPrecio(sAux);
              } else {
                articulo.setAux(sAux);
              }
            } else {
              // The zero-width column takes everything from the current offset without advancing
              // it, so it reads the line's tail.
              sAux = linea.substring(ini);
              articulo.setSecuencia(sAux);
          }
        }
        articulos.add(articulo);
      }
      } catch (FileNotFoundException e) {
        e.printStackTrace();
      } catch (IOException e) {
        e.printStackTrace();
      }
      } catch (NumberFormatException nfe) {
        // Only the header's parseInt calls raise this; it is printed and the method returns.
        nfe.printStackTrace();
      }
    }

}
