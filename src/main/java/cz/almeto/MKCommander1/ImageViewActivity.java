/*
 * Shows one image full screen and, when opened from the file browser with a position and a source
 * id, lets the user step through the image files of the browser's current listing. onStart reads
 * the launching intent once, builds a filtered gallery adapter from the active browser, and calls
 * loadImage. loadImage picks a background reader thread by entry kind or path prefix, shows the
 * busy dialog and gives the reader the shared handler. A timer-driven slideshow, guarded by lock
 * and slideshowRunning, is started and stopped here and is always stopped in onStop and
 * onBackPressed. The info and EXIF texts are built from the current entry, path, size and
 * dimension fields.
 */
package cz.almeto.MKCommander1;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;

import com.ortiz.touch.TouchImageView;

import cz.almeto.MKCommander1.Core.FileEntry;
import cz.almeto.MKCommander1.adapter.FileListAdapter;
import cz.almeto.MKCommander1.threads.ThumbnailLoader;
import cz.almeto.SharedLibrary.AppLogger;
import cz.almeto.SharedLibrary.CustomAlertDialog;
import cz.almeto.SharedLibrary.MyActivity;
import cz.almeto.SharedLibrary.ShellTask;
import cz.almeto.SharedLibrary.StorageUtils;
import cz.almeto.SharedLibrary.filebrowser.FilePath;
import cz.almeto.SharedLibrary.scan.CalcThread;

import com.drew.metadata.Directory;
import com.drew.metadata.Metadata;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Timer;

public class ImageViewActivity extends MyActivity  {
	long creationTime = System.currentTimeMillis();
	ImageButton menuButton;
	ImageButton checkButton;
	ImageButton slideButton;
	Intent intent;
	String      filePath;
	Context context;
	Bitmap bitmap;
	/**
	 * Byte budget handed to every reader thread. It is static, so all instances share it, and each
	 * onCreate sets it again from the heap size.
	 */
	static private int maxImageMemory;

	long fileSize;
	TouchImageView imageView;
    int imageWidth;
    int imageHeight;
	TextView infoView;
	TextView exifView;
	SlidingDrawer drawer;
	/**
	 * Index of the opened file in the browser's full listing, taken from the MKC_POS extra; -1
	 * when the extra is absent.
	 */
	int galleryPosition;
	/**
	 * Index of the shown image inside galleryAdapter, which holds only image entries, so it
	 * usually differs from galleryPosition.
	 */
	int currentIndex;
	ImageButton fullscreenButton;
	ImageButton arrowLeftButton;
	ImageButton arrowRightButton;
	ImageButton fitButton;
	float zoom = 1.0f;
	/**
	 * Taken from the MKC_ID extra and cast to byte; gallery mode needs both this and
	 * galleryPosition to differ from -1.
	 */
	byte sourceId;
	Gallery gallery = null;
	Display display;
	FileEntry currentItem  = null;
	String zipFileName = null;
	GestureDetector gestureDetector = null;
	/**
	 * Set once onStart has read the intent, so later onStart calls skip that work; cleared by
	 * onBackPressed, and by onCreate after a stop.
	 */
	boolean initialized  = false;
	boolean inGallery    = false;
	boolean stopped      = false;
	boolean deleteOnExit = false;
	CustomAlertDialog busyDialog = null;
	Thread loaderThread = null;
	public DecimalFormat sizeFormat = new DecimalFormat("#,##0.#");
	
	Timer slideshowTimer=null;
	SlideshowTimerTask slideshowTask=null;
	/**
	 * Read and written under lock, so the back, stop and slideshow paths agree on whether the
	 * timer is live.
	 */
	boolean slideshowRunning=false;
	int slideshowDelaySec=5;
	
	long lastActionTime=0;
	long galleryShownTime = 0;
	private final static int MENU_BACKSET=5000;
	private final static int MENU_HOMESET=5001;
	private final static int MENU_GALLERY=5002;
	private final static int MENU_LEFTHAND=5003;
	
	/**
	 * The shown image's metadata, which prepareExif lists: the FTP, SMB and zip readers set it, and
	 * a local image's comes through ImageViewHandler (89891000).
	 */
	Metadata metadataReader=null;
	Object lock =new Object();
	/**
	 * Shown in the info text only when positive; the initial -1 keeps that line hidden.
	 */
	short openGlLimit=-1;
	ShellTask activityHelper=null;
	FileListAdapter galleryAdapter=null;
	/**
	 * Active browser of the main app, set only in gallery mode. loadImage reads its currentPath
	 * for most entry kinds, so those kinds need it non-null.
	 */
	Browser browser=null;
	/**
	 * Passed to the image view on every onStart.
	 */
	float touchSensitivity = 20;

