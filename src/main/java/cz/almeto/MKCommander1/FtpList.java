/*
 * Lets the user add, edit and delete FTP server entries in a dialog-styled list. The list is the
 * same object as MKCommander.ftpServers, so removals here change the shared list directly. After
 * each removal the adapter is notified, and the modified flag makes onStop save settings through
 * the MKCommander instance. Context-menu and options-menu selections both go through
 * handleMenuItem. The context menu stores the clicked row's adapter position in each item's group
 * id, and handleMenuItem turns it back into a list index. Add and change open credential dialogs
 * whose buttons are handled by separate listener classes.
 */
package cz.almeto.MKCommander1;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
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

/**
 *  Implements the FTP server list activity.
 *  
 *
 */
public class FtpList extends MyActivity {
	
	/**
	 * Intent that has started this activity.
	 */
	Intent intent;

	/**
	 * Represents the adapter for the list view which displays the FTP servers.
 	 */
	FtpListAdapter3 adapter;
	
	/**
	 * The unique identifier of the menu Change Item.
	 */
	private final int changeMenuId = 1;
	
	/**
	 * The unique identifier of the menu Delete Item.
	 */
	private final int deleteMenuId  = 2;
	
	/**
	 * The list of the FTP servers.
	 */
	ArrayList ftpEntries = null;
	
	/**
	 * Has the list been modified?
	 */
	boolean modified = false;
	
	/**
	 * The list view which displays the FTP serve list
	 */
	ListView listView = null;
	
