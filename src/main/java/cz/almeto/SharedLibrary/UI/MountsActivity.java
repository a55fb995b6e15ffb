/*
 * Lists the device's mount points grouped under category headers and lets the user inspect or
 * remount each one. onCreate reads launch-intent options, builds the MountAdapter and fills it
 * through readMounts, which re-reads system mounts, sorts them and inserts a header row before
 * each category. Long-pressing a row opens a context menu whose group id carries the row position.
 * Its actions open a detail dialog with a free/used pie chart, refresh the list, run a shell
 * remount, or hand the position and path back to the caller and finish. The ad banner is resumed
 * and paused with start and stop when the window flag is set.
 */
package cz.almeto.SharedLibrary.UI;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import cz.almeto.SharedLibrary.AppLogger;
import cz.almeto.SharedLibrary.ListItem;
import cz.almeto.SharedLibrary.ShellTask;
import cz.almeto.SharedLibrary.MyActivity;
import cz.almeto.SharedLibrary.CustomAlertDialog;
import cz.almeto.SharedLibrary.DismissCancelListener;
import cz.almeto.SharedLibrary.DismissClickListener;
import cz.almeto.SharedLibrary.PriorityNameComparator;
import cz.almeto.SharedLibrary.R;
import cz.almeto.SharedLibrary.StorageUtils;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;

public class MountsActivity extends MyActivity {

	Process process = null;
	/**
	 * Holds the list position, under "item", of the row the detail dialog describes. The context
	 * menu sets it before createMountDialog reads it.
	 */
	protected Bundle dialogArgs = null;
	ListView listView = null;
	int theme = -1, dialogTheme = -1;
	Context context;
	private AdView adView;
	boolean windowFlag;
	String windowRegion;
	String prefsName;	
	DecimalFormat sizeFormat;
	String tag = "";
	
	public Intent resultIntent;
	/**
	 * Filled by StorageUtils.readSystemMounts. The mounts list holds ListItem objects and is the
	 * one that is sorted and shown.
	 */
	ArrayList mounts = new ArrayList();
	ArrayList mountLines = new ArrayList();
	public MountAdapter adapter;
	
	/**
	 * Index 0 colours the free slice and its percentage label, and index 1 the used slice and its
	 * label.
	 */
	int[] chartColors = null;
	boolean enabledFlag;
	AdapterView.OnItemClickListener itemClickListener =
			null;
	
	/**
	 * Reduces the pie chart to bare slices with no legend, labels, zoom, pan or margins, starting
	 * at angle zero. setInScroll lets the chart sit inside a scrolling container.
	 */
	public static void styleChart(org.achartengine.renderer.DefaultRenderer renderer) {
		renderer.setShowLegend(false);
		renderer.setShowLabels(false);
		renderer.setZoomEnabled(false);
		renderer.setPanEnabled(false);
		renderer.setZoomButtonsVisible(false);

		renderer.setStartAngle(0f);
		renderer.setMargins
			(new int[] { 0, 0, 0, 0 });	// top, left, bottom, right
		
		renderer.setInScroll(true);
	}
	
