/*
 * Apply-button handler for the theme dialog. It reads the check boxes and radio buttons into
 * numeric modes and passes the colour modes to ThemeDialog.applyTheme. When the wallpaper option
 * is checked, it also saves the wallpaper choice. Finally it dismisses the dialog and fires the
 * shared static completion callback.
 */
package cz.almeto.MKCommander1;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;

final class ThemeDialogOkListener implements View.OnClickListener {
	final ThemeDialog	dialog;
	final CheckBox chkBlackwhite;
	final RadioGroup blackbasedgroup;
	final CheckBox chkTheme;
	final RadioGroup themesgroup;
	final CheckBox chkWallpapers;
	final RadioGroup wallpaperGroup;
	final Spinner spinner;
	final EditText txtPath;
	final String[] items;
	
	
	ThemeDialogOkListener (ThemeDialog owner, CheckBox blackWhiteBox, RadioGroup blackBasedGroup, CheckBox themeBox, RadioGroup themesGroup, CheckBox wallpaperBox, RadioGroup wallpaperGroup, Spinner wallpaperSpinner, EditText pathText, String[] wallpaperNames) {
		super ();
		dialog = owner;
		chkBlackwhite = blackWhiteBox;
		blackbasedgroup = blackBasedGroup;
		chkTheme = themeBox;
		themesgroup = themesGroup;
		chkWallpapers = wallpaperBox;
		this.wallpaperGroup = wallpaperGroup;
		spinner = wallpaperSpinner;
		txtPath = pathText;
		items = wallpaperNames;
	}

	@Override
	public void onClick (View view) {
		/** Zjisti si zadane informace a ulozi je a provede zmeny tlacitkem aplikovat**/
		int blackWhiteMode = -1;
		// -1 is passed when a box is unchecked, for both modes. A checked box with no known radio
		// selected falls to mode 0.
		int themeMode = -1;
		if (chkBlackwhite.isChecked ()) {
			switch (blackbasedgroup.getCheckedRadioButtonId ()) {
				case R.id.wiz_Black_based_Lighter:
					blackWhiteMode = 0;
					break;
				case R.id.wiz_Black_based_Darker:
					blackWhiteMode = 1;
					break;
				case R.id.wiz_White_based_Lighter:
					blackWhiteMode = 2;
					break;
				case R.id.wiz_White_based_Darker:
					blackWhiteMode = 3;
					break;
				default:
					blackWhiteMode = 0;
					break;
			}
		}
		if (chkTheme.isChecked ()) {
			switch (themesgroup.getCheckedRadioButtonId ()) {
				case R.id.wiz_thLight:
					themeMode = 0;
					break;
				case R.id.wiz_thDark:
					themeMode = 1;
					break;
				case R.id.wiz_thNeon:
					themeMode = 2;
					break;
				default:
					themeMode = 0;
					break;
			}
		}
		// Runs whether or not either box is checked, so applyTheme receives (-1, -1) when neither
		// option is chosen.
		ThemeDialog.applyTheme (blackWhiteMode, themeMode);
		//Zjisti si data z listeneru
		if (chkWallpapers.isChecked ()) {
			//Vybrany wallpaper. 
			int fromInternal = 0;
			String iWallpname = null;
			String customPath = null;
			// fromInternal encodes the source. For radioNone it is 0 with the spinner's name, 1 or
			// 2 for the two internal choices, and Integer.MAX_VALUE with the typed path for
			// radioOther. With no radio checked, it stays 0 with no name or path.
			switch (wallpaperGroup.getCheckedRadioButtonId ()) {
				case R.id.themeDlg_radioNone:
					int sel = spinner.getSelectedItemPosition ();
					// getSelectedItemPosition is negative when nothing is selected, and then the
					// name stays null.
					if (sel >= 0) iWallpname = items[sel];
					break;
				case R.id.themeDlg_radioInternal1:
					fromInternal = 1;
					break;
					
				case R.id.themeDlg_radioInternal2:
					fromInternal = 2;
					break;
				case R.id.themeDlg_radioOther:
					fromInternal = Integer.MAX_VALUE;
					customPath = txtPath.getText ().toString ();
					break;
			}
			//Vsitiv a aplikuj
					
			ThemeDialog.saveWallpaper (dialog.context, fromInternal, iWallpname, customPath);

		}

		// Dismissal comes before the callback. themeListener is static and null-checked, so the
		// dialog also closes when no listener is set.
		dialog.dismiss ();
		if (ThemeDialog.themeListener != null) {
			ThemeDialog.themeListener.onComplete ();
		}
	}
}
