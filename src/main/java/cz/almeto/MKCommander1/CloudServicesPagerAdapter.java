/*
 * Feeds the cloud services ViewPager from the activity's fragments array, one page per element,
 * and reads each tab title from tabTitles at the same index. tabTitles therefore needs at least as
 * many entries as fragments.
 */
package cz.almeto.MKCommander1;

import android.support.v4.app.Fragment;

final class CloudServicesPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
    final CloudServicesActivity activity;

    public CloudServicesPagerAdapter(CloudServicesActivity cloudServicesActivity, android.support.v4.app.FragmentManager x) {
        super(x);
        activity = cloudServicesActivity;
    }

    @Override
	public Fragment getItem(int i) {
		return activity.fragments[i];
	}

	@Override
	public int getCount() {
		return activity.fragments.length;
	}

	@Override
	public CharSequence getPageTitle(int i) {
		return activity.tabTitles[i];
	}
}
