/*
 * Starts an ACTION_VIEW intent for the About screen's donation address. Any failure, such as no
 * app to handle it or a bad address, is logged as fatal under the screen's tag, and the tap has no
 * other effect.
 */
package cz.almeto.SharedLibrary.UI;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import cz.almeto.SharedLibrary.AppLogger;

/**
 * About: a tap opens the donation page
 */
final class DonateClickListener implements View.OnClickListener
{
	final About about;

	DonateClickListener(About about)
	{
		this.about = about;
	}

	@Override
	public final void onClick(View v)
	{
		try
		{
			Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(about.donateAmazonUrl));
			about.startActivity(intent);
		}
		catch (Exception e)
		{
			AppLogger.fatal(about.tag, "About::DonateClickListener::Error: " + e.getMessage());
		}
	}
}
