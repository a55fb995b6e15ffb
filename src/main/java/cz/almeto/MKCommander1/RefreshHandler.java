/*
 * Handler for the wallpaper picker list. When a message carries one of three refresh codes in
 * arg1, it tells the list adapter to redraw its rows.
 */
package cz.almeto.MKCommander1;

import android.os.Handler;
import android.os.Message;

import cz.almeto.MKCommander1.adapter.FileListAdapter;

final class RefreshHandler extends Handler {
	final WallpaperPickerClickListener owner;
	final FileListAdapter adapter;	

	byte removalCheckCounter = (byte) 0;

	RefreshHandler (final WallpaperPickerClickListener listener, final FileListAdapter listAdapter) {
		super ();
		owner = listener;
		adapter = listAdapter;
	}

	@Override
	public final void handleMessage (Message message)
	{
		// The code is matched on arg1 only, and any other value is ignored.
		switch (message.arg1) {

			// Refreshnout seznam
			case 66678:
			case 66706:
			case 89892000:
				adapter.notifyDataSetChanged ();
				break;

		}
	}
}
