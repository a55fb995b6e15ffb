package cz.almeto.MKCommander1.Preferences;

import android.app.Activity;
import android.content.Context;
import android.widget.GridView;

import cz.almeto.MKCommander1.Browser;
import cz.almeto.MKCommander1.R;
import cz.almeto.SharedLibrary.filebrowser.FileBrowserView;
import cz.almeto.SharedLibrary.filelist.FileListAdapter;

/**
 * The sample rows of the layout customization screen: each row layout mode is drawn as a panel
 * draws it, by Browser.createRowAdapter in the list (modes 0 to 3) or the grid (4 to 7).
 */
final class LayoutPreview extends FileBrowserView
{
    LayoutPreview(Context context, Activity activity)
    {
        super("MKK", (byte) 0, context, activity, null, null);
    }

    @Override
    public FileListAdapter recreateAdapter(byte mode, FileListAdapter oldAdapter)
    {
        GridView grid = (GridView) rootLayout.findViewById(R.id.gridView1);
        FileListAdapter adapter = Browser.createRowAdapter(browserId, appContext, mode, listView, grid, null);
        absListView = mode < 4 ? listView : grid;
        if (oldAdapter != null)
            adapter.setItems(oldAdapter.items);
        adapter.init();
        return adapter;
    }
}
