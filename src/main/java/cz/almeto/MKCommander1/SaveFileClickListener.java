/*
 * Click listener for the save dialog that saves through activity.saveFile to the typed path,
 * adopts that path as the editor's filename and title on success, and then optionally leaves the
 * activity or starts a new document.
 */
package cz.almeto.MKCommander1;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.io.File;

import cz.almeto.SharedLibrary.AppLogger;

final class SaveFileClickListener implements View.OnClickListener {

	final TextEditActivity activity;
	final EditText text;
	final boolean exitAfterSave, createNewAfterSave;
	
	SaveFileClickListener(TextEditActivity _teA, EditText _text, boolean exit, boolean createNew) {
		
		activity = _teA;
		text = _text;
		exitAfterSave = exit;
		createNewAfterSave = createNew;
		
	}


    @Override
    public void onClick(View v) {

		try {
			
	    	activity.removeDialog(5004);
			String filePath = text.getText().toString();
		    File file = new File(filePath);
			// An existing file is refused only for a plain save; with exitAfterSave or
			// createNewAfterSave set, the same path goes to saveFile without the prompt.
			if (file.exists() && !exitAfterSave && !createNewAfterSave) {
				Toast.makeText(activity.c, activity.getString(R.string.File_exists_choose_different, filePath), Toast.LENGTH_LONG).show();
				// The dialog was removed first, so showing 5004 again lets the user type another
				// path.
				activity.showDialog(5004);
			} else {
				if (activity.saveFile(file, true)) {
					Toast.makeText(activity.c, activity.getString(R.string.File_saved, filePath), Toast.LENGTH_LONG).show();
					activity.filename = filePath;
					activity.updateTitle(activity.filename);
					// exitAfterSave is checked first, so with both flags set only the back
					// handling runs.
					if (exitAfterSave) {
						activity.onBackPressed();
					} else if (createNewAfterSave) {
						activity.handleMenu(null, R.id.idMenuCreateNew);
					}
				} else {
					Toast.makeText(activity.c, activity.getString(R.string.Fie_was_not_saved, filePath), Toast.LENGTH_LONG).show();
				}
			}	    	
		}
		catch (Exception e) {
			AppLogger.fatal("MKK", "TextEditActivity::onCreateDialog:Error: " + e.getMessage());
		}
    
    }
    	
};
