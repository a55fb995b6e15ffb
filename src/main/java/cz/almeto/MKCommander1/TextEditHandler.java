/*
 * Handler that applies the results of background work to the editor, switching on msg.arg1. Code
 * 2000 puts the loaded fileContent into the text field, 2001 and 2002 swap dialog 5001 for error
 * dialog 5002, and 2003 applies a font color from msg.what and can store it in preferences.
 */
package cz.almeto.MKCommander1;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;

import cz.almeto.SharedLibrary.AppLogger;

final class TextEditHandler extends Handler {
	
	final TextEditActivity activity;
	
	TextEditHandler(final TextEditActivity taa) {
		
		activity = taa;
		
	}
	
	@Override
	public void handleMessage(Message msg) {
		
		boolean readOnly = false;
		
		switch (msg.arg1) {
			case 2000:
				readOnly = activity.readonly;
				 // readonly is cleared around setText because a ReadOnlyInputFilter from an
				 // earlier load would otherwise reject the new text; the saved value is put back
				 // afterwards.
				 try {
					// the text is set with the read-only filter off, then the previous state is restored
					activity.readonly = false;
					// The hash of the loaded content becomes the baseline held in
					// initial_hashcode.
					activity.initial_hashcode = activity.fileContent.hashCode();

					activity.textEdit.setText(activity.fileContent);
					activity.textEdit.setTextColor(activity.fontColor2use);	

					activity.readonly = readOnly;
					activity.updateTitle(activity.filename);

					if (!activity.readonly) {
						activity.textEdit.requestFocus();
						// Autosave starts only for editable text and only when its timer flag is
						// not already set.
						if (!activity.autoSaveTimerRunning) activity.StartAutoSave();
					}
					activity.textEdit.setFilters(new InputFilter[] { new ReadOnlyInputFilter(TextEditHandler.this) });

				} catch (OutOfMemoryError ex) {						
					AppLogger.fatal("MKK", "TextEditActivity::viewHandler: Out of memory");
		        } catch (Exception e) {
					if (e.getMessage() != null) AppLogger.fatal("MKK", "TextEditActivity::viewHandler: " + e.getMessage());
					else AppLogger.fatal("MKK", "TextEditActivity::viewHandler: Unspecified error");
				}
				// Dialog 5001 is removed whether loading succeeded or failed.
				activity.removeDialog(5001);
				break;
			case 2001:
				activity.removeDialog(5001);
				activity.dlgBundle = new Bundle();
				// The error text sent in msg.obj reaches dialog 5002 through dlgBundle.
				activity.dlgBundle.putString("error", (String)msg.obj);
				activity.showDialog(5002);
				activity.textEdit.setText(R.string.ERROR);
				break;
			case 2002:
				activity.removeDialog(5001);
				activity.dlgBundle = new Bundle();
				activity.dlgBundle.putString("error", activity.getString(R.string.out_of_memory));
				activity.showDialog(5002);
				activity.textEdit.setText(R.string.out_of_memory);
				break;
			case 2003:
				activity.fontColor2use = msg.what;
				activity.textEdit.setTextColor(activity.fontColor2use);
				
				if (msg.arg2 == 1) {
					SharedPreferences settings = activity.getSharedPreferences("cz.almeto.MKCommander_beta_preferences", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = settings.edit();
					// Only the RGB bits are stored; for example what 0xFF00FF00 becomes "#00FF00".
					editor.putString("editorFontColorKey", String.format("#%06X", (0xFFFFFF & msg.what)));
					editor.commit();
				}
				
				break;

			default:
				break;
		}
							
		super.handleMessage(msg);
		
	}
	
}
