/*
 * Keeps the wallpaper source controls in step with the radio selection. On a change in
 * themeDlg_radioGroup1, it disables all five controls, then re-enables only those the chosen
 * option uses.
 */
package cz.almeto.MKCommander1;

import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

final class ThemeRadioGroupListener implements RadioGroup.OnCheckedChangeListener {
	final ThemeDialog	dialog;
	final EditText txtPath;
	final Button btnPU;
	final LinearLayout laySneficon;
	final TextView textMaska;
	final Spinner spinner;

	ThemeRadioGroupListener (ThemeDialog owner, EditText pathText, Button pathButton, LinearLayout sneficonLayout, TextView maskText, Spinner themeSpinner) {
		super ();
		dialog = owner;
		txtPath = pathText;
		btnPU = pathButton;
		laySneficon = sneficonLayout;
		textMaska = maskText;
		spinner = themeSpinner;
	}

	@Override
	public void onCheckedChanged (RadioGroup radioGroup, int checkedId) {
		// Changes reported from any other group are ignored.
		if (radioGroup.getId () == R.id.themeDlg_radioGroup1) {
			// Disabling everything first means that switching options never leaves the previous
			// option's controls enabled. For example, moving from radioOther to radioInternal1
			// leaves all five disabled.
			txtPath.setEnabled (false);
			btnPU.setEnabled (false);
			laySneficon.setEnabled (false);
			textMaska.setEnabled (false);
			spinner.setEnabled (false);
			
			if (checkedId == R.id.themeDlg_radioOther) {
				txtPath.setEnabled (true);
				btnPU.setEnabled (true);
			}	else if (checkedId == R.id.themeDlg_radioNone) {
				laySneficon.setEnabled (true);
				textMaska.setEnabled (true);
				spinner.setEnabled (true);
			}

		}

	}
	
}
