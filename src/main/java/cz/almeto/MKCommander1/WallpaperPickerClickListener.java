/*
 * Opens a cancelable picker dialog that lists the files in the wallpapers folder, and a tap on a
 * file fills the theme dialog's path field. Each file becomes a FileEntry row in a
 * FileListAdapter. A ThumbnailThread is given the adapter's items, the adapter and a
 * RefreshHandler, and is started one second later through that handler. The handler redraws the
 * list when its refresh messages arrive. FilePickItemClickListener and DialogCancelListener5 close
 * the picker.
 */
package cz.almeto.MKCommander1;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.io.File;

import cz.almeto.MKCommander1.adapter.FileListAdapter;
import cz.almeto.MKCommander1.Core.FileEntry;
import cz.almeto.SharedLibrary.CustomAlertDialog;

final class WallpaperPickerClickListener implements View.OnClickListener {
	final ThemeDialog	dialog;
	final EditText pathEditText;
	
	WallpaperPickerClickListener (final ThemeDialog owner, final EditText pathText) {
		super ();
		dialog = owner;
		pathEditText = pathText;
	}

	@Override
	public void onClick (View view) {
		CustomAlertDialog picker = new CustomAlertDialog (dialog.context, MKCommander.dialogTheme, "MKK");
				picker.setContentView (R.layout.dialog_empty);
				picker.setTitle ("Wallpapers");
				picker.setCancelable (true);
				// listFiles returns null when the folder is missing or unreadable. Replacing that
				// with an empty array gives an empty list instead of a crash in the loops below.
				File[] fileList = MKCommander.wallpapersDir.listFiles ();
				if (fileList == null) {
					fileList = new File[0];
				}
				LinearLayout layoutMain = (LinearLayout) picker.findViewById (R.id.dialog_empty_MainLayout);
				//Nahraje layout se seznamem
				ListView listView = (ListView) ((LayoutInflater) dialog.context.getSystemService (Context.LAYOUT_INFLATER_SERVICE)).inflate (R.layout.inf_listview, null);
		/** Vytvor adapter**/
				FileListAdapter adapter = new FileListAdapter ((byte) 0, dialog.context, R.layout.grid_row_det, (byte) 1, MKCommander.adapterSettings, listView, null);
				adapter.init ();
				// Rows are added in fileList order, which FilePickItemClickListener relies on when
				// it indexes by position.
				for (File file : fileList) {
					FileEntry fe = new FileEntry ();
					fe.flags |= FileEntry.typeFile;
					fe.setName (file.getName ());
					fe.size = file.length ();
					fe.permissions = -1;
					adapter.addItem(fe);
				}
				//Handler
			Handler handler = new RefreshHandler (this, adapter);	
			//Spust MultiLoader
			ThumbnailThread multiLoader = new ThumbnailThread (dialog.context, 0, null, MKCommander.wallpapersDir.getAbsolutePath ()
							, (byte) 1, (byte) 0, adapter.items, adapter, handler);
			adapter.loaderThread = multiLoader;
			// Thread.MIN_PRIORITY is 1, so the loader runs at priority 3, below the normal 5.
			multiLoader.setPriority (Thread.MIN_PRIORITY + 2);
			// The loader is not started here. ThreadStarter runs it about 1000 ms after this post,
			// once picker.show below has already run.
			handler.postDelayed (new ThreadStarter (this, multiLoader), 1000);
			adapter.init ();
			listView.setAdapter (adapter);
			listView.setOnItemClickListener (new FilePickItemClickListener (this, fileList, picker));
			layoutMain.addView (listView);
			picker.setOnCancelListener (new DialogCancelListener5 (this, picker));
			picker.show ();
			}
	
			
		
			
	}
