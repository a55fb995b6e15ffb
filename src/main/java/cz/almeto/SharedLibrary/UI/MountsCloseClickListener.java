/*
 * Ends MountsActivity through finish() on any click of the view it is attached to.
 */
package cz.almeto.SharedLibrary.UI;

import android.view.View;

final class MountsCloseClickListener implements View.OnClickListener
{
	final MountsActivity activity;

	MountsCloseClickListener(MountsActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View v)
	{
		activity.finish();
	}
}
