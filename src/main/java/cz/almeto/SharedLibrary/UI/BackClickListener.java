package cz.almeto.SharedLibrary.UI;

import android.view.View;

/**
 * Properties: the footer's back button closes the screen
 */
final class BackClickListener implements View.OnClickListener
{
	final PropertiesActivityBase activity;

	BackClickListener(PropertiesActivityBase activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View v)
	{
		activity.finish();
	}
}
