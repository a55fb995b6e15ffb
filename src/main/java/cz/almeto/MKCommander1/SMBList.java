/*
 * Lists the saved SMB credential entries from the shared MKCommander.smbServers list. The user can
 * add, change or delete entries from the context menu, the options menu or the header button.
 * handleMenuAction is the one dispatcher: the menu item id chooses the action, and the group id
 * carries the row position. Delete edits the shared list directly and sets changed. onStop saves
 * the settings when changed is set. Confirming an add or change is left to listener objects that
 * receive the dialog and its fields.
 */
package cz.almeto.MKCommander1;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import cz.almeto.SharedLibrary.AppLogger;
import cz.almeto.SharedLibrary.CustomAlertDialog;
import cz.almeto.SharedLibrary.MyActivity;
import cz.almeto.SharedLibrary.filebrowser.FolderInfo;

import java.util.ArrayList;

public class SMBList extends MyActivity
{
	ListView listView;
	Intent intent;
	SmbListAdapter2 adapter;
	/**
	 * These ids serve both as context menu item ids and as the cases in handleMenuAction.
	 */
	private final int MENU_CHANGE_ID = 1;
	private final int MENU_DELETE_ID = 2;
	/**
	 * The same list object as MKCommander.smbServers, holding FolderInfo entries.
	 */
	ArrayList credentials = null;
	/**
	 * Set by delete and read in onStop to decide whether to save.
	 */
	boolean changed = false;

	/**
	 * When item is null, position is taken as the action id and groupId stays -1, so only add can
	 * run; change and delete return false. Otherwise the row comes from the group id minus the
	 * header count; for example, group 3 with one header is entry 2.
	 */
	public final boolean handleMenuAction(MenuItem item, int position)
	{
		int groupId = -1;
		// Holds an action id, not a string resource.
		int labelString;
		
		if(item != null)
		{
			// Adjust the position for the list's header views
			groupId = item.getGroupId() - listView.getHeaderViewsCount();
			labelString = item.getItemId();
		}
		else
			labelString = position;
		
		if(labelString == R.id.idMenuAdd)
		{
			final CustomAlertDialog addSmbAlert = new CustomAlertDialog(this, MKCommander.dialogTheme, "MKK");
			addSmbAlert.setContentView(R.layout.smbcred);
			addSmbAlert.setTitle(R.string.Smb_credentials);
			addSmbAlert.setHeaderIcon(R.drawable.samba);
			
			final EditText label = (EditText)addSmbAlert.findViewById(R.id.dlgSMBCred_label);
			final EditText server = (EditText)addSmbAlert.findViewById(R.id.dlgSMBCred_server);
			final EditText username = (EditText)addSmbAlert.findViewById(R.id.dlgSMBCred_username);
			final EditText password = (EditText)addSmbAlert.findViewById(R.id.dlgSMBCred_passwd);
			final EditText path = (EditText)addSmbAlert.findViewById(R.id.dlgSMBCred_path);
			// New entries start with "/" as the path.
			path.setText("/");
			
			addSmbAlert.setPositiveButton(this.getString(R.string.OK), new SmbAddConfirmListener(this, label, server, username, password, path, addSmbAlert));
			addSmbAlert.setNegativeButton(this.getString(R.string.cancel), new SmbAddCancelListener(this, addSmbAlert));
			addSmbAlert.show();
		}
		else if(labelString == MENU_CHANGE_ID)
		{
			// Change
			if(groupId < 0)
				return false;
			
			final CustomAlertDialog changeSmbAlert = new CustomAlertDialog(this, MKCommander.dialogTheme, "MKK");
			changeSmbAlert.setContentView(R.layout.smbcred);
			changeSmbAlert.setTitle(R.string.Smb_credentials);
			changeSmbAlert.setHeaderIcon(R.drawable.samba);
			
			final EditText label = (EditText)changeSmbAlert.findViewById(R.id.dlgSMBCred_label);
			final EditText server = (EditText)changeSmbAlert.findViewById(R.id.dlgSMBCred_server);
			final EditText username = (EditText)changeSmbAlert.findViewById(R.id.dlgSMBCred_username);
			final EditText password = (EditText)changeSmbAlert.findViewById(R.id.dlgSMBCred_passwd);
			final EditText path = (EditText)changeSmbAlert.findViewById(R.id.dlgSMBCred_path);
			// FolderInfo fields are reused as follows: title holds the label, author the server,
			// extra the username, subtitle the password and separator the path.
			final FolderInfo folderInfo = (FolderInfo)this.credentials.get(groupId);
			
			label.setText(folderInfo.title);
			server.setText(folderInfo.author);
			username.setText(folderInfo.extra);
			password.setText(folderInfo.subtitle);
			path.setText(folderInfo.separator);
			
			changeSmbAlert.setPositiveButton(this.getString(R.string.OK), new SmbEditConfirmListener(this, folderInfo, label, server, username, password, path, changeSmbAlert));
			changeSmbAlert.setNegativeButton(this.getString(R.string.cancel), new SmbEditCancelListener(this, changeSmbAlert));
			changeSmbAlert.show();
		}
		else if(labelString == MENU_DELETE_ID)
		{
			// Delete
			if(groupId < 0)
				return false; 
			
			// The list is shared with MKCommander.smbServers, so removing here changes the
			// global list; changed causes it to be saved in onStop.
			credentials.remove(groupId); 
			// Refreshes the list so that the removed row disappears.
			adapter.notifyDataSetChanged();
			changed = true;
		}
		
		return true;
	}
	
