/*
 * Maps media-button broadcasts onto the parent AudioPlayerActivity: play and pause drive its media
 * player, stop ends and releases it, next advances the track, and previous shows the footer bar.
 */
package cz.almeto.MKCommander1;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import cz.almeto.SharedLibrary.AppLogger;

final class MediaButtonReceiver extends BroadcastReceiver
{
	final AudioPlayerActivity activity;
	/**
	 * Player last stopped and released here, compared by reference; play, pause and stop are
	 * skipped while the activity still holds this same object.
	 */
	private Object releasedPlayer;
	
	MediaButtonReceiver(AudioPlayerActivity parent)
	{
		activity=parent;
	}//cons
	
	@Override
	public final void onReceive(Context context,Intent intent)
	{
		AppLogger.info("MKK","MyMediaButtonReciever::onReceive");
		KeyEvent keyEvent=(KeyEvent)intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
		// Only key-down events are handled, so a press acts once and its key-up is ignored.
		if (keyEvent.getAction()!=KeyEvent.ACTION_DOWN) return;
		
		AppLogger.info("MKK","MyMediaButtonReciever::onReceive:key="+keyEvent.getKeyCode());
		
		switch (keyEvent.getKeyCode())
		{
		// play
			case KeyEvent.KEYCODE_HEADSETHOOK:
			case KeyEvent.KEYCODE_MEDIA_PLAY:
			{
				if (activity.mediaPlayer!=releasedPlayer) activity.mediaPlayer.start();break;
			}//case play
			case KeyEvent.KEYCODE_MEDIA_PAUSE:
			{
				if (activity.mediaPlayer!=releasedPlayer) activity.mediaPlayer.pause();break;
			}//case pause
			case KeyEvent.KEYCODE_MEDIA_NEXT:
			{
				activity.nextTrack();break;
			}//case next
			case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
			{
				activity.makeFooterBarVisible();break;
			}//case prev
			case KeyEvent.KEYCODE_MEDIA_STOP:
			{
				// Stop acts once per player: the player is released and remembered, so a later
				// play, pause or stop on that object does nothing.
				if (activity.mediaPlayer==releasedPlayer) break;
				activity.mediaPlayer.stop();
				activity.mediaPlayer.release();
				releasedPlayer=activity.mediaPlayer;
				break;
			}//case stop
		}//switch
	}//method
	
}//class
