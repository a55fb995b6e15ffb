/*
 * Cancel handler for the detail dialog: it dismisses the stored CustomAlertDialog, which runs the
 * DialogDismissListener registered on the same dialog and its thread cleanup.
 */
package cz.almeto.SharedLibrary.UI;

import android.content.DialogInterface;

import cz.almeto.SharedLibrary.CustomAlertDialog;

/**
 * Dismisses the dialog when it is cancelled
 */

final class DialogCancelListener implements DialogInterface.OnCancelListener
{
	final BasePropertiesFragment parent;
	final CustomAlertDialog dialog;

	DialogCancelListener(BasePropertiesFragment parent, CustomAlertDialog dialog)
	{
		this.parent = parent;
		this.dialog = dialog;
	}

	@Override
	public final void onCancel(DialogInterface dialog)
	{
		this.dialog.dismiss();
	}
}
