/*
 * When playback finishes, advances the player by one track, but only when the next radio button is
 * checked and playback was started from a list.
 */
package cz.almeto.MKCommander1;

import android.media.MediaPlayer;

final class AudioCompletionListener implements MediaPlayer.OnCompletionListener {
    final AudioPlayerActivity player;

    AudioCompletionListener(AudioPlayerActivity player) {
		this.player = player;
	}

	@Override
	public final void onCompletion(MediaPlayer mp) {
		if (player.finishGroup.getCheckedRadioButtonId() == R.id.dlgAP_radioNext && player.fromList) {
			player.skipTrack(1);
		}
	}
}
