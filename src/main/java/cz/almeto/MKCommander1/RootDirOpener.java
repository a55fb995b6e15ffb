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

		if((owner.pathStack == null) || (owner.pathStack.size() <= 0))
			path = "/";
		else
			path = (String)owner.pathStack.get(0);
			
		owner.navigateTo(path, null, false);
	}
}
