/*
 * Calls MountsActivity.readMounts on every click to read the mount list again.
 */
package cz.almeto.SharedLibrary.UI;

import android.view.View;

final class MountsRefreshClickListener implements View.OnClickListener
{
	final MountsActivity activity;

	MountsRefreshClickListener(MountsActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View v)
	{
		activity.readMounts();
	}
}
