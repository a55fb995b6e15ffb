/*
 * Drives a tutorial page's blink loop; each message with arg1 97987800 carries a ViewBlinker. When
 * what is a positive odd number, the page text and its itemIds views are shown first. While the
 * blinker is active, the target's background alternates between placeholder and background, and
 * the handler reposts itself after delayMs. Once the blinker is inactive, the normal background is
 * restored and the extraIds views are hidden.
 */
package cz.almeto.SharedLibrary.UI;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import cz.almeto.SharedLibrary.filebrowser.ViewBlinker;

final class BlinkHandler extends Handler
{
	final TutorialDialog dialog;

	BlinkHandler(TutorialDialog dialog)
	{
		super();
		this.dialog = dialog;
	}

	@Override
	public final void handleMessage(Message msg)
	{
		switch (msg.arg1)
		{
			case 97987800:
				ViewBlinker blinker = (ViewBlinker) msg.obj;
				// Reposts below use what -1, which fails this test, so the text and visibility
				// step runs only for the message that starts a page.
				if ((msg.what > 0) && ((msg.what & 0x1) > 0))
				{
					blinker.listener.tutorialTextView.setText(blinker.text);
					if (blinker.itemIds != null)
					{
						for (int itemId : blinker.itemIds)
						{
							View item = blinker.anchor.findViewById(itemId);
							item.setVisibility(View.VISIBLE);
						}
					}
				}
				// A viewId of -1 means no view blinks; only the text step above applies.
				if (blinker.viewId != -1)
				{
					View target = blinker.anchor.findViewById(blinker.viewId);
					if (blinker.active)
					{
						// swap the background and post the next blink step
						if (blinker.state == 0)
						{
							target.setBackgroundDrawable(blinker.placeholder);
							blinker.state = 1;
						}
						else
						{
							target.setBackgroundDrawable(blinker.background);
							blinker.state = 0;
						}
						// Reusing arg1 97987800 routes the repost back into this case, which keeps
						// the loop going until active becomes false.
						Message msg2 = blinker.handler.obtainMessage(-1, 97987800, 0, blinker);
						blinker.handler.sendMessageDelayed(msg2, blinker.delayMs);
					}
					else
					{
						target.setBackgroundDrawable(blinker.background);
						if (blinker.extraIds != null)
						{
							for (int itemId : blinker.extraIds)
							{
								View item = blinker.anchor.findViewById(itemId);
								item.setVisibility(View.GONE);
							}
						}
					}
				}
				break;
		}
	}
}
