/*
 * Runnable that shows the "server in the bookmarks not found in SMB list" message in dialog 50024,
 * then switches the browser to "/".
 */
package cz.almeto.MKCommander1;

import android.os.Bundle;

final class SmbServerNotFoundNotifier implements Runnable
{
	final Browser owner;
	
	
	SmbServerNotFoundNotifier(Browser owner)
	{
		this.owner = owner;
	}
	
	
	@Override
	public final void run()
	{
		Bundle bundle = new Bundle();
		bundle.putString("error", owner.appContext.getString(R.string.Server_in_the_bookmarks_was_not_found_in_smb_list_));
		owner.createDialog(50024, bundle);
		owner.onPathChanged("/", null, true);
	}
}
