package cz.almeto.MKCommander1;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/** Enables the radio buttons of a theme group together with its "use ..." check box (font and window theme). **/
final class FontThemeCheckListener implements
		CompoundButton.OnCheckedChangeListener {
	final ThemeDialog	dialog;
	final RadioGroup group;
	
	FontThemeCheckListener (ThemeDialog owner, RadioGroup radioGroup) {
		super ();
		dialog = owner;
		group = radioGroup;
	}
	@Override
	public final void onCheckedChanged (CompoundButton button, boolean checked) {
		for (int i = 0; i < group.getChildCount (); i++) {
			View w = group.getChildAt (i);
			if (w instanceof RadioButton) ((RadioButton) w).setEnabled (checked);
		}
	}

}