	final void readMounts() {
		try {
			// prepare texts
			String[] mountTypes = {
					getString(R.string.mount_sysROMro),
					getString(R.string.mount_sysROMrw),
					getString(R.string.mount_usbMSCro),
					getString(R.string.mount_usbMSCrw),
					getString(R.string.mount_extcardro),
					getString(R.string.mount_extcardrw),
			};
			
			// Clearing first means a refresh replaces the rows instead of appending to them.
			adapter.clear();
			
			SharedPreferences sharedPrefs =
					getSharedPreferences(prefsName, Context.MODE_PRIVATE);
			
			StorageUtils.readSystemMounts(tag, context, mounts, mountLines,
					new String[] {
					sharedPrefs.getString("intStorageKey", ""),
					sharedPrefs.getString("intStorageKey", "")
					});
			
			// The header loop below adds a header whenever the mode differs from the previous
			// row's. The sort therefore has to keep equal modes adjacent, or a category would get
			// a second header.
			Collections.sort(mounts, new PriorityNameComparator());
      byte categoryId = -1;
      for (int i = 0; i < mounts.size(); i++) {
      	ListItem item = (ListItem)mounts.get(i);
        // insert a header row before the first item of each category
        if (categoryId != item.mode && item.mode >= 0) {
        		// A header row is a ListItem with mode -1 whose path holds the category title.
        		// Modes 1 to 6 map to mountTypes indexes 0 to 5, so mode 5 takes the external-card
        		// read-only text.
        		ListItem category = new ListItem();
        		category.path = mountTypes[item.mode - 1];
        		category.mode = -1;
        		byte catId = item.mode;
        		int occurrences = 0;
        	  // The count scans the whole list, so it is the total number of mounts in that mode.
        	  // Sorted modes 1, 1, 5 yield a header with count 2, two rows, a header with count 1,
        	  // and one row.
        	  for (int j = 0; j < mounts.size(); j++) {
        	  	ListItem it = (ListItem)mounts.get(j);
		        	if (it.mode == catId) {
		        		++occurrences;
		        	}
        	  }
        	  
        	  category.count = occurrences;
        		adapter.add(category);
        	}

        adapter.add(item);
        // categoryId starts at -1, so the first item with a mode of 0 or more always gets a
        // header.
        categoryId = item.mode;
      }
			
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			// Any exception while reading or grouping is logged here, and notifyDataSetChanged is
			// then skipped.
			AppLogger.fatal(tag, "readMounts()::Error: "
					+ e.getMessage());
		}
	}
	
	protected AdapterView.OnItemClickListener createItemClickListener() {
		return new MountsItemClickListener(this);
	}
	
	/**
	* Create dialog of particular mount
	* @param showIt				show the dialog
	* @return the created dialog 
	*/
	protected final Dialog createMountDialog(boolean showIt) {
		// The position falls back to -1 when no dialog arguments were stored.
		int pos = dialogArgs != null ? dialogArgs.getInt("item", -1) : -1;
		ListItem item = (ListItem)adapter.getItem(pos);

		CustomAlertDialog dialog = new CustomAlertDialog(this, dialogTheme, tag);
		dialog.setContentView(R.layout.mounts_info_dialog);
		dialog.setTitle(getString(R.string.str_mount_details));
		
		// get the textviews
		TextView textName = (TextView)dialog.findViewById(R.id.textViewName1);
		TextView textType = (TextView)dialog.findViewById(R.id.textViewType1);
		TextView textPath = (TextView)dialog.findViewById(R.id.textViewPath1);
		TextView textSummary = (TextView)dialog.findViewById(R.id.textViewSummary1);
		TextView textTotal = (TextView)dialog.findViewById(R.id.textViewAll);
		TextView textTotalUsed = (TextView)dialog.findViewById(R.id.textViewTotalUsed);
		TextView textFreeActual = (TextView)dialog.findViewById(R.id.textViewFreeActual);
		
		textName.setText(item.device);
		// An rwState of 1 is shown as rw, and any other value as ro.
		textType.setText(String.format("%s [%s]", item.fsType, item.rwState == 1 ? "rw" : "ro"));
		textPath.setText(item.path);
		textSummary.setText(item.summary);
		
		try {
			// Formatting failures are swallowed so the dialog still opens with whatever fields
			// were already filled.
			textFreeActual.setText(StorageUtils.formatSize(sizeFormat, item.freeBytes, (byte)1));
			textTotalUsed.setText(StorageUtils.formatSize(sizeFormat, item.totalBytes - item.freeBytes, (byte)1));
			textTotal.setText(StorageUtils.formatSize(sizeFormat, item.totalBytes, (byte)1));
		} catch (Exception e) {
		}
		
		// The chart and percentages are built only for a positive total, which also keeps the
		// divisions below from dividing by zero.
		if (item.totalBytes > 0) {
			org.achartengine.renderer.DefaultRenderer renderer = new org.achartengine.renderer.DefaultRenderer();			
			org.achartengine.model.CategorySeries dataset = new org.achartengine.model.CategorySeries("");
			// Slice order matches the renderer order: free first with colour 0, then used with
			// colour 1.
			dataset.add("", (double)item.freeBytes);
			dataset.add("", (double)(item.totalBytes - item.freeBytes));
			
			org.achartengine.renderer.SimpleSeriesRenderer rec = 
					new org.achartengine.renderer.SimpleSeriesRenderer();
			rec.setColor(chartColors[0]);
			renderer.addSeriesRenderer(rec);
			rec = new org.achartengine.renderer.SimpleSeriesRenderer();
			rec.setColor(chartColors[1]);
			renderer.addSeriesRenderer(rec);
			
			styleChart(renderer);
			
		    LinearLayout layout = (LinearLayout)dialog.findViewById(R.id.stats_chart);
		    
		    GraphicalView newGraphicalView = ChartFactory.getPieChartView(context,
					dataset, renderer);
		    layout.addView(newGraphicalView, 0, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
		        LinearLayout.LayoutParams.WRAP_CONTENT));
		    
		    TextView tv = (TextView)dialog.findViewById(R.id.d_info2);
		    tv.setBackgroundColor(chartColors[0]);
		    // Percentages are truncated, not rounded. With 1 of 3 bytes free, the labels show 33 %
		    // free and 66 % used, a total of 99.
		    tv.setText(String.format(" %d %% ", (int)(((float)item.freeBytes) / item.totalBytes * 100f)));
		    
		    tv = (TextView)dialog.findViewById(R.id.d_info3);
		    tv.setBackgroundColor(chartColors[1]);
		    tv.setText(String.format(" %d %% ", (int)(((float)(item.totalBytes - item.freeBytes)) / item.totalBytes * 100f)));
		}
		
