/*
 * Base activity that shows the properties of one file or folder, whose path and settings arrive as
 * intent extras, in a four-tab pager (summary, files, storage, archives). onCreate copies the
 * extras into fields, applies the theme and layout, and wires up the pager, tab indicator,
 * fragments and header buttons. onStart and setPathAndReload call populateInfo, which rebuilds
 * currentItem and the summary texts, detects whether a folder is a mount point, and for folders
 * starts a ScanThread that reports back through handler. The build helpers turn StatFs figures and
 * scan totals into FileItem arrays, updateFragments passes them to the tabs, and createItemView
 * draws one list row. fillFileInfo must run before fillSummaryTexts, updateTitle and
 * startStatistics, because they read the currentItem, realPath and taskFactory it sets.
 */
package cz.almeto.SharedLibrary.UI;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.viewpagerindicator.TabPageIndicator;

import cz.almeto.SharedLibrary.AppLogger;
import cz.almeto.SharedLibrary.CommonIds;
import cz.almeto.SharedLibrary.DrawableIds;
import cz.almeto.SharedLibrary.LayoutIds;
import cz.almeto.SharedLibrary.LayoutIds2;
import cz.almeto.SharedLibrary.ListItem;
import cz.almeto.SharedLibrary.MiscResourceIds;
import cz.almeto.SharedLibrary.MyFragmentActivity;
import cz.almeto.SharedLibrary.StorageUtils;
import cz.almeto.SharedLibrary.filebrowser.DefaultViewFactory;
import cz.almeto.SharedLibrary.filebrowser.FileItem;
import cz.almeto.SharedLibrary.filebrowser.ViewFactory;
import cz.almeto.SharedLibrary.scan.ScanThread;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;

public abstract class PropertiesActivityBase extends MyFragmentActivity{
    /**
     * Copied from the INTENT_DEBUG extra in onCreate; any value above zero turns useThemeRes off,
     * so the ad is then never resumed or paused.
     */
    public static byte debugLevel = 0;
    public static String logTag2;
    protected int sourceId;
    public int itemIndex;
    protected Intent intent;
    protected ArrayList itemList;
    protected String filePath;
    protected String canonicalPath;
    protected String storageRoot;
    /**
     * Four tab pages, filled by createFragments in the same order as tabTitles: 0 summary, 1
     * files, 2 storage, 3 archives.
     */
    protected final BasePropertiesFragment[] fragments = new BasePropertiesFragment[]{null, null, null, null};
    protected int themeResId;
	public int dialogThemeResId;
	public DecimalFormat sizeFormat;
	public Context context;
	/**
	 * Buffer size handed to each ScanThread; taken from INTENT_STAT_MAX, with
	 * ScanThread.bufferSize as the default.
	 */
	public int statMax;
	/**
	 * The scan most recently started by startStatistics; populateInfo sets its cancelFlag before
	 * it starts a new one.
	 */
	public ScanThread statTask;
    public SummaryFragment infoFragment;
    protected TutorialPageFragment archivesFragment;
    protected GroupedListFragment storageFragment;
    protected IntroPageFragment filesFragment;
    android.support.v4.app.FragmentPagerAdapter pagerAdapter;
    protected ViewPager pager;
    /**
     * Static, so it is rebuilt from string resources on each onCreate; the order matches the
     * fragments array.
     */
    static String[] tabTitles;
    protected SimpleDateFormat dateFormat;
    private final int[] noIndices = new int[0];
	private AdView adView;
	private String themeResName;
	private boolean useThemeRes = false;
	protected String parentDir = null;
    protected String realPath = null;
    public FileItem currentItem = null;
    /**
     * -1 until fillFileInfo sets it to 0; createItemView takes its own viewMode argument, and its
     * modes 3 and 4 change how a row is drawn.
     */
    protected int viewMode = -1;
	protected ViewFactory taskFactory;
	/**
	 * Mount points loaded once, on the first populateInfo for a folder, and reused by later
	 * reloads; each entry is a ListItem whose path is the mount root.
	 */
	protected ArrayList mountList = null;
	/**
	 * Filled together with mountList; onPrepareOptionsMenu offers these as a storage choice once
	 * they are non-null.
	 */
	protected ArrayList menuItems = null;
	protected String[] tabLabels = null;