	/**
	 * Builds the gallery's adapter from the browser's adapter, keeping only non-directory entries
	 * whose extension is listed in MKCommander.imageExtensions. It translates galleryPosition into
	 * currentIndex within the filtered list. A null source returns null. An exception after
	 * construction still returns the partly filled adapter.
	 */
	private FileListAdapter createTempAdapter(FileListAdapter souborAdapter) {
		FileListAdapter ad = null;       
		if ( souborAdapter==null )
		{
			AppLogger.fatal("MKK", "ImageViewActivity::createTempAdapter: souborAdapter == null");
		}
		else
		try {

			ad = new FileListAdapter((byte)-1, context, R.layout.grid_imageact,(byte)50,MKCommander.adapterSettings,null,null);
			ad.init();

			ArrayList list2 = souborAdapter.items;
			FileEntry file;
			// keep only image files, remembering where the opened one ends up
			for ( int i=0; i< list2.size(); i++ )
			{
				file = (FileEntry) list2.get(i);
				// Directories, null entries and names with an empty extension are dropped before
				// the extension lookup.
				if ( file!=null && !file.isFolder && file.getExtension().length() > 0 )
				if ( MKCommander.imageExtensions.lastIndexOf(file.getExtension()) >=0 )
				{
					ad.addItem(file);
					// Example: entries [dir, a.jpg, b.txt, c.png] with galleryPosition 3 keep
					// a.jpg and c.png, so c.png is the second added and currentIndex becomes 1. If
					// the opened entry is filtered out, currentIndex keeps its old value.
					if ( galleryPosition==i )
						currentIndex = ad.getCount()-1;
				}
			}			

			// The new adapter reuses the source adapter's thumbnail thread instead of starting
			// one. This activity's handler and the new adapter are registered on it while
			// MKCApplication.cacheLock is held.
			synchronized ( MKCApplication.cacheLock )
			{
				if ( souborAdapter.loaderThread != null )
				{
					((ThumbnailThread)souborAdapter.loaderThread).addHandler(handler);
					ad.loaderThread = souborAdapter.loaderThread;
					((ThumbnailThread)ad.loaderThread).addCallback(ad);
				}					
			}
		} 
		catch (Exception err )
		{
			AppLogger.fatal("MKK", "ImageViewActivity::createTempAdapter::Error: " + err.getMessage() );
		}

		return ad;
	}

	/**
	 * Builds a line such as "a.jpg: 1920x1080, <size>, 3/10" for index 2 of 10 images. The
	 * position part appears only in gallery mode, and an OpenGL limit line is added when
	 * openGlLimit is positive. Any exception is logged and leaves the old text in place.
	 */
	static void updateInfo(ImageViewActivity activity)
	{
		try
		{
			if ( activity.imageView != null && activity.infoView != null )
			{
				activity.zoom = activity.imageView.getCurrentZoom();
				StringBuilder sb = new StringBuilder();
				String name;
				if ( activity.currentItem != null )
					name = activity.currentItem.getName();
				else
				{
					// Without a current entry the name is the part after the last slash, e.g.
					// "/sdcard/x/a.jpg" gives "a.jpg"; a path without a slash is used whole.
					int slash = activity.filePath.lastIndexOf("/");
					if ( slash >= 0 && activity.filePath.length() > slash )
						name = activity.filePath.substring(slash + 1);
					else
						name = activity.filePath;
				}
				String size = StorageUtils.formatSize(activity.sizeFormat, activity.fileSize, (byte)1);
				String position = activity.inGallery && activity.galleryAdapter != null
						? ", " + String.valueOf(activity.currentIndex + 1) + "/" + activity.galleryAdapter.getCount() : "";
				sb.append(name).append(": ").append(activity.imageWidth).append("x").append(activity.imageHeight).append(", ")
						.append(size).append(position);
				if ( activity.openGlLimit > 0 )
					sb.append("\nOpenGL limited: ").append(activity.openGlLimit);
				activity.infoView.setText(sb.toString());
			}
		}
		catch(Exception err)
		{
			AppLogger.fatal("MKK", "ImageView::Info::Error: " + err.getMessage());
		}
	}

