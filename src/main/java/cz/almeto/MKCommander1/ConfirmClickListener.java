/*
 * Sets the owner's sort to key 3 with direction -1 and, if the check box is ticked, applies the
 * same sort to the other panel before closing the dialog.
 */
package cz.almeto.MKCommander1;

import android.view.View;
import android.widget.CheckBox;

import cz.almeto.SharedLibrary.CustomAlertDialog;

final class ConfirmClickListener implements View.OnClickListener {
	final CheckBox checkBox;
	final CustomAlertDialog dialog;
	@SuppressWarnings("hiding")
	final Browser owner;
	
	ConfirmClickListener(Browser owner, CheckBox checkBox, CustomAlertDialog dialog) {
		this.owner = owner;
		this.checkBox = checkBox;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		owner.setSort((byte) 3, (byte) -1);
		// The null test lets this run when no second panel exists; in that case the check box is
		// ignored.
		if (owner.otherPanel != null && checkBox.isChecked()) owner.otherPanel.setSort((byte) 3, (byte) -1);
		dialog.dismiss();
	}
}
