package cz.almeto.MKCommander1;

final class BandLevelListener implements com.tokaracamara.android.verticalslidevar.c {
	@SuppressWarnings("hiding")
	final AudioPlayerActivity activity;
	final short band;

	BandLevelListener(AudioPlayerActivity activity, short band) {
		this.activity = activity;
		this.band = band;
	}
	
	@Override
	public void a(final int progress) {
		activity.equalizer.setBandLevel(band, (short) (activity.minBandLevel + progress));
		activity.bandLevels[band] = (short) progress;
	}
}