		// Only storage types 1 to 3 get the format button, the same rule the context menu uses for
		// its 5005 entry.
		if (item.storageType == 1 || item.storageType == 2 || item.storageType == 3) {
			dialog.setPositiveButton(getString(R.string.format_device),
					new RemountListener(this, dialog, pos, item));
		}

		dialog.setNeutralButton(getString(R.string.title_mount_rw),
				new PositiveActionListener(this, dialog, item));
		
		dialog.setNegativeButton(getString(R.string.title_mount_ro),
				new NegativeActionListener(this, dialog, item));
		
		dialog.set4thButton(getString(R.string.str_close),
				new DismissClickListener(dialog));
		
		dialog.setOnCancelListener(new DismissCancelListener(dialog));
    dialog.setOnShowListener(new DialogShowListener2(this, dialog));
    dialog.setOnDismissListener(new MountsDismissListener(this));
    
	  if (showIt)
	  	dialog.show();
		
		return dialog;
	}
	
  @Override
	public boolean onContextItemSelected(MenuItem item) {
    switch (item.getItemId())
    {
    case 5000:
      dialogArgs = new Bundle();
      dialogArgs.putInt("item", item.getGroupId());
      // createMountDialog reads its position from dialogArgs, so the bundle has to be filled
      // before the call.
      createMountDialog(true);
      break;
    case 5001:
    	readMounts();
      break;
    case 5002:
    	int cislo = item.getGroupId();
      ListItem it = (ListItem)adapter.getItem(cislo);
    	resultIntent.putExtra("pos", cislo);
    	resultIntent.putExtra("mount", it.path);
      setResult(RESULT_OK, resultIntent);
      finish();
      // no break: continues with the read-write remount
    case 5003:
    	// Remount commands run as shell tasks with a 10000 ms limit. readMounts then reloads the
    	// list to show the new state.
    	cislo = item.getGroupId();
      it = (ListItem)adapter.getItem(cislo);
      String cmd =
      		"mount -o remount,rw " + it.device + " " + it.path;
      
      StorageUtils.runCommand(
      				new ShellTask(tag, context,
      						cmd, 10000L), true);
      readMounts();
    	break;
    case 5004:
    	cislo = item.getGroupId();
      it = (ListItem)adapter.getItem(cislo);
      cmd =
      		"mount -o remount,ro " + it.device + " " + it.path;
      
      StorageUtils.runCommand(
      				new ShellTask(tag, context,
      						cmd, 10000L), true);
      readMounts();
    	break;
    case 5005:
    	cislo = item.getGroupId();
      it = (ListItem)adapter.getItem(cislo);
      
      // The launch intent is reused as the result, so the caller gets its own extras back plus
      // pos, mount and action code 5005.
      resultIntent.putExtra("pos", cislo);
      resultIntent.putExtra("mount", it.path);
      resultIntent.putExtra("INTENT_ACTION_ON_CLOSE", 5005);
      setResult(RESULT_OK, resultIntent);
      finish();
    	break;
    default:
      break;
  }
	
	return true;
}

  @Override
  protected void onCreate(Bundle savedInstanceState) {
	  // initActivity runs before anything else. Below API level 11 the no-title feature is
	  // requested here, because requestFeature must come before setContentView.
	  super.initActivity(savedInstanceState,
				R.style.MountsTheme, "");
	  if (Build.VERSION.SDK_INT < 11) {
		  this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
	  }
	  
	  resultIntent = getIntent();
	  theme = resultIntent.getIntExtra("theme", R.style.AppThemeDark);
	  dialogTheme = resultIntent.getIntExtra("dlgTheme", R.style.DialogThemeDark);
	  // With no TAG extra, the tag becomes null, replacing the field's empty-string start value.
	  tag = resultIntent.getStringExtra("TAG");
	  windowFlag = resultIntent.getBooleanExtra("win", true);
	  windowRegion = resultIntent.getStringExtra("winR");
	  prefsName = resultIntent.getStringExtra("prefs");
	  
	  setTheme(theme);
    setContentView(R.layout.mounts_info_title);
    this.setTitle(R.string.str_mounts_title);
		setHeaderIcon(R.drawable.ic_folder);
    context = this;
    
    // The pattern gives thousands grouping, one decimal and a trailing space. For example, 1234.56
    // formats as "1,234.6 ".
    sizeFormat = new DecimalFormat("#,##0.0 ");
    
	  chartColors = new int[] {
      		context.getResources().getColor(R.color.chart_liter_apple),
      		context.getResources().getColor(R.color.chart_liter_apple_green),
      		Color.BLUE
    };
	  
	  // The adapter has to exist before readMounts, which clears and refills it.
	  adapter = new MountAdapter(this,
				getApplicationContext(), R.layout.mounts_list_item);
    listView = (ListView)findViewById(R.id.MyList);
	  listView.setAdapter(adapter);
    listView.setOnCreateContextMenuListener(this);
    listView.setOnItemClickListener(createItemClickListener());
    addHeaderButton(BitmapFactory.decodeResource(getResources(),
    		R.drawable.ic_refresh), new MountsRefreshClickListener(this));
    this.setPositiveButton(this.getString(R.string.str_close), new MountsCloseClickListener(this));
    readMounts();
	  adView = StorageUtils.showAdBanner(this,this, windowFlag, R.id.ad, windowRegion);
  }

  @Override
  public void onCreateContextMenu(ContextMenu menu, View v,
  		ContextMenu.ContextMenuInfo menuInfo) {
  	super.onCreateContextMenu(menu, v, menuInfo);
  	AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
  	ListItem i = (ListItem)adapter.getItem(info.position);
  	
  	// Header rows, which have mode -1, get an empty menu.
  	if (i.mode == -1)
  		menu.clear();
  	else {
	  	// Each entry's group id is the row position, which is how onContextItemSelected finds the
	  	// row again.
	  	menu.add(info.position, 5000, 1,
	  			R.string.str_mount_details);
	  	menu.add(info.position, 5001, 2,
	  			R.string.str_force_refresh);
	  	
	  	if (i.storageType == 1 || i.storageType == 2 || i.storageType == 3) {
	  		menu.add(info.position, 5005, 3,
		  			getString(R.string.format_device));
	  	}
	  	
	  	menu.add(info.position, 5003, 4,
	  			getString(R.string.title_mount_rw));
	  	menu.add(info.position, 5004, 5,
	  			getString(R.string.title_mount_ro));
  	}
  }
  
  @Override
  protected void onStart() {
  	super.onStart();
  	// The ad view is touched only when the window flag is set, the same flag that was passed to
  	// showAdBanner in onCreate.
  	if (windowFlag)
	  	adView.resume();
  }
  
  @Override
  protected void onStop() {
  	super.onStop();
  	if (windowFlag)
  		adView.pause();
  }
  
}
