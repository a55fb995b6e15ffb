/*
 * Dismisses the stored CustomAlertDialog whenever the dialog this listener is attached to is
 * cancelled.
 */
package cz.almeto.MKCommander1;

import android.content.DialogInterface;

import cz.almeto.SharedLibrary.CustomAlertDialog;

final class DismissCancelListener2 implements DialogInterface.OnCancelListener
{
	final CustomAlertDialog dialog;
	
	DismissCancelListener2(CustomAlertDialog dialog)
	{
		this.dialog=dialog;
	}//cons
	
	@Override
	public final void onCancel(DialogInterface dialog)
	{
		// The this. prefix is required because the parameter named dialog shadows the field.
		this.dialog.dismiss();
	}//method
	
}//class
