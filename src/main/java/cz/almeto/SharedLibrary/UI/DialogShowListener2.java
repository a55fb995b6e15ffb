package cz.almeto.SharedLibrary.UI;

import android.content.DialogInterface;
import android.view.ViewGroup;

import cz.almeto.SharedLibrary.CustomAlertDialog;
import cz.almeto.SharedLibrary.R;
import cz.almeto.SharedLibrary.StorageUtils;

/**
 * Mount dialog: applies the theme's alternate row backgrounds to the details table when the dialog is shown
 */
final class DialogShowListener2 implements DialogInterface.OnShowListener
{
	final MountsActivity activity;
	final CustomAlertDialog dialog;

	DialogShowListener2(MountsActivity activity, CustomAlertDialog dialog)
	{
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public final void onShow(DialogInterface dialogInterface)
	{
		try
		{
			StorageUtils.applyBackgrounds((ViewGroup) dialog.findViewById(R.id.mounts_info_table), activity.dialogTheme);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
