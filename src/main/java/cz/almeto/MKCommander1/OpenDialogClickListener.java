/*
 * Click listener that opens dialog 50066 for this panel, flagged as not coming from a long click,
 * and stores the created dialog in the browser's dialog field.
 */
package cz.almeto.MKCommander1;

import android.os.Bundle;
import android.view.View;

import cz.almeto.SharedLibrary.CustomAlertDialog;

final class OpenDialogClickListener implements View.OnClickListener
{
	final Browser owner;
	
	
	OpenDialogClickListener(Browser owner)
	{
		this.owner = owner;
	}
	
	
	@Override
	public final void onClick(View v)
	{
        Bundle bundle = new Bundle();
        bundle.putInt("MKC_ID", owner.browserId);
        bundle.putBoolean("MKC_LONG_CLICK", false);
        
        owner.dialog = (CustomAlertDialog)owner.createDialog(50066, bundle);
	}
}
