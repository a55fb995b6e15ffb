/*
 * Enables or disables the wallpaper option controls when its check box changes. Every radio button
 * in the group follows the box. Then only the controls of the currently selected radio follow it
 * as well: the spinner panel for radioNone, or the path field and button for radioOther.
 */
package cz.almeto.MKCommander1;

import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

/** Listiner vola pri zmene check boxu "do you want to use ...". Opakuje se kod z inner tridy RadioGroup **/
final class ThemeOptionsCheckListener implements
		CompoundButton.OnCheckedChangeListener {
	/** Pointer na parenta **/
	final ThemeDialog	dialog;
	final RadioGroup group;
	final LinearLayout laySneficon;
	final TextView textMaska;
	final Spinner spinner;
	final EditText txtPath;
	final Button btnPU;
	
	ThemeOptionsCheckListener (ThemeDialog owner, RadioGroup radioGroup, LinearLayout sneficonLayout, TextView maskText, Spinner themeSpinner, EditText pathText, Button pathButton) {
		super ();
		dialog = owner;
		group = radioGroup;
		laySneficon = sneficonLayout;
		textMaska = maskText;
		spinner = themeSpinner;
		txtPath = pathText;
		btnPU= pathButton;
	}
	@Override
	public final void onCheckedChanged (CompoundButton button, boolean checked) {
		// Only RadioButton children are toggled, and other child views in the group are left as
		// they are.
		for (int i = 0; i < group.getChildCount (); i++) {
			View w = group.getChildAt (i);
			if (w instanceof RadioButton) ((RadioButton) w).setEnabled (checked);
		}
		// Controls of a non-selected option are not touched, so they keep their current enabled
		// state. With radioInternal1 or radioInternal2 selected, only the radio buttons change.
		if (group.getCheckedRadioButtonId () == R.id.themeDlg_radioNone)  {
			laySneficon.setEnabled (checked);
			textMaska.setEnabled (checked);
			spinner.setEnabled (checked);
		}
		else if (group.getCheckedRadioButtonId () == R.id.themeDlg_radioOther) {
			txtPath.setEnabled (checked);
			btnPU.setEnabled (checked);
		}
	}

}
