/*
 * Pager adapter that serves the activity's fragments array as pages and takes each page title from
 * the static tabTitles at the same index, so tabTitles needs at least fragments.length entries.
 */
package cz.almeto.SharedLibrary.UI;

import android.support.v4.app.Fragment;

final class PropertiesPagerAdapter extends android.support.v4.app.FragmentPagerAdapter
{
	final PropertiesActivityBase activity;


	public PropertiesPagerAdapter(PropertiesActivityBase activity2, android.support.v4.app.FragmentManager fm) {
		super(fm);
		this.activity = activity2;
	}

	@Override
	public final Fragment getItem(int arg)
	{
		return activity.fragments[arg];
	}

	@Override
	public final CharSequence getPageTitle(int position){
		return cz.almeto.SharedLibrary.UI.PropertiesActivityBase.tabTitles[position];
	}

	@Override
	public final int getCount(){
		return activity.fragments.length;
	}
}
