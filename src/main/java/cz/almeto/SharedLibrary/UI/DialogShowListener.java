/*
 * Show handler for the detail dialog that applies the activity theme's backgrounds to the detail
 * table once the dialog is displayed.
 */
package cz.almeto.SharedLibrary.UI;

import android.content.DialogInterface;
import android.widget.TableLayout;

import cz.almeto.SharedLibrary.CustomAlertDialog;
import cz.almeto.SharedLibrary.StorageUtils;
import cz.almeto.SharedLibrary.ViewIds;

/**
 * Applies the theme styling when the dialog is shown
 */

final class DialogShowListener implements DialogInterface.OnShowListener
{
	final BasePropertiesFragment parent;
	final CustomAlertDialog dialog;

	DialogShowListener(BasePropertiesFragment parent, CustomAlertDialog dialog)
	{
		this.parent = parent;
		this.dialog = dialog;
	}

	@Override
	public final void onShow(DialogInterface dialog)
	{
		try
		{
			StorageUtils.applyBackgrounds((TableLayout)this.dialog.findViewById(ViewIds.detailTable), this.parent.activity.themeResId);
		}
		catch (Exception e)
		{
			// Any styling exception is printed and ignored, so the dialog stays open without the
			// theme backgrounds.
			e.printStackTrace();
		}
	}
}
