/*
 * Broadcast receiver for the audio player that logs the incoming number extra and pauses the media
 * player when the phone state extra reports ringing.
 */
package cz.almeto.MKCommander1;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import cz.almeto.SharedLibrary.AppLogger;

final class PhoneStateReceiver extends BroadcastReceiver {

	final AudioPlayerActivity activity;
	
	PhoneStateReceiver(final AudioPlayerActivity apa) {
		
		activity = apa;
		
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {

		intent.getStringExtra (Intent.EXTRA_PHONE_NUMBER);
		AppLogger.warning("MKK", "Icoming Number inside onCallStateChange : " + intent.getStringExtra ("incoming_number"));
		// Only the ringing branch has a body; off-hook states leave playback unchanged.
		if (intent.getStringExtra (TelephonyManager.EXTRA_STATE).equals (TelephonyManager.EXTRA_STATE_OFFHOOK)) {
		} else if (intent.getStringExtra (TelephonyManager.EXTRA_STATE).equals (TelephonyManager.EXTRA_STATE_OFFHOOK)) {
		} else if (intent.getStringExtra (TelephonyManager.EXTRA_STATE).equals (TelephonyManager.EXTRA_STATE_RINGING)) {
			// pause the player
			try {
				// The null check and the catch keep a missing or failing player from ending
				// onReceive with an exception; errors are logged instead.
				if (activity.mediaPlayer != null) activity.mediaPlayer.pause();
			} catch (Exception e) {
				AppLogger.fatal("MKK", "onReceive::Error: " + e.getMessage());
			}
		}
		
	}

}
