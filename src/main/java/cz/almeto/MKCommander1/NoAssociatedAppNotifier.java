/*
 * Runnable that shows the "no associated app" string resource in dialog 50024 through the owning
 * browser, under the "error" key.
 */
package cz.almeto.MKCommander1;

import android.os.Bundle;

final class NoAssociatedAppNotifier implements Runnable
{
	final Browser owner;	
    
    
	NoAssociatedAppNotifier(Browser owner)
	{
		this.owner = owner;
	}
	
	
	@Override
	public final void run()
	{
		Bundle bundle = new Bundle();
    	bundle.putString("error", owner.appContext.getString(R.string.No_associated_app));
    	owner.createDialog(50024, bundle);
	}
}
