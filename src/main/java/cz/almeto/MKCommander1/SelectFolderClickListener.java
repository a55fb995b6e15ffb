/*
 * Completes the pick by saving the current full directory, encrypted, under
 * FolderPicker.lastDirKey so initViews can reopen it. It then returns the footer path to the
 * caller as the intent's data with RESULT_OK and finishes the activity.
 */
package cz.almeto.MKCommander1;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;

import java.io.File;

import cz.almeto.SharedLibrary.AesHelper;

final class SelectFolderClickListener implements View.OnClickListener {
	final FolderPicker picker;

	SelectFolderClickListener(FolderPicker picker) {
		this.picker = picker;
	}

	@Override
	public final void onClick(View v) {
        // remember the current directory for the next start
        String key = String.format("SELECT %s FROM %s WHERE %s = ?", "@KD0@", "ThumbsDB", "QRS");
        SharedPreferences prefs = picker.appContext.getSharedPreferences("cz.almeto.MKCommander_beta_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
		try {
			// If encryption throws, the stack trace is printed and the commit still runs with no
			// change, so the previously stored directory is kept.
			editor.putString(FolderPicker.lastDirKey, AesHelper.encrypt(key, picker.pathState.getFullPath()));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
        editor.commit();
        // The result is the footer path, meaning the last item chosen, not the directory saved
        // above; setStartArgs must already have supplied intent.
        picker.intent.setData(Uri.fromFile(new File(picker.joinDisabledItems())));
        picker.activity.setResult(Activity.RESULT_OK, picker.intent);
        picker.activity.finish();
	}
}
