/*
 * Opens the FileItem shown in a detail dialog. A folder becomes the activity's new path and the
 * dialog closes. A file is handed to another app through a VIEW intent, with a MIME type looked up
 * from its extension.
 */
package cz.almeto.SharedLibrary.UI;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.MimeTypeMap;

import cz.almeto.SharedLibrary.CustomAlertDialog;
import cz.almeto.SharedLibrary.filebrowser.FileItem;

import java.io.File;

final class OpenFileClickListener implements View.OnClickListener
{
	final BasePropertiesFragment owner;
	final FileItem item;
	final CustomAlertDialog dialog;

	OpenFileClickListener(BasePropertiesFragment owner, FileItem item, CustomAlertDialog dialog)
	{
		this.owner = owner;
		this.item = item;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v)
	{
		// The full path joins path and name with one slash, so /sdcard and a.txt give
		// /sdcard/a.txt; a null path gives /a.txt.
		String curDir = "";
		if (item.path != null)
		{
			curDir = item.path;
		}
		if (!curDir.endsWith("/"))
		{
			curDir = curDir + "/";
		}
		String curDir2 = curDir + item.getName();
		// Only the folder branch dismisses the dialog; opening a file leaves it showing.
		if (item.isFolder)
		{
			owner.activity.setPathAndReload(curDir2);
			dialog.dismiss();
		}
		else
		{
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			String strMime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(item.getExtension());

			intent.setDataAndType(Uri.fromFile(new File(curDir2)), strMime);
			// If no app handles the intent, ActivityNotFoundException is caught and the click has
			// no visible effect.
			try
			{
				owner.activity.startActivity(intent);
			}
			catch (ActivityNotFoundException e)
			{
			}
		}
	}
}
