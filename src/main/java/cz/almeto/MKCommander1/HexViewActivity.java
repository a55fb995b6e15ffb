package cz.almeto.MKCommander1;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ScrollView;

import cz.almeto.SharedLibrary.AppLogger;

import java.io.File;
import java.io.RandomAccessFile;

/**
 *   Displays the file content in hexadecimal format.
 */
public class HexViewActivity extends Activity {

	/**
	 *  File whose content we'll view.
	 */
	File file;
	
	/**
	 * The input file parameter.
	 */
	String filePath;
	
	/**
	 * The intent that started this activity.
	 */
	Intent intent;
	
	/**
	 *  Has the intent been processed?
	 */
	boolean loaded = false;
	
	/**
	 *  The scroll view which will contain the text view.
	 */
	ScrollView scrollView;

	/**
	 *  The hex text view which will display the file content.
	 */
	HexTextView hexView;

	/**
	 * Random access file.
	 */
	RandomAccessFile randomAccessFile = null;
	
	String displayName;
	
    long selectionStart = -1;
    
    long selectionEnd = -1;
	
	/**
	 * Buffer for the data read from the file.
	 */
	byte[] buffer = new byte[32768];
	
	int lineWidth = 14;
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	     
	     if (hexView != null)
	    	 hexView.invalidate();
	}


	/**
	 *   Creates the main screen elements.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)  {
		super.onCreate(savedInstanceState);

		
		this.setContentView(R.layout.hexview);

		intent = this.getIntent();
		
		if (loaded == false) { // The intent has not been processed yet.
			// Get the input file parameter  
			String action = intent.getAction();
			
			if (action != null) {
				  if (action.equals(Intent.ACTION_VIEW)) {
					  Uri data = intent.getData();
					  filePath = data.getPath();
				  }
			}
			else {
				filePath = intent.getStringExtra("filename");
			}
				  
			file = new File(filePath);
		
			// OPEN FILE
			if ((file.exists() && file.canRead())) {
				try {
					randomAccessFile = new RandomAccessFile(file,"r");

				}
				catch (Exception e) {
					AppLogger.fatal("MKK", "Error: " + e.getMessage());
				}
			}  // if((file.exists() && file.canRead()) 

			loaded = true;
		}
		
	}


	@Override
	protected void onDestroy() {
		if (randomAccessFile != null) {
			try {
				randomAccessFile.close();
			}
			catch (Exception e) {
				AppLogger.fatal("MKK", "Error: " + e.getMessage());
			}
			randomAccessFile = null;
		}
		super.onDestroy();
	}


	@Override
	protected void onStart() {
		super.onStart();
		this.scrollView = (ScrollView) this.findViewById(R.id.hv_scroll);
		this.hexView = new HexTextView(this, this);
		// A ScrollView hosts only one child; drop the one from an earlier start
		this.scrollView.removeAllViews();
		this.scrollView.addView(hexView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		
	}

}
