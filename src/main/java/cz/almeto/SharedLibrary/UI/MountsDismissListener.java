/*
 * When a MountsActivity dialog is dismissed, rereads the mounts only if enabledFlag is set. The
 * flag is cleared first, so one setting triggers one reload.
 */
package cz.almeto.SharedLibrary.UI;

import android.content.DialogInterface;

final class MountsDismissListener implements DialogInterface.OnDismissListener
{
	final MountsActivity activity;

	MountsDismissListener(MountsActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onDismiss(DialogInterface dialog)
	{
		if (activity.enabledFlag)
		{
			activity.enabledFlag = false;
			activity.readMounts();
		}
	}
}
