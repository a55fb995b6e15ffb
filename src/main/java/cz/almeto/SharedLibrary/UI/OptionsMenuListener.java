package cz.almeto.SharedLibrary.UI;

import cz.almeto.SharedLibrary.SelectionCallback;

/**
 * Properties: the storage picked in the options list is shown
 */
final class OptionsMenuListener implements SelectionCallback
{
	final PropertiesActivityBase activity;

	OptionsMenuListener(PropertiesActivityBase activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onSelected(String path)
	{
		activity.setPathAndReload(path);
	}
}
