/*
 * Couples a SeekBar to the activity's media player: dragging pauses the progress thread, and
 * releasing seeks to the chosen position, resumes that thread and starts playback if it was
 * stopped.
 */
package cz.almeto.MKCommander1;

import android.widget.SeekBar;

final class AudioSeekListener implements SeekBar.OnSeekBarChangeListener {
	
	//===================== Varriables ================================
	final AudioPlayerActivity activity;
	//==================== Constructor ================================
	
	AudioSeekListener(AudioPlayerActivity activityArg) {
		activity = activityArg;
	}// constructor
	
	//=============== Implementing interfaces =========================
	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
		if(activity.progressThread!= null)
			activity.progressThread.paused = true;
		activity.ready = true;
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
		if(activity.progressThread!= null)
			activity.progressThread.paused = false;
		activity.ready = false;
		// seekTo takes milliseconds, so the bar's progress range must use the same unit as the
		// player's positions.
		activity.mediaPlayer.seekTo(seekBar.getProgress());
		if (!activity.mediaPlayer.isPlaying())
			activity.mediaPlayer.start();

	}

}
