/*
 * Click listener that dismisses the theme dialog it was built with, whatever view was clicked.
 */
package cz.almeto.MKCommander1;

import android.view.View;

final class DismissClickListener7 implements 
		View.OnClickListener {
	final ThemeDialog	dialog;

	DismissClickListener7 (ThemeDialog owner) {
		super ();
		dialog = owner;
	}

	@Override
	public final void onClick (View view) {
		dialog.dismiss ();
	}
}
