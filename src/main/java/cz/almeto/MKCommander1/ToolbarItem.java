/*
 * Builds the fixed catalogue of actions that can be put on the toolbar or on the panel buttons,
 * and converts between items, their string keys and their display titles. Each item ties a
 * localized title and short title to a view id, a colour icon resource, a black-and-white icon
 * resource and a string key. The two factory methods each return a new list whose first entry is a
 * "Not assigned" placeholder with -1 icons. getTitles and getKeys turn a list into index-aligned
 * arrays, and findByKey maps a key back to its item. loadScaledDrawable turns an icon id into a
 * square drawable, and gives null for the placeholder's -1.
 */
package cz.almeto.MKCommander1;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.util.ArrayList;

/**
 * Immutable by convention only: the fields are package-private and are set once, in the private
 * constructor, by the two factory methods below.
 */
public final class ToolbarItem {
	String title;
	/**
	 * Drawable resource ids; -1 in both means the item has no icon, which loadScaledDrawable maps
	 * to null.
	 */
	int iconRes;
	int viewId;
	int iconBwRes;
	String shortTitle;
	/**
	 * Literal identifier, unlike the titles, which come from string resources.
	 */
	String key;
	/**
	 * The parameter order (title, viewId, iconRes, iconBwRes, key, shortTitle) differs from the
	 * field order, so check each call against this signature when adding an item.
	 */
	private ToolbarItem(String title, int viewId, int iconRes,int iconBwRes, CharSequence string,String shortTitle) {
		super();
		this.title = title;
		this.viewId = viewId;
		this.iconRes = iconRes;
		this.iconBwRes = iconBwRes;
		// The cast holds because every call in this file passes a string literal here.
		this.key = (String)string;
		this.shortTitle = shortTitle;
	}
	
	/**
	 * Returns null for resource ids of zero or below; otherwise decodes the full bitmap and
	 * resizes it to a pixelSize-by-pixelSize square.
	 */
	public static BitmapDrawable loadScaledDrawable(Resources res, int resID, int pixelSize) {
		BitmapDrawable bd = null;
		if (resID>0)
		{
			Bitmap ivBitmapSrc=BitmapFactory.decodeResource(res, resID);		
			// The scale is forced to a square whatever the source aspect ratio, so a 64x32 source
			// with pixelSize 32 becomes 32x32. The false flag turns off bitmap filtering during
			// the resize.
			bd = new BitmapDrawable(Bitmap.createScaledBitmap(ivBitmapSrc,pixelSize,pixelSize, false));
			// Sets the bounds explicitly so the drawable has a size before it is placed, for
			// example with setCompoundDrawables, which uses the drawable's existing bounds.
			bd.setBounds(0,0,pixelSize,pixelSize);
		}
		return bd;
	}
	
	/**
	 * Linear scan that returns the first item whose key equals the argument, or null if no item
	 * matches. A null key also yields null, because equals(null) is false.
	 */
	public static ToolbarItem findByKey(ArrayList<ToolbarItem> items,String key){
		for (int i=0; i<items.size(); i++){
			if (items.get(i).key.equals(key))
				return items.get(i);
		}
		return null;
	}
	
