package cz.almeto.SharedLibrary;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public final class HttpFetcher {
	
	String logTag;
	public HttpFetcher(String tag) {
		super();
		this.logTag = tag;
	}

	/*========================
	 * Fields
	 *========================*/
	
	public	HttpURLConnection connection = null;
	
	/*========================
	 * Methods
	 *========================*/
	
	/**
	 * Open an URL connection holding prepared for reading
	 * @param url source
	 * @return	true if done, otherwise false
	 */
	public final boolean openConnection(String url) {
		boolean ret = false;
		try {			
		    URL urlActual = new URL(url);    // Create a URL object. 				
			HttpURLConnection c = (HttpURLConnection)urlActual.openConnection();									
			c.setReadTimeout(10 * 1000);
			c.connect();			
			// Get a responce code to see something wrong with connection or not	        
			if (c.getResponseCode() != HttpURLConnection.HTTP_OK) {				
				Log.e(logTag, "Something wrong with connection");
				c.disconnect();
				throw new IOException("Error in connection: " + c.getResponseCode());
			} else
				connection = c;
			ret = true;
		} catch (Exception e) {
			Log.e(logTag, "openConnection::Error: " + e.getMessage());
			connection = null;			
		}
		return ret;
	}
	
	/**
	 * Receive data from opened connection
	 * @return	Data string or null if failed
	 */
	public final String receiveData() {
		String ret = null;
		StringBuilder downloadedString = new StringBuilder();
		if (connection != null) {		
			try {				
				BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));										//Reader for the downloaded data.							 		    
				String str;					//A string to hold each line read.
				while ((str = in.readLine()) != null) downloadedString.append(str);	//In this loop append the lines into the StringBuilder.									 		    
				ret = downloadedString.toString();
				in.close();
			} catch (Exception e) {
				Log.e(logTag, "receiveData::Error: " + e.getMessage());
			}
		}
		return ret;
	}
	

}
