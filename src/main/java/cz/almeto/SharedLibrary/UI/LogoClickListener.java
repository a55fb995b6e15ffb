/*
 * Starts an ACTION_VIEW intent for the About screen's app address. If parsing or starting fails,
 * the error is logged as fatal under the screen's tag, and nothing else happens.
 */
package cz.almeto.SharedLibrary.UI;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import cz.almeto.SharedLibrary.AppLogger;

/**
 * About: a tap opens the app's web page
 */
final class LogoClickListener implements View.OnClickListener
{
	final About about;

	LogoClickListener(About about)
	{
		this.about = about;
	}

	@Override
	public final void onClick(View v)
	{
		try
		{
			Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(about.appUrl));
			about.startActivity(intent);
		}
		catch (Exception e)
		{
			AppLogger.fatal(about.tag, "About::LogoClickListener::Error: " + e.getMessage());
		}
	}
}
