/*
 * Drives the news button from handler messages. A download result shows the button and starts a
 * blink loop, a failure result only clears the downloader, and other messages whose arg1 matches
 * are forwarded to the main panel.
 */
package cz.almeto.MKCommander1;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Button;

import cz.almeto.SharedLibrary.AppLogger;
import cz.almeto.SharedLibrary.ListItem2;

final class NewsHandler extends Handler {
    final MKCommander commander;

    /**
     * Holds the background captured when a highlight starts, for restoring when it ends. It is
     * shared between the two blink messages.
     */
    Drawable savedBackground;

    NewsHandler(MKCommander commander) {
        this.commander = commander;
    }

    @Override
    public final void handleMessage(Message msg) {
        try {
            Button myButton = null;
            ListItem2 it;
            switch (msg.what) {
                case 555000:
                    myButton = (Button) this.commander.findViewById(R.id.btnNews222);
                    myButton.setVisibility(Button.VISIBLE);
                    it = (ListItem2) myButton.getTag();
                    // The message object is kept in the button's ListItem2 tag, and the first
                    // highlight fires after one second.
                    it.tag = msg.obj;
                    sendMessageDelayed(obtainMessage(353345345), 1000L);
                    MKCommander.messageDownloader = null;
                    return;
                case 555001:
                    MKCommander.messageDownloader = null;
                    break;
                case 353345345:
                    myButton = (Button) this.commander.findViewById(R.id.btnNews222);
                    this.savedBackground = myButton.getBackground();
                    myButton.setBackgroundColor(this.commander.getResources().getColor(R.color.high_trans_yellow));
                    sendMessageDelayed(obtainMessage(353345346), 1000L);
                    return;
                case 353345346:
                    myButton = (Button) this.commander.findViewById(R.id.btnNews222);
                    myButton.setBackgroundDrawable(this.savedBackground);
                    // The loop continues only while the button is visible: highlight for 1 s, then
                    // restore for 1 s, so one cycle takes 2 s.
                    if (myButton.getVisibility() == Button.VISIBLE)
                        sendMessageDelayed(obtainMessage(353345345), 1000L);
                    return;
                default:
                    // media unmounted: the panels fall back in MainPanelHandler
                    if (msg.arg1 == 66677 && this.commander.mainPanel != null)
                        this.commander.mainPanel.uiHandler.sendMessage(Message.obtain(msg));
                    return;
            }
        } catch (Exception e) {
            AppLogger.fatal("MKK", "mHandler::Error: " + e.getMessage() + "\n" + "Stack Trace:" + "\n" + Log.getStackTraceString(e));
        }
    }
}
