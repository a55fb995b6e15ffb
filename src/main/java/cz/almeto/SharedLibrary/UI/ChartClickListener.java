package cz.almeto.SharedLibrary.UI;

import android.view.View;

/**
 * Properties: the chart header button shows the storage tab with its usage chart
 */
final class ChartClickListener implements View.OnClickListener
{
	final PropertiesActivityBase activity;

	ChartClickListener(PropertiesActivityBase activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View v)
	{
		if (activity.pager != null)
		{
			activity.pager.setCurrentItem(2);
		}
	}
}
