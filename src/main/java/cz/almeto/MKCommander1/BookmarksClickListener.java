/*
 * Opens a cancelable dialog listing the bookmarks when the picker's bookmarks button is clicked.
 * The list view is backed by MKCommander.bookmarks. Tapping a row, pressing Close and cancelling
 * each dismiss the dialog, and a row tap also moves the picker to that path.
 */
package cz.almeto.MKCommander1;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import cz.almeto.SharedLibrary.CustomAlertDialog;

final class BookmarksClickListener implements View.OnClickListener {
	final FolderPicker picker;

	BookmarksClickListener(FolderPicker picker) {
		this.picker = picker;
	}

	@Override
	public final void onClick(View v) {

		final CustomAlertDialog dlg = new CustomAlertDialog(picker.appContext, MKCommander.dialogTheme, "MKK");
		dlg.setContentView(R.layout.dialog_empty);
		dlg.setTitle(R.string.bookmarks);

		Integer icon = Integer.valueOf(R.drawable.bookmark);
		dlg.setHeaderIcon(icon.intValue());
		dlg.setCancelable(true);
		LinearLayout lo = (LinearLayout) dlg.findViewById(R.id.dialog_empty_MainLayout);
		LayoutInflater adbInflater2 = (LayoutInflater) picker.appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with a null parent, so the list view gets its layout params only when it is
		// added to the dialog's main layout below.
		ListView lv = (ListView) adbInflater2.inflate(R.layout.inf_listview, null);
		lv.setItemsCanFocus(false);
		ArrayAdapter sadapter = null;
		sadapter = new ArrayAdapter(picker.appContext, R.layout.dialog_listitem, MKCommander.bookmarks);
		lv.setAdapter(sadapter);
		// Each listener receives this object and the same dialog instance, so whichever one fires
		// dismisses exactly this dialog.
		lv.setOnItemClickListener(new BookmarkItemClickListener(this, dlg));
		lo.addView(lv);
		dlg.setPositiveButton(picker.appContext.getString(R.string.Close), new BookmarkDialogCloseListener(this, dlg));
		dlg.setOnCancelListener(new BookmarkDialogCancelListener(this, dlg));
		dlg.show();
	}
}
