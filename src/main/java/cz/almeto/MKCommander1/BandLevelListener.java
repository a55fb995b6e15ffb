/*
 * Applies a vertical slider's level to one equalizer band as the minimum band level plus progress,
 * and keeps the raw progress in the activity's band array; for example, a minimum of -1500 and
 * progress 900 set the band to -600.
 */
package cz.almeto.MKCommander1;

final class BandLevelListener implements com.tokaracamara.android.verticalslidevar.VerticalSeekBar.OnLevelChangeListener {
	@SuppressWarnings("hiding")
	final AudioPlayerActivity activity;
	final short band;

	BandLevelListener(AudioPlayerActivity activity, short band) {
		this.activity = activity;
		this.band = band;
	}
	
	@Override
	public void onLevelChanged(final int progress) {
		activity.equalizer.setBandLevel(band, (short) (activity.minBandLevel + progress));
		activity.bandLevels[band] = (short) progress;
	}
}
