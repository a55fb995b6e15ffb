/*
 * Dismisses the stored help dialog when that dialog is cancelled, for example by the back key,
 * since ThemeHelpClickListener makes it cancelable.
 */
package cz.almeto.MKCommander1;

import android.content.DialogInterface;

import cz.almeto.SharedLibrary.CustomAlertDialog;

final class DismissCancelListener5 implements DialogInterface.OnCancelListener {
	final ThemeHelpClickListener parent;
	final CustomAlertDialog dialog;
	DismissCancelListener5(ThemeHelpClickListener parent, CustomAlertDialog dialog) {
		this.parent = parent;
		this.dialog = dialog;
	}
	public final void onCancel(DialogInterface dialog) { this.dialog.dismiss(); }
}
