package cz.almeto.SharedLibrary.UI;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.MimeTypeMap;

import java.io.File;

import cz.almeto.SharedLibrary.AppLogger;

/**
 * Properties: the header button opens the file with another app
 */
class OpenClickListener implements View.OnClickListener
{
	final PropertiesActivityBase activity;

	OpenClickListener(PropertiesActivityBase activity)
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
			// The extension is lower-cased first, so "JPG" is looked up as "jpg".
			if (activity.currentItem != null)
				type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(activity.currentItem.getExtension().toLowerCase());
			if (type == null)
				type = "*/*";
			activity.startActivity(intent(uri, type));
		}
		catch (Exception e)
		{
			AppLogger.fatal(PropertiesActivityBase.logTag2, getClass().getSimpleName() + "::Error: " + e.getMessage());
		}
	}

	/** @return the intent that hands the file to another app: view it */
	Intent intent(Uri uri, String type)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, type);
		return intent;
	}
}
