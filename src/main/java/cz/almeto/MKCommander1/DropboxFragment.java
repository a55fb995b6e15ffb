/*
 * Lists linked Dropbox accounts and links new ones. Rows come from MKCommander.dropboxAccounts,
 * which items refers to directly, so an account added here goes into that shared list. startLink
 * begins authentication; when the user returns, onResume completes it, looks up the account name
 * on a worker thread and posts the new row through handler. onStop then saves settings if an
 * account was linked during this fragment's life. A tap on a row is handled by
 * DropboxItemClickListener.
 */
package cz.almeto.MKCommander1;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.ListView;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.exception.DropboxException;
import com.dropbox.client2.session.AccessTokenPair;
import com.dropbox.client2.session.AppKeyPair;
import com.dropbox.client2.session.Session;

import java.util.ArrayList;

import cz.almeto.SharedLibrary.AppLogger;
import cz.almeto.SharedLibrary.CustomAlertDialog;
import cz.almeto.SharedLibrary.filebrowser.FolderInfo;

public final class DropboxFragment extends Fragment {
    private FtpListAdapter adapter;
    CustomAlertDialog helper;

    /**
     * contextGroupBase offsets the context menu group ids so that each group id carries the row
     * position; menuOrder and deleteItemId are the order and item id used for those entries.
     */
    private final int menuOrder, deleteItemId, contextGroupBase;
	ListView listView;
	ArrayList items;
	Handler handler;
	Thread loaderThread;
	boolean pendingReload, linked;
    final String appKey, appSecret;
    DropboxAPI dropboxApi;
    Context context;

    public DropboxFragment() {
        linked = false;
        appKey = "uxgiague";
        appSecret = "ufcyfr";
        helper = null;
        dropboxApi = null;
        items =null;
        pendingReload=false;
        loaderThread = null;
        menuOrder = 1;
        deleteItemId = 2;
        contextGroupBase = 300000;
        handler = new OwnerHandler(this);
    }

    /**
     * Returns a constant false, so callers that test it before startLink always go on to start a
     * sign-in.
     */
    public static boolean isLinked() {
		return false;
	}

    /** "+": starts the sign-in; onResume adds the linked account when it has succeeded. */
    void startLink() {
        // The session is kept in dropboxApi because onResume needs this same object to complete
        // authentication; on a new fragment instance dropboxApi is null and onResume adds nothing.
        dropboxApi = new DropboxAPI(new AndroidAuthSession(new AppKeyPair(appKey, appSecret), Session.AccessType.DROPBOX, null));
        ((AndroidAuthSession) dropboxApi.getSession()).startAuthentication(context);
    }

    @Override
	public boolean onContextItemSelected(MenuItem item) {
        if (item.getGroupId() >= contextGroupBase) {
            item.getGroupId();	// context actions are not handled
        }
		return super.onContextItemSelected(item);
	}

    @Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle); 
        items = MKCommander.dropboxAccounts;
		setHasOptionsMenu(true);
	}

    @Override
	public void onCreateContextMenu (ContextMenu menu, View v, ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
        AdapterContextMenuInfo info = (AdapterContextMenuInfo)menuInfo;
        // The group id is the row position plus 300000, so row 2 gives group 300002, which
        // onContextItemSelected recognises through its >= contextGroupBase test.
        menu.add(info.position + contextGroupBase, R.id.idMenuAdd, menuOrder, R.string.add);
        menu.add(info.position + contextGroupBase, deleteItemId, menuOrder, R.string.delete);
	}

    @Override
	public void onCreateOptionsMenu (Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.ftplist, menu);
	}

    @Override
	public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle bundle) {
		View layout = inflater.inflate(R.layout.cloud_services_dropbox, container, false);
		// context is assigned here, so startLink depends on the view having been created before it
		// is called.
		context = getActivity();
		listView = (ListView)layout.findViewById(R.id.smblist_listview);
		listView.setOnCreateContextMenuListener(this);
        // The adapter wraps the same list object as items, so notifyDataSetChanged after items.add
        // shows the new row.
        adapter = new FtpListAdapter(this, context, items);
		listView.setAdapter(adapter);
        listView.setOnItemClickListener(new DropboxItemClickListener(this));
		return layout;
	}

    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

    @Override
	public void onPause() {
		super.onPause();
	}

    @Override
	public void onResume() {
		super.onResume();
		// pendingReload records that the fragment resumed while a loader thread was set.
		if (loaderThread != null) pendingReload = true;
		AndroidAuthSession session = dropboxApi == null ? null : (AndroidAuthSession) dropboxApi.getSession();
		if (session != null && session.authenticationSuccessful()) {
			// authenticationSuccessful reports the outcome of the sign-in that startLink began;
			// finishAuthentication completes it and stores the token pair that getAccessTokenPair
			// then returns.
			session.finishAuthentication();
			AccessTokenPair tokens = session.getAccessTokenPair();
			// accountInfo() asks the server, so it runs off the main thread and the row is added back on it.
			new Thread(() -> {
				try {
					// The account is listed under its owner's name, the name that dropbox:// paths use;
					// name and parentPath hold the token pair that Browser.connectDropbox signs in with.
					FolderInfo account = new FolderInfo(null, null, dropboxApi.accountInfo().displayName, null, null, null);
					account.name = tokens.key;
					account.parentPath = tokens.secret;
					// items, linked and the adapter are changed only inside the posted runnable,
					// so the worker thread itself never touches the list or the adapter.
					handler.post(() -> {
						items.add(account);
						linked = true;
						adapter.notifyDataSetChanged();
					});
				} catch (DropboxException e) {
					// On failure no row is added and linked stays false, so onStop saves nothing
					// for this attempt.
					AppLogger.fatal("MKK", "DropboxList::link::Error: " + e.getMessage());
				}
			}).start();
		}
	}

    @Override
	public void onStop() {
		try {
			// Settings are written only after a successful link set linked; a failed save is
			// logged, and super.onStop still runs.
			if (linked) MKCommander.getInstance().saveSettings();
		} catch (Exception e) {
			AppLogger.fatal("MKK", "SMBList::onStop()::Error: " + e.getMessage());
		}
		super.onStop();
	}
}
