/*
 * Turns looping of the audio player's MediaPlayer on or off as the repeat-mode radio group
 * changes. The repeat option turns it on, and the stop and next options turn it off.
 */
package cz.almeto.MKCommander1;

import android.widget.RadioGroup;

/**
 * Listener for selected audio repeat mode in AudioPlayerActivity.
 */
final class AudioRepeatModeListener implements RadioGroup.OnCheckedChangeListener {

    /**
     * Parent activity.
     */
    final AudioPlayerActivity activity;

    /**
     * Sets parent activity.
     * @param parent parent activity
     */
    AudioRepeatModeListener(AudioPlayerActivity parent) {
        activity = parent;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int selectedId) {
        // Events from any other radio group are ignored.
        if (group.getId() == R.id.dlgAP_radioGroup1) {
            if (selectedId == R.id.dlgAP_radioRepeat) {
                // If no player has been created yet, the choice changes nothing here.
                if (activity.mediaPlayer != null)
                    activity.mediaPlayer.setLooping(true);
            } else {
                if (selectedId == R.id.dlgAP_radioStop || selectedId == R.id.dlgAP_radioNext)
                    if (activity.mediaPlayer != null)
                        activity.mediaPlayer.setLooping(false);
            }
        }
    }
}
