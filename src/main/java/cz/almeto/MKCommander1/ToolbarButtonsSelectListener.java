/*
 * Applies a chosen toolbar button set: the list position picks the mode, then settings restart and
 * a toast confirms the change.
 */
package cz.almeto.MKCommander1;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import cz.almeto.SharedLibrary.CustomAlertDialog;

final class ToolbarButtonsSelectListener implements AdapterView.OnItemClickListener
{
	final CustomAlertDialog dialog;
	final Context context;
	
	ToolbarButtonsSelectListener(CustomAlertDialog dialog,Context context)
	{
		this.dialog=dialog;
		this.context=context;
	}//cons
	
	@Override
	public final void onItemClick(AdapterView<?>ad,View view,int position,long id)
	{
		dialog.dismiss();
		try
		{
			// Positions start at 0 and modes start at 1, so the first row (position 0) selects
			// mode 1.
			MKCommander.getInstance().setToolbarMode(position+1);
		}//try
		catch (Exception e8a)
		{
			/* ignored */
		}//catch
		// Reached even if setToolbarMode throws, because the catch above ignores that exception.
		SettingsActivity.restartForResult(context);
		Toast.makeText(context,R.string.Toolbar_buttons_recreated,Toast.LENGTH_LONG).show();
	}//method
	
}//class
