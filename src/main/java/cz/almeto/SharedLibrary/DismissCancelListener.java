package cz.almeto.SharedLibrary;

import android.content.DialogInterface;

/**
 * OnCancel listener which dismisses a reference dialog
 */
public final class DismissCancelListener implements DialogInterface.OnCancelListener
{
	final CustomAlertDialog dialog;

	/**
	 * Constructor of the class
	 * 
	 * @param dialog
	 *            A dialog being dismissed
	 */
	public DismissCancelListener(CustomAlertDialog dialog)
	{
		this.dialog = dialog;
	}

	/**
	 * Cancel slot for dismissing a dialog
	 */
	@Override
	public final void onCancel(DialogInterface dialog)
	{
		this.dialog.dismiss();
	}
}
