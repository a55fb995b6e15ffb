package cz.almeto.SharedLibrary;

import android.view.View;

/**
 * Listener which dismisses a reference dialog
 */
public final class DismissClickListener implements View.OnClickListener
{
	final CustomAlertDialog dialog;

	/**
	 * Constructor of the class
	 * 
	 * @param dialog
	 *            A dialog being dismissed
	 */
	public DismissClickListener(CustomAlertDialog dialog)
	{
		this.dialog = dialog;
	}

	/**
	 * Click slot for dismissing a dialog
	 */
	@Override
	public final void onClick(View v)
	{
		this.dialog.dismiss();
	}
}
