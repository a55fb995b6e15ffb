package cz.almeto.SharedLibrary;

import android.view.View;

/**
 * Listener which dismisses a reference dialog and passes a result into a callback ({@link ButtonResultCallback})
 */
final class PrimaryButtonListener implements View.OnClickListener
{
	final CustomAlertDialog dialog;

	final ButtonResultCallback callback;

	/**
	 * Constructor of the class
	 * 
	 * @param dialog
	 *            Target dialog
	 * @param callback
	 *            Callback where the result will be passed to
	 */
	PrimaryButtonListener(CustomAlertDialog dialog, ButtonResultCallback callback)
	{
		this.dialog = dialog;
		this.callback = callback;
	}

	/**
	 * Dismisses a target dialog and informs a callback that a button was hit
	 */
	@Override
	public final void onClick(View v)
	{
		this.dialog.dismiss();
		this.callback.onResult((byte) 0);
	}
}
