/*
 * Shows the app's log file as a list filtered by a minimum severity level. reloadLog parses the
 * file into LogEntry objects, keeps those at or above minLevel with the newest first, and hands
 * them to logAdapter. The options menu changes minLevel and reloads the list. The spinner and
 * header buttons pass this activity to their listener classes. onStart must create the adapter
 * before it sets the spinner or reloads, because reloadLog uses logAdapter. Ads resume in onStart
 * and pause in onStop when they are enabled.
 */
package cz.almeto.MKCommander1;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;

import cz.almeto.SharedLibrary.AppLogger;
import cz.almeto.SharedLibrary.MyActivity;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;

public class LogViewer extends MyActivity {
	Context context;
	Intent intent;
	/** Spinner to choose the minimal shown log level */
	Spinner levelSpinner;
	
	
	TextView detailsView;
	  
	private AdView adView;
	
	/** Minimal level of shown entries (0 verbose .. 4 error) */
	int minLevel=4;
	
	
  	/** Adapter of the shown log entries */
	LogRowAdapter logAdapter;
	
  	/** Shown log entries, newest first */
	ArrayList entries = new ArrayList<LogEntry>();

	/**
	 * Both listeners are built when the activity is constructed and hold a reference to it;
	 * onStart attaches them to the views.
	 */
	AdapterView.OnItemClickListener itemClickListener = new LogItemClickListener(this);
	AdapterView.OnItemSelectedListener itemSelectedListener = new LogFilterSelectedListener(this);
	
	
	/** Maps the level letter of a log line to its level number */
	private static byte parseLevel(final char ch) {
		// Any letter not listed, 'V' included, maps to 0 (verbose), so a header with an unknown
		// letter is shown only when minLevel is 0.
		byte lev = 0;
		switch(ch) {
			case 'I':
				lev = 2;
				break;
			case 'E':
				lev =4;
				break;
			case 'W':
				lev =3;
				break;
			case 'D':
				lev =1;
				break;
			case 'V':
			default:
				lev = 0;
				break;
				
		}
		return lev;
	}
	
	/**
	 * Reads the log file into the entry list, newest first.
	 * Lines not starting with "&gt;&gt;" are appended to the latest entry.
	 */
	final void reloadLog() {
		// Change notifications stay off while the list is refilled, so the ListView is not updated
		// for each added entry; both the early return and the normal end turn them back on and
		// notify once.
		entries.clear();
		logAdapter.setNotifyOnChange(false);
		BufferedReader in = null;
		try {
			if(AppLogger.mediaUnavailable) {
				Toast.makeText(this, "External sdcard not accessible for logging...loging to /dev/null", Toast.LENGTH_LONG).show();
				logAdapter.setNotifyOnChange(true);
				logAdapter.notifyDataSetChanged();
				return;
			}
	        in =new BufferedReader(new FileReader(AppLogger.logFile));
	        String line;
	        LogEntry entry = null;
	        String prevline="";
	        while ((line = in.readLine()) != null) {
	        	// A header line is ">>", then a 15-character timestamp in positions 2..16, the
	        	// level letter at position 18 and the message from position 20. For a line whose
	        	// position 18 is 'E', level becomes 4.
	        	if(line.startsWith(">>")) {
			        entry=new LogEntry(this);
			        entry.dateTime=line.substring(2,17);
			        entry.level=parseLevel(line.charAt(18));
			        
			        try {
			        	// substring(20) throws when the line is shorter than 20 characters; the
			        	// message is then left empty and the entry is still kept.
			        	entry.message=line.substring(20);
			        	
			        }
			        catch(Exception ex) {
			        	entry.message="";
			        	AppLogger.fatal("MKK", ex.getMessage());
			        }
			        if(entry.level>=minLevel)
			        	entries.add(0, entry);
			        // prevline is updated even for headers that were filtered out, and the
			        // continuation logic below depends on that.
			        prevline=line;
			        
	        	}
	        	else {
	        		try {
			        	// Continuation lines join only the newest kept entry, and only when the
			        	// last header seen has that entry's level. A filtered header's level is
			        	// below minLevel while every kept entry's is at or above it, so lines
			        	// under a filtered header never match and are dropped. Lines before the
			        	// first header are dropped too.
			        	if(entries.size()>0) {
			        		LogEntry ent =(LogEntry)entries.get(0);
			        		//append the continuation line when the last header line has the same level
			        		if(ent.level==parseLevel(prevline.charAt(18))) {
			        			ent.message+=("\n"+line);
			        		}
			        	}
	        		}
	        		catch(Exception e) {}
	        	}
	        }
	        
		}
		catch(Exception e) {
			AppLogger.fatal("MKK", e.getMessage());
		}
		finally {
			if(in != null) {
				try {
					in.close();
				}
				catch(Exception e) {}
			}
		}
		logAdapter.setNotifyOnChange(true);
		logAdapter.notifyDataSetChanged();
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.initActivity(savedInstanceState, MKCommander.activityTheme, "MKK");
		
		// Below API level 11 the window title is removed; requestFeature has to run before
		// setContentView, otherwise Android throws.
		if(Build.VERSION.SDK_INT<11) {
			getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		}
	    setContentView(R.layout.logview);
	    intent = getIntent(); 
	    context = this;
	    
	    setTitle(R.string.logviewer);
	    setHeaderIcon(R.drawable.log);

	    addHeaderButton(BitmapFactory.decodeResource(getResources(), R.drawable.ab_info2), new LogLevelInfoClickListener(this));
	    addHeaderButton(BitmapFactory.decodeResource(getResources(), R.drawable.ab_question2), new LogLevelWarnClickListener(this));
	    addHeaderButton(BitmapFactory.decodeResource(getResources(), R.drawable.ab_error2), new LogLevelErrorClickListener(this));
	    addHeaderButton((Bitmap) null, (View.OnClickListener) null);
	    addHeaderButton(BitmapFactory.decodeResource(getResources(), R.drawable.clear), new LogClearClickListener(this));
	    

	    // adView is touched in onStart and onStop only while MKCApplication.adsEnabled is true.
	    adView = MKCommander.createAdView(context, this);


	}
	
