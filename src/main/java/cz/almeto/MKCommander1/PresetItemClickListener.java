/*
 * Item-click handler for the equalizer preset list: it closes the dialog, then applies the tapped
 * preset to the activity's equalizer and refreshes its display.
 */
package cz.almeto.MKCommander1;

import android.os.Build;
import android.view.View;
import android.widget.AdapterView;

import cz.almeto.SharedLibrary.CustomAlertDialog;

final class PresetItemClickListener implements AdapterView.OnItemClickListener
{
	final EqPresetsClickListener owner;
	final CustomAlertDialog dialog;
	
	
	PresetItemClickListener(EqPresetsClickListener owner, CustomAlertDialog dialog)
	{
		this.owner = owner;
		this.dialog = dialog;
	}
	
	
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// The dialog is dismissed first, so it closes even when no preset can be applied.
		dialog.dismiss();

		try
		{
    		// The Equalizer API exists from SDK 9 onward; the list position is used directly as
    		// the preset index, and any exception is dropped.
    		if((owner.activity.equalizer != null) && (Build.VERSION.SDK_INT >= 9))
    		{
        		owner.activity.equalizer.usePreset((short)position);
    			owner.activity.refreshEqualizer();
    		}
		}
		catch(Exception e) { }
	}
}