	/**
	 * Resolves every title through ctx each time it is called, so the titles follow the current
	 * locale, while keys and view ids are constants that stay the same across calls.
	 */
	public static ArrayList<ToolbarItem> createToolbarItems(Context ctx)  {
		ArrayList<ToolbarItem> items = new ArrayList<ToolbarItem>();
		// Index 0 is always this placeholder, so it is the first entry in the arrays from
		// getTitles and getKeys.
		items.add(new ToolbarItem("Not assigned", R.id.tbNotAssignded,-1,-1,"tbNotAssignded","Not assigned"));
		items.add(new ToolbarItem(ctx.getString(R.string.tb_App_Manager), R.id.tbAppManager, R.drawable.software,R.drawable.software,"tbAppManager",ctx.getString(R.string.tbAppManager_short)));
		items.add(new ToolbarItem(ctx.getString(R.string.tbCalcSize), R.id.tbCalcSize, R.drawable.calc,R.drawable.calc,"tbCalcSize",ctx.getString(R.string.tbCalcSize_short)));
		items.add(new ToolbarItem(ctx.getString(R.string.tbSettings), R.id.tbSettings, R.drawable.configure,R.drawable.configure,"tbSettings",ctx.getString(R.string.tbSettings_short)));
		items.add(new ToolbarItem(ctx.getString(R.string.tbCopy), R.id.tbCopy, R.drawable.folder_copy,R.drawable.folder_copy,"tbCopy",ctx.getString(R.string.tbCopy_short)));
		items.add(new ToolbarItem(ctx.getString(R.string.tbDelete), R.id.tbDelete, R.drawable.delete,R.drawable.delete,"tbDelete",ctx.getString(R.string.tbDelete_short)));
		items.add(new ToolbarItem(ctx.getString(R.string.tbExit), R.id.tbExit, R.drawable.exit,R.drawable.exit,"tbExit",ctx.getString(R.string.tbExit_short)));
		items.add(new ToolbarItem(ctx.getString(R.string.tbFind), R.id.tbFind, R.drawable.search,R.drawable.search,"tbFind",ctx.getString(R.string.tbFind_short)));
		items.add(new ToolbarItem(ctx.getString(R.string.tbFtp), R.id.tbFtp, R.drawable.networking,R.drawable.networking,"tbFtp",ctx.getString(R.string.tbFtp_short)));
		// This item has a separate _bw icon, whereas most items pass the same drawable for both
		// icon ids.
		items.add(new ToolbarItem(ctx.getString(R.string.tbFullscreen), R.id.tbFullscreen, R.drawable.windows_fullscreen,R.drawable.windows_fullscreen_bw,"tbFullscreen",ctx.getString(R.string.tbFullscreen_short)));
		items.add(new ToolbarItem(ctx.getString(R.string.tbRoot), R.id.tbRoot, R.drawable.home,R.drawable.home,"tbRoot",ctx.getString(R.string.tbRoot_short)));
		items.add(new ToolbarItem(ctx.getString(R.string.tbLAN), R.id.tbLAN, R.drawable.samba,R.drawable.samba,"tbLAN",ctx.getString(R.string.tbLAN_short)));
		items.add(new ToolbarItem(ctx.getString(R.string.tbLayoutMode), R.id.tbLayoutMode, R.drawable.grid_list,R.drawable.grid_list,"tbLayoutMode",ctx.getString(R.string.tbLayoutMode_short)));
		items.add(new ToolbarItem(ctx.getString(R.string.tbLogViewer), R.id.tbLogViewer, R.drawable.log,R.drawable.log,"tbLogViewer",ctx.getString(R.string.tbLogViewer_short)));
		items.add(new ToolbarItem(ctx.getString(R.string.tbMove), R.id.tbMove, R.drawable.folder_move,R.drawable.folder_move,"tbMove",ctx.getString(R.string.tbMove_short)));
		items.add(new ToolbarItem(ctx.getString(R.string.tbMkDir), R.id.tbMkDir, R.drawable.folder_add,R.drawable.folder_add,"tbMkDir",ctx.getString(R.string.tbMkDir_short)));
		items.add(new ToolbarItem(ctx.getString(R.string.tbThumb), R.id.tbThumb, R.drawable.preview_file,R.drawable.preview_file_bw,"tbThumb",ctx.getString(R.string.tbThumb_short)));
		items.add(new ToolbarItem(ctx.getString(R.string.tbPermaCalcSize), R.id.tbPermaCalcSize, R.drawable.permcalc,R.drawable.permcalc_bw,"tbPermaCalcSize",ctx.getString(R.string.tbPermaCalcSize_short)));
		items.add(new ToolbarItem(ctx.getString(R.string.tbPowerManager), R.id.tbPowerManager, R.drawable.battery,R.drawable.battery,"tbPowerManager",ctx.getString(R.string.tbPowerManager_short)));
		items.add(new ToolbarItem(ctx.getString(R.string.tbRefresh), R.id.tbRefresh, R.drawable.refresh,R.drawable.refresh,"tbRefresh",ctx.getString(R.string.tbRefresh_short)));
		items.add(new ToolbarItem(ctx.getString(R.string.tbRename), R.id.tbRename, R.drawable.rename,R.drawable.rename,"tbRename",ctx.getString(R.string.tbRename_short)));
		items.add(new ToolbarItem(ctx.getString(R.string.tbSelMode), R.id.tbSelMode, R.drawable.select,R.drawable.select_bw,"tbSelMode",ctx.getString(R.string.tbSelMode_short)));
		items.add(new ToolbarItem(ctx.getString(R.string.tbShowMounts), R.id.tbShowMounts, R.drawable.hdd_mount,R.drawable.hdd_mount,"tbShowMounts",ctx.getString(R.string.tbShowMounts_short)));
		items.add(new ToolbarItem(ctx.getString(R.string.tbSort), R.id.tbSort, R.drawable.sort_ascend,R.drawable.sort_ascend,"tbSort",ctx.getString(R.string.tbSort_short)));
		items.add(new ToolbarItem(ctx.getString(R.string.tbSortDir), R.id.tbSortDir, R.drawable.sort_ascend,R.drawable.sort_ascend_bw,"tbSortDir",ctx.getString(R.string.tbSortDir_short)));
		// The key is tbSplitView, but the view id is R.id.btnPanelLayout, the same id used by the
		// panel list's btnPanelLayout item.
		items.add(new ToolbarItem(ctx.getString(R.string.tbSplitView), R.id.btnPanelLayout, R.drawable.split,R.drawable.split,"tbSplitView",ctx.getString(R.string.tbSplitView_short)));
		items.add(new ToolbarItem(ctx.getString(R.string.tbStorage), R.id.tbStorage, R.drawable.chart,R.drawable.chart,"tbStorage",ctx.getString(R.string.tbStorage_short)));
		items.add(new ToolbarItem(ctx.getString(R.string.tbSystemInfo), R.id.tbSystemInfo, R.drawable.info,R.drawable.info,"tbSystemInfo",ctx.getString(R.string.tbSystemInfo_short)));										   
		items.add(new ToolbarItem(ctx.getString(R.string.tbTaskManager), R.id.tbTaskManager, R.drawable.taskman,R.drawable.taskman,"tbTaskManager",ctx.getString(R.string.tbTaskManager_short)));		
		items.add(new ToolbarItem(ctx.getString(R.string.Theme), R.id.tbTheme, R.drawable.taskman,R.drawable.taskman,"tbTheme",ctx.getString(R.string.Theme)));		
		items.add(new ToolbarItem(ctx.getString(R.string.tbUp), R.id.tbUp, R.drawable.up,R.drawable.up,"tbUp",ctx.getString(R.string.tbUp_short)));
		items.add(new ToolbarItem(ctx.getString(R.string.tbZip), R.id.tbZip, R.drawable.zip,R.drawable.zip,"tbZip",ctx.getString(R.string.tbZip_short)));		
		
		return items;
	}
	/**
	 * Returns an array with one title per item, in list order, so position i in the result
	 * corresponds to items.get(i).
	 */
	public static String[] getTitles(ArrayList<ToolbarItem> items){
		String[] result = new String[items.size()];
		for (int i=0; i<items.size(); i++)
			result[i] = items.get(i).title;
		return result;
	}
	