	   @Override
	   public boolean onCreateOptionsMenu(Menu menu) {
	       // Inflate the menu; this adds items to the action bar if it is present.
	       getMenuInflater().inflate(R.menu.logviewer, menu);
	       return true;
	   }

	   @Override
	   public boolean onOptionsItemSelected(MenuItem item) {
	       // Handle item selection
	       switch (item.getItemId()) {
	            case R.id.idMenuLOGShowInfo:
				    minLevel=2;
	         		break;
	            case R.id.idMenuLOGShowWarn:
	        	    minLevel=3;
	         		break;
	            case R.id.idMenuLOGShowError:
	        	    minLevel=4;
	         		break;
	           // Any other item leaves minLevel as it is, but the details are still cleared and
	           // the log is reloaded.
	           default:
	        	   break;
	       }
	       detailsView.setText("");
	       levelSpinner.setSelection(minLevel);
	       reloadLog();

	       return super.onOptionsItemSelected(item);
	   }

  /**
     * Called when activity start
     */
    @Override
    protected void onStart() {
    	// Views are looked up and both adapters are rebuilt on every start, not only on creation.
    	final ListView listView = (ListView) this.findViewById (R.id.listLogView);    	


	    levelSpinner=(Spinner) findViewById(R.id.lv_spinner1);  
	    detailsView=(TextView) findViewById(R.id.lv_details);



  		String[] levels = new String[] { getString(R.string.verbose),getString(R.string.debug),getString(R.string.info), getString(R.string.warning), getString(R.string.error) };
  			
  		ArrayAdapter<String> levelAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, levels);
  		levelAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
  			
		// the list's adapter comes first: selecting the level reloads the log into it
		logAdapter = new LogRowAdapter(this, this, entries);
		// Notifications stay off until reloadLog finishes the first fill.
		logAdapter.setNotifyOnChange(false);
		listView.setAdapter(logAdapter);

  		levelSpinner.setAdapter(levelAdapter);
  		levelSpinner.setOnItemSelectedListener(itemSelectedListener);
	    // The spinner position equals the level number because the level names above run in the
	    // same 0..4 order.
	    levelSpinner.setSelection(minLevel);

		
  		
	    //enable item clicks
  		listView.setOnItemClickListener( itemClickListener );
  		
  		
  	    reloadLog();
  		
        if(MKCApplication.adsEnabled) {
        	adView.resume();
        }

    	
  		super.onStart();
  	} 
    /**
     * Called when activity stop
     */
    @Override
    protected void onStop() {
	    if(MKCApplication.adsEnabled) {
	    	adView.pause();
	    }
	  
    	super.onStop();
    } 

}
