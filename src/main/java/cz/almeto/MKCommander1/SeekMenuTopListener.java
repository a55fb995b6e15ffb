/*
 * A click runs TextEditActivity.handleMenu with id idMenuTop, passing null as the first argument.
 */
package cz.almeto.MKCommander1;

import android.view.View;

final class SeekMenuTopListener implements View.OnClickListener
{
	final TextEditActivity activity;
	
	SeekMenuTopListener(TextEditActivity parent)
	{
		activity=parent;
	}//cons
	
	@Override
	public final void onClick(View v)
	{
		activity.handleMenu(null,R.id.idMenuTop);
	}//method
	
}//class
