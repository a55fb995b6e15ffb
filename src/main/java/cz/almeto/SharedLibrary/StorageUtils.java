/*
 * Static helpers for a file manager: finding mounts and storage volumes, working out which mount
 * holds a path, running shell and su commands, formatting sizes and durations, and building small
 * dialogs and view tweaks. readSystemMounts is the core. It parses /proc/mounts into a list of all
 * mounts and a list of storage volumes, merges volumes that report identical StatFs figures into
 * one item carrying aliases, then assigns short names, storage kinds and icons. findMountIndex,
 * findMountFor, isSameMount, isSameDirectory and findWritableMount read those lists, matching
 * paths on whole components and falling back to aliases. runCommand blocks on a CommandThread kept
 * in a ShellTask, while runSuCommand drives a su process with its own stream readers.
 */
package cz.almeto.SharedLibrary;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import cz.almeto.MKCommander1.R;
import cz.almeto.SharedLibrary.filelist.ItemListAdapter;
import cz.almeto.SharedLibrary.scan.CommandThread;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class StorageUtils {

	
	/**
	 * Log tag used by runCommand, runSuCommand, getExternalSdPaths and isSameDirectory; it stays
	 * null until some caller assigns it.
	 */
	static String logTag = null;
	static boolean debugMode = false;
	
	/**
	 * Converts file flags to corresponding unix file permissions code
	 * @param permFlag file flags to be comverted
	 * @return Unix file permission code 
	 */
	public static int toPermissionCode(int permFlag)
	{
		// Builds a decimal number whose digits read like octal mode notation, one digit position
		// per permission class, with the special bits in the thousands. It is not the octal value
		// itself. Example: user read and write, group read and other read give 400+200+40+4 = 644.
		int permissionCode=0;
		permissionCode += ((permFlag & cz.almeto.SharedLibrary.filebrowser.FileItem.permUserRead)!=0?400:0);
		permissionCode += ((permFlag & cz.almeto.SharedLibrary.filebrowser.FileItem.permUserWrite)!=0?200:0);
		permissionCode += ((permFlag & cz.almeto.SharedLibrary.filebrowser.FileItem.permUserExec)!=0?100:0);
	
		permissionCode += ((permFlag & cz.almeto.SharedLibrary.filebrowser.FileItem.permGroupRead)!=0?40:0);
		permissionCode += ((permFlag & cz.almeto.SharedLibrary.filebrowser.FileItem.permGroupWrite)!=0?20:0);
		permissionCode += ((permFlag & cz.almeto.SharedLibrary.filebrowser.FileItem.permGroupExec)!=0?10:0);
	
		permissionCode += ((permFlag & cz.almeto.SharedLibrary.filebrowser.FileItem.permOtherRead)!=0?4:0);
		permissionCode += ((permFlag & cz.almeto.SharedLibrary.filebrowser.FileItem.permOtherWrite)!=0?2:0);
		permissionCode += ((permFlag & cz.almeto.SharedLibrary.filebrowser.FileItem.permOtherExec)!=0?1:0);
	
		// Special bits go in the fourth digit, so setuid plus mode 755 yields 4755.
		permissionCode += ((permFlag & cz.almeto.SharedLibrary.filebrowser.FileItem.permSetuid)!=0? 4000:0);
		permissionCode += ((permFlag & cz.almeto.SharedLibrary.filebrowser.FileItem.permSetgid)!=0? 2000:0);
		permissionCode += ((permFlag & cz.almeto.SharedLibrary.filebrowser.FileItem.permSticky)!=0? 1000:0);
		
		return permissionCode;
	}
	
	
	
	/**
	 * Returns resource id of alternate background for list
	 * 
	 * @param layoutId	id of layout to determine corresponding resource id
	 * @param index		index of affected child within layout
	 * @return			resource id of corresponding background
	 */
    public static int getBackgroundResource(int layoutId, int index)
    {
		// Parity of the index picks the even or odd drawable, and the layout id picks one of three
		// drawable families; any unlisted layout id falls back to the default pair. Example: index
		// 3 in stripedLayout gives stripedRowOdd.
		return (
				((layoutId==LayoutIds2.stripedLayout) || (layoutId==LayoutIds2.stripedLayout2)) 	
				? 	((index % 2)==0?DrawableIds.stripedRowEven:DrawableIds.stripedRowOdd)
				: 	( ((layoutId==LayoutIds2.altStripedLayout) || (layoutId==LayoutIds2.altStripedLayout2))? 
						((index % 2)==0?DrawableIds.altStripedRowEven: DrawableIds.altStripedRowOdd	) 						
					: 	((index % 2)==0?DrawableIds.defaultRowEven: DrawableIds.defaultRowOdd	)
				));
    }
    
    
    
    
	/**
	 * Every button's tag must be a ListItem2. A match on sortIndex returns the plain position,
	 * while a match on groupIndex returns the position plus 1000, so callers can tell the two
	 * cases apart. Returns -1 when no button matches.
	 */
	public static int indexOfLogViewer(ArrayList<Button> buttons)
	{
		for(int i=0; i<buttons.size(); i++)
		{
			Button btn = buttons.get(i);
			ListItem2 listItem = (ListItem2)(btn.getTag());
			if(R.id.tbLogViewer == listItem.sortIndex)
			{
				return i;							
			} 
			else if(R.id.tbLogViewer == listItem.groupIndex)
			{
				return i + 1000;
			}
			
		}
		return -1;
	}




	/**
	 * Finds index of specified view within list of views
	 * 
	 * @param views Array of {@link View}s to be searched
	 * @param nextFocus {@link View} to find within array
	 * @return index within array
	 */
	public static int indexOfView(ArrayList<View> views, View nextFocus) {
        for(int i=0; i < views.size(); i++)
        {
    		View pathButton = views.get(i);
			
			// Matching is by view id, not identity, so the first view sharing nextFocus's id wins,
			// and views with no id all match each other.
			if(nextFocus.getId() == pathButton.getId())
			{
				return i;				
			}
		}
		return -1;
	}





	/**
	 * Finds index of the path within list which is a prefix of given path
	 * 
	 * @param paths list of paths to be searched
	 * @param path path to be searched 
	 * @return index of matching path or -1
	 */
	public static int indexOfPathPrefix(ArrayList<String> paths, String path) {
		
		for(int i=0; i < paths.size(); i++)
		{
			String prefix = paths.get(i);
			
			// Cuts path at the first separator at or after the prefix length, so a prefix only
			// matches whole path components. Example: prefix "/storage/emulated" matches
			// "/storage/emulated/0/DCIM" (cut at 17 gives "/storage/emulated"), but prefix
			// "/storage/emu" does not, since its cut also lands at 17.
			int pos = path.indexOf("/", prefix.length());		
			// No separator left (or a path shorter than the prefix) means comparing against the
			// whole path, which then matches only an identical string.
			if(pos<0) pos=path.length();			
			if(prefix.equals(path.substring(0, pos)))
			{										
				return i;
			}			
		}
		
		return -1;
	}





	/**
	 * Read {@link Drawable} icon from .apk package
	 * @param context
	 * @param apkName
	 * @return {@link Drawable} containing loaded apk icon
	 */
	public static Drawable loadAppIcon(Context context, String apkName)
	{
		Drawable apkIcon = null;
		// Parses the archive without installing it; a null result means the file could not be read
		// as a package, and the method returns null.
		PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(apkName, PackageManager.GET_ACTIVITIES);
		if (packageInfo != null) {
			final ApplicationInfo applicationInfo = packageInfo.applicationInfo;
			// The parsed ApplicationInfo has no source location for an uninstalled archive, so
			// both dirs are pointed at the file before loadIcon can resolve the icon resource from
			// it.
			applicationInfo.sourceDir = apkName;
			applicationInfo.publicSourceDir = apkName;
			apkIcon = applicationInfo.loadIcon(context.getPackageManager());
		}
		return apkIcon;
	}

	
	
	
	
	/**
	 * 	Show or hide ad banner
	 * 
	 * @param context
	 * @param activity activity containing layout with current screen
	 * @param resourceId resource id of banner layout
	 * @return banner view or null
	 */
	public static AdView showAdBanner(Context context, Activity activity, boolean showBanner, int resourceId, String adUnit) {
		// The view with resourceId must be a LinearLayout. Each call with showBanner true adds one
		// more AdView to it, so repeated calls stack banners.
		LinearLayout layout = (LinearLayout)activity.findViewById(resourceId);
		AdView adView = null;
		if(showBanner)
		{
			adView = new AdView(context);				
			adView.setAdUnitId(adUnit);
			adView.setAdSize(AdSize.BANNER);
			layout.setVisibility(View.VISIBLE);
			layout.addView(adView);				
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
		}
		else {
			layout.setVisibility(View.GONE);
		}
		return adView;
	}

	
	
	
	
	/**
	 * Finds mount point of selected path if it is currently mounted read-only
	 * 
	 * @param context	parent context used to issue mount command
	 * @param sysMounts system mount points
	 * @param path		path which mount point is to be checked
	 * @return			{@link ListItem} denoting read-only mount point or <b>null</b> if no such mount point exists
	 */
	public static ListItem findWritableMount(String tag, Context context, ArrayList<ListItem> sysMounts, String path)
	{	
		ShellTask shTask;
		try {
			ListItem mount = StorageUtils.findMountFor(sysMounts, path);
			if (mount != null) {
				// Output is read as whitespace-separated tokens and the fourth token is taken as
				// the mount options. If the grep prints several lines, only the first line's
				// fourth token counts.
				shTask = new ShellTask(tag, context, "mount | grep "+mount.path, 10000L);
				// The mount is returned only when the command succeeded and its options lack "rw".
				// Any exception, such as output with fewer than four tokens, ends in null.
				if (StorageUtils.runCommand(shTask, false) && !shTask.output.split("\\s+")[3].contains("rw")) {
					return mount;
				}
			}
		} catch (Exception e2) {			
		}
		return null;
	}

	
	
	
	
	/**
	 * Builds a storage entry from one /proc/mounts line (chunks: device, mount point, fs type,
	 * options) and appends it to systMount and, when given, storList. The entry is a type 1 item
	 * of storage type 2, named after the last path component.
	 */
	private static ListItem addMountEntry(ArrayList<ListItem> systMount, String mountPoint, String[] chunks, ArrayList<ListItem> storList) 
	{
		ListItem listItem;
		listItem = new ListItem();
		listItem.device = chunks[0];
		listItem.path = mountPoint;
		listItem.shortPath = mountPoint;
		listItem.fsType = chunks[2];
		listItem.options = chunks[3];
		listItem.type = 1;
		
		listItem.name = mountPoint.substring(mountPoint.lastIndexOf("/")+1);
		
		listItem.storageType = 2;
		
		File lstItTmp = new File(mountPoint);
		// access is 1 when writable, 0 when only readable, -10 when neither.
		if(lstItTmp.canWrite()) listItem.access = (byte)1;
		else if(lstItTmp.canRead()) listItem.access = (byte)0;
		else listItem.access = (byte)-10;
		
		
		if(listItem.options.contains("rw"))
			listItem.rwState = (byte)1;							
		else			
			listItem.rwState = (byte)0;
		
		// Canonical resolution can fail on unreadable paths; the raw mount point is then kept so
		// canonicalPath is never null.
		try { listItem.canonicalPath = lstItTmp.getCanonicalPath(); }
		catch (Exception e) { listItem.canonicalPath = mountPoint; }
		
		try{
			StatFs mountPointsSt = new StatFs(listItem.path);
			// Block size and counts are widened to long before multiplying; 4096-byte blocks times
			// 16,000,000 blocks is 65,536,000,000, past the int range. If StatFs fails, statFs and
			// the byte counts keep their defaults.
			long avail = ((long)mountPointsSt.getBlockSize() * (long)mountPointsSt.getAvailableBlocks());
			long total = ((long)mountPointsSt.getBlockSize() * (long)mountPointsSt.getBlockCount());
			listItem.statFs = mountPointsSt;
			listItem.totalBytes = total;
			listItem.freeBytes = avail;
		} catch (Exception e) {				
		}					
		systMount.add(listItem);
		if(storList!=null) storList.add(listItem);
		return listItem;
	}





	/**
	 * Format number of seconds into 0:00:00 format
	 * @param i_secs number of seconds to format
	 */
	public static String formatDuration(long i_secs) {
		// Example: 3725 seconds gives 1 hour, 2 minutes and 5 seconds, formatted "1:02:05"; 65
		// seconds has no hour part and gives "01:05". Minutes are not capped when hours is 0.
		long hours = i_secs / 3600;
		long mins = ((i_secs % 3600) / 60);
		long secs = ((i_secs % 3600) % 60);
		return (hours>0?String.format("%d:%02d:%02d", hours, mins, secs): String.format("%02d:%02d", mins, secs));
	}






	/**
    * Finds the storage directory which contains given path
    */
   public static String findMatchingStoragePath(File pathFile, Context context, String[] storageDirs)
   {
   	// With no directories given, older platforms return null at once, because getExternalSdPaths
   	// relies on getExternalFilesDirs.
   	if(storageDirs==null)
   	{
       	if(Build.VERSION.SDK_INT < 19 ) return null;
       	storageDirs = getExternalSdPaths(context);
   	}
   	
   	try
   	{
   		for (int i=0; i<storageDirs.length; i++) 
   		{
   			// A plain string prefix test on the canonical path, so the first listed directory that
   			// prefixes it wins, even across a component boundary. An IOException from
   			// canonicalisation returns null.
   			if(pathFile.getCanonicalPath().startsWith(storageDirs[i])) 
   			{
   				return storageDirs[i];
   			}
   		}
   	}
   	catch (IOException e) {
   		return null;
   	}
   	return null;
   }
   
   
   
   public static String withTrailingSlash(String path)
   {
   	// Appends "/" only when missing, so "/a" and "/a/" both give "/a/".
   	path = (path.endsWith("/")? path: path+"/");
   	return path;
   }
    



	/**
	 * Format size presentation to: [number][space/slash]byte unit[space][(bytes)]
	 * 
	 * @param formatter number formatter
	 * @param i_size number to be formated
	 * @param pretty 0=numbers only wo bytes, base units. 1= show base 2= prettier
	 */
	public static String formatSize(DecimalFormat formatter, float i_size, byte pretty)
	{
		String sizeText;
		int index = 0;
		// units[0] is empty, so sizes under 1024 carry no unit suffix.
		String[] units = new String[]{"","KB","MB","GB"};		
		long[] limits = new long[]{1024,1048576,1073741824};
		if(formatter == null) 
		{
			// With no formatter, sizes round to whole numbers with the default locale's grouping.
			formatter = new DecimalFormat("#,###");
		}
		// KB is chosen with >= but MB and GB with >, so exactly 1048576 bytes prints as "1,024KB".
		// Example: 1536 bytes gives 1.5 KB, rounded half-even by the default formatter to "2KB";
		// with pretty 1 the result is "2KB (1,536 bytes)".
		if(i_size > limits[2]) { sizeText = formatter.format(i_size / 1073741824.0f); index=3; }
		else if(i_size > limits[1]) { sizeText = formatter.format(i_size / 1048576.0f); index=2;  }
		else if(i_size >= limits[0]) { sizeText = formatter.format(i_size / 1024.0f); index=1; }
		else sizeText = formatter.format(i_size);
		
		if(units[index] != null && units[index].length() > 0)
		{
			sizeText += units[index];
		}
		
		if(pretty>0)
		{
			String unitsSep = " ";
			// pretty 2 moves the exact byte count onto its own line; any other positive value
			// keeps it on the same line after a space.
			if(pretty==2)
			{
				unitsSep = "\n";
			}
			sizeText += unitsSep+"("+formatter.format(i_size)+" bytes)";
		}
	
		return sizeText;
	}


	
	
	
	
	
	/**
	 * Displays confirm (OKCancel) dialog
	 * 
	 * 
	 * @param context parent context
	 * @param resIDTheme dialog theme resource id
	 * @param title dialog title
	 * @param question question to be displayed
	 * @param resultCallback callback to receive response
	 */
	public static void showConfirmDialog(Context context, int resIDTheme, String tag, String title, String question, ButtonResultCallback resultCallback)
	{
		CustomAlertDialog adialog=new CustomAlertDialog(context, resIDTheme, tag);

		adialog.setContentView(LayoutIds.confirmDialog);
		// Not cancellable, so the callback is only reached through the OK or Cancel button
		// listeners.
		adialog.setCancelable(false);

		adialog.setTitle(title);

		adialog.setMessage(question);
		        
		adialog.setPositiveButton(context.getString(CommonIds.okLabel), new PrimaryButtonListener(adialog, resultCallback));        			
		adialog.setNegativeButton(context.getString(CommonIds.cancelLabel), new SecondaryButtonListener(adialog, resultCallback));      

		adialog.show();				
	}

	
	
	public static void showKeyboard(Context context, EditText editText)
	{
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_IMPLICIT lets the input method decline; showKeyboardForced passes 0 instead.
		imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
	}

	
	
	public static void savePreference(Context context, String prefs, String key, CharSequence stringArray)
    {
    	SharedPreferences history = context.getSharedPreferences(prefs, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = history.edit();
        // The CharSequence is cast to String, so callers must pass an actual String instance.
        // commit writes synchronously before returning.
        ed.putString(key, (String)stringArray);
        ed.commit();
    }
	
	/**
	 * Applies alternate background resources to views within layout group
	 * 
	 * @param layout layout group which children are to have alternate background assigned
	 * @param layoutId id of affected layout
	 */
	public static void applyBackgrounds(ViewGroup layout, int layoutId)
	{
		int layoutIndex = 0;
		for(int i=0; i< layout.getChildCount(); i++)
        {
			View viewItem = layout.getChildAt(i);					
			// Hidden children are skipped without advancing layoutIndex, so visible rows alternate
			// even when some rows are gone.
			if(viewItem.getVisibility()!=View.VISIBLE) continue;

			viewItem.setBackgroundResource(getBackgroundResource(layoutId, layoutIndex));
			layoutIndex++;
        }
	}
	
	

	
	
	/**
	 * Sets {@link View.OnClickListener} to all {@link View}s within layout group
	 * 
	 * @param layout layout group which children are to have {@link View.OnClickListener} listener set
	 * @param listener {@link View.OnClickListener} listener
	 */
	public static void setClickListenerRecursive(ViewGroup layout, View.OnClickListener listener) {
    	int i;
    	
    	View v;
       	for(i=0; i< layout.getChildCount(); i++)
        {
       		v = layout.getChildAt(i);
       		// Recurses into every nested ViewGroup; among leaf views only buttons, image buttons,
       		// check boxes and radio buttons get the listener, and other leaves are left untouched.
       		if(v instanceof ViewGroup)
       		{
       			setClickListenerRecursive((ViewGroup)v, listener);       		
       		}
       		else if(v instanceof Button)
       		{
       			v.setOnClickListener(listener);
       		}
       		else if(v instanceof ImageButton)
       		{
       			v.setOnClickListener(listener);
       		}
       		else if(v instanceof CheckBox)
       		{
       			v.setOnClickListener(listener);       			
       		}
            else if(v instanceof RadioButton)
            {
                v.setOnClickListener(listener);
           	}
            }
	}
	
	
	
	
	
	/**
	 *	User selects item from the list 
	 *	         
	 * @param context parent context
	 * @param resIDTheme
	 * @param title dialog title
	 * @param items adapter
	 * @param resultCallback callback to receive response
	 */
	public static void showListDialog(String tag, Context context, int resIDTheme, String title, final ArrayList<ListItem> items, final SelectionCallback resultCallback)
	{
		
		final CustomAlertDialog adialog = new CustomAlertDialog(context, resIDTheme, tag);
		adialog.setContentView(LayoutIds.listDialog);
		adialog.setTitle(title);
		adialog.setHeaderIcon(DrawableIds.listDialogIcon);
		adialog.setCancelable(true);
		LinearLayout cont = (LinearLayout)adialog.findViewById(MiscResourceIds.dialogContent);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);											
		// Inflated without a parent, then added with height 0 and weight 1 so the list fills
		// whatever height the dialog content leaves.
		final ListView itemsList = (ListView)inflater.inflate(LayoutIds.dialogListView, null);
		itemsList.setAdapter(new ItemListAdapter(context, items));
		itemsList.setOnItemClickListener(new ItemClickListener(adialog, resultCallback, items));
		cont.addView(itemsList,new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				0,
				1));
		// Both the Close button and a cancel through back or outside touch just dismiss the
		// dialog; only a list item click reaches resultCallback.
		adialog.setNegativeButton(context.getString(CommonIds.closeLabel), new DismissClickListener(adialog));
        adialog.setOnCancelListener(new DismissCancelListener(adialog));

        adialog.show();		
	}
	

	
	
	
	
	
	/**
	 * Fills systMount with every parsed mount and storList with storage volumes, then merges
	 * duplicate volumes, applies preferred paths, assigns icons and sorts storList. Both lists are
	 * cleared first. Any exception is logged as fatal and stops processing, which can leave the
	 * lists partly filled.
	 */
	public static void readSystemMounts(String tag, Context context, ArrayList<ListItem> systMount, ArrayList<ListItem> storList, String[] perfStorPaths) 
	{
    	ArrayList<String> tempSysMounts = new ArrayList<String>();    	
    	ArrayList<String> sdCardPaths = new ArrayList<String>();
    	ShellTask shTask = new ShellTask();
    	
    	try
    	{
    		// A missing list throws into the method's own catch, so the failure is only logged.
    		if(systMount==null)
    		{
    			throw new Exception("sys_mounts == null");
    		} 
    		
    		if(storList==null)
    		{
    			throw new Exception("storList == null");
    		}
    		systMount.clear();
    		storList.clear();    		
    		
    		String defPrefStorage = Environment.getExternalStorageDirectory().getPath();
    		if(Build.VERSION.SDK_INT > 9)
			{
    			boolean removable = Environment.isExternalStorageRemovable();
    			if(defPrefStorage!=null && defPrefStorage.length() > 0 && removable)
    			{    				
    				tempSysMounts.add(defPrefStorage);
    			}
			}
    			        			        	
    		// Each line is split on single spaces: index 0 is the device, 1 the mount point, 2 the
    		// fs type and 3 the options.
    		BufferedReader input =  new BufferedReader(new InputStreamReader(new FileInputStream("/proc/mounts")), 1000);
    		String inL; ListItem listItem;
    		File lstItTmp;
    		while((inL=input.readLine())!=null)
    		{
    			String[] chunks = inL.split(" ");
    			long total, avail;
    			String fsType = chunks[2];	
    			String mountPoint = chunks[1];

    			
    			listItem = new ListItem();
    			listItem.device = chunks[0];
    			listItem.path = mountPoint;
    			listItem.fsType = fsType;
    			listItem.options = chunks[3];
    			
    			lstItTmp = new File(listItem.path);
				if(lstItTmp.canWrite()) listItem.access = (byte)1;
				else if(lstItTmp.canRead()) listItem.access = (byte)0;
				else listItem.access = (byte)-10;
    			
				
    			if(listItem.options.contains("rw"))
    				listItem.rwState = (byte)1;							
    			else			
    				listItem.rwState = (byte)0;
				
    			// A storage candidate is a mount whose options carry one of the listed group ids
    			// and whose path is not an asec or obb area. Only these lines can add entries to
    			// storList.
    			if(
    				(listItem.options.contains("gid=1015") || listItem.options.contains("group_id=1015") || listItem.options.contains("group_id=1023")|| listItem.options.contains("gid=1023")) &&
    				(!mountPoint.contains("/asec/") && !mountPoint.endsWith("/asec")) &&
    				(!mountPoint.contains("/obb") && !mountPoint.endsWith("/obb")) 
    				) 
    			{
    				// Before API 19 a candidate counts only when it is an existing, writable
    				// directory. addMountEntry receives storList as its first list and systMount
    				// as its second, so the entry lands in both.
    				if(Build.VERSION.SDK_INT < 19 &&  lstItTmp.exists() && lstItTmp.isDirectory() && lstItTmp.canWrite())
    				{
    					addMountEntry(storList, listItem.path, chunks, systMount);    						    						
    				}
    				else if(Build.VERSION.SDK_INT >= 19)
    				{
    					boolean candidateValid;
    					if(listItem.path.contains("/emulated"))
    					{
    						// next <= 0 means the path starts with "/emulated"; continue then
    						// skips this line entirely, including the systMount.add below.
    						int next=listItem.path.lastIndexOf("/emulated");
    						if(next <= 0) continue;
    						else
    						{
    							// 9 is the length of "/emulated", so path becomes the mount point
    							// cut just after "/emulated".
    							next+=9;
    							String path = listItem.path.substring(0, Math.min(next	, listItem.path.length()));

								// A mount point deeper than ".../emulated", such as
								// "/storage/emulated/0", is used when it can be listed. A mount
								// point ending at "/emulated" is probed as "/emulated/0" through
								// "/emulated/9", and each listable one becomes its own entry.
								if (listItem.path.length() > path.length()) {
									// list() returns null when the directory cannot be read, so
									// only readable storage is kept.
									if (new File(listItem.path).list() == null) {																							    											
											candidateValid = false;
									}
									else {
										candidateValid = true;
									}
									if (candidateValid) {
										addMountEntry(storList, listItem.path, chunks, systMount);			    															
									}
								} else {
									// try numbered user directories below the emulated storage
									for(int i=0; i<10; i++) {		    										
										String temp = withTrailingSlash(path)+i;
										if (new File(temp).list() == null) {																							    											
											candidateValid = false;
    									}
    									else {
    										candidateValid = true;
    									}

										if(candidateValid)
										{
											addMountEntry(storList, temp, chunks, systMount);
										}
									}
								}
    						}
    							
    					}
    					else
    					{
    						try{
    							if (new File(listItem.path).list() == null) {																							    											
									candidateValid = false;
								}
								else {
									candidateValid = true;
								}
    							if(candidateValid)
								addMountEntry(storList, listItem.path, chunks, systMount);
    						}
    						catch (Exception e) {																							
    						}
    					}																								
    				}
    		
    			} else if(
    					   mountPoint.equals("/") 
    					|| mountPoint.equals("/system")
    					|| mountPoint.equals("/data")
    					|| mountPoint.equals("/cache")
    			) {
					listItem.type = 2;							
				} else {
					if (mountPoint.startsWith("/mnt/asec/") || mountPoint.startsWith("/storage/asec/")) 
					{
						listItem.type = 5;
					}
					else if(
							!mountPoint.contains("/asec")
							&&
							(listItem.device.contains("block") || listItem.device.contains("vold") || listItem.device.contains("mmcblk") || listItem.device.contains("fuse")) 
							&& listItem.options.contains("gid=1015") && listItem.options.contains("rw") 			
							) {
						listItem.type = 4;
					}
					else if(listItem.device.contains("fuse") && listItem.options.contains("group_id=10") && listItem.options.contains("rw"))
					{
						listItem.type = 4;
					}
					else if(mountPoint.startsWith("/proc") || mountPoint.startsWith("/sys") || mountPoint.startsWith("/dev"))
					{
						listItem.type = 3;
					}
					else
					{
						listItem.type = 6;
					}
				}

    			try {
    				StatFs mountPointsSt = new StatFs(listItem.path);
    				avail = ((long)mountPointsSt.getBlockSize() * (long)mountPointsSt.getAvailableBlocks());
				    // Sizes are multiplied as longs for the same overflow reason as in
				    // addMountEntry; a StatFs failure leaves the sizes unset.
				    long size  = (long)mountPointsSt.getBlockSize();
				    long blocks = (long) mountPointsSt.getBlockCount();
				    total = blocks * size;										
    				
	    			listItem.statFs = mountPointsSt;
	    			listItem.totalBytes = total;
	    			listItem.freeBytes = avail;
    			} catch (Exception e) {				
				}					
    			
    			systMount.add(listItem);
    		}
			input.close();

			if(Build.VERSION.SDK_INT >= 19)
			{
				// From API 19, one storage entry is added per app files directory. The storage
				// root is the absolute path cut before "/Android/data", then canonicalised when
				// possible.
				File[] dirs = context.getExternalFilesDirs("external");
	            // storage root is the part of the app files dir before /Android/data
	            
				int mntPointIdx=0;
				String relexedPath;
				int pos;
				for (File file : dirs) 
	            {
	                if(file != null)
	                {   
	                	pos = file.getAbsolutePath().lastIndexOf("/Android/data");
	                	if(pos < 0)
	                	{
	                		AppLogger.warning(tag, "Unexpected external file dir: "+file.getAbsolutePath());
	                	}
	                	else {
	                		relexedPath = file.getAbsolutePath().substring(0, pos);
		                	try{ 
		                		relexedPath = new File(relexedPath).getCanonicalPath(); 		                			
		                	}
		                	catch (IOException e) {
		                	}
	
		            		listItem = new ListItem();
		            		// properLocation marks these entries as the ones mergeDuplicateMounts
		            		// keeps when a /proc/mounts entry reports the same filesystem.
		            		listItem.properLocation = true;
		            		listItem.type = 1;
		            		listItem.name = relexedPath.substring(relexedPath.lastIndexOf("/")+1);
		            		listItem.canonicalPath = relexedPath;
		            		listItem.shortPath = relexedPath;
		            		listItem.path = relexedPath;
		            		
		            		// Index 0 of getExternalFilesDirs is the primary storage (type 1) and
		            		// later ones are secondary (type 2). mntPointIdx also advances for
		            		// null entries, so it stays equal to the array position.
		            		if(mntPointIdx==0)
		                	{
		            			listItem.storageType = 1;
		            		}
		            		else
		            		{
		            			listItem.storageType = 2;
		            		}
		            		
		            		
		            		try{
		            			StatFs mountPointsSt = new StatFs(listItem.canonicalPath);
		            			long avail = ((long)mountPointsSt.getBlockSize() * (long)mountPointsSt.getAvailableBlocks());
		            			long total = ((long)mountPointsSt.getBlockSize() * (long)mountPointsSt.getBlockCount());
		            			listItem.statFs = mountPointsSt;
		            			listItem.totalBytes = total;
		            			listItem.freeBytes = avail;
		            		} catch (Exception e) {				
		            		}					
		            		storList.add(listItem);
	                	}
	                }
                    
                    mntPointIdx++;
	            }
			}        			

			shTask = new ShellTask(tag, context, "ls -l /", 10000L);
			StorageUtils.runCommand(shTask, false);
			
			// In "ls -l /" output, a symbolic link line starts with 'l' and ends with "name ->
			// target". The last token is the target and the third from last is the link name.
			String[] ll = shTask.output.split("\n"); 		
			for(String ac : ll)
			{
				if(!ac.isEmpty() && ac.charAt(0) == 'l')
	  			{
	  				String[] lsParts = ac.split("\\s+");
	  				// the first storage whose canonical path is the link target gets the link name
	  				for(ListItem lI: storList)
	  				{
	  					// Only the first storage whose canonical path equals the target is renamed
	  					// to "/name". A name containing "extern" also marks it secondary and
	  					// records it in sdCardPaths.
	  					if(lsParts[lsParts.length-1].equals(lI.canonicalPath))
	  					{
	  						lI.shortPath = "/"+lsParts[lsParts.length-3];
	  						if(lI.shortPath.contains("extern"))
        					{
        						lI.storageType = 2;
        						sdCardPaths.add(lI.shortPath);
        					}
	  						break;
	  					}
	  				}
	  			}
			}

			//merge duplicate (the same) filesystems
			mergeDuplicateMounts(storList);
			
	   		//preferred storage device detect
	   		int[] baseColors = new int[]{Color.WHITE, Color.GRAY, Color.RED, Color.CYAN};
    		// perfStorPaths holds the preferred primary path at index 0 and the preferred
    		// secondary path at index 1; any other length ignores it. deviceFound is reset per
    		// entry, so an entry matching both stays primary.
    		if(perfStorPaths!=null&&perfStorPaths.length==2)
    		{
    			boolean deviceFound;
				for(int j=0; j<storList.size(); j++)
				{
					ListItem listItemTemp = storList.get(j);
					deviceFound = false;
					if(perfStorPaths[0]!=null&&listItemTemp.path.equals(perfStorPaths[0]))
	    			{    		
						if(!deviceFound)
							deviceFound = true;
						listItemTemp.storageType = 1;	    				
	    			} 
					
					if(perfStorPaths[1]!=null&&listItemTemp.path.equals(perfStorPaths[1]))
	   				{
						if(!deviceFound)
						{
							deviceFound = true;
							listItemTemp.storageType = 2;
							sdCardPaths.add(listItemTemp.shortPath);
						}
	   				}
				}
    		}
    		
    		//menu colors
    		int primCnt, secCnt, terCnt, kindCnt;
	   		primCnt = secCnt = terCnt = kindCnt = 0;
	   		int menuBmpId = -1;
	   		Bitmap bitmapOrig;
			Bitmap bitmapResult;
			
			// kindCnt counts how many entries of the current entry's kind have been seen, so only
			// the first primary, secondary or OTG entry keeps its plain icon.
			for(int j=0; j<storList.size(); j++)
			{
	    		ListItem listItemTemp = storList.get(j);
	    		if(listItemTemp.storageType == 1)
	    		{    			
	    			menuBmpId = DrawableIds.primaryStorageIcon; primCnt++; kindCnt = primCnt;
				} 
	    		else if(listItemTemp.storageType == 2)
	    		{
	      			menuBmpId = DrawableIds.secondaryStorageIcon; secCnt++; kindCnt = secCnt;
				} 
	    		else if(listItemTemp.storageType == 3)
	    		{
	      			menuBmpId = DrawableIds.otgStorageIcon; terCnt++; kindCnt = terCnt;
				}
	    		
	    		bitmapOrig = BitmapFactory.decodeResource(context.getResources(), menuBmpId);
	    		
	    		// tint icons of further storages of the same kind
	    		if(kindCnt > 1) 
				{			
					Drawable drawObj = new BitmapDrawable(Bitmap.createBitmap(bitmapOrig));
					// The tint multiplier is chosen by the entry's position j in storList, not by
					// kind count, with blue past the fourth position. The add value 100 is the
					// colour int 0x64, which lifts only the blue channel.
					drawObj.setColorFilter(new LightingColorFilter(j<baseColors.length?baseColors[j]:Color.BLUE, 100));
					// The tinted drawable is rendered into a new ARGB_8888 bitmap of the same
					// size, so each later entry gets its own tinted copy.
					bitmapResult = Bitmap.createBitmap(bitmapOrig.getWidth(), bitmapOrig.getHeight(), Bitmap.Config.ARGB_8888);									
					Canvas canvas = new Canvas(bitmapResult); 
					drawObj.setBounds(new Rect(0, 0, bitmapOrig.getWidth(), bitmapOrig.getHeight())); 
					drawObj.draw(canvas);								
				}
				else
				{
					bitmapResult = bitmapOrig;
				}
				
				listItemTemp.icon = bitmapResult;
			}						
			
			Collections.sort(storList, new SizeNameComparator());							
    	}
		catch (Exception e) {
			String errMsg = "readSystemMounts()::Can't get system mounts\nError: "+e.getMessage(); 
			AppLogger.fatal(tag, errMsg);
		}
	}

	
	
	/**
	 * Runs command via {@link CommandThread} and blocks calling thread until result is available
	 * 
	 * @param shTask {@link ShellTask} holding the command and receiving its output
	 * @param forceOutput flag passed to the command thread
	 * @return <b>true</b> is operation finished successfully
	 */
	public static boolean runCommand(ShellTask shTask, boolean forceOutput) {
		
		// Blocks the caller, so it must not run on the UI thread for long commands. A ShellTask
		// without a CommandThread gets a new one that is stored in it and started.
		CommandThread writableCheck = null;
		try
		{
			if(shTask.commandThread==null)
			{
				writableCheck = new CommandThread(shTask.key, shTask.context, shTask.label, shTask.timeoutMillis, forceOutput, shTask.callback, shTask.shellFlags);
				shTask.commandThread = writableCheck;
				writableCheck.start();
			}
			else
			{
		
				CommandThread.release(shTask.label, shTask.timeoutMillis);
		 
				writableCheck = null;
			}
			synchronized(writableCheck)
			{
				// Polls every 50 ms under the thread's monitor until the command is done, failed,
				// timed out or cancelled; the wait also returns early when the thread notifies.
				while(!writableCheck.isDone() && 
						!writableCheck.isFailed() && 
						!writableCheck.isTimedOut() &&
						!writableCheck.isCancelled())
				{
					writableCheck.wait(50);	
				}
				
			}
			// Whatever the thread collected becomes the output even on failure. exitCode is 0 only
			// when the thread reports success and -1 otherwise, and the return value mirrors it.
			// Any exception returns false.
			shTask.output = writableCheck.getResult().toString();
			
			if (writableCheck.isSuccess())
				shTask.exitCode = 0;
			else
				shTask.exitCode = -1;
			return shTask.exitCode == 0;
		}
		catch (Exception e) {
			Log.e(logTag, "myExecNew: " + e.getMessage());
			return false;
		} finally {
			Log.w(logTag, "myExecNew finished");
		}
	}


	
	
	
	/**
	 * Determines if file is writable by opening it for appending
	 * (the file is created if missing and deleted again once done)
	 * 
	 * @param workDir file to be checked
	 * @return file is found to be writable
	 */
	public final static boolean isWritableFile(File workDir)
   	{
   		// Opening in append mode creates a missing file without truncating an existing one. A
   		// directory or an unreachable path makes the stream throw, which returns false.
   		boolean free = false;
   		if(workDir != null)
   		{
   			boolean existed = workDir.exists();
   			FileOutputStream fOut = null;
   			try {
   				fOut = new FileOutputStream(workDir, true);
   			} catch (FileNotFoundException e) {
   				return false;
   			}
   			if(fOut!=null) try {fOut.close();} catch (IOException e) {}
    	   		
    	   	free = workDir.canWrite();
   			// The file is deleted only when this check created it, so existing files survive.
   			if(!existed) workDir.delete();
   		}
   		
   		return free;    		
   	}
    
    	
    		
   	
    /**
     * Attempts to remount parent mount so that is has requested state of write rights
     * 
     * @param context parent context 
     * @param fileItem file item to be remounted
     * @param remountStatus remountStatus value indicating to remount file's parent mount as 'rw' or 'ro'
     * @return <b>true</b> if remounting finished sucessfully
     */
	public static boolean remountMount(String tag, Context context, ListItem fileItem, int remountStatus)
    {		   	
   		String comdParam = "";
   		String exec;
   		boolean success=false;
		// Example: remountStatus 1 for a mount with device "/dev/block/x" at "/system" builds
		// "mount -o remount,rw /dev/block/x /system". Any other status value means "ro".
		comdParam = String.format("mount -o remount,%s %s %s", (remountStatus==1?"rw":"ro"), fileItem.device, fileItem.path);
		exec = comdParam;		
		
		ShellTask shTask = new ShellTask(tag, context, exec, 10000L);
		if(runCommand(shTask, true))
    	{    		
			success = true;
			// rwState is updated only after the command succeeds, so a failure leaves the cached
			// state as it was.
			fileItem.rwState = remountStatus; 
    	}
    	else
		{
			success = false;
		}
		return	success;
    }

	






	/**
	 * Runs command via &quot;su&quot; and blocks calling thread until result is available
	 * 
	 *  @param cmd command to be executed as superuser
	 *  @param shTask return object for both output and error text
	 *  @return operation finished successfully
	 */
	public static boolean runSuCommand(final String cmd, ShellTask shTask) {
		boolean result = false;
		try {
			try {
				// Runs the command through "su -c". stdout is read by a thread that also holds the
				// process's stdin and the task's state, and stderr by a second thread.
				shTask.process = Runtime.getRuntime().exec(new String[]{
						"su",
						"-c",
						cmd
						});				
	
				shTask.stdoutReader = new StreamReaderThread(shTask.process.getInputStream(), shTask.process.getOutputStream(), shTask.state);
				shTask.stderrReader = new StreamReaderThread(shTask.process.getErrorStream());
	
	
				shTask.stdoutReader.start();
				shTask.stderrReader.start();
				
				try{ Thread.sleep(50);} catch (final Exception e) {}
		
				// waitFor blocks until su exits. The readers are then joined so both captured
				// texts are complete before they are copied into the task.
				shTask.exitCode = shTask.process.waitFor();
				// the readers may still be draining the streams when the process ends
				shTask.stdoutReader.join();
				shTask.stderrReader.join();
				shTask.stderrText = shTask.stderrReader.getOutput().toString();		    
				shTask.output = shTask.stdoutReader.getOutput().toString();
				StringBuilder mbOutput = new StringBuilder();
				mbOutput.append("Output: \t");
				mbOutput.append("code:").append(shTask.process.exitValue()).append(" \t");
				// Output past 5000 characters is cut in the log and description only;
				// shTask.output keeps the full text.
				mbOutput.append(shTask.output.length() > 5000 ? shTask.output.substring(0, 5000) + "\n..." : shTask.output);
				AppLogger.info(logTag, mbOutput.toString());
				shTask.description = mbOutput.toString();
				shTask.finished = true;
				// true means the process ran to completion, whatever its exit code; callers must
				// check exitCode for the command's own result.
				result = true;
				
					
			}   
			catch (final Exception e) {			
				String errorMessage = "Command \""+cmd+"\" failed. Error: " + e.getMessage();
				AppLogger.fatal(logTag, errorMessage);
				shTask.description = errorMessage;
				// Integer.MAX_VALUE flags a launch or I/O failure as distinct from any real exit
				// code. On OutOfMemoryError the output is emptied and false is returned.
				shTask.exitCode = Integer.MAX_VALUE;			
			}
			catch (final OutOfMemoryError oom)
			{
				AppLogger.fatal(logTag, "loadFromFile::OOM :"+oom.getMessage());
				shTask.output = "";
			}   			
		} 
		finally{
			// The process is destroyed on every path, including after a normal exit.
			if(shTask.process != null)
				shTask.process.destroy();
		}
		return result;
	}




	/**
	 * Determines whether two paths are located on single file system mount
	 * 
	 * @param sys_mounts array of known system mounts
	 * @param path1 first path
	 * @param path2 second path
	 * @return <b>true</b> if two paths are on same mount
	 */
	public static boolean isSameMount(ArrayList<ListItem> sys_mounts, String path1, String path2)
	{

		boolean sameMount=false;
		try {
			int idxMount1 = findMountIndex(sys_mounts, path1);
			// Both paths must resolve to the same mount index and that index must be a real one;
			// two unmatched paths do not count as the same mount. Any exception gives false.
			if(idxMount1==findMountIndex(sys_mounts, path2) && idxMount1!=-1) sameMount = true;			
		} catch (Exception e) {
		}
		return sameMount;

	}

	
   
   
	/**
	 * Finds root paths of external storages other than the primary one
	 * 
	 * @param context
	 * @return String[] array of storage paths
	 */
    public static String[] getExternalSdPaths(Context context) 
    {
    	// Requires API 19. The primary app files dir is skipped, and each remaining dir is cut
    	// before "/Android/data". Example:
    	// ".../storage/sdcard1/Android/data/<package>/files/external" gives "/storage/sdcard1"
    	// after canonicalisation.
    	File[] externalStorageDir = context.getExternalFilesDirs("external");
    	
		List<String> pathArray = new ArrayList<String>();
		String relaxedPath;
		int pos;
		for(File file: externalStorageDir)
		{
			File extFileStorage = context.getExternalFilesDir("external"); 
			if(file == null || file.equals(extFileStorage)) continue;

            pos = file.getAbsolutePath().lastIndexOf("/Android/data");
            if(pos < 0)
            {
            	AppLogger.warning(logTag, "Unexpected external file dir: "+file.getAbsolutePath());
            } 
            else
            {
            	relaxedPath = file.getAbsolutePath().substring(0, pos);
            	try{ 
            		relaxedPath = new File(relaxedPath).getCanonicalPath(); 		                			
            	}
            	catch (IOException e) {
            	}
            	pathArray.add(relaxedPath);
            }
		}
        // If no secondary storage is found, a single fixed fallback path is returned, so the array
        // is never empty.
        if (pathArray.isEmpty()) pathArray.add("/storage/sdcard1");
        return pathArray.toArray(new String[0]);	            		        		            		
    }
	
    
    
    
    
    /**
     * Find mount point for selected path
     * 
     * @param mounts array of mounts to be searched
     * @param mountItem path which mount is to be found in input list
     * @return index of found mount or <b>-1</b> if not found
     */
	public static int findMountIndex(ArrayList<ListItem> mounts, String mountItem)
	{
		int foundParentIdx = -1;
		String canonicalMountItem;
		String commonPart;		
		int found, pos;
		ListItem lIt;
		String prTemp;
		try{
			// The path is canonicalised first, so symbolic links resolve before matching; failure
			// returns -1.
			canonicalMountItem = new File(mountItem).getCanonicalPath();
			found = -1;
			foundParentIdx = -1;
		} catch (Exception e) {
			return foundParentIdx;
		}
		for(int i = 0; i < mounts.size(); i++)
		{				
			lIt = mounts.get(i);
			prTemp = lIt.path;				
			// Same whole-component match as indexOfPathPrefix. Example: for "/storage/emulated/0",
			// mount "/storage" matches (cut at 8) and mount "/storage/emulated" matches (cut at
			// 17). The longer one is kept, so the deepest mount wins.
			pos = canonicalMountItem.indexOf("/", prTemp.length());
			if(pos<0) pos=canonicalMountItem.length();
			commonPart = canonicalMountItem.substring(0, pos);				        			
			
			if(!commonPart.equals(prTemp))
			{
				// A mount whose own path does not match can still match through one of its
				// aliases, which mergeDuplicateMounts fills in.
				if(lIt.aliases!=null)
				{
					 found = indexOfPathPrefix(lIt.aliases, commonPart);
					 if(found==-1) continue;
				}
				else continue;
			}
			
			if(foundParentIdx==-1) 	{ foundParentIdx = i; } 
			else
			{
				String prevPrTemp = mounts.get(foundParentIdx).path;
				
				if(prTemp.length() > prevPrTemp.length()) { foundParentIdx = i; } 
				else if(lIt.aliases!=null && !commonPart.equals(prTemp)) 
				{  
					// A matching alias longer than the current best path selects this mount and
					// stops the scan.
					if(lIt.aliases.get(found).length() > prevPrTemp.length())
					{
						foundParentIdx = i;
						break;
					}
				}
			}
		}
		
		// When nothing matched, found is also -1 here, so the result is -1.
		foundParentIdx=foundParentIdx!=-1?foundParentIdx:found;
		
		return foundParentIdx;
	}
	
	
	@SuppressWarnings("unused")
	public static Menu createOptionsMenu(Context context) {
		Menu menu = null;
		try {
			@SuppressWarnings("rawtypes")
			Class menuBuilder = Class
					.forName("com.android.internal.view.menu.MenuBuilder");
			@SuppressWarnings({ "unchecked", "rawtypes" })
			Constructor m = menuBuilder.getDeclaredConstructor(Context.class);
			menu = (Menu) m.newInstance(context);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return menu;
	}
   
	
	
	

	/**
	 * Finds "select/deselect" functional button among list of buttons
	 * 
	 * @param buttons list of buttons to be searched by their tag value
	 * @return button object which tag value is representing &quot;select/deselect&quot; functional button
	 */
	public static Button findSelDeselButton(ArrayList<Button> buttons)
	{
		
		for(int i=0; i<buttons.size(); i++)
		{
			Button btn = buttons.get(i);
			// Every tag must be a ListItem2. The first button whose sortIndex equals btnSelDesel
			// is returned, or null when none does.
			ListItem2 listItem = (ListItem2)(btn.getTag());
			if(R.id.btnSelDesel == listItem.sortIndex)
			{
				return btn;							
			} 
		}
		return null;
	}
   

   
    
    static public void showKeyboardForced(Context context, EditText editText)
	{
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText, 0);
	}

    
   /**
    * Check if package is installed on local machine
    *  
    * @param myContext current context to be used for package manager
    * @param packageId Id of package to be searched
    * @return package is installed
    */
	public static boolean isPackageInstalled(final Context myContext, final String packageId) {
            boolean packageInstalled = false;
            // Below API 10 the method reports false without querying. Otherwise getApplicationInfo
            // throws NameNotFoundException for an unknown package, which maps to false.
            if (Build.VERSION.SDK_INT >= 10) {
                try {
                	ApplicationInfo info = myContext.getPackageManager().getApplicationInfo(packageId, 0);
                    packageInstalled = true;
                }
                catch( PackageManager.NameNotFoundException e )
                {
                	packageInstalled = false;
                }
            }

            return packageInstalled;
     }

   
    
    
    public static boolean hasStoragePath(File pathFile, Context context, String[] storageDirs) {
    	
    	// True when the path's canonical form starts with one of the storage roots; see
    	// findMatchingStoragePath for the null and older-platform cases.
    	return findMatchingStoragePath(pathFile, context, storageDirs)!=null;
    }



    public static boolean isReadablePath(String pathToCheck) {
    	return new File(pathToCheck).canRead();
    }



	public static boolean isSameDirectory(ArrayList<ListItem> sys_mounts, String path1, String path2)
	{

		boolean sameMount=false;

		try {
			File sourceFile = new File(path1);
			File targetFile = new File(path2);
			String zdr = sourceFile.getCanonicalPath();
			String cil = targetFile.getCanonicalPath();
			AppLogger.info(logTag , "isSameDirectory::zdr:"+path1+"->"+zdr+" | cil:"+path2+"->"+cil);
			ListItem lIt1 = StorageUtils.findMountFor(sys_mounts, path1);
			ListItem lIt2 = StorageUtils.findMountFor(sys_mounts, path2);
			// Outside any known mount, the two canonical paths are compared directly. Inside
			// different mounts the result stays false.
			if(lIt1==null && lIt2==null)
				sameMount = zdr.equals(cil);
			else if(lIt1==lIt2)
			{
				String intraFsPath1=null,intraFsPath2=null;
				int relativePosition;
				// Each path is reduced to its part inside the filesystem by stripping the short
				// path, the mount path or a matching alias plus the separator. Example: with mount
				// path "/storage/emulated/0", "/storage/emulated/0/Music" becomes "Music".
				// Math.min keeps substring in range when the path equals the prefix.
				if(zdr.startsWith(lIt1.shortPath))
				{
					intraFsPath1 = zdr.substring(Math.min(lIt1.shortPath.length() + 1, zdr.length()));
				}
				else if(zdr.startsWith(lIt1.path))
				{
					intraFsPath1 = zdr.substring(Math.min(lIt1.path.length()+1, zdr.length()));
				}
				else
				{
					relativePosition = StorageUtils.indexOfPathPrefix(lIt1.aliases, zdr);
					if(relativePosition!=-1)
					{
						intraFsPath1 = zdr.substring(Math.min(lIt1.aliases.get(relativePosition).length() + 1, zdr.length()));
					}
				}
				
				
				if(cil.startsWith(lIt2.shortPath))
				{
					intraFsPath2 = cil.substring(Math.min(lIt2.shortPath.length() + 1, cil.length()));
				}
				else if(cil.startsWith(lIt2.path))
				{
					intraFsPath2 = cil.substring(Math.min(lIt2.path.length()+1, cil.length()));
				}
				else
				{
					relativePosition = StorageUtils.indexOfPathPrefix(lIt2.aliases, cil);
					if(relativePosition!=-1)
					{
						intraFsPath2 = cil.substring(Math.min(lIt2.aliases.get(relativePosition).length()+1, cil.length()));						
					}
				}	
				
				// Equal parts inside the same filesystem mean the same directory, even when it was
				// reached through different aliases or links. Any exception leaves the result
				// false.
				if(intraFsPath1.equals(intraFsPath2)) sameMount = true; 
			}			
		} catch (Exception e) {
		}
		return sameMount;		
	}
    
	
    public static ListItem findMountFor(ArrayList<ListItem> sysMounts, String path)
	{
		int pos = findMountIndex(sysMounts, path);
        // Returns the mount item itself rather than its index, or null when findMountIndex finds
        // none.
        return  pos >= 0? sysMounts.get(pos):null;
	}
	
    
    /**
     * Two storage entries count as the same filesystem when their StatFs block count, available
     * blocks, free blocks and block size all match. Every entry must carry a non-null statFs.
     */
    private static void mergeDuplicateMounts(ArrayList<ListItem> storList) {
        boolean sameValues;
        for(int j=0; j<storList.size(); j++)
		{
			ListItem item1 = storList.get(j);
			if(j<storList.size())
			{
				for(int k=j+1; k<storList.size(); k++)					
				{
					ListItem lI = storList.get(k);
					sameValues = item1.statFs.getBlockCount()==lI.statFs.getBlockCount();
					if(sameValues)
					{
						sameValues = item1.statFs.getAvailableBlocks()==lI.statFs.getAvailableBlocks();
					}
					else
					{
						continue;
					}

					if(sameValues)
					{
						sameValues = item1.statFs.getFreeBlocks()==lI.statFs.getFreeBlocks();
					}
					else
					{
						continue;
					}

					if(sameValues)
					{
						sameValues = item1.statFs.getBlockSize()==lI.statFs.getBlockSize();
					}
					else
					{
						continue;
					}

					if(sameValues)
					{
						
						
						// The entry from getExternalFilesDirs (properLocation) survives. The
						// survivor takes the removed path as an alias and the shorter non-empty
						// shortPath, and the removed item records the survivor's path.
						if(item1.properLocation)
						{
							//keep item1, remove the duplicate entry
							//and remember each other's path as alias
							if(!item1.path.equals(lI.path))
							{
								if(item1.aliases==null) item1.aliases = new ArrayList<String>();									
								item1.aliases.add(lI.path);
								if(lI.shortPath.length()>0)
								{
									if(lI.shortPath.length() < item1.shortPath.length())
									{
										item1.shortPath = lI.shortPath;
									}
								}

								//add the same to the other as well
								if(lI.aliases==null) lI.aliases = new ArrayList<String>();
								lI.aliases.add(item1.path);
							}
							// Removing the later index k leaves item1 at j.
							storList.remove(k);
							
						}
						else
						{
							//keep the duplicate entry, remove item1
							//and remember each other's path as alias
							if(!item1.path.equals(lI.path))
							{
								if(lI.aliases==null) lI.aliases = new ArrayList<String>();								
								lI.aliases.add(item1.path);
								if(item1.shortPath.length()>0)
								{
									if(item1.shortPath.length() < lI.shortPath.length())
									{
										lI.shortPath = item1.shortPath;
									}
								}

								if(item1.aliases==null) item1.aliases = new ArrayList<String>();
								item1.aliases.add(lI.path);
							}
							// Otherwise the earlier entry j is removed and lI survives with the
							// same alias and shortPath exchange.
							storList.remove(j);
						}
						// After any removal the indices have shifted, so the scan restarts from
						// the first entry; j=-1 becomes 0 after the loop increment.
						j=-1;
						break;						
					}												
				}
			}
		}
		
	}



	public static boolean canWritePath(String destinationPath) {
		// Reports only File.canWrite for the path; nothing is created or opened.
		return new File(destinationPath).canWrite();
		
	}
}
