package bellevan.android.utils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpFile {
	
	private String name;
	private int size;
	public HttpFile(String name, int size) {
		this.name = name;
		this.size = size;
	}
	
	public String get_name() {
		return name;
	}
	public int get_size() {
		return size;
	}
	
	public InputStream get_in(String s_url) {
		try {
			// Requests name relative to s_url; anything but HTTP 200 or any exception gives null,
			// so callers must check.
			URL url = new URL(s_url + "/" + name);
			HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
			// A connect timeout of 3 s; no read timeout is set here.
			urlConnection.setConnectTimeout(3000);
			urlConnection.connect();
			if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK)
				return urlConnection.getInputStream();
			urlConnection.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
