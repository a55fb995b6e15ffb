/*
 * Handles the confirm button of a filter dialog. It records the typed name pattern in the shared
 * filter history and builds a FilterCriteria from the dialog's widgets through the owner Browser.
 * It then hands the criteria to selectFiles with mode 2 and closes the dialog. Every widget is
 * passed in at construction, and both date buttons must already hold a Date in their tag, because
 * the tags are cast and read with no null check.
 */
package cz.almeto.MKCommander1;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.Date;

import cz.almeto.SharedLibrary.CustomAlertDialog;
import cz.almeto.SharedLibrary.filebrowser.FilterCriteria;

final class ApplyFilterAltListener implements View.OnClickListener {
		final CheckBox caseCheckBox;
		final Button fromDateButton;
		final CheckBox hiddenCheckBox;
		@SuppressWarnings("hiding")
		final Browser owner;
		final EditText nameEdit;
		final CheckBox recursiveCheckBox;
		final Spinner sizeSpinner;
		final Button toDateButton;
		final CustomAlertDialog dialog;
		final Spinner typeSpinner;
		final EditText valueEdit;
		
		ApplyFilterAltListener(Browser owner, EditText nameEdit, CheckBox caseCheckBox, Spinner typeSpinner,
				EditText valueEdit, Spinner sizeSpinner, Button fromDateButton, Button toDateButton,
				CheckBox recursiveCheckBox, CheckBox hiddenCheckBox, CustomAlertDialog dialog) {
			this.owner = owner;
			this.nameEdit = nameEdit;
			this.caseCheckBox = caseCheckBox;
			this.typeSpinner = typeSpinner;
			this.valueEdit = valueEdit;
			this.sizeSpinner = sizeSpinner;
			this.fromDateButton = fromDateButton; 
			this.toDateButton = toDateButton;
			this.recursiveCheckBox = recursiveCheckBox;
			this.hiddenCheckBox = hiddenCheckBox;
			this.dialog = dialog;
		}
		
		@Override
		public void onClick(View v) {
			MKCommander.addToHistory(MKCommander.filterHistory, nameEdit.getText().toString());
			// The two empty strings fill arguments that have no widget here. The spinners pass
			// their raw selected positions, and each date tag becomes epoch milliseconds through
			// getTime.
			FilterCriteria fc = owner.createSearchCriteria("", nameEdit.getText().toString(), caseCheckBox.isChecked(),
					"", typeSpinner.getSelectedItemPosition(), valueEdit.getText().toString(), sizeSpinner.getSelectedItemPosition(),
					((Date) fromDateButton.getTag()).getTime(), ((Date) toDateButton.getTag()).getTime(),
					recursiveCheckBox.isChecked(), hiddenCheckBox.isChecked());
			
			// Mode 2 is the only difference from ApplyFilterListener (mode 1) and
			// ApplyFilterThirdListener (mode 3); the rest of the body is identical.
			owner.selectFiles(2, fc);
			dialog.dismiss();
		}
	}
