package cz.almeto.SharedLibrary.UI;

import android.support.v4.app.Fragment;

final class PropertiesPagerAdapter extends android.support.v4.app.ag
{
	final PropertiesActivityBase activity;


	public PropertiesPagerAdapter(PropertiesActivityBase activity2, android.support.v4.app.x fm) {
		super(fm);
		this.activity = activity2;
	}

	@Override
	public final Fragment a(int arg)
	{
		return activity.fragments[arg];
	}

	@Override
	public final CharSequence b(int position){
		return cz.almeto.SharedLibrary.UI.PropertiesActivityBase.tabTitles[position];
	}

	@Override
	public final int b(){
		return activity.fragments.length;
	}
}
