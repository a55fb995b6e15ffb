package cz.almeto.SharedLibrary.UI;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.MimeTypeMap;

import java.io.File;

import cz.almeto.SharedLibrary.AppLogger;

/**
 * Properties: the header button shares the file with another app
 */
final class ShareClickListener implements View.OnClickListener
{
	final PropertiesActivityBase activity;

	ShareClickListener(PropertiesActivityBase activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View v)
	{
		try
		{
			Uri uri = Uri.fromFile(new File(activity.infoFragment.pathText));
			String type = null;
			if (activity.currentItem != null)
				type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(activity.currentItem.getExtension().toLowerCase());
			if (type == null)
				type = "*/*";
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType(type);
			intent.putExtra(Intent.EXTRA_STREAM, uri);
			activity.startActivity(Intent.createChooser(intent, null));
		}
		catch (Exception e)
		{
			AppLogger.fatal(PropertiesActivityBase.logTag2, "ShareClickListener::Error: " + e.getMessage());
		}
	}
}
