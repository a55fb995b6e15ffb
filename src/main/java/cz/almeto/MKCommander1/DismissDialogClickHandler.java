package cz.almeto.MKCommander1;

import android.view.View;

import cz.almeto.SharedLibrary.CustomAlertDialog;

final class DismissDialogClickHandler implements View.OnClickListener
{
	final Browser owner;	
	final CustomAlertDialog d;
	
	
	DismissDialogClickHandler(Browser owner, CustomAlertDialog d)
	{
		this.owner = owner;
		this.d = d;
	}

	
	@Override
	public final void onClick(View v)
	{
		d.dismiss();
	}
}
