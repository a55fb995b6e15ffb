/*
 * Dismisses the stored help dialog when its positive button is pressed; ThemeHelpClickListener
 * creates one of these for each help dialog.
 */
package cz.almeto.MKCommander1;

import android.view.View;

import cz.almeto.SharedLibrary.CustomAlertDialog;

final class DismissClickListener6 implements View.OnClickListener {
	final ThemeHelpClickListener parent;
	final CustomAlertDialog dialog;
	DismissClickListener6(ThemeHelpClickListener parent, CustomAlertDialog dialog) {
		this.parent = parent;
		this.dialog = dialog;
	}
	public final void onClick(View view) { this.dialog.dismiss(); }
}
