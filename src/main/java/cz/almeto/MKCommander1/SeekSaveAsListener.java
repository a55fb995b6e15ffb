/*
 * A click runs TextEditActivity.handleMenu with id idMenuSaveAs, passing null as the first
 * argument.
 */
package cz.almeto.MKCommander1;

import android.view.View;

final class SeekSaveAsListener implements View.OnClickListener
{
	final TextEditActivity activity;
	
	SeekSaveAsListener(TextEditActivity parent)
	{
		activity=parent;
	}//cons
	
	@Override
	public final void onClick(View v)
	{
		activity.handleMenu(null,R.id.idMenuSaveAs);
	}//method
	
}//class
