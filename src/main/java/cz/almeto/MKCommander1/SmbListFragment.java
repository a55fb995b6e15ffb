/*
 * Runs the same flow as the FTP list, for the SMB servers in MKCommander.smbServers: menus and row
 * taps go through handleAction, which opens a credentials dialog for adding or editing, or removes
 * an entry. The add dialog's listeners append a new FolderInfo to this list. Picking an entry
 * stores its index as "smblistpos" in the CloudServicesActivity's intent and finishes that
 * activity. Saves and deletes set changed, which makes onStop save settings. onCreate binds
 * servers before onCreateView builds the adapter, and handleAction relies on the context and
 * listView set in onCreateView.
 */
package cz.almeto.MKCommander1;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;

import cz.almeto.SharedLibrary.AppLogger;
import cz.almeto.SharedLibrary.CustomAlertDialog;
import cz.almeto.SharedLibrary.filebrowser.FolderInfo;

public final class SmbListFragment extends Fragment
{
    Context context;
    ListView listView;
    SmbListAdapter adapter;
    
    private final int editCommandId=1;
    private final int deleteCommandId=2;
    /**
     * This fragment's context groups are 100000 plus the row position; the FTP list starts at
     * 200000, so the two ranges stay apart.
     */
    private final int menuGroupBase=100000;
    
    /**
     * The MKCommander.smbServers list itself, bound in onCreate.
     */
    ArrayList servers=null;
    /**
     * Set by saving or deleting, and read by onStop.
     */
    boolean changed=false;

    public SmbListFragment()
    {
       }

    /**
     * Needs a CloudServicesActivity as host; the index reaches whoever started that activity
     * through the result intent, under "smblistpos".
     */
    final void returnSelection(int pos)
    {
		CloudServicesActivity cca=(CloudServicesActivity)getActivity();		
		cca.intent.putExtra("smblistpos", pos);
		cca.setResult(Activity.RESULT_OK,cca.intent);
		cca.finish();
    }

    /**
     * A menu item supplies the command as its item id and the entry index as its group id minus
     * 100000 minus the header count; for example, group 100002 with no header gives index 2.
     * Without an item, command and id are taken as passed and a negative id becomes -1. Only edit
     * and delete with no valid index return false.
     */
    public final boolean handleAction(MenuItem item, int command, int id)
    {
        if (item!=null)
        {
            // Options items outside any group have group id 0, which gives an index of -100000 or
            // lower; add ignores it, while edit and delete reject it.
            id=item.getGroupId()-menuGroupBase-listView.getHeaderViewsCount();
            command=item.getItemId();
        }
        else if(id<0) id=-1;
        if (command==R.id.idMenuAdd)
        {
            CustomAlertDialog aDialog=new CustomAlertDialog(context,MKCommander.dialogTheme,"MKK");
			aDialog.setContentView(R.layout.smbcred);
            aDialog.setTitle(R.string.Smb_credentials);
            aDialog.setHeaderIcon(R.drawable.samba);

            final EditText dlgSMBCred_label=(EditText)aDialog.findViewById(R.id.dlgSMBCred_label);
            final EditText dlgSMBCred_server=(EditText)aDialog.findViewById(R.id.dlgSMBCred_server);
            final EditText dlgSMBCred_username=(EditText)aDialog.findViewById(R.id.dlgSMBCred_username);
            final EditText dlgSMBCred_passwd=(EditText)aDialog.findViewById(R.id.dlgSMBCred_passwd);
            final EditText dlgSMBCred_path=(EditText)aDialog.findViewById(R.id.dlgSMBCred_path);
            final EditText dlgSMBCred_domain=(EditText)aDialog.findViewById(R.id.dlgSMBCred_domain);
            final CheckBox dlgSMBCred_loadThumbs=(CheckBox)aDialog.findViewById(R.id.dlgSMBCred_loadThumbs);

            // New entries start with path "/"; this dialog has no port field.
            dlgSMBCred_path.setText("/");

            // Held by both the save listener and the connect listener; it joins the list only when
            // saved, so cancelling drops it.
            FolderInfo entry=new FolderInfo();
            final SmbAddSaveListener l=new SmbAddSaveListener(this, entry, dlgSMBCred_label, dlgSMBCred_server, dlgSMBCred_username, dlgSMBCred_passwd,
            		dlgSMBCred_path, dlgSMBCred_domain, dlgSMBCred_loadThumbs, aDialog);
            // OK-and-connect saves first, then returns the new entry's index.
            aDialog.setPositiveButton(context.getString(R.string.OK_and_connect), new SmbAddConnectListener(this, l, entry));
            aDialog.setNeutralButton(getString(R.string.OK), l);
            aDialog.setNegativeButton(getString(R.string.cancel), new DismissDialogClickListener(this, aDialog));
            aDialog.show();
        } //of add
        else
        if (command==editCommandId){
            // There is no row index, so there is nothing to edit.
            if (id<0) return false;

            CustomAlertDialog aDialog=new CustomAlertDialog(context,MKCommander.dialogTheme,"MKK");
			aDialog.setContentView(R.layout.smbcred);
            aDialog.setTitle(R.string.Smb_credentials);
            aDialog.setHeaderIcon(R.drawable.samba);
            final EditText dlgSMBCred_label=(EditText)aDialog.findViewById(R.id.dlgSMBCred_label);
            final EditText dlgSMBCred_server=(EditText)aDialog.findViewById(R.id.dlgSMBCred_server);
            final EditText dlgSMBCred_username=(EditText)aDialog.findViewById(R.id.dlgSMBCred_username);
            final EditText dlgSMBCred_passwd=(EditText)aDialog.findViewById(R.id.dlgSMBCred_passwd);
            final EditText dlgSMBCred_path=(EditText)aDialog.findViewById(R.id.dlgSMBCred_path);
            final EditText dlgSMBCred_domain=(EditText)aDialog.findViewById(R.id.dlgSMBCred_domain);
            final CheckBox dlgSMBCred_loadThumbs=(CheckBox)aDialog.findViewById(R.id.dlgSMBCred_loadThumbs);

            // The list's own object, not a copy; the dialog's listeners receive it.
            FolderInfo entry=(FolderInfo)servers.get(id);
            dlgSMBCred_label.setText(entry.title);
            dlgSMBCred_server.setText(entry.author);
            dlgSMBCred_username.setText(entry.extra);
            dlgSMBCred_passwd.setText(entry.subtitle);
            dlgSMBCred_path.setText(entry.separator);
            dlgSMBCred_loadThumbs.setChecked(entry.hidden);
            final SaveEntryClickListener l=new SaveEntryClickListener(this, 
            			entry, dlgSMBCred_label, dlgSMBCred_server, dlgSMBCred_username,
            			dlgSMBCred_passwd, dlgSMBCred_path, dlgSMBCred_domain, dlgSMBCred_loadThumbs, aDialog);
            // Receives the row index as it was when the dialog opened.
            aDialog.setPositiveButton(context.getString(R.string.OK_and_connect), new ChainedClickListener(this, l, id));
            aDialog.setNeutralButton(getString(R.string.OK), l);
            aDialog.setNegativeButton(getString(R.string.cancel), new CancelDialogClickListener(this, aDialog));
            aDialog.show();
        } //of edit
        else
        if (command==deleteCommandId){
            // Rejects a missing row index, as edit does.
            if (id<0) return false;
            // remove(int) is chosen because id is an int, so this removes by position; a position
            // past the end throws IndexOutOfBoundsException.
            servers.remove(id);
            adapter.notifyDataSetChanged();
            changed=true;
        }
        return true;
    }

