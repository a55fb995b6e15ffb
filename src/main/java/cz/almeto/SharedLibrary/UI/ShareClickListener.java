package cz.almeto.SharedLibrary.UI;

import android.content.Intent;
import android.net.Uri;

/**
 * Properties: the header button shares the file with another app
 */
final class ShareClickListener extends OpenClickListener
{
	ShareClickListener(PropertiesActivityBase activity)
	{
		super(activity);
	}

	@Override
	Intent intent(Uri uri, String type)
	{
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType(type);
		intent.putExtra(Intent.EXTRA_STREAM, uri);
		return Intent.createChooser(intent, null);
	}
}