	/**
	* Handles our defined menu items.
	*
	* @param mi The selected menu item
	* @param subitemMenuId Either select the menu item directly or supply its menu id.
	* @return false if no list item is selected for change or delete, otherwise true.
	*/	
	public final boolean handleMenuItem(MenuItem mi, int subitemMenuId)  {
		boolean handled = false;
		
		int position = -1;

		if (mi != null)  {
			// Group ids come from onCreateContextMenu and count header rows, so the headers are
			// subtracted: with one header view, a long press on adapter position 3 gives list
			// index 2. When mi is null the caller's id is used and position stays -1, so change
			// and delete return false.
			position = mi.getGroupId() - listView.getHeaderViewsCount();
			subitemMenuId =  mi.getItemId();				
		}
		
		/*
		 * Add a new FTP server.
		 */
		if (subitemMenuId  == R.id.idMenuAdd)  {
			// Add path: inflates the credential form into the generic alert layout and pre-fills a
			// server prefix, an anonymous login and port 21; the entry itself is created by the
			// positive-button listener, not here.
			CustomAlertDialog adialog = new CustomAlertDialog(this, MKCommander.dialogTheme,"MKK");
			adialog.setContentView(R.layout.dialog_alert);
			adialog.setTitle(getString(R.string.FTP_credentials));
			adialog.setHeaderIcon(R.drawable.networking);

			LayoutInflater inflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			View ftpCred = inflater.inflate(R.layout.ftpcred, null);
			adialog.addView(ftpCred);
			
			EditText  edit1 = (EditText) ftpCred.findViewById(R.id.dlgFtpCred_server);
			EditText  edit2 = (EditText) ftpCred.findViewById(R.id.dlgFtpCred_username);
			EditText  edit3 = (EditText) ftpCred.findViewById(R.id.dlgFtpCred_passwd);
			EditText  edit4 = (EditText) ftpCred.findViewById(R.id.dlgFtpCred_port);
			
			edit1.setText("ftp.");
			edit2.setText("anonymous");
			edit3.setText("anonymous");
			edit4.setText("21");
			
			adialog.setPositiveButton(this.getString(R.string.OK), new FtpListAddEntryClickListener(this, edit1, edit2, edit3, edit4, adialog));
			adialog.setNegativeButton(this.getString(R.string.cancel), new FtpListCancelClickListener(this, adialog));
			adialog.show();
							

		} else if (subitemMenuId == changeMenuId)  {
			// Modify selected FTP server
			if (position < 0)
				return handled;
			
			// Change path: unlike add, the credential layout is the dialog's whole content view,
			// so the fields are looked up on the dialog.
			CustomAlertDialog adialog = new CustomAlertDialog(this, MKCommander.dialogTheme,"MKK");
			adialog.setContentView(R.layout.ftpcred);
			adialog.setTitle(getString(R.string.FTP_credentials));
			adialog.setHeaderIcon(R.drawable.networking);

			EditText  edit1 = (EditText) adialog.findViewById(R.id.dlgFtpCred_server);
			EditText  edit2 = (EditText) adialog.findViewById(R.id.dlgFtpCred_username);
			EditText  edit3 = (EditText) adialog.findViewById(R.id.dlgFtpCred_passwd);
			EditText  edit4 = (EditText) adialog.findViewById(R.id.dlgFtpCred_port);
			
			// The entry's fields hold the FTP data: author holds the server, extra the user name,
			// subtitle the password and index the port.
			FolderInfo fi = (FolderInfo) ftpEntries.get(position);
			
			edit1.setText(fi.author);
			edit2.setText(fi.extra);
			edit3.setText(fi.subtitle);
			edit4.setText(Integer.toString(fi.index));
			
			fi.index = Integer.valueOf(edit4.getText().toString());
			adialog.setPositiveButton(this.getString(R.string.OK), new FtpListEditEntryClickListener(this, fi, edit1, edit2, edit3, edit4, adialog));
			adialog.setNegativeButton(this.getString(R.string.cancel), new FtpListDismissClickListener(this, adialog));
			adialog.show();
		}
		else if (subitemMenuId == deleteMenuId)  {
			// Delete entry
			if (position < 0)
				return handled;
			
			// Removes the entry from the shared server list; modified makes onStop save it.
			ftpEntries.remove(position);
			adapter.notifyDataSetChanged();
			modified = true;
		}
		
		// Returned for add, for a change or delete with a valid row, and also for ids this method
		// does not handle.
		return true;
			
	}
	
	
	@Override
	public void onBackPressed() {

        // The launching intent is handed back with a cancelled result whether or not entries
        // changed; changes reach storage only through onStop.
        setResult(RESULT_CANCELED, intent);
		
		super.onBackPressed();
	}


	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The handler's result is ignored; the framework gets the superclass answer.
		this.handleMenuItem(item, -1);
		return super.onContextItemSelected(item);
	}


	@Override
    protected void onCreate(Bundle savedInstanceState)  { 
		super.initActivity(savedInstanceState, MKCommander.dialogTheme, "MKK");

		if (Build.VERSION.SDK_INT < 11) // NO_TITLE MUST BE BEFORE setContentView() !!
			this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.ftplist);
		setTitle(R.string.Ftp_list);
		this.setHeaderIcon(R.drawable.networking);
			            
        intent = this.getIntent();

		ftpEntries = MKCommander.ftpServers;

		adapter = new FtpListAdapter3(this, this, ftpEntries);
        listView = (ListView)findViewById(R.id.dlgFTPList_listview);
        // Registering the activity as the context-menu listener makes long presses on rows call
        // onCreateContextMenu with adapter position info.
        listView.setOnCreateContextMenuListener(this);
		listView.setOnItemClickListener(new FtpListItemClickListener(this));		
		
		listView.setAdapter(adapter);

		setPositiveButton(getString(R.string.Close), new FtpListCloseClickListener(this));

		addHeaderButton(BitmapFactory.decodeResource(getResources(), R.drawable.ab_new), new FtpListAddClickListener(this));

        
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		// Each item carries the row's adapter position as its group id, which handleMenuItem reads
		// back as the selected row.
		AdapterView.AdapterContextMenuInfo menuInfo2 = (AdapterView.AdapterContextMenuInfo) menuInfo;
		
		
		menu.add(menuInfo2.position,R.id.idMenuAdd,1,R.string.add);
		menu.add(menuInfo2.position,changeMenuId,1,R.string.change);
		menu.add(menuInfo2.position,deleteMenuId,1,R.string.delete);

        
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		  MenuInflater inflater = getMenuInflater();
		  inflater.inflate(R.menu.ftplist, menu);

		  return true;		
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		this.handleMenuItem(item, -1);			
		return super.onOptionsItemSelected(item);
	}


	@Override
	protected void onStop() {
		
		try {
			
			// Settings are written only after a change; failures are logged, so super.onStop still
			// runs.
			if (this.modified)  {
				
	            MKCommander mkc = MKCommander.getInstance();
	            mkc.saveSettings();				

			}
            
		}  catch (Exception e)  {  AppLogger.fatal("MKK", "FtpList::onStop()::Error: " + e.getMessage()); }		
		super.onStop();
	}

}
