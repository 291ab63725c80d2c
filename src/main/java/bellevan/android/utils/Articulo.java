package bellevan.android.utils;

import java.io.Serializable;

/**
 * One line of an order: name, price, an auxiliary column and the sequence that places it in its
 * group (see Comanda).
 */
public class Articulo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String nombre;
	private String precio;
	private String aux;
	private String secuencia;

	public Articulo() {
	}

	public Articulo(String nombre, String precio, String secuencia) {
		this.nombre = nombre;
		this.precio = precio;
		this.secuencia = secuencia;
	}

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public String getPrecio() {
		return precio;
	}

	public void setPrecio(String precio) {
		this.precio = precio;
	}

	public String getAux() {
		return aux;
	}

	public void setAux(String aux) {
		this.aux = aux;
	}

	public String getSecuencia() {
		return secuencia;
	}

	public void setSecuencia(String secuencia) {
		this.secuencia = secuencia;
	}
}