	/**
	 * Chooses a reader thread first by the entry's kind, then, when there is no entry, by the
	 * prefix of name. Every reader gets maxImageMemory and the shared handler. A thrown exception,
	 * such as a null name with no entry, is only logged, and no dialog is shown.
	 */
	private void loadImage( String name,	FileEntry item )
	{
		try
		{
			CalcThread readThread=null;
			
			// pick the reader thread by the entry kind or by the path scheme
			if ( item != null )
			{
				// Kinds 0, 11, 12 and 21 resolve the file against the browser's current path. Kind
				// 50 reads from the zip named by zipFileName.
				if ( item.fileType == 0 )
					readThread = new ThumbnailLoader(this.context, new FilePath((byte)0,browser.currentPath,false), item, maxImageMemory, handler );
				else if ( item.fileType == 50 )
					readThread = new ZipImageReaderThread(this, this.context, new FilePath((byte)10,zipFileName,true), item, maxImageMemory,handler);
				else if ( item.fileType == 11 )
					readThread = new FtpImageReader(this, this.context, new FilePath((byte)0,browser.currentPath,false), item, maxImageMemory,handler);
				else if ( item.fileType == 12 )
					readThread = new SmbImageReaderThread(this, this.context, new FilePath((byte)0,browser.currentPath,false), item, maxImageMemory,handler);
				else if ( item.fileType == 21 )
					readThread = new DropboxImageReader(this, this.context, new FilePath((byte)0,browser.currentPath,false), item, maxImageMemory,handler);
				else if ( item.fileType >= 6 && item.fileType <= 10 )
				{
					// Within kinds 6 to 10, the entry carries its own location: 8 and 9 get their
					// own FilePath types, and the rest are read as local files.
					if ( item.fileType == 8 )
						readThread = new SmbImageReaderThread(this, this.context, new FilePath((byte)50,item.path,false), item, maxImageMemory,handler);
					else if ( item.fileType == 9 )
						readThread = new FtpImageReader(this, this.context, new FilePath((byte)55,item.path,false), item, maxImageMemory,handler);
					else
						readThread = new ThumbnailLoader(this.context, new FilePath((byte)0,item.path,false), item, maxImageMemory, handler );
				}
			}
			else if ( name.startsWith("/")|| name.startsWith("zip://"))
				readThread = new ThumbnailLoader(this.context, new FilePath((byte)0,name,true), item, maxImageMemory, handler );
			else if ( name.startsWith("zip://") )
				readThread = new ZipImageReaderThread(this, this.context, new FilePath((byte)10,zipFileName,true), null, maxImageMemory,handler);				
			else if ( name.startsWith("smb://") )
				readThread = new SmbImageReaderThread(this, this.context, new FilePath((byte)0,name,true), null, maxImageMemory,handler);
			else if ( name.startsWith("ftp://") )
				readThread = new FtpImageReader(this, this.context, new FilePath((byte)0,name,true), null, maxImageMemory,handler);
			else if ( name.startsWith("dropbox://") )
				readThread = new DropboxImageReader(this, this.context, new FilePath((byte)0,name,true), null, maxImageMemory,handler);				
			
			if ( readThread != null )
			{
				// Dialog 5001 is the non-cancelable busy dialog from onCreateDialog; it is shown
				// before the thread starts.
				showDialog(5001);
				loaderThread = readThread;
				// Priority 3 is below Thread.NORM_PRIORITY (5), so decoding competes less with the
				// UI thread.
				readThread.setPriority(3);
				readThread.start();
			}
			else
				handler.sendMessage(handler.obtainMessage(89891001,89891001,-1,null));
		}
		catch(Exception err )
		{
			AppLogger.fatal("MKK", "ImageViewActivity::readImage::Error: " + err.getMessage() );
		}
	}	
	

	/**
	 * Leaves gallery mode and clears the backgrounds of the arrow and slideshow buttons; it
	 * changes no title or footer state in this class.
	 */
	final void makeTitleBarVisible()
	{
		inGallery=false;
		arrowLeftButton.setBackgroundDrawable(null);
		arrowRightButton.setBackgroundDrawable(null);
		slideButton.setBackgroundDrawable(null);
	}
    /**
     * Moves currentIndex by offset inside galleryAdapter and loads that entry. Example with 5
     * images: offset +1 at index 4, or -1 at index 0, posts a message with arg1 89891003 instead
     * of loading. lastActionTime is set to Long.MAX_VALUE here, and only startSlideshow sets it
     * back to the current time.
     */
    final void showOffset( int offset)
    {
    	lastActionTime = Long.MAX_VALUE;
		if ( (offset<0 && currentIndex==0 ) || (offset>0 && currentIndex>=galleryAdapter.getCount() -1 ))
        {
			Message mb = Message.obtain();
			mb.arg1=89891003;
			handler.sendMessage(mb);
        }
		else
		{
			currentIndex+=offset;
			currentItem  = (FileEntry) (galleryAdapter.getFileItem(currentIndex));
			System.gc();
			loadImage(filePath, currentItem);
		}			
    }
    /**
     * Stops the slideshow the same way stopSlideshow does but without the toast. It dereferences
     * slideshowTask and slideshowTimer, so it must only follow a startSlideshow, which onStop
     * ensures by checking slideshowRunning.
     */
    final void pauseSlideshow()
    {
    	synchronized (lock)
    	{
    		slideshowRunning=false;
    	}
    	slideshowTask.cancel();
    	slideshowTimer.cancel();
    	slideButton.setBackgroundResource(R.drawable.play);
    }
	
