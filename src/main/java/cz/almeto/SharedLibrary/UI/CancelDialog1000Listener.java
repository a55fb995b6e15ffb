/*
 * On cancel, removes About's dialog 0x3E8, which is 1000, so the next showDialog builds it afresh
 * instead of reusing the cached instance.
 */
package cz.almeto.SharedLibrary.UI;

import android.content.DialogInterface;

final class CancelDialog1000Listener implements DialogInterface.OnCancelListener
{
	final About about;

	CancelDialog1000Listener(About about)
	{
		this.about = about;
	}

	@Override
	public final void onCancel(DialogInterface arg0)
	{
		about.removeDialog(0x3E8);
	}
}
