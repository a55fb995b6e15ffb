/*
 * Checkbox listener for the audio player: each change enables or disables the activity's equalizer
 * and records the choice in equalizerEnabled. Without an equalizer, the change is ignored and the
 * flag stays as it was.
 */
package cz.almeto.MKCommander1;

import android.widget.CompoundButton;

final class AudioCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final AudioPlayerActivity activity;

    AudioCheckedListener(AudioPlayerActivity parent) {
        super();
        this.activity = parent;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (activity.equalizer != null) {
            activity.equalizerEnabled = isChecked;
            activity.equalizer.setEnabled(activity.equalizerEnabled);
        }
    }
}