    /**
     * Each call creates a fresh Timer and task. The task ticks every 100 ms after a 100 ms start
     * delay and is given the interval in seconds.
     */
    final void startSlideshow(int intervalSec)
    {
    	lastActionTime = System.currentTimeMillis();
    	slideshowTask = new SlideshowTimerTask(this,intervalSec); 
    	slideshowTimer = new Timer();
    	slideshowTimer.scheduleAtFixedRate(slideshowTask, 100, 100);
    	slideshowRunning = true;
    	slideButton.setBackgroundResource(R.drawable.pause);
    	Toast.makeText(context, this.getString(R.string.Slideshow_on_x_sec,intervalSec), Toast.LENGTH_SHORT).show();
    }

    /**
     * Needs a prior startSlideshow, because it cancels the task and timer that method created.
     */
    final void stopSlideshow()
    {
    	synchronized (lock)
    	{
        	slideshowRunning = false;
    	}
    	
    	slideshowTask.cancel();
    	slideshowTimer.cancel();
    	slideButton.setBackgroundResource(R.drawable.play);
    	Toast.makeText(context, R.string.Slideshow_off, Toast.LENGTH_SHORT).show();
    }
    
	/**
	 * Appends one labelled line for each EXIF tag the directory reports, then sets exifView. Any
	 * exception, including a missing metadataReader or a non-numeric value in a switch block, is
	 * logged, and exifView keeps its previous text.
	 */
	final void prepareExif()
	{
		StringBuilder sb =new StringBuilder();
		String value = null;
		
        try {
        	Directory exifDirectory = metadataReader.getFirstDirectoryOfType(com.drew.metadata.exif.ExifSubIFDDirectory.class);
        	
        	
        	sb.append("EXIF:");        		
        	if ( exifDirectory.containsTag(272) )
        	{
        		value = exifDirectory.getDescription(272);
        		sb.append("\nModel: ").append(value);
        	}
        	if ( (exifDirectory.containsTag(36867)) )
        	{
        	    // The date is re-rendered through Date.toString(); when parsing fails, the raw tag
        	    // text is kept.
        	    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
        		value = exifDirectory.getDescription(36867);
        		try
        		{
        			value = simpleDateFormat.parse(value).toString();
        		} 
        		catch(Exception enok)
        		{
        			;
        		}
        		
        		sb.append("\nCreated: " + value);
        	}
        	if ( exifDirectory.containsTag(37377) )
        	{
        		value = exifDirectory.getDescription(37377);
        		sb.append("\nShutter: 1/").append(value);
        	}
        	if ( exifDirectory.containsTag(37378) )
        	{
        		value = exifDirectory.getDescription(37378);
        		// The value is used as the exponent of about √2: a value of 4 gives roughly 4.0,
        		// shown as "F" followed by that float.
        		double aperture  =  Math.pow( 1.4142f, (Float.valueOf(value))); 
        		sb.append("\nAperture: F"+(float)aperture);
        	}

        	if ( exifDirectory.containsTag(34855) )
        	{
        		value = exifDirectory.getDescription(34855);
        		sb.append("\nISO: ").append(value);
        	}
        	if ( exifDirectory.containsTag(41987) )
        	{
        		value = exifDirectory.getDescription(41987);
        		// A code without a case keeps its numeric text, e.g. 3 is shown as "3"; code 2 is
        		// shown as "?".
        		switch(Integer.valueOf(value))
        		{
        		case 0:
        			value = "Auto";
        			break;
        		case 1:
        			value = "Manual";
        			break;
        		case 2:
        			value = "?";
        			break;
        		}
        		sb.append("\nWhite balance m.: "+ value);
        	}
        	if ( exifDirectory.containsTag(318) )
        	{
        		value = exifDirectory.getDescription(318);
        		sb.append("\nWhite point: ").append(value);
        	}
        	if ( exifDirectory.containsTag(37384) )
        	{
        		value = exifDirectory.getDescription(37384);
        		switch(Integer.valueOf(value))
        		{
        		case 0:
        			value = "Unknown";
        			break;
        		case 1:
        			value = "Daylight";
        			break;
        		case 2:
        			value = "fluorescent";
        			break;
        		case 3:
        			value = "tungsten";
        			break;
        		case 10:
        			value = "flash";
        			break;
        		case 17:
        			value = "standard light";
        			break;
        		case 18:
        			value = "standard light";
        			break;
        		case 19:
        			value = "standard light";
        			break;
					// Unlike the other switches, any code not listed shows "?".
					default:
						value = "?";
        		}
        		sb.append("\nWhite bal: "+ value);
        	}
        	if ( exifDirectory.containsTag(41994) )
        	{
        		value = exifDirectory.getDescription(41994);
        		switch(Integer.valueOf(  value))
        		{
        		case 0:
        			value = "Normal";
        			break;
        		case 1:
        			value = "Soft";
        			break;
        		case 2:
        			value = "Hard";
        			break;
        		}
        		sb.append("\nSharpness: ").append( value  );
        	}
        	if ( exifDirectory.containsTag(41993) )
        	{
        		value = exifDirectory.getDescription(41993);
        		switch(Integer.valueOf(  value))
        		{
        		case 0:
        			value = "Normal";
        			break;
        		case 1:
        			value = "Low";
        			break;
        		case 2:
        			value = "High";
        			break;
        		}
        		sb.append("\nSaturation: "+  value  );
        	}
        	if ( exifDirectory.containsTag(37385) )
        	{
        		value = exifDirectory.getDescription(37385);
        		switch(Integer.valueOf(  value))
        		{
        		case 0:
        			value = "No Flash";
        			break;
        		case 1:
        			value = "Fired";
        			break;
        		case 16:
        			value = "Off";
        			break;
        		}
        		sb.append("\nFlash: ").append( value  );
        	}

        	exifView.setText(sb.toString());
        } catch ( Exception err)
        {
        	AppLogger.warning("MKK", "prepareExif::Error: " + err.getMessage());
        }
		
	}
	/**
	 * Showing the gallery records galleryShownTime and posts a HideControlsRunnable with a 999000
	 * ms delay. Each showing queues its own runnable, so toggling repeatedly leaves several
	 * pending.
	 */
	final void toggleGallery()
    {
		if ( gallery.getVisibility()==View.GONE ) 
		{
			gallery.setVisibility(View.VISIBLE);
			galleryShownTime = System.currentTimeMillis();
			handler.postDelayed(new HideControlsRunnable(this), 999000);
		}
		else
		{
			gallery.setVisibility(View.GONE);
		}

    }
	/**
	 * Stops a running slideshow, marks the activity for re-initialization, and sets the result. It
	 * then hides the view before recycling the bitmap, because a view must not draw a recycled
	 * bitmap.
	 */
	@Override
	public void onBackPressed()
	{
		synchronized(lock)
		{
			if ( slideshowRunning )
				stopSlideshow();		
		}
		
		initialized = false;

		if ( inGallery )
		{
			try
			{
				// A result is set in gallery mode only when the user moved away from the opened
				// image. With the same image, setResult is never called here.
				if ( galleryPosition!= currentIndex )
				{
					try
					{
						// The browser's list may be either a ListView or a GridView; both are
						// asked to select currentIndex.
						AbsListView list  = browser.absListView;
						if ( list  instanceof ListView)
							((ListView)list).setSelection(currentIndex);
						else
							((GridView)list).setSelection(currentIndex);
					}
					catch(Exception ero)
					{
						AppLogger.fatal("MKK", "ImageViewer::onBackPressed::Error: "+ ero.getMessage());
					}
					setResult(Activity.RESULT_OK, intent);
				}
			}
			catch ( Exception err )
			{
				AppLogger.fatal("MKK", "ImageViewer::onBackPressed::Error: "+ err.getMessage());
			}
		}
		else
			setResult(Activity.RESULT_CANCELED, intent);

		if ( bitmap != null )
		{
			imageView.setVisibility(View.INVISIBLE);
		    bitmap.recycle();
		}
		bitmap = null;
		System.gc();

		finish();
		return;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{
	    super.onConfigurationChanged(newConfig);	    
	}
	
	/**
	 * Sets up the window, the image memory budget, the button listeners and the display; the
	 * intent itself is read later in onStart.
	 */
	@Override
    protected void onCreate(Bundle icicle) 
    {
        super.initActivity(icicle,MKCommander.activityTheme,"MKK");
        // requestFeature must precede setContentView; below API 11 the title bar is removed this
        // way.
        if ( Build.VERSION.SDK_INT < 11 )
			this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        
		setContentView(R.layout.imageview);

		// image memory budget depends on the heap size in MB
		final int maxMemory = (int)(Runtime.getRuntime().maxMemory()/1048576f);
		int limit;
		if ( maxMemory >= 128 )
			limit = 144000000;
		else if ( maxMemory >= 48 )
			limit=  25000000;
		else if ( maxMemory<=32)
		{
			if ( maxMemory < 24 )
				limit =   1000000 + 1250000;
			else
				limit =   12250000;
		}
		else
			limit =   12250000;
		// In render mode 1 the budget is divided by MKCommander.renderMemoryDivisor.
		if ( MKCommander.renderMode==1 )
			limit /= MKCommander.renderMemoryDivisor;
		AppLogger.warning("MKK", "ImageViewActivity::onCreate::mem limit="+maxMemory );
		maxImageMemory = limit;
        
		arrowLeftButton = (ImageButton) findViewById(R.id.iw_arrowleft);
		arrowLeftButton.setOnClickListener(clickListener);
		arrowRightButton = (ImageButton) findViewById(R.id.iw_arrowright);
		arrowRightButton.setOnClickListener(clickListener);
		fullscreenButton = (ImageButton) findViewById(R.id.iw_fullscreen);
		fullscreenButton.setOnClickListener(clickListener);
		fitButton = (ImageButton) findViewById(R.id.iw_fit);
		fitButton.setOnClickListener(clickListener);
		menuButton = (ImageButton) findViewById(R.id.iw_menu);
		menuButton.setOnClickListener(clickListener);
		checkButton = (ImageButton) findViewById(R.id.iw_check);
		checkButton.setOnClickListener(clickListener);
		checkButton.setBackgroundDrawable(null);
		slideButton = (ImageButton) findViewById(R.id.iw_slide);
		slideButton.setOnClickListener(clickListener);
		slideButton.setOnLongClickListener(longClickListener);
		gallery = (Gallery) findViewById(R.id.iw_galery);
	    gallery.setOnItemClickListener(new ImageItemClickListener(this));

	    intent = getIntent(); 	
	    context = this;
	    Object service = getSystemService(Context.WINDOW_SERVICE);        
	    display = ((WindowManager)service).getDefaultDisplay();
		
	    // After a stop, re-initialization is forced so the next onStart reads the intent again.
	    if ( stopped )
	    {
	    	stopped=false;
	    	initialized = false;
	    }
	    galleryShownTime = lastActionTime = System.currentTimeMillis(); 
    }


	/**
	 * Dialog 5001 is the busy indicator that loadImage shows. Dialog 5002 lists slideshow
	 * intervals in seconds. Any other id yields null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) 
	{
		Dialog dialog = null;
		CustomAlertDialog alert;
        LayoutInflater inflater;
		
		switch(id) {
        case 5001:
        	busyDialog = new CustomAlertDialog(this,MKCommander.dialogTheme,"MKK");
        	
        	busyDialog.setContentView(R.layout.dialog_alert);
        	busyDialog.setMessage(getString(R.string.working_));
        	busyDialog.setCancelable(false);
        	dialog = busyDialog;
            break;
        case 5002:
        {
        	final String [] options = {"1", "3","5","7","10","15","30"};
        	
        	alert = new CustomAlertDialog(context,MKCommander.dialogTheme,"MKK");
        	alert.setContentView(R.layout.dialog_empty);
        	alert.setTitle(R.string.Choose_timer_for_slideshow );
        	LinearLayout l = (LinearLayout)alert.findViewById(R.id.dialog_empty_MainLayout);
        	
        	inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        	ListView listView =(ListView) inflater.inflate(R.layout.inf_listview, null);
        	listView.setAdapter(new ArrayAdapter<String>(context, R.layout.dialog_listitem, options) );
        	// The listener receives the options array, so the chosen row's text can serve as the
        	// interval.
        	listView.setOnItemClickListener(new IntervalItemClickListener(this,options));

        	l.addView(listView);
        	alert.setNegativeButton(getString(R.string.cancel), new DismissDialogClickListener2(this));
        	alert.setOnCancelListener(new DismissDialogCancelListener(this));
	        dialog = alert;
        }
            break;
        default:
            dialog = null;
        }
		return dialog;
	}    
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Every menu id returns true, including unknown ones, so no item falls through to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int idx=0;
        FileEntry f1;
        boolean found=false;

        switch ( item.getItemId()) 
        {
            case MENU_BACKSET:
            	try
            	{
            		idx = currentIndex;
            		f1 = (FileEntry) galleryAdapter.getFileItem(idx);
            		found = false;
            		for ( int i=0; i< browser.adapter.getCount(); i++ )
            		{
            			
            			// The entry is matched by object identity to turn the gallery index into
            			// its index in the browser's full list. If it is not found, nothing is
            			// opened.
            			if ( f1 == (FileEntry)browser.adapter.getFileItem(i) )
            			{
            				idx = i;
            				found = true;
            				break;
            			}
            		}

            		if ( browser!=null && found )
            			browser.openListItem(currentItem,idx,10064);
            	}
            	catch(Exception err)
            	{
            		err.printStackTrace();
            	}
               break;

            case MENU_HOMESET:
            {
         	    Context context = this.context;
         	    Bitmap bitmap=this.bitmap;

               	WallpaperManager wmMgr 	= WallpaperManager.getInstance(context);
               	try {
               		
               		// Sets the system wallpaper from the current bitmap; any failure, such as a
               		// null bitmap, is silently ignored.
               		wmMgr.setBitmap(bitmap);
               	}
               	catch (Exception e)
               	{
               	}
            }
                break;
            case MENU_GALLERY:
            	toggleGallery();
            	break;
            case MENU_LEFTHAND:
            {
            	// Moves the right arrow into the llLeft layout at position 1. It is first removed
            	// from whichever parent currently holds it, so choosing the item again does not
            	// add it twice.
            	LinearLayout l1=  (LinearLayout)findViewById(R.id.llLeft);
            	LinearLayout home = (LinearLayout) arrowRightButton.getParent();
            	home.removeView(arrowRightButton);
            	l1.addView(arrowRightButton,1); 
            }
                break;
        }   
    	
        return true;
    }

    
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) 
    {

        // The menu is cleared and rebuilt every time it is prepared, so the four items never
        // repeat.
        menu.clear();

        
        menu.add(0 /*groupId*/, MENU_BACKSET , 2 ,"Set as MKC wallpaper" );
        menu.add(0 /*groupId*/, MENU_HOMESET , 2 , "Set as Homepage wallpaper" );        
        menu.add(0 /*groupId*/, MENU_GALLERY , 2 , "Show/Hide gallery" );
        menu.add(0 /*groupId*/, MENU_LEFTHAND, 2 ,"Left hand");
       