	@Override
	public void onBackPressed()
	{
		// A result code of 0 is RESULT_CANCELED, and the intent is the one that started the
		// activity.
		setResult(0, intent);
		super.onBackPressed();
	}
	
	/**
	 * Context item is selected
	 * @param item selected menu item
	 * @return result
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		// Handles the action, but the return value comes from the base class.
		handleMenuAction(item, -1);
		return super.onContextItemSelected(item);
	}
	
	

	/** 
	 * Activity created
	 * @param savedInstanceState instance state
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// requestFeature must precede setContentView, so this runs first on API levels below 11.
		if(Build.VERSION.SDK_INT < 11)
			getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.smblist);
		setTitle(R.string.SMB_list);
		setHeaderIcon(R.drawable.samba);
		intent = getIntent();
		credentials = MKCommander.smbServers;
		// The adapter shows the shared list, so removals are visible at once after
		// notifyDataSetChanged.
		adapter = new SmbListAdapter2(this, this, credentials);
		
		listView = (ListView)findViewById(R.id.smblist_listview);
		// Registering the activity sends long presses to onCreateContextMenu below.
		listView.setOnCreateContextMenuListener(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new SmbItemClickListener2(this));
		
		
		this.setPositiveButton(this.getString(R.string.Close), new SmbCloseListener(this));
		this.addHeaderButton(BitmapFactory.decodeResource(getResources(), R.drawable.ab_new), new SmbAddClickListener(this));
	} 



	/**
	 * Create SmbList context menu
	 * @param menu Context menu object
	 * @param v view object
	 * @param menuInfo menu info
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
	    super.onCreateContextMenu(menu, v, menuInfo);
	    AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
	    // The row position is stored as the group id of each entry, and handleMenuAction reads it
	    // back. The position includes header views, which is why handleMenuAction subtracts their
	    // count.
	    menu.add(info.position, R.id.idMenuAdd, 1, R.string.add);
	    menu.add(info.position, MENU_CHANGE_ID, 1, R.string.change);
	    menu.add(info.position, MENU_DELETE_ID, 1, R.string.delete);
	}
	

	

	
	/**
	 * Create menu
	 * @param menu Menu item
	 * @return true
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getMenuInflater();
		// Items from the ftplist menu resource go through handleMenuAction as well.
		inflater.inflate(R.menu.ftplist, menu);
	    return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		handleMenuAction(item, -1);
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onStop()
	{
		try
		{
			// Settings are saved only after a change. A failure is logged, and the base onStop
			// still runs.
			if(this.changed)
				MKCommander.getInstance().saveSettings();
		}
		catch(Exception e)
		{
			AppLogger.fatal("MKK", "SMBList::onStop()::Error: " + e.getMessage());
		}
		
		super.onStop();
	}
	

	
}
