package cz.almeto.MKCommander1;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import cz.almeto.SharedLibrary.MyActivity;

/**
 * This class represents the dialog for individual folder set up.
 *
 */
public class FolderSettingsActivity extends MyActivity {

	/**
	 * The dialog's list view.
	 */
	ListView  listView;
	
	/**
	 * The dialog's list view adapter
	 */
	ArrayAdapter adapter;
	
	/**
	 * The intent we got.
	 */
	Intent intent;
	
	@Override
    protected void onCreate(Bundle savedInstanceState)  {
    	super.initActivity(savedInstanceState,MKCommander.dialogTheme,"MKK");
    	
    	setContentView(R.layout.foldersettingsactivity);
		setTitle(this.getString(R.string.Individual_folder_setting));
		intent = this.getIntent();

        int change = intent.getIntExtra("change", 0);

		
		listView = (ListView) findViewById(R.id.fs_list);

		String itemsOrdered[] = { "FullScreen","Layout","SinglePan","SortBy","SortByDir", "Thumbs" };
		// Bit masks of the options, in the order of itemsOrdered
		int itemsOrderedMasks[] = { 8, 1, 16, 2, 4, 32 };
		
		adapter = new ArrayAdapter(this, R.layout.dialog_listitem, itemsOrdered);
        listView.setAdapter(adapter);
        
        for (int i = 0; i < itemsOrdered.length; i++) {
        	if ((change & itemsOrderedMasks[i]) != 0)
        		listView.setItemChecked(i, true);
        }
		
		final Button btnSave = (Button) findViewById(R.id.dialog_footer_positive_button);
		btnSave.setOnClickListener(new FolderSettingsSaveClickListener(this, itemsOrderedMasks));
	          	
	}	

}
