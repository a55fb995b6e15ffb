/*
 * Checks whether a file chosen in the folder picker is a settings backup. Each selected path
 * starts a new PanelSettingsLoader thread and interrupts any earlier one. onImportResult receives
 * a NamedFlag; when the flag is false it disables picking, shows the warning and names the file in
 * a toast. threadLock guards importThread so that only one loader is referenced at a time.
 */
package cz.almeto.MKCommander1;

import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import cz.almeto.SharedLibrary.tasks.TaskResultListener;

public class PickerImport extends Picker implements PathSelectedListener,
        TaskResultListener {
	PanelSettingsLoader importThread;
	  Object threadLock=new Object();
	public Handler importHandler =new PickerImportHandler(this);
	@Override
	public final void onImportResult(Object result) {
		NamedFlag result1=(NamedFlag)result;
		if(!result1.flag) {
			pickerView.disablePickButton();
			pickerView.showWarning();
			Toast.makeText(this, String.format("File '%s' doesnt seem like legit backup file!", result1.name), Toast.LENGTH_LONG).show();
		}
		
	}

	@Override
	public final void onPathSelected(String path) {
		// The warning from a previous rejected file is hidden before the new path is checked.
		pickerView.hideWarning();
		
		synchronized(threadLock) {
			if(importThread!=null) {
				importThread.interrupt();
				importThread=null;
			}
			importThread=new PanelSettingsLoader(this, importHandler, path);
			importThread.start();
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// super.onCreate builds pickerView, so the path listener can only be set after it.
		super.onCreate(savedInstanceState);
		pickerView.setPathListener(this);
	}

}