    @Override
    public final boolean onContextItemSelected(MenuItem item){
        // Only group ids from 100000 to 199999 belong to this fragment; any other item, such as
        // one from the FTP list, goes straight to super.
        if (item.getGroupId()>=menuGroupBase && item.getGroupId()<menuGroupBase+100000) handleAction(item, -1, -1);
        return super.onContextItemSelected(item);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Bound before onCreateView, which passes this list to the adapter.
        servers=MKCommander.smbServers;
        setHasOptionsMenu(true);
    }

    @Override
    public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo){
        super.onCreateContextMenu(menu, v, menuInfo);
        //Returns the collection info of the pressed item in list. Position is used to get the item out of the collection.
        AdapterView.AdapterContextMenuInfo info=(AdapterView.AdapterContextMenuInfo) menuInfo;
        // One group id per pressed row, carrying info.position including headers; the item ids
        // carry add, edit or delete.
        menu.add(menuGroupBase+info.position,R.id.idMenuAdd, 1, R.string.add);
        menu.add(menuGroupBase+info.position, editCommandId, 1, R.string.change);
        menu.add(menuGroupBase+info.position, deleteCommandId, 1, R.string.delete);
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
        // Uses the FTP list's options menu resource; its items reach handleAction through
        // onOptionsItemSelected.
        inflater.inflate(R.menu.ftplist, menu);
    }

    //Initializes the View for the fragment's UI
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View currentView=inflater.inflate(R.layout.cloud_services_smb, container, false);
        // context and listView first get their values here, and handleAction depends on both.
        context=getActivity();
        listView=(ListView)currentView.findViewById(R.id.smblist_listview);
        // A long press on a row now builds this fragment's context menu.
        listView.setOnCreateContextMenuListener(this);
        adapter=new SmbListAdapter(this, context, servers);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new SmbItemClickListener(this));
        return currentView;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item){
        // All options items go through handleAction; unknown ids fall through, and it returns
        // true.
        handleAction(item, -1, -1);
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onStop(){
		// A failed save is logged rather than thrown, so super.onStop still runs; changed stays
		// set afterwards.
		try{
        if (changed)
			MKCommander.getInstance().saveSettings();
		}
		catch(Exception e)
		{AppLogger.fatal("MKK", "SMBList::onStop()::Error: "+e.getMessage());}
        super.onStop();
    }
}