	/**
	 * Each array is optional: a null argument leaves its page as it is, and a non-null one marks
	 * the page unpopulated before it gets new data. Which list feeds which page follows the code
	 * and not the parameter names, e.g. usageList goes to storageFragment.
	 */
	protected void updateFragments(FileItem[] storageList, FileItem[] archivesList, FileItem[] filesList, FileItem[] usageList, long totalSize) {
		if(storageList != null) {
			infoFragment.resetPopulated();
			infoFragment.applyFontScale();
			infoFragment.populateUsage(storageList);
		}
		if(usageList != null) {
			storageFragment.resetPopulated();
			storageFragment.setData(usageList, totalSize);
		}
		if(filesList != null) {
			filesFragment.resetPopulated();
			filesFragment.setData(filesList, totalSize);
		}
		if(archivesList != null) {
			archivesFragment.resetPopulated();
			archivesFragment.setData(archivesList, totalSize);
		}
	}
	
	/**
	 * For a root path such as "/", File.getParent returns null, so endsWith throws, the catch sets
	 * parentDir to "/", and realPath keeps its previous value. Otherwise parentDir always ends
	 * with a slash, e.g. "/sdcard/Music/a.mp3" gives "/sdcard/Music/".
	 */
	protected void fillFileInfo() {
	    if(filePath == null) {
	        AppLogger.fatal(logTag2, "onCreateDialog::DIALOG_FILEPROPERTIES::Path==null");
	    } else {
    		File file = null;
    		try {
    			file = new File(filePath);
    			parentDir = file.getParent();
    			if(!parentDir.endsWith("/")) {
    				parentDir += "/";
    			}
    			realPath = file.getCanonicalPath();
    
    		} catch(Exception e) {
    			parentDir = "/";
    		}
    		FileItem item = new FileItem();
    		item.setFromFile(file);
    		currentItem = item;
    		// Resets the mode and the view factory on each reload, so populateInfo always takes
    		// its viewMode 0 branches after this call.
    		viewMode = 0;
    		taskFactory = new DefaultViewFactory();
	    }
	}
	
	/**
	 * Must run after the pager has its adapter, because a non-negative MKC_FRAGMENT_ID extra moves
	 * the pager straight to that page index; the default -1 keeps the first page.
	 */
	protected void createFragments() {
        infoFragment = new SummaryFragment();
        filesFragment = new IntroPageFragment();
        archivesFragment = new TutorialPageFragment();
        storageFragment = new GroupedListFragment();
        fragments[0] = infoFragment;
        fragments[1] = filesFragment;
        fragments[2] = storageFragment;
        fragments[3] = archivesFragment;
        short fragmentId = intent.getShortExtra("MKC_FRAGMENT_ID", (short)-1);
        if(fragmentId >= 0) {
            pager.setCurrentItem(fragmentId);
        }
	}

	/**
	 * Title is the text after the last slash, e.g. "/sdcard/DCIM/a.jpg" gives "a.jpg"; a path with
	 * no slash gives the whole path, since lastIndexOf returns -1.
	 */
	protected void fillSummaryTexts() {
		int slash1 = filePath.lastIndexOf("/");
		infoFragment.titleText = filePath.substring(slash1+1);
		infoFragment.pathText = filePath;
		infoFragment.typeText = realPath; 
	}

	/**
	 * Only folders start a scan: the thread is created with handler so its progress comes back on
	 * the UI thread, and the size and count texts start at zero until results arrive. For a file
	 * the count text gets the formatted file size at once, and no thread starts.
	 */
	protected void startStatistics() {
		ScanThread statThread = null;
		if(currentItem.isFolder) {
			statThread = taskFactory.createView(sourceId, itemList, -2, filePath, canonicalPath, storageRoot, viewMode, handler, 3);
			statThread.setBufferSize(statMax);
			infoFragment.sizeText = context.getString(CommonIds.folderContentsFormat, 0, 0);
			infoFragment.countText = "0";
		} else {
			try { infoFragment.countText = StorageUtils.formatSize(sizeFormat, currentItem.size, (byte)1); } catch (Exception e) { }
		}
		if(statThread != null) {
			// The title gets the scanning prefix before the thread starts, so the prefix is
			// already there when the first progress message arrives.
			updateTitle(true);
			this.statTask = statThread;
		    statThread.start();
		}
	}

