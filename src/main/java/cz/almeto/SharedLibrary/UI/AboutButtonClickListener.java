/*
 * Routes clicks from the About screen's buttons by comparing the clicked button's id with ids from
 * MiscResourceIds. The positive button acts as back. Three buttons load a bundled HTML page from
 * the app's assets into About's web view. Three open an external URL through a VIEW intent. The
 * web-message button starts a background DownloadTask, whose result comes back through About's
 * handler. Any exception in these branches is logged and reported with a generic error toast.
 */
package cz.almeto.SharedLibrary.UI;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import cz.almeto.SharedLibrary.AppLogger;
import cz.almeto.SharedLibrary.CommonIds;
import cz.almeto.SharedLibrary.MiscResourceIds;
import cz.almeto.SharedLibrary.tasks.DownloadTask;

final class AboutButtonClickListener implements View.OnClickListener
{
	final About about;

	AboutButtonClickListener(About about)
	{
		this.about = about;
	}

	@Override
	public final void onClick(View v)
	{
		// The cast happens outside the try, so attaching this listener to a view that is not a
		// Button throws ClassCastException before any branch runs.
		Button b = (Button) v;
		try
		{
			if (b.getId() == MiscResourceIds.positiveButton)
			{
				about.onBackPressed();
			}
			else if (b.getId() == MiscResourceIds.newsButton)
			{
				about.webView.loadUrl((new StringBuilder()).append("file:///android_asset/").append(about.newsText).toString());
				// Each page branch sets the background to transparent right after loading,
				// whichever page is shown.
				about.webView.setBackgroundColor(Color.TRANSPARENT);
			}
			else if (b.getId() == MiscResourceIds.helpButton)
			{
				about.webView.loadUrl((new StringBuilder()).append("file:///android_asset/").append(about.helpText).toString());
				about.webView.setBackgroundColor(Color.TRANSPARENT);
			}
			else if (b.getId() == MiscResourceIds.quickGuideButton)
			{
				about.webView.loadUrl((new StringBuilder()).append("file:///android_asset/").append(about.quickGuideText).toString());
				about.webView.setBackgroundColor(Color.TRANSPARENT);
			}
			else if (b.getId() == MiscResourceIds.donateMarketButton)
			{
				// If no app can handle the URL, startActivity throws ActivityNotFoundException,
				// which the outer catch turns into the error toast.
				Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(about.donateMarketUrl));
				about.startActivity(intent);
			}
			else if (b.getId() == MiscResourceIds.donateWebButton)
			{
				Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(about.donateAmazonUrl));
				about.startActivity(intent);
			}
			else if (b.getId() == MiscResourceIds.appLinkButton)
			{
				Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(about.appUrl));
				about.startActivity(intent);
			}
			else if (b.getId() == MiscResourceIds.webMessageButton)
			{
				// A download starts only when none is running and a non-empty URL is set, so
				// repeated taps during a download are ignored; AboutMessageHandler resets worker
				// to null when the result arrives.
				if ((about.worker == null) && (about.webMessageUrl != null) && (about.webMessageUrl.length() > 0))
				{
					about.worker = new DownloadTask(about.context, about.webMessageUrl, about.tag, about.preferencesKey, true, about.handler);
					about.worker.start();
				}
			}
		}
		catch (Exception e)
		{
			// The toast gets its own try, so a failure while showing it is also only logged.
			AppLogger.fatal(about.tag, (new StringBuilder()).append("About::handler::Error: ").append(e.getMessage()).toString());
			try
			{
				Toast.makeText(about.context, CommonIds.errorText, Toast.LENGTH_LONG).show();
			}
			catch (Exception e2)
			{
				AppLogger.fatal(about.tag, "About::handler::Error: " + e2.getMessage());
			}
		}
	}
}
