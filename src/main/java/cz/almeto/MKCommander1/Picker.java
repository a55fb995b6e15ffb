/*
 * Hosts a FolderPicker view as the activity's content, configured from the intent's STARTUP_DIR,
 * STARTUP_FILTER and STARTUP_FILTER_EXCL_DIR extras. The view receives this activity and a
 * PickerHandler built on it. Subclasses such as PickerImport rely on pickerView being ready once
 * super.onCreate returns.
 */
package cz.almeto.MKCommander1;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.LinearLayout;

import cz.almeto.SharedLibrary.MyActivity;

/**
 * Activity hosting a folder picker view, set up from the STARTUP_* extras of its intent
 *
 */
public class Picker extends MyActivity {
	
    FolderPicker pickerView;
   Intent intent;
   public Handler handler =new PickerHandler(this);
   
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.initActivity(savedInstanceState, R.style.Dark, "MKK");
    	intent=getIntent();
    	
	    String startDir=intent.getStringExtra("STARTUP_DIR");
	    String startFilter=intent.getStringExtra("STARTUP_FILTER");
	    // When the extra is absent, directories are excluded from the filter by default.
	    boolean filterExclDir=intent.getBooleanExtra("STARTUP_FILTER_EXCL_DIR", true);
	    pickerView=new FolderPicker("MKK", this, this, handler);
	    pickerView.setStartArgs(intent, startDir, startFilter, filterExclDir);
	    // setStartArgs must run before initViews; the view is then added at full width and height.
	    pickerView.initViews();
	    addContentView(pickerView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
    }

}
