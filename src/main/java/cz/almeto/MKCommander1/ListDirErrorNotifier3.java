/*
 * Runnable that shows the browser's dialog 50024 with the "can't get directory content" string
 * resource under the "error" key.
 */
package cz.almeto.MKCommander1;

import android.os.Bundle;

final class ListDirErrorNotifier3 implements Runnable
{
	final Browser owner;
	
	
	ListDirErrorNotifier3(Browser owner)
	{
		this.owner = owner;
	}
	
	
	@Override
	public final void run()
	{
		Bundle bundle = new Bundle();
        bundle.putString("error", owner.appContext.getString(R.string.cant_get_directory_content_));
        owner.createDialog(50024, bundle);
	}
}
