/*
 * Dismisses the mount dialog, then puts the row position, the mount's path and action code 5005
 * into the activity's result intent, and finishes with RESULT_OK, so the calling activity receives
 * all three.
 */
package cz.almeto.SharedLibrary.UI;

import android.app.Activity;
import android.view.View;

import cz.almeto.SharedLibrary.CustomAlertDialog;
import cz.almeto.SharedLibrary.ListItem;

/**
 * Mount dialog of a storage: returns the storage to the caller (as the context menu's 5005 does) and closes
 */
final class RemountListener implements View.OnClickListener
{
	final MountsActivity activity;
	final CustomAlertDialog dialog;
	final int position;
	final ListItem mount;

	RemountListener(MountsActivity activity, CustomAlertDialog dialog, int position, ListItem mount)
	{
		this.activity = activity;
		this.dialog = dialog;
		this.position = position;
		this.mount = mount;
	}

	@Override
	public final void onClick(View v)
	{
		dialog.dismiss();
		activity.resultIntent.putExtra("pos", position);
		activity.resultIntent.putExtra("mount", mount.path);
		activity.resultIntent.putExtra("INTENT_ACTION_ON_CLOSE", 5005);
		// setResult has to come before finish for the caller to receive this intent.
		activity.setResult(Activity.RESULT_OK, activity.resultIntent);
		activity.finish();
	}
}
