/*
 * On click, removes About's dialog 0x3E9 (1001), which closes it and discards its cached instance.
 */
package cz.almeto.SharedLibrary.UI;

import android.view.View;

final class CloseDialog1001ClickListener implements View.OnClickListener
{
	final About about;

	CloseDialog1001ClickListener(About about)
	{
		this.about = about;
	}

	@Override
		public final void onClick(View v)
		{
			about.removeDialog(0x3E9);
		}
}
