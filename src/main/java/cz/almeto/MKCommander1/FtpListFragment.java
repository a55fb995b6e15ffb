/*
 * Shows the FTP servers held in MKCommander.ftpServers and lets the user add, edit or delete them,
 * or pick one to connect to. Options-menu items, context-menu items and the row buttons of
 * FtpListAdapter2 all end in handleAction, which opens the credentials dialog or removes an entry;
 * the dialog's listeners write back into the same list. Picking a server hands its index to the
 * hosting CloudServicesActivity and finishes it. Saves and deletes set changed, and onStop then
 * saves settings. onCreate must bind servers before onCreateView builds the adapter, and
 * handleAction needs the view, since it uses context and listView.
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

public final class FtpListFragment extends Fragment
{
    /**
     * Item id for edit, shared by the context menu and by FtpEditClickListener, which passes 1
     * directly.
     */
    private final int editCommandId=1;
    /**
     * Item id for delete; FtpDeleteLongClickListener passes 2 directly.
     */
    private final int deleteCommandId=2;
    /**
     * Each context-menu group id is this base plus the row position, so the row can be recovered
     * by subtraction; SmbListFragment uses 100000, which keeps the two ranges apart.
     */
    private final int menuGroupBase=200000;
	Context context=null;
	/**
	 * The MKCommander.ftpServers list itself, bound in onCreate; edits made here are the ones that
	 * get saved.
	 */
	ArrayList servers=null;
	FtpListAdapter2 adapter;
    boolean changed=false; //Whether there have been made any changes
    ListView listView=null;
    
    public FtpListFragment()
    {
    }
    
    /**
     * Requires the fragment to be attached to a CloudServicesActivity; the index goes into that
     * activity's intent under "ftplistpos", and the activity closes with RESULT_OK.
     */
    final void returnSelection(int pos)
    {
		CloudServicesActivity cca=(CloudServicesActivity)getActivity();		
		cca.intent.putExtra("ftplistpos", pos);
		cca.setResult(Activity.RESULT_OK,cca.intent);
		cca.finish();
    }

    /**
     * Dispatches one command on one entry. With a menu item, both values come from the item: the
     * item id is the command, and the group id minus the base and the header count is the entry
     * index. For example, a context item in group 200004 with one header gives index 3. Without an
     * item, the arguments are used as given and any negative id becomes -1. Returns false only
     * when edit or delete has no valid index; every other case, including unknown commands,
     * returns true.
     */
    public final boolean handleAction(MenuItem item, int command, int id)

    {
        if (item!=null)
        {
            // An options item outside any group has group id 0, which gives an index of -200000 or
            // lower; add ignores the index, while edit and delete reject it.
            id=item.getGroupId()-menuGroupBase-listView.getHeaderViewsCount();
            command=item.getItemId();
        }
        else if (id<0) id=-1;
        if (command==R.id.idMenuAdd)
        {
            // A new dialog is built on each add. The FolderInfo below is shared by the save and
            // connect listeners and joins the list only when one of them saves it, so cancelling
            // drops it.
            CustomAlertDialog aDialog=new CustomAlertDialog(context,MKCommander.dialogTheme,"MKK");
			aDialog.setContentView(R.layout.ftpcred);
            aDialog.setTitle(getString(R.string.FTP_credentials));
            aDialog.setHeaderIcon(R.drawable.networking);

            final EditText dlgFtpCred_title=(EditText)aDialog.findViewById(R.id.dlgFtpCred_title);
            final EditText dlgFtpCred_server=(EditText)aDialog.findViewById(R.id.dlgFtpCred_server);
            final EditText dlgFtpCred_username=(EditText)aDialog.findViewById(R.id.dlgFtpCred_username);
            final EditText dlgFtpCred_passwd=(EditText)aDialog.findViewById(R.id.dlgFtpCred_passwd);
            final EditText dlgFtpCred_port=(EditText)aDialog.findViewById(R.id.dlgFtpCred_port);
            final CheckBox dlgFtpCred_loadThumbs=(CheckBox)aDialog.findViewById(R.id.dlgFtpCred_loadThumbs);
            final CheckBox dlgFtpCred_Pasive=(CheckBox)aDialog.findViewById(R.id.dlgFtpCred_pasive);
            final EditText dlgFtpCred_path=(EditText)aDialog.findViewById(R.id.dlgFtpCred_path);
            // Prefilled defaults the user can overwrite; the port text is parsed on save, with 21
            // as the fallback.
            dlgFtpCred_server.setText("ftp.");
            dlgFtpCred_username.setText("anonymous");
            dlgFtpCred_passwd.setText("anonymous");
            dlgFtpCred_port.setText("21");
            FolderInfo entry=new FolderInfo();
            final FtpAddSaveListener l=new FtpAddSaveListener(this, entry, dlgFtpCred_title, dlgFtpCred_server, dlgFtpCred_username, dlgFtpCred_passwd, dlgFtpCred_path,
            		dlgFtpCred_port, dlgFtpCred_loadThumbs, dlgFtpCred_Pasive, aDialog);
            
            // OK-and-connect saves and then returns the new entry's index; plain OK only saves.
            aDialog.setPositiveButton(context.getString(R.string.OK_and_connect), new FtpAddConnectListener(this, l, entry));
            aDialog.setNeutralButton(getString(R.string.OK), l);
            aDialog.setNegativeButton(getString(R.string.cancel), new FtpAddCancelListener(this, aDialog));
            aDialog.show();
            
        } //of add
        else
        if (command==editCommandId){
            // There is no valid row index, as with an options item, so there is nothing to edit.
            if (id<0) return false;
            CustomAlertDialog aDialog=new CustomAlertDialog(context,MKCommander.dialogTheme,"MKK");
			aDialog.setContentView(R.layout.ftpcred);
            aDialog.setTitle(getString(R.string.FTP_credentials));
            aDialog.setHeaderIcon(R.drawable.networking);
            final EditText dlgFtpCred_title=(EditText)aDialog.findViewById(R.id.dlgFtpCred_title);
            final EditText dlgFtpCred_server=(EditText)aDialog.findViewById(R.id.dlgFtpCred_server);
            final EditText dlgFtpCred_username=(EditText)aDialog.findViewById(R.id.dlgFtpCred_username);
            final EditText dlgFtpCred_passwd=(EditText)aDialog.findViewById(R.id.dlgFtpCred_passwd);
            final EditText dlgFtpCred_port=(EditText)aDialog.findViewById(R.id.dlgFtpCred_port);
            final CheckBox dlgFtpCred_loadThumbs=(CheckBox)aDialog.findViewById(R.id.dlgFtpCred_loadThumbs);
            final CheckBox dlgFtpCred_Pasive=(CheckBox)aDialog.findViewById(R.id.dlgFtpCred_pasive);
            final EditText dlgFtpCred_path=(EditText)aDialog.findViewById(R.id.dlgFtpCred_path);

            // The list's own object, not a copy; the save listener changes it in place.
            FolderInfo entry=(FolderInfo)servers.get(id);
            dlgFtpCred_title.setText(entry.title);
            dlgFtpCred_server.setText(entry.author);
            dlgFtpCred_username.setText(entry.extra);
            dlgFtpCred_passwd.setText(entry.subtitle);
            dlgFtpCred_path.setText(entry.separator);
            dlgFtpCred_port.setText(Integer.toString(entry.index));
            dlgFtpCred_loadThumbs.setChecked(entry.hidden);
            dlgFtpCred_Pasive.setChecked(entry.readable);
            entry.index=Integer.valueOf(dlgFtpCred_port.getText().toString());
            
            final FtpEditSaveListener l=new FtpEditSaveListener(this, entry, dlgFtpCred_title, dlgFtpCred_server, dlgFtpCred_username, dlgFtpCred_passwd, dlgFtpCred_path,
            		dlgFtpCred_port, dlgFtpCred_loadThumbs, dlgFtpCred_Pasive, aDialog);
            
            // id is the list index at the moment the dialog opens; FtpEditConnectListener returns
            // it after saving.
            aDialog.setPositiveButton(context.getString(R.string.OK_and_connect), new FtpEditConnectListener(this, l, id));
            aDialog.setNeutralButton(getString(R.string.OK), l);
            aDialog.setNegativeButton(getString(R.string.cancel), new FtpEditCancelListener(this, aDialog));
            aDialog.show();
			
        } //of edit
        else
        if (command==deleteCommandId){
            if (id<0) return false;
            // id is an int, so ArrayList.remove(int) removes by position; an index at or past the
            // end throws IndexOutOfBoundsException.
            servers.remove(id);
            adapter.notifyDataSetChanged();
            changed=true;
        }
        return true;
    }

    @Override
    public final boolean onContextItemSelected(MenuItem item)
    {
        // Handles only group ids from 200000 to 299999, the ones onCreateContextMenu builds, and
        // leaves other fragments' items alone (the SMB list uses 100000 to 199999); the result of
        // super is returned either way.
        if (item.getGroupId()>=menuGroupBase && item.getGroupId()<menuGroupBase+100000) handleAction(item, -1, -1);
        return super.onContextItemSelected(item);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must run before onCreateView, which hands this list to the adapter.
        servers=MKCommander.ftpServers;
        setHasOptionsMenu(true);
    }

    @Override
    public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
        super.onCreateContextMenu(menu, v, menuInfo);
        //Returns the collection info of the pressed item in list. Position is used to get the item out of the collection.
        AdapterView.AdapterContextMenuInfo info=(AdapterView.AdapterContextMenuInfo) menuInfo;
        // All three items share one group id that encodes the pressed row, and their item ids
        // carry the command; info.position counts header views, which handleAction subtracts.
        menu.add(menuGroupBase+info.position, R.id.idMenuAdd, 1, R.string.add);
        menu.add(menuGroupBase+info.position, editCommandId, 1, R.string.change);
        menu.add(menuGroupBase+info.position, deleteCommandId, 1, R.string.delete);
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        // Its items reach handleAction through onOptionsItemSelected, where R.id.idMenuAdd opens
        // the add dialog.
        inflater.inflate(R.menu.ftplist, menu);
    }

    //Initializes the View for the fragment's UI
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View currentView=inflater.inflate(R.layout.cloud_services_ftp, container, false);
        // context and listView first get their values here, so handleAction works only once the
        // view exists.
        context=getActivity();
        listView=(ListView)currentView.findViewById(R.id.smblist_listview);
        // Registers this fragment so that a long press on a row calls onCreateContextMenu.
        listView.setOnCreateContextMenuListener(this);
        // The adapter wraps servers directly, so list changes show after notifyDataSetChanged.
        adapter=new FtpListAdapter2(this, context, servers);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new FtpItemClickListener(this));
        return currentView;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item)
    {
        // Every options item is routed here, whatever its id; handleAction returns true for ids it
        // does not know.
        handleAction(item, -1, -1);
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onStop()
    {
        // A failure while saving is logged, not thrown, so super.onStop still runs; changed is not
        // reset, so every later stop saves again.
        try{
        if (changed)
			MKCommander.getInstance().saveSettings();
        } catch (Exception e)
        {AppLogger.fatal("MKK", "FtpList::onStop()::Error: "+e.getMessage());}
        super.onStop();
    }
}
