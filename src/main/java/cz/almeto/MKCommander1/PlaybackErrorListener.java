/*
 * Reports a MediaPlayer error for the file at path through the activity's showPlayError.
 */
package cz.almeto.MKCommander1;

import android.media.MediaPlayer;

final class PlaybackErrorListener implements MediaPlayer.OnErrorListener {
	final AudioPlayerActivity activity;
	final String path;
	PlaybackErrorListener(AudioPlayerActivity activity, String path) {
		this.activity = activity;
		this.path = path;
	}

		@Override
		public final boolean onError(MediaPlayer mp, int what, int extra) {
			activity.showPlayError(this.path);
			// Returning true marks the error as handled, so MediaPlayer does not call its
			// completion listener.
			return true;
		}
	}
