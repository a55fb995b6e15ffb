/*
 * Dismisses the theme dialog it was built with whenever a cancel event reaches this listener.
 */
package cz.almeto.MKCommander1;

import android.content.DialogInterface;

final class DismissCancelListener6 implements 
		DialogInterface.OnCancelListener {
	final ThemeDialog	dialog;

	DismissCancelListener6 (ThemeDialog owner) {
		super ();
		dialog = owner;
	}

	@Override
	public final void onCancel (DialogInterface di) {
		dialog.dismiss ();
	}
}
