/*
 * When the action completes, restarts the settings screen through
 * SettingsActivity.restartForResult with the stored context.
 */
package cz.almeto.MKCommander1;

import android.content.Context;

final class RefreshSettingsCallback implements ActionCallback
{
	final Context context;
	
	RefreshSettingsCallback(Context context)
	{
		this.context=context;
	}//cons
	
	@Override
	public final void onComplete()
	{
		SettingsActivity.restartForResult(context);
	}//m
	
}//class