    public abstract void onStatusChanged(String name, String text);
    public abstract void onItemsLoaded(Context context, ArrayList items);

	public Handler getHandler() {
		return handler;
	}

	/**
	 * Posts what=1000, arg1=1000, arg2=-1 to handler; FilePropertiesHandler decides what that
	 * message does.
	 */
	public final void requestRefresh() {
        Message msg = handler.obtainMessage(1000, 1000, -1, null);
        handler.sendMessage(msg);
	}

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
        // Pages must repopulate after a configuration change, so each existing page is marked
        // unpopulated before a new adapter replaces the old one.
        for (BasePropertiesFragment page:fragments) {
            if (page != null) {
            	page.resetPopulated();
            }
        }
        pagerAdapter = new PropertiesPagerAdapter(this, getSupportFragmentManager());
        pager = (ViewPager)findViewById(MiscResourceIds.pager);
        pager.clearOnPageChangeListeners();
        pager.setAdapter(pagerAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // requestFeature has to come before setContentView; the title bar is removed only below
        // API 11.
        if (Build.VERSION.SDK_INT < 11) {
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
		context = this;
		intent = getIntent();
        debugLevel = intent.getByteExtra("INTENT_DEBUG", (byte)0);
        useThemeRes = intent.getBooleanExtra("INTENT_THEME_RES", false);
        themeResName = intent.getStringExtra("INTENT_THEME_RES2");
        logTag2 = intent.getStringExtra("INTENT_TAG");
        if(this.logTag2 == null) {
        	logTag2 = "shlib";
        }
        // The byte extra widens to int, so sourceId is between -128 and 127, with -1 when the
        // extra is missing.
        sourceId = intent.getByteExtra("INTENT_ID", (byte)-1);
        itemIndex = intent.getIntExtra("INTENT_ITEM", -1);
        themeResId = intent.getIntExtra("INTENT_THEME", LayoutIds2.themeDefault);
        dialogThemeResId = intent.getIntExtra("INTENT_THEME_DLG", LayoutIds2.themeDefaultDialog);
        filePath = intent.getStringExtra("INTENT_PATH");
        statMax = intent.getIntExtra("INTENT_STAT_MAX", ScanThread.bufferSize);
        if(debugLevel > 0) {
        	this.useThemeRes = false;
        }
        // The theme is set before setContentView so that the inflated layout uses it.
        context.setTheme(themeResId);
        setContentView(LayoutIds.propertiesActivity);
        sizeFormat = new DecimalFormat("#,##0.#");
        dateFormat =  new SimpleDateFormat("dd.MM.yy, HH:mm");
        tabTitles = new String[] {context.getString(CommonIds.tabSummary), context.getString(CommonIds.tabFiles), getString(CommonIds.tabStorage), this.getString(CommonIds.tabArchives) };
        pagerAdapter = new PropertiesPagerAdapter(this,getSupportFragmentManager());
        pager = (ViewPager)findViewById(MiscResourceIds.pager);
        // Removes any page listeners left from an earlier adapter before the new one is attached.
        pager.clearOnPageChangeListeners();
        pager.setAdapter(pagerAdapter);
        TabPageIndicator mIndicator = (TabPageIndicator)findViewById(MiscResourceIds.tabIndicator);
        mIndicator.setViewPager(pager);
        createFragments();
        // useThemeRes decides here whether a banner is shown, and later whether onStart and onStop
        // touch adView.
        this.adView = StorageUtils.showAdBanner(this, this, useThemeRes, MiscResourceIds.adContainer, themeResName);
        handler = getHandler();
        Bitmap iconLog1 = BitmapFactory.decodeResource(getResources(), DrawableIds.iconChart);
   		this.addHeaderButton(MiscResourceIds.buttonChart, iconLog1, new ChartClickListener(this));
        this.setNeutralButton(context.getString(CommonIds.buttonBack), new BackClickListener(this));
        Bitmap iconShare = BitmapFactory.decodeResource(getResources(), DrawableIds.iconShare);
        this.addHeaderButton(MiscResourceIds.buttonShare, iconShare, new ShareClickListener(this));
        Bitmap iconOpenWith = BitmapFactory.decodeResource(getResources(), DrawableIds.iconOpenWith);
        this.addHeaderButton(MiscResourceIds.buttonOpen, iconOpenWith, new OpenClickListener(this));
    }
    
    /**
     * Builds one row. colorText doubles as the row index: its parity picks the even or odd
     * background, the counter shows index+1, and a negative value hides the checkbox. A null item
     * gives the bold header row instead. Row backgrounds come in three drawable sets, one per
     * theme group.
     */
    public final View createItemView(int viewMode, FileItem item, int colorIcon, int colorText, long totalSize, View.OnClickListener clickListener, View.OnLongClickListener longClickListener, View.OnClickListener checkClickListener) {
        LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = vi.inflate(LayoutIds.propertiesItem, null);
        int layout;
    	if(themeResId != LayoutIds2.themeSecondary && themeResId != LayoutIds2.themeSecondaryDialog) {
	    	if(themeResId != LayoutIds2.themeDefault && themeResId != LayoutIds2.themeDefaultDialog) {
				layout = (colorText % 2 == 0) ? DrawableIds.rowEvenOther : DrawableIds.rowOddOther;
			} else {
				layout = (colorText % 2 == 0) ? DrawableIds.rowEvenDefault : DrawableIds.rowOddDefault;
			}
		} else {
			layout = (colorText % 2 == 0) ? DrawableIds.rowEvenSecondary : DrawableIds.rowOddSecondary;
		}
        view.setBackgroundResource(layout);
		TextView tvCounter = (TextView) view.findViewById(MiscResourceIds.itemCounter);
        ImageView ivIcon = (ImageView) view.findViewById(MiscResourceIds.itemIcon);
        TextView tvName = (TextView) view.findViewById(MiscResourceIds.itemName);
        TextView tvPath = (TextView) view.findViewById(MiscResourceIds.itemPath);
        TextView tvSize = (TextView) view.findViewById(MiscResourceIds.itemSize);
        TextView tvPercent = (TextView) view.findViewById(MiscResourceIds.itemPercent);
        CheckBox checkBox = (CheckBox) view.findViewById(MiscResourceIds.itemCheck);
        if(clickListener != null) {
        	view.setOnClickListener(clickListener);
        }
        if(longClickListener != null) {
        	view.setOnLongClickListener(longClickListener);
        }
        // A checkbox listener turns on selection mode, which shows the checkbox and the path line;
        // without a listener the path line is removed from the layout.
        if(checkClickListener != null) {
        	if(colorText >= 0) {
        		checkBox.setVisibility(View.VISIBLE);
        		checkBox.setOnClickListener(checkClickListener);
                checkBox.setTag(item);
                tvPath.setVisibility(View.VISIBLE);
        	} else {
        		checkBox.setVisibility(View.INVISIBLE);
        	}
        } else {
            tvPath.setVisibility(View.GONE);
        }
        view.setTag(item);
       	if(item==null) {
       		view.setBackgroundResource(DrawableIds.rowHeader);
        	tvCounter.setText("#");
        	tvName.setText(context.getString(CommonIds.columnName).toUpperCase());
        	tvSize.setText(context.getString(CommonIds.columnSize).toUpperCase());
        	tvPercent.setText("%");
        	tvCounter.setTypeface(Typeface.DEFAULT_BOLD);
        	tvName.setTypeface(Typeface.DEFAULT_BOLD);
        	tvSize.setTypeface(Typeface.DEFAULT_BOLD);
        	tvPercent.setTypeface(Typeface.DEFAULT_BOLD);
        	return view;
        }
       	// Fills the row only when the inflated layout holds every expected child view.
       	if(tvCounter!=null && tvName!=null && tvSize!=null && tvPercent!=null && checkBox != null && tvPath != null) {
	       	long size = item.size;
	       	long capacity = item.modified;
	       	String percent = null;
	       	// In mode 4 item.modified holds the storage capacity (buildStorageItems puts it
	       	// there), so the counter shows the share of capacity, e.g. 2 GB of 8 GB gives "25 %".
	       	// With a zero capacity the float division gives Infinity or NaN, and the int cast
	       	// turns these into Integer.MAX_VALUE or 0.
	       	if(viewMode == 4) {
	       			percent = Integer.toString((int)((float)size / capacity * 100.0f)) + " %";
		                tvCounter.setText(percent);
	       	} else {
	       		tvCounter.setText(String.valueOf(colorText + 1));
	       	}
	       	tvCounter.setBackgroundColor(colorIcon);
	       	String ext = item.getExtension();
	       	if(item.isFolder) {
	           	ivIcon.setImageResource(DrawableIds.iconFolder);
	           	tvName.setTextColor(Color.MAGENTA);
	       	} else if(ext.length() > 0) {
	           	if(ext.equalsIgnoreCase("apk")) {
	           		ivIcon.setImageResource(DrawableIds.iconArchive);
	           		tvName.setTextColor(Color.YELLOW);
	           	} else if((item.flags & FileItem.typeAudio) != 0) {
		           	ivIcon.setImageResource(DrawableIds.iconAudio);
		           	tvName.setTextColor(Color.GREEN);
	           	} else if((item.flags & FileItem.typeArchive) != 0) {
		           	ivIcon.setImageResource(DrawableIds.iconArchive);
		           	tvName.setTextColor(Color.YELLOW);
	           	} else if((item.flags & FileItem.typeVideo) != 0) {
	           		ivIcon.setImageResource(DrawableIds.iconVideo);
	           		tvName.setTextColor(Color.GREEN);
	           	} else if((item.flags & FileItem.typeImage) != 0) {
	           		if(item.getThumbnail() != null) {
	           			ivIcon.setImageBitmap(item.getThumbnail());
	           		} else {
	           			ivIcon.setImageResource(DrawableIds.iconImage);
	           		}
		           	tvName.setTextColor(Color.CYAN);
	           	} else if((item.flags & FileItem.typeDocument) != 0) {
	           		if(ext.equals("doc") || ext.equals("docx") || ext.equals("odt")) {
	           			ivIcon.setImageResource(DrawableIds.iconDocument);
	           		} else if(ext.equals("xls") || ext.equals("xlsx") || ext.equals("ods")) {
	           			ivIcon.setImageResource(DrawableIds.iconSpreadsheet);
	           		} else if(ext.equals("pdf")) {
	           			ivIcon.setImageResource(DrawableIds.iconPdf);
	           		} else {
	           			ivIcon.setImageResource(DrawableIds.iconDocumentOther);
	           		}
		           	tvName.setTextColor(Color.RED);
	           	} else {
	               	ivIcon.setImageResource(DrawableIds.iconFile);
	               	tvName.setTextColor(Color.LTGRAY);
	           	}
	       	} else {
	       		// Items with no extension, such as the "Other" category from buildMediaItems, get
	       		// the plain file icon, or no icon at all in mode 4.
	       		if(viewMode != 4) {
	       			ivIcon.setImageResource(DrawableIds.iconFile);
	       		} else {
	       			ivIcon.setVisibility(View.GONE);
	       		}
	       		tvName.setTextColor(Color.LTGRAY);
	       	}
	       	// Mode 3 adds the child count in brackets after the base name, formatted with
	       	// sizeFormat, e.g. 1234 gives "1,234".
	       	if(viewMode == 3) {
	       		tvName.setText(item.getBaseName() + " (" + sizeFormat.format(item.childCount) + ")");
	       	} else if(item.isFolder) {
	       		tvName.setText(item.getName() + "/");
	       	} else {
	       		tvName.setText(item.getName());
	       	}
	       	try { 
	       		percent = StorageUtils.formatSize(sizeFormat, size, (byte) 0); 
	       	} catch (Exception e) {
	       	}
	       	tvSize.setText(percent);
	           tvCounter.setShadowLayer(1.0f, 1.0f, 1.0f, Color.DKGRAY);
	           tvName.setShadowLayer(1.0f, 1.0f, 1.0f, Color.DKGRAY);
	           tvSize.setShadowLayer(1.0f, 1.0f, 1.0f, Color.DKGRAY);
	           // Outside mode 4 the percent column is the share of totalSize, e.g. 300 of 1200
	           // bytes gives "25 %"; in mode 4 that figure is already in the counter, so this
	           // column is hidden.
	           if(viewMode != 4) {
	           		tvPercent.setText(Integer.toString((int)(((float)size / (float)totalSize) * 100)) + " %");
	           		tvPercent.setShadowLayer(1.0f, 1.0f, 1.0f, Color.DKGRAY);
	           } else {
	           		tvPercent.setVisibility(View.GONE);
	           }
	           if(item.selected > 0) {
	        	     checkBox.setChecked(true);
	           } else {
	        	     checkBox.setChecked(false);
	           }
	           if(checkClickListener != null) {
	        	   tvPath.setText(item.path); 
	          }
       	}
        return view;
    }

    
    /**
     * Returns null when stat is null. The long casts come before the multiply because block size
     * and block counts are ints, e.g. 4096 × 1,000,000 blocks would overflow an int product. Each
     * entry stores capacity in modified for createItemView's mode 4.
     */
    public final FileItem[] buildStorageItems(StatFs stat, long totalSize) {
        FileItem[] storageList = null;
        if(stat != null) {
        	long available = (long) stat.getBlockSize() * stat.getAvailableBlocks();
        	long capacity = (long) stat.getBlockSize() * stat.getBlockCount();
        	int i = 0;
        	storageList = new FileItem[3];
        	FileItem fileProps = new FileItem();
    		fileProps.size = totalSize;
    		fileProps.flags |= FileItem.typeFile;
    		// modifiedText is non-null only after populateInfo found a mount point. Then there are
    		// just two entries, used and free, and the third slot stays null. For a plain folder,
    		// e.g. capacity 10 GB, 4 GB free and 2 GB in this folder, the entries are this folder
    		// 2 GB, other 4 GB and free 4 GB.
    		if(infoFragment.modifiedText != null) {
    			fileProps.setName(context.getString(CommonIds.storageUsed));
    			fileProps.size = capacity - available;
    		} else {
    			fileProps.setName(context.getString(CommonIds.storageThisFolder));
    		}
    		fileProps.modified = capacity;
    		storageList[i++] = fileProps;
    		if(infoFragment.modifiedText == null) {
	    		FileItem fileProps2 = new FileItem();
	    		fileProps2.size = capacity - available - totalSize;
	    		fileProps2.flags |= FileItem.typeFile;
	    		fileProps2.setName(context.getString(CommonIds.storageOther));
	    		fileProps2.modified = capacity;
	    		storageList[i++] = fileProps2;
    		}
    		FileItem fileProps3 = new FileItem();
    		fileProps3.size = available;
    		fileProps3.flags |= FileItem.typeFile;
    		fileProps3.setName(context.getString(CommonIds.storageFree));
    		fileProps3.modified = capacity;
    		storageList[i++] = fileProps3;
        }
        return storageList;
    }
    
    /**
     * Turns one scan's totals into six category items in a fixed order: documents, images, audio,
     * video, archives, other. Each gets a dummy extension in its name, and a copy of the scan's
     * top-files array as its children when the scan gives one. The last category gets neither.
     */
    public final FileItem[] buildMediaItems(ScanThread statThread) {
    	FileItem[] filesList = new FileItem[6];
    	FileItem fileProps = new FileItem();
		fileProps.size = statThread.docBytes;
		fileProps.childCount = statThread.docCount;
		fileProps.flags |= FileItem.typeFile;
		fileProps.setName(context.getString(CommonIds.categoryDocuments) + ".doc");
		if(statThread.topDoc != null) {
			fileProps.children = new ArrayList(Arrays.asList(statThread.topDoc));
		}
		filesList[0] = fileProps;
		fileProps = new FileItem();
		fileProps.size = statThread.imageBytes;
		fileProps.childCount = statThread.imageCount;
		fileProps.flags |= FileItem.typeFile;
		fileProps.setName(context.getString(CommonIds.categoryImages) + ".jpg");
		if(statThread.topImage != null) {
			fileProps.children = new ArrayList(Arrays.asList(statThread.topImage));
		}
		filesList[1] = fileProps;
		fileProps = new FileItem();
		fileProps.size = statThread.audioBytes;
		fileProps.childCount = statThread.audioCount;
		fileProps.flags |= FileItem.typeFile;
		fileProps.setName(context.getString(CommonIds.categoryAudio) + ".mp3");
		if(statThread.topAudio != null) {
			fileProps.children = new ArrayList(Arrays.asList(statThread.topAudio));
		}
		filesList[2] = fileProps;
		fileProps = new FileItem();
		fileProps.size = statThread.videoBytes;
		fileProps.childCount = statThread.videoCount;
		fileProps.flags |= FileItem.typeFile;
		fileProps.setName(context.getString(CommonIds.categoryVideo) + ".avi");
		if(statThread.topVideo != null) {
			fileProps.children = new ArrayList(Arrays.asList(statThread.topVideo));
		}
		filesList[3] = fileProps;
		fileProps = new FileItem();
		fileProps.size = statThread.archiveBytes;
		fileProps.childCount = statThread.archiveCount;
		fileProps.flags |= FileItem.typeFile;
		fileProps.setName(context.getString(CommonIds.categoryArchives) + ".zip");
		if(statThread.topArchive != null) {
			fileProps.children = new ArrayList(Arrays.asList(statThread.topArchive));
		}
		filesList[4] = fileProps;
		fileProps = new FileItem();
		fileProps.size = statThread.otherBytes;
		fileProps.childCount = statThread.otherCount;
		fileProps.flags |= FileItem.typeFile;
		fileProps.setName(context.getString(CommonIds.categoryOther));
		filesList[5] = fileProps;
		return filesList;
    }

	/**
	 * The scanning tag is put in square brackets and placed straight before the properties label,
	 * with no space between them, then " - " and the title text.
	 */
	public final void updateTitle(boolean isQuery) {
		String template = "%s%s - %s";
        this.setTitle(String.format(template, isQuery ? String.format("[%s]", this.getString(CommonIds.titleScanning)) : "", this.getString(CommonIds.titleProperties), infoFragment.titleText));	
	}
	
    /**
     * A null or empty argument keeps the previous path. The loop starts at 1 because the summary
     * page at index 0 is reset through resetFields instead. Any exception while repopulating is
     * logged rather than thrown.
     */
    public final void setPathAndReload(String filePath) {
        if(filePath != null && filePath.length() > 0) {
            this.filePath = filePath;
        }
        for(int i=1; i<this.fragments.length; i++) {
            if(this.fragments[i] != null) {
                this.fragments[i].resetPopulated();
                setMessageVisible(this.fragments[i].rootView, false);
            }
        }
        try {
	        infoFragment.resetFields();
	        populateInfo();
	        infoFragment.updateFields();
	        infoFragment.applyFontScale();
        } catch (Exception ex) {
            AppLogger.fatal(PropertiesActivityBase.logTag2, String.format("%s::Error: %s", getClass().getSimpleName(), ex.getMessage()));
        }
    }

    /**
     * true shows the scroll content and hides the message text; false does the opposite. A null
     * rootView, for a page whose view does not exist yet, is skipped.
     */
    static public void setMessageVisible(View rootView, boolean visible) {
        if(rootView != null) {
            TextView textError = (TextView) rootView.findViewById(MiscResourceIds.textMessage);
            ScrollView sv = (ScrollView) rootView.findViewById(MiscResourceIds.scrollContent);
            if(visible) {
                textError.setVisibility(View.GONE);
                sv.setVisibility(View.VISIBLE);
            } else {
                sv.setVisibility(View.GONE);
                textError.setVisibility(View.VISIBLE);
            }
        }
    }
    
    private void populateInfo() {
    	// Setting cancelFlag to Integer.MAX_VALUE is how this code asks the previous scan to stop
    	// before startStatistics begins a new one.
    	if(statTask != null) {
    		statTask.cancelFlag = Integer.MAX_VALUE;
    	}
       	fillFileInfo();
       	fillSummaryTexts();
       	updateTitle(false);
        if(currentItem.isFolder) {
        	if(viewMode == 0 || viewMode == 6) {
                int mount = -1;
				if(mountList == null) {
					mountList = new ArrayList();
                    menuItems = new ArrayList();
					StorageUtils.readSystemMounts(logTag2, this.context, mountList, menuItems, tabLabels);
				}
				try {
					// The folder's canonical path is compared for equality with each mount root,
					// and the first match wins; any failure counts as not being a mount point.
					File currentFile = new File(parentDir + currentItem.getName());
					String path = currentFile.getCanonicalPath();
					for(int i = 0; i<mountList.size(); i++) {
						ListItem info = (ListItem)mountList.get(i);
						String root = info.path;
						if(path.equals(root)) {
							mount = i;
							break;
						}
					}
				} catch(Exception ex) {
					mount = -1;
				}
	            try {
					// If StatFs cannot be built, the failure is only printed and statFs keeps its
					// earlier value. The mount branch below then reads it, and any exception from
					// that reaches the callers, which catch it.
					infoFragment.statFs = new StatFs(infoFragment.pathText);
				} catch (Exception e) {
					e.printStackTrace();
				}
            	if(mount == -1) {
	            	 infoFragment.locationText = context.getString(CommonIds.locationFolder);
	            } else {
	                ListItem info = (ListItem)mountList.get(mount);
	                infoFragment.locationText = context.getString(CommonIds.locationMountPoint);
	                infoFragment.modifiedText = info.name;
	                infoFragment.createdText = info.subtitle;
	                infoFragment.groupText = info.summary;
					long available = (long) infoFragment.statFs.getBlockSize() * infoFragment.statFs.getAvailableBlocks();
					long capacity = (long) infoFragment.statFs.getBlockSize() * infoFragment.statFs.getBlockCount();
					try { infoFragment.attributesText = StorageUtils.formatSize(sizeFormat, capacity, (byte)1); } catch (Exception e) { }
					try { infoFragment.permissionsText = StorageUtils.formatSize(sizeFormat, available, (byte)1); } catch (Exception e) { }
	            } 
        	} else {
	            infoFragment.locationText = context.getString(CommonIds.locationFolder);
        	}
        	infoFragment.totalSizeText = null;
        } else {
            infoFragment.locationText = context.getString(CommonIds.locationFile);
        	MimeTypeMap map = MimeTypeMap.getSingleton();
        	infoFragment.totalSizeText = map.getMimeTypeFromExtension(currentItem.getExtension());
    		// The semicolons around the extension make only whole names match, so "jp" does not
    		// match "jpg"; the match is case-sensitive. The allocated text becomes "AxB", built
    		// from iconId and iconIndex cast to int.
    		int iconFlags = ";jpeg;jpg;png;gif;bmp;".lastIndexOf(";" + currentItem.getExtension() + ";");
        	if(iconFlags >= 0 && currentItem.getThumbnail() != null) {
        		infoFragment.thumbnail = currentItem.getThumbnail();
        		infoFragment.allocatedText = (int)currentItem.iconId + "x" + (int)currentItem.iconIndex;
        	} 
        	if(viewMode == 0 || viewMode == 6) {
	            try {
					infoFragment.statFs = new StatFs(infoFragment.pathText);
				} catch (Exception e) {
					e.printStackTrace();
				}
        	}
        }
		// The scan starts last, after every summary field above has been set.
		infoFragment.summaryText = dateFormat.format(currentItem.getModified());
		startStatistics();
    }
    
	/**
	 * Makes the chart static: no legend, labels, zoom or pan, and zero margins. setInScroll lets
	 * it sit inside a scrolling view. Drawing starts at -90 degrees, scaled by 1.35.
	 */
	public static void applyChartStyle(org.achartengine.renderer.DefaultRenderer renderer) {
		renderer.setShowLegend(false);
		renderer.setShowLabels(false);
        renderer.setZoomEnabled(false);
        renderer.setPanEnabled(false);
        renderer.setZoomButtonsVisible(false);
        renderer.setMargins(new int[] { 0, 0, 0, 0 });
        renderer.setInScroll(true);
        renderer.setStartAngle(-90.0f);
        renderer.setScale(1.35f);
	}

	/**
	 * Created along with the instance, so it already exists when onCreate and getHandler read it.
	 */
	Handler handler = new FilePropertiesHandler(this);


	/**
	 * Returning false keeps the options menu from showing; instead, once mount items are loaded,
	 * the menu key opens the storage selection dialog.
	 */
	@Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if(menuItems != null) {
            StorageUtils.showListDialog(PropertiesActivityBase.logTag2, this.context, dialogThemeResId, this.context.getString(CommonIds.selectStorageTitle), menuItems, new OptionsMenuListener(this));
        }
        return false;
    }

	/**
	 * Repopulates on every start, so the data is fresh when the user comes back; errors are only
	 * printed, so the activity stays open.
	 */
	@Override
    protected void onStart() {
        super.onStart();
        try {
            populateInfo();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if(useThemeRes) {
        	adView.resume();
        }
    }

	@Override
    protected void onStop() {
		// Pauses the ad before the base class stops, mirroring the resume in onStart; both run
		// only when useThemeRes is set.
		if(useThemeRes) {
			adView.pause();
		}
		super.onStop();
	}
}
