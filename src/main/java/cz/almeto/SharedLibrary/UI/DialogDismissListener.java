/*
 * Dismiss handler for the detail dialog. Under the lock it shares with the dialog's
 * ImageLoadHandler, it interrupts the scan thread kept in dialog.tag and clears the tag. It then
 * requests garbage collection.
 */
package cz.almeto.SharedLibrary.UI;

import android.content.DialogInterface;

import cz.almeto.SharedLibrary.CustomAlertDialog;
import cz.almeto.SharedLibrary.scan.CalcThread;

/**
 * Stops the running thread of the dialog when it is dismissed
 */

final class DialogDismissListener implements DialogInterface.OnDismissListener
{
	final BasePropertiesFragment parent;
	final Object lock;
	final CustomAlertDialog dialog;

	DialogDismissListener(BasePropertiesFragment parent, Object importantLock, CustomAlertDialog dialog)
	{
		this.parent = parent;
		this.lock = importantLock;
		this.dialog = dialog;
	}

	@Override
	public final void onDismiss(DialogInterface dialog)
	{
		synchronized (this.lock)
		{
			// The tag is only set for image files, so dismissing other dialogs skips the
			// interrupt.
			if (this.dialog.tag!=null)
			{
				((CalcThread)this.dialog.tag).interrupt();
				this.dialog.tag = null;
			}
		}
		System.gc();
	}
}
