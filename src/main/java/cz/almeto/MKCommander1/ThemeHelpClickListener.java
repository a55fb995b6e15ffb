/*
 * Opens a cancelable help dialog showing the HTML-formatted theme help text in the theme dialog's
 * context; its OK button and its cancel each dismiss it through their own listener.
 */
package cz.almeto.MKCommander1;

import android.text.Html;
import android.view.View;

import cz.almeto.SharedLibrary.CustomAlertDialog;

final class ThemeHelpClickListener implements View.OnClickListener {
	final ThemeDialog dialog;
	ThemeHelpClickListener(ThemeDialog dialog) {
		this.dialog = dialog;
	}
	public final void onClick(View view)
	{
		// A new help dialog is built on every tap and the listener does not keep it.
		final CustomAlertDialog wiz = new CustomAlertDialog(this.dialog.context, MKCommander.dialogTheme, "MKK");
		wiz.setContentView(R.layout.dialog_alert);
		wiz.setCancelable(true);
		wiz.setTitle(R.string.btnHelp_);
		wiz.setMessage(Html.fromHtml(this.dialog.context.getString(R.string.Theme_help_text)));
		wiz.setPositiveButton(this.dialog.context.getString(R.string.OK), new DismissClickListener6(this, wiz));
		wiz.setOnCancelListener(new DismissCancelListener5(this, wiz));
		wiz.show();
	}
}
