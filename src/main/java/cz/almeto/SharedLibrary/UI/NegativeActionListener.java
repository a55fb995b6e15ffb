package cz.almeto.SharedLibrary.UI;

import android.view.View;

import cz.almeto.SharedLibrary.CustomAlertDialog;
import cz.almeto.SharedLibrary.ListItem;
import cz.almeto.SharedLibrary.StorageUtils;

/**
 * Mount dialog: remounts the mount point read-only; the list is read again when the dialog closes
 */
final class NegativeActionListener implements View.OnClickListener
{
	final MountsActivity activity;
	final CustomAlertDialog dialog;
	final ListItem mount;

	NegativeActionListener(MountsActivity activity, CustomAlertDialog dialog, ListItem mount)
	{
		this.activity = activity;
		this.dialog = dialog;
		this.mount = mount;
	}

	@Override
	public final void onClick(View v)
	{
		StorageUtils.remountMount(activity.tag, activity.context, mount, 0);
		activity.enabledFlag = true;
		dialog.dismiss();
	}
}
