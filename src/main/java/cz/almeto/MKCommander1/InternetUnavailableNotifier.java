/*
 * Runnable that shows the "internet not available" string resource in dialog 50024 through the
 * owning browser, under the "error" key.
 */
package cz.almeto.MKCommander1;

import android.os.Bundle;

final class InternetUnavailableNotifier implements Runnable
{
	final Browser owner;
	
	
	InternetUnavailableNotifier(Browser owner)
	{
		this.owner = owner;
	}
	
	
	@Override
	public final void run()
	{
		Bundle bundle = new Bundle();
        bundle.putString("error", owner.appContext.getString(R.string.internet_not_available));
        owner.createDialog(50024, bundle);
	}
}
