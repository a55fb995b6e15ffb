/*
 * Switches the player's bass boost between no effect and full strength when a toggle changes, and
 * records the choice in the activity. It does nothing when no bass boost effect exists.
 */
package cz.almeto.MKCommander1;

import android.widget.CompoundButton;

final class AudioStrengthListener implements CompoundButton.OnCheckedChangeListener {
	final AudioPlayerActivity activity;
	AudioStrengthListener(AudioPlayerActivity activity1) {
		activity = activity1;
	}
	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		if (activity.bassBoost != null) {
			activity.bassBoostEnabled = isChecked;
			// The enabled state comes from the activity's equalizerEnabled flag, not from this
			// toggle. The strength below is set on 0 to 1000, the BassBoost range.
			activity.bassBoost.setEnabled(activity.equalizerEnabled);
			if (!isChecked)
				activity.bassBoost.setStrength((short) 0);
			else
				activity.bassBoost.setStrength((short) 1000);
		}

	}

}
