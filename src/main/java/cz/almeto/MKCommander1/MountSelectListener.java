/*
 * Ends the mounts screen with a chosen mount. It puts the list position and mount path into the
 * activity's result intent, under "pos" and "mount", and finishes with RESULT_OK.
 */
package cz.almeto.MKCommander1;

import android.app.Activity;
import android.view.View;

import cz.almeto.SharedLibrary.CustomAlertDialog;
import cz.almeto.SharedLibrary.ListItem;

final class MountSelectListener implements View.OnClickListener{
	final MountsActivityMKC activity;
	final CustomAlertDialog dialog;
	final int position;
	final ListItem mount;
	MountSelectListener(MountsActivityMKC activity1, CustomAlertDialog dialog1, int pos, ListItem mountItem) {
		activity = activity1;
		dialog = dialog1;
		position = pos;
		mount = mountItem;
	}
	@Override
	public void onClick(View view) {
		// Dismissed before finish, so the dialog is not left attached to a finishing activity.
		dialog.dismiss();
		activity.resultIntent.putExtra("pos", position);
		activity.resultIntent.putExtra("mount", mount.path);
		activity.setResult(Activity.RESULT_OK, activity.resultIntent);
		activity.finish();
	}

}
