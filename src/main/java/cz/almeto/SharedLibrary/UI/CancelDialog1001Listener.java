/*
 * On cancel, removes About's dialog 0x3E9, which is 1001, so the next showDialog builds it afresh
 * instead of reusing the cached one.
 */
package cz.almeto.SharedLibrary.UI;

import android.content.DialogInterface;

final class CancelDialog1001Listener implements DialogInterface.OnCancelListener
{
	final About about;

	CancelDialog1001Listener(About about)
	{
		this.about = about;
	}

	@Override
	public final void onCancel(DialogInterface arg0)
	{
		about.removeDialog(0x3E9);
	}
}
