/*
 * Stores the inverse of a checkbox's state under showNoMoreKey in About's private
 * SharedPreferences, so checking it writes false. commit() writes synchronously on the calling
 * thread.
 */
package cz.almeto.SharedLibrary.UI;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CompoundButton;

final class AboutPrefListener implements CompoundButton.OnCheckedChangeListener
{
	final About about;

	AboutPrefListener(About about)
	{
		this.about = about;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		SharedPreferences.Editor editor = about.getSharedPreferences(about.preferencesKey, Context.MODE_PRIVATE).edit();
		editor.putBoolean(about.showNoMoreKey, !isChecked);
		editor.commit();
	}
}
