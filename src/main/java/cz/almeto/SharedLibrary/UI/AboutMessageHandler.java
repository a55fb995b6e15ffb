/*
 * Receives DownloadTask results for the About screen. For 555000 it stores the message text under
 * "zprava" and shows dialog 1000; for 555001 it shows dialog 1001. Both cases reset worker, so the
 * web-message button can start another download.
 */
package cz.almeto.SharedLibrary.UI;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

final class AboutMessageHandler extends Handler
{
	final About about;

	AboutMessageHandler(About about)
	{
		super();
		this.about = about;
	}

	@Override
	public final void handleMessage(Message msg)
	{
		switch (msg.arg1)
		{
			case 555000:
				if (about.worker != null)
				{
					about.savedInstanceState = new Bundle();
					about.savedInstanceState.putString("zprava", (String) msg.obj);
					about.showDialog(1000);
				}
				about.worker = null;
				break;
			case 555001:
				if (about.worker != null)
				{
					about.showDialog(1001);
				}
				about.worker = null;
				break;
		}
	}
}
