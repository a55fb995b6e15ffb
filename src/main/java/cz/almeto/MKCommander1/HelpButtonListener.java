/*
 * Builds and shows a cancelable dialog whose message is the time-buttons help string resource,
 * rendered as HTML through Html.fromHtml. Both the OK button (HelpOkListener) and a cancel
 * (HelpCancelListener) simply dismiss it.
 */
package cz.almeto.MKCommander1;

import android.text.Html;
import android.view.View;

import cz.almeto.SharedLibrary.CustomAlertDialog;

final class HelpButtonListener implements View.OnClickListener {
	@SuppressWarnings("hiding")
	final Browser owner;
	
	HelpButtonListener(Browser owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(final View v) {
		CustomAlertDialog dialog = new CustomAlertDialog(owner.appContext, MKCommander.dialogTheme, "MKK");
		dialog.setContentView(R.layout.dialog_alert);
		// Being cancelable lets the back key close the dialog through the cancel listener
		// registered below.
		dialog.setCancelable(true);
		dialog.setTitle(R.string.btnHelp_);
		dialog.setMessage(Html.fromHtml(owner.appContext.getString(R.string.SelectFilterDlg_timeButtons)));
		dialog.setPositiveButton(owner.appContext.getString(R.string.OK), new HelpOkListener(this, dialog));
		dialog.setOnCancelListener(new HelpCancelListener(this, dialog));
		dialog.show();
	}
}
