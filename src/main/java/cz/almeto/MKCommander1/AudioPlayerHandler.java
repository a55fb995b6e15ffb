/*
 * Handles two message codes: code 0 shows a position string while the activity is not ready, and
 * code 1 schedules one delayed advance three seconds later.
 */
package cz.almeto.MKCommander1;

import android.os.Handler;
import android.os.Message;

final class AudioPlayerHandler extends Handler
{
    final AudioPlayerActivity activity;

    AudioPlayerHandler(AudioPlayerActivity audioplayeractivity)
    {
        activity = audioplayeractivity;
    }

    @Override
    public final void handleMessage(Message message)
    {
        switch(message.what)
        {
        default:
            break;

        case 0: 
            // The position text is only updated while ready is false, so messages that arrive
            // after that are dropped.
            if(!activity.ready)
            {
                String s = (String)message.obj;
                activity.positionText.setText(s);
            }
            break;

        case 1: 
            // Queued code-1 messages are removed and the moving flag is checked, so while moving
            // stays true repeated requests post no second delayed runnable.
            activity.handler.removeMessages(1);
            if(!activity.moving)
            {
                activity.moving = true;
                activity.handler.postDelayed(new DelayedAdvanceRunnable(this), 3000L);
            }
            break;
        }
    }
}