        return super.onPrepareOptionsMenu(menu);
    }
    @Override
	protected void onResume() 
	{

		stopped=false;
		super.onResume();
		// With no main MKCommander instance, gallery mode is dropped, because the gallery depends
		// on that instance's browser.
		if ( MKCommander.getInstance()==null )
			makeTitleBarVisible();
	}

    @Override
    protected void  onStart() 
    {
 	    
	   super.onStart();
	   // The intent is processed only while initialized is false. A view intent takes its path
	   // from the data URI and its extras. A null action reads only the extras and leaves filePath
	   // null, so loading then relies on currentItem. Any other action sets nothing.
	   if ( !initialized )
	   try
	   {
		   inGallery = false;
		   String action = intent.getAction();
		   if ( action != null )
		   {
			   if ( action.equals(Intent.ACTION_VIEW) )
			   {
				   
		    	   try
		    	   {
		    		    Uri uri = intent.getData();
		    		    String fileName = uri.getPath();
		    		    
		    		   sourceId = (byte)intent.getIntExtra("MKC_ID", -1);
		    		   
		    		   galleryPosition = intent.getIntExtra("MKC_POS", -1);
		    		   zipFileName = intent.getStringExtra("MKC_ZIPFILE");

		    		   if ( galleryPosition!=-1 && sourceId!=-1 )  		   
		    			   inGallery = true;
		    		   
		    		   // For a file inside a zip, filePath is the inner name from MKC_FILE_IN_ZIP,
		    		   // and zipFileName names the archive.
		    		   if ( zipFileName != null && zipFileName.length() >0 )
		    		   {
	    				   filePath = intent.getStringExtra("MKC_FILE_IN_ZIP");
		    		   }
		    		   else
		    		   {
		    			   filePath = intent.getStringExtra("MKC_FILENAME");
		    			   filePath = fileName;
		    		   }
		    		   deleteOnExit = intent.getBooleanExtra("MKC_DEL_ON_EXIT", false); 
		    		   

		    	   }
		    	   catch(Exception err)
		    	   {
		    		   AppLogger.fatal("MKK", "myInitialize::Error :"+err.getMessage());
		    	   }
			   }
		   }
		   else
		   {
			   filePath = null;
			   
			   galleryPosition = intent.getIntExtra("MKC_POS", -1);
			   sourceId = (byte)intent.getIntExtra("MKC_ID", -1);
			   if ( galleryPosition!=-1 && sourceId!=-1 )  		   
	    			   inGallery = true;			   
			   deleteOnExit = intent.getBooleanExtra("MKC_DEL_ON_EXIT", false); 
			   zipFileName = intent.getStringExtra("MKC_ZIPFILE");
		   }
		   if ( !inGallery )
			   makeTitleBarVisible();

		   else
		   try
		   {
			   // Gallery mode reaches into the running main activity's active browser. Any failure
			   // there, such as a missing instance, leaves currentItem null and is only logged.
			   browser = MKCommander.getInstance().getMainPanel().getActivePanel();
			   
			   galleryAdapter = createTempAdapter((FileListAdapter)browser.adapter);
			   gallery.setAdapter(galleryAdapter);
				currentItem  = (FileEntry) (galleryAdapter.getFileItem(currentIndex));
		   }
		   catch(Exception err)
		   {
			   currentItem = null;
			   AppLogger.fatal("MKK", "myInitialize::getItem::Error :"+err.getMessage());
		   }
		   
		   
			{
				// refuse to run an outdated build
				Calendar now = new GregorianCalendar();
				long today = now.getTimeInMillis();
				if ( today>=MKCApplication.startDate.getTimeInMillis() )
				{
					final String message = getString(R.string.This_version_is_outdated_please_download_up_to_date_version_from_official_google_market);
					AppLogger.fatal("MKK", message);
					AlertDialog.Builder builder;
						
					builder = new AlertDialog.Builder(ImageViewActivity.this);
					builder.setCancelable(false);
					builder.setMessage(message);
					builder.setPositiveButton("OK", new ExitDialogClickListener(this));
					builder.setOnCancelListener(new ExitDialogCancelListener(this));
					builder.create().show();
							
				}
					
			}
				   
		   // Reached only when nothing above threw; otherwise the activity finishes and stays
		   // uninitialized.
		   initialized = true;
	   }
	   catch(Exception err)
	   {
		   AppLogger.fatal("MKK", "ImageViewActivity::onStart::myInitialize failed...exiting ImageViewer");
		   this.finish();
	   }
	   // Repeated after initialization so a gallery set up above is dropped when no main instance
	   // exists.
	   if ( MKCommander.getInstance()==null )
		   makeTitleBarVisible();
	   
	   // View lookups run on every onStart, even when initialization was skipped.
	   imageView = (TouchImageView)findViewById(R.id.iw_imageView);
	   infoView = (TextView)findViewById(R.id.iw_info);
	   exifView = (TextView)findViewById(R.id.iw_exif);
	   drawer = (SlidingDrawer) findViewById(R.id.iw_slidingDrawer1);
	   drawer.setOnDrawerOpenListener(new DrawerOpenListener(this) );
	   
	   imageView.setTouchSensitivity(touchSensitivity);
	   
	   // A bitmap still held from before a stop is reused, so returning to the activity does not
	   // reload the image.
	   if ( bitmap == null )
	   {
		   loadImage(filePath,  currentItem);
	   }
    }
    /**
     * Stops a running slideshow without a toast and records the stop, so the next onCreate or
     * onResume can react to it.
     */
    @Override
	protected void onStop() 
	{
    	synchronized (lock)
    	{
    		if ( slideshowRunning )
    			pauseSlideshow();
    	}    	
		stopped=true;
		super.onStop();
	}

	/**
	 * These listeners and the handler are created as field initializers, which run when the
	 * instance is constructed, before onCreate.
	 */
	View.OnClickListener clickListener = new ImageViewClickListener(this);

	View.OnLongClickListener longClickListener = new ImageViewLongClickListener(this);

	/**
	 * Receives every reader thread's messages and the boundary and no-reader notices posted by
	 * showOffset and loadImage.
	 */
	Handler handler = new ImageViewHandler(this);
}
