/*
 * Closes the stored CustomAlertDialog on any click, whichever view was clicked; it holds no other
 * state.
 */
package cz.almeto.MKCommander1;

import android.view.View;

import cz.almeto.SharedLibrary.CustomAlertDialog;

final class DismissClickListener22 implements View.OnClickListener
{
	final CustomAlertDialog dialog;
	
	DismissClickListener22(CustomAlertDialog dialog)
	{
		this.dialog=dialog;
	}//cons
	
	@Override
	public final void onClick(View v)
	{
		dialog.dismiss();
	}//method
	
}//class
