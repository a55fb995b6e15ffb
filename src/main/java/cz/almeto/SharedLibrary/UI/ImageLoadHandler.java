/*
 * Shows a preview image computed off the UI thread. A message with arg1 89891000 carries a
 * CalcThread, whose bitmap is placed in the dialog's previewImage view, and that view is made
 * visible. The dialog's tag is then cleared while holding lock, so code synchronizing on the same
 * object sees the change consistently.
 */
package cz.almeto.SharedLibrary.UI;

import android.view.View;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import cz.almeto.SharedLibrary.CustomAlertDialog;
import cz.almeto.SharedLibrary.MiscResourceIds;
import cz.almeto.SharedLibrary.scan.CalcThread;

final class ImageLoadHandler extends Handler
{
	final BasePropertiesFragment owner;
	final CustomAlertDialog dialog;
	final Object lock;

	ImageLoadHandler(BasePropertiesFragment owner, CustomAlertDialog dialog, Object lock)
	{
		super();
		this.owner = owner;
		this.dialog = dialog;
		this.lock = lock;
	}

	@Override
	public final void handleMessage(Message msg)
	{
		CalcThread updater;
		// Messages with any other arg1 are ignored.
		switch (msg.arg1)
		{
			case 89891000:
				updater = (CalcThread) msg.obj;
				ImageView icon = (ImageView) dialog.findViewById(MiscResourceIds.previewImage);
				icon.setVisibility(View.VISIBLE);
				icon.setImageBitmap(updater.bitmap);
				synchronized (lock)
				{
					dialog.tag = null;
				}
		}
	}
}
