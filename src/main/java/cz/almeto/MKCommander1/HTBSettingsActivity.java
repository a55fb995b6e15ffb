/*
 * Edits which action is assigned to each of the 30 horizontal toolbar buttons, reading and writing
 * the assignments as string keys in a private SharedPreferences file. onCreate uses the
 * label-layout setting to decide whether buttons have long-press actions. It then fills the
 * buttons list in slot order and sets up a drag-sortable list. onBackPressed writes the list back
 * in that same order and commits. The two methods must agree on the layout: 30 entries in single
 * mode, otherwise 60, with each button's short key followed by its long key.
 */
package cz.almeto.MKCommander1;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;

import com.google.android.gms.ads.AdView;
import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;

import cz.almeto.SharedLibrary.MyActivity;

import java.util.ArrayList;

/**
 * Used to customize the keys assigned to the horizontal toolbars buttons.
 *
 */
public class HTBSettingsActivity extends MyActivity {

    Intent intent;
    boolean singleButtonMode;
    int textColor;
    int sudyBackground;
    int lichyBackground;

    HtbSettingsAdapter adapter;
    private AdView adView;
    private final int singleKeyType = 1;
    private final int longKeyType  = 2;
    Context context = null;
    
    ArrayList buttons = new ArrayList(30);
    ArrayList allKeys = null;
    SharedPreferences prefs = null;
    boolean modified = false;
    	
	
	@Override
	public void onBackPressed() {
		
		final int numOfButtons = (singleButtonMode) ? 30 : 60;
		SharedPreferences.Editor editor = prefs.edit();
		
		for (int i = 0; i < numOfButtons;i++)  {
									
			if (singleButtonMode)  {
				editor.putString(String.format("tbButton%dKey",i+1), ((ToolbarItem)buttons.get(i)).key);
			}
			else {
				// In two-key mode even indices are short keys and odd ones are long keys: index 5
				// gives buttonNo 3 and is saved as tbButton3LongKey.
				int buttonNo = i / 2 + 1;
				if ((i % 2) == 0)
					editor.putString(String.format("tbButton%dKey",buttonNo), ((ToolbarItem)buttons.get(i)).key);
				else
					editor.putString(String.format("tbButton%dLongKey",buttonNo), ((ToolbarItem)buttons.get(i)).key);
			}
		}
				 			
		// commit writes synchronously before the activity closes; the result is still
		// RESULT_CANCELED with the launching intent.
		editor.commit();
		setResult(RESULT_CANCELED, intent);

		super.onBackPressed();
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.initActivity(savedInstanceState,MKCommander.activityTheme,"MKK");
        
        this.setContentView(R.layout.bookmark);
        setTitle(this.getString(R.string.Customize_horizontal_toolbar));
        this.setHeaderIcon(R.drawable.bookmark);
		context = this;

		// Get the intent that started us              
        intent = this.getIntent();
		
        TypedArray a = context.getTheme().obtainStyledAttributes(
				new int[] { 
						R.attr.myTextColor,
						R.attr.mySudyLichyBg_sudy,
						R.attr.mySudyLichyBg_lichy		                
					}
				);
        
        // Missing theme attributes fall back to white text and -1 background ids; the array is
        // recycled once read.
        textColor = a.getColor(0,Color.WHITE);
        sudyBackground = a.getResourceId(1, -1);
        lichyBackground = a.getResourceId(2, -1);
        a.recycle();
        
		addHeaderButton( BitmapFactory.decodeResource(getResources(), R.drawable.ab_question), new HtbHelpClickListener(this));
   
				
		allKeys = ToolbarItem.createToolbarItems(this);
		prefs = this.getSharedPreferences("cz.almeto.MKCommander_beta_preferences",Context.MODE_PRIVATE);
				
		// The stored layout is a numeric string with default 4; Byte.valueOf throws on a
		// non-numeric value.
		final byte pressKey = Byte.valueOf(prefs.getString("tbLabelsLayoutKey", "4"));
		if (pressKey == 1 || pressKey == 3)  {
			// Layouts 1 and 3 have no long-press keys
			singleButtonMode = true;
		}
		else
			singleButtonMode = false;
		
   
		adapter = new HtbSettingsAdapter(this, this.getApplicationContext());
		DragSortListView listView = (DragSortListView)this.findViewById(R.id.dlgBmark_listview);
     
		listView.cancelDrag();
		DragSortController controller = new DragSortController(listView);
        controller.setBackgroundColor(getResources().getColor(R.color.high_trans_orange));
        // The controller allows reordering by drag but not removal.
        controller.setRemoveEnabled(false);
        controller.setSortEnabled(true);
        
        listView.setFloatViewManager(controller);
        listView.setOnTouchListener(controller);
        listView.setDragEnabled(true);
        
		listView.setAdapter(adapter);
		
		listView.setOnCreateContextMenuListener(this);
		
		listView.setOnItemClickListener(new HtbSettingsItemClickListener(this));


        setPositiveButton(this.getString(R.string.Close), new HtbBackClickListener(this));
		
        // Prepare the data
        for (int i = 1;i <= 30; i++)  {
        	String key = String.format("tbButton%dKey",i);
        	// A missing preference yields the placeholder key; whenever findByKey returns null the
        	// slot falls back to the first entry of allKeys, so every slot holds an item.
        	String keyValue = prefs.getString(key, "tbNotAssignded");
        	
        	ToolbarItem tbi = ToolbarItem.findByKey(allKeys, keyValue);
        	if (tbi == null) // Unknown key
        	{
        		tbi = (ToolbarItem) allKeys.get(0);
        	}
        	buttons.add(tbi);
        	
        	// The long key is added right after its short key, giving the interleaved order
        	// onBackPressed expects.
        	if (singleButtonMode == false)  {
        		final String keyLong = String.format("tbButton%dLongKey",i);
        		final String longKeyValue = prefs.getString(keyLong, "tbNotAssignded");

        		tbi = ToolbarItem.findByKey(allKeys, longKeyValue);
            	if (tbi == null) // Unknown key
            	{
            		tbi = (ToolbarItem) allKeys.get(0);
            	}
            	buttons.add(tbi);
        		
        	}        	
        }  // for() 30
		adView = MKCommander.createAdView(this, this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// adView is resumed here and paused in onStop only while ads are enabled.
		if (MKCApplication.adsEnabled)
			adView.resume();
	}

	@Override
	protected void onStop() {
    	if (MKCApplication.adsEnabled)
    		adView.pause();
    	
		super.onStop();
	}


}
