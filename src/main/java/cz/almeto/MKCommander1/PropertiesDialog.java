/*
 * An IntroPageFragment for item properties that installs its own listeners and shows a confirm
 * button. createListeners assigns handlers for item clicks, long presses and the more action.
 * onCreateView reveals the confirm button and wires it to PropertiesConfirmClickListener. The two
 * static helpers both call createDetailDialog with false, so they build the same dialog for an
 * item and size.
 */
package cz.almeto.MKCommander1;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import cz.almeto.SharedLibrary.MiscResourceIds;
import cz.almeto.SharedLibrary.UI.IntroPageFragment;
import cz.almeto.SharedLibrary.filebrowser.FileItem;

public final class PropertiesDialog extends IntroPageFragment {

	static Dialog createItemDialog(PropertiesDialog dialog, FileItem item, long size) {
		return dialog.createDetailDialog(false, item, size);
	}

	static Dialog createLongClickItemDialog(PropertiesDialog dialog, FileItem item, long size) {
		return dialog.createDetailDialog(false, item, size);
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set after super.onCreate, so this value replaces any maxSize the base setup assigns.
		this.maxSize = 1920000;
	}

	@Override
	protected final void createListeners() {
		this.onItemClick = new PropertiesItemClickListener(this);
		this.onItemLongClick = new ItemLongPressListener(this);
		this.onMoreClick = new ItemCheckListener(this);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The base view must be built first, because the confirm button is looked up inside it.
		View result = super.onCreateView(inflater, container, savedInstanceState);
		ImageButton buttonC = (ImageButton) result.findViewById(MiscResourceIds.confirmButton);
		buttonC.setVisibility(View.VISIBLE);
		buttonC.setOnClickListener(new PropertiesConfirmClickListener(this));
		return result;
	}
}