	/**
	 * Same structure as createToolbarItems, but with a shorter list. Several entries use literal
	 * symbols such as "<>" or "=" as the short title instead of a string resource.
	 */
	public static ArrayList<ToolbarItem> createPanelButtonItems(Context ctx){
		ArrayList<ToolbarItem> items = new ArrayList<ToolbarItem>();		
		items.add(new ToolbarItem("Not assigned", R.id.tbNotAssignded,-1,-1,"tbNotAssignded","Not assigned"));
		items.add(new ToolbarItem(ctx.getString(R.string.btnSwitch_panels), R.id.btnSwitchPanel, R.drawable.switch_panel,R.drawable.switch_panel,"btnSwitchPanel","<>"));		
		items.add(new ToolbarItem(ctx.getString(R.string.btnEqua_panel), R.id.btnEqualPanel, R.drawable.equal,R.drawable.equal,"btnEqualPanels","="));
		// The keys tbExit, tbSettings, tbSort and tbLogViewer also appear in the toolbar list,
		// with the same view ids.
		items.add(new ToolbarItem(ctx.getString(R.string.Exit), R.id.tbExit, R.drawable.exit,R.drawable.exit,"tbExit",ctx.getString(R.string.Exit)));
		items.add(new ToolbarItem(ctx.getString(R.string.btnPanel_layout), R.id.btnPanelLayout, R.drawable.split,R.drawable.split,"btnPanelLayout","||"));
		items.add(new ToolbarItem(ctx.getString(R.string.bookmarks), R.id.btnBookmark, R.drawable.bookmark,R.drawable.bookmark,"btnBookmark","B"));
		
		items.add(new ToolbarItem(ctx.getString(R.string.history), R.id.btnHistory, R.drawable.history,R.drawable.history,"btnHistory","H"));
		items.add(new ToolbarItem(ctx.getString(R.string.btnSelDesel), R.id.btnSelDesel, R.drawable.select,R.drawable.select,"btnSelDesel","+-"));
		items.add(new ToolbarItem(ctx.getString(R.string.tbSettings), R.id.tbSettings, R.drawable.configure,R.drawable.configure,"tbSettings",ctx.getString(R.string.tbSettings_short)));
		items.add(new ToolbarItem(ctx.getString(R.string.tbSort), R.id.tbSort, R.drawable.sort_ascend,R.drawable.sort_ascend,"tbSort",ctx.getString(R.string.tbSort_short)));
		items.add(new ToolbarItem(ctx.getString(R.string.btnListGrid), R.id.btnListGrid, R.drawable.grid_list,R.drawable.grid_list,"btnListGrid","L/G"));
		items.add(new ToolbarItem(ctx.getString(R.string.tbLogViewer), R.id.tbLogViewer, R.drawable.log,R.drawable.log,"tbLogViewer",ctx.getString(R.string.tbLogViewer_short)));			
		return items;
	}
	
	/**
	 * Index-aligned with getTitles for the same list, so a title chosen at position i pairs with
	 * the key at position i.
	 */
	public static String[] getKeys(ArrayList<ToolbarItem> items){
		String[] result = new String[items.size()];
		for (int i=0; i<items.size(); i++)
			result[i] = items.get(i).key;
		return result;
	}
	
	
}
