/*
 * Runnable that moves the browser to the first history entry, or to "/" when the history is null
 * or empty.
 */
package cz.almeto.MKCommander1;

final class RootDirOpener implements Runnable
{
	final Browser owner;
	
	
	RootDirOpener(Browser owner)
	{
		this.owner = owner;
	}
	
	
	@Override
	public final void run()
	{
		String path;

		if((owner.history == null) || (owner.history.size() <= 0))
			path = "/";
		else
			path = (String)owner.history.get(0);
			
		owner.onPathChanged(path, null, false);
	}
}
