package cz.almeto.MKCommander1;

import android.support.v4.app.Fragment;

final class CloudServicesPagerAdapter extends android.support.v4.app.ag {
    final CloudServicesActivity activity;

    public CloudServicesPagerAdapter(CloudServicesActivity cloudServicesActivity, android.support.v4.app.x x) {
        super(x);
        activity = cloudServicesActivity;
    }

    @Override
	public Fragment a(int i) {
		return activity.fragments[i];
	}

	@Override
	public int b() {
		return activity.fragments.length;
	}

	@Override
	public CharSequence b(int i) {
		return activity.tabTitles[i];
	}
}
