/*
 * Renders each directory entry of a file list into a row or grid cell, using one of several
 * layouts chosen by the view type fixed at construction. loadTheme reads the row backgrounds from
 * the theme and then calls loadIcons, which scales the bundled drawables and builds tinted folder
 * and image variants through overlayIcon. getView picks among those bitmaps by the entry's flags
 * and extension, and styles the text from static MKCommander settings on every call. Rows for
 * images, videos and APKs ask a ThumbnailThread for previews. The reference to that loader is
 * shared with setLoaderThread and clearLoaderThread under this adapter's monitor. init must
 * succeed before getView draws anything.
 */
package cz.almeto.MKCommander1.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cz.almeto.MKCommander1.Core.FileEntry;
import cz.almeto.MKCommander1.MKCApplication;
import cz.almeto.MKCommander1.MKCommander;
import cz.almeto.MKCommander1.R;
import cz.almeto.MKCommander1.ThumbnailThread;
import cz.almeto.SharedLibrary.AppLogger;
import cz.almeto.SharedLibrary.filelist.RowHolder;

import java.util.Date;

/**
 * Extends the shared list adapter with this app's icons, theme, thumbnail requests and per-layout
 * styling. It fills or reads inherited fields such as mode, context, inflater, the icon bitmaps,
 * loaderThread, timestamp, totalSize and maxSize.
 */
public final class FileListAdapter extends cz.almeto.SharedLibrary.filelist.FileListAdapter
{

	
	/**
	 * Layout selector fixed at construction. Values 0 to 3 inflate row layouts and 4 to 7 grid
	 * layouts, with 6 and 7 sharing one layout but taking separate size and font settings. Value
	 * 50 inflates the image-activity grid. The same value also picks the font and icon-size
	 * overrides in getView.
	 */
	private final byte viewType;
	/**
	 * init requires this when mode is 0 or above. getView reads its first visible position and
	 * hands it to a mode-1 loader.
	 */
	private AbsListView listView;
	
	/**
	 * Thumbnail requests are made only while this is 1; getView sets it to 0 after an
	 * OutOfMemoryError while building a row.
	 */
	public byte previewEnabled = 1;
	/**
	 * Size bars under non-parent rows appear only when this is above zero.
	 */
	public byte progressEnabled = 0;
	// Display flags and row style overrides that Browser.recreateAdapter carries from one adapter to the next
	public byte displayState = 0;
	public byte displayExtras = 0;
	public Integer primaryStyle = null;
	public Integer secondaryStyle = null;

	
	/**
	 * Passes mode, context, size and the click listener to the base adapter. Keeps the view type,
	 * icon size and list view for init, loadIcons and getView.
	 */
	public FileListAdapter(byte mode, Context ctx, int size, byte viewType, int iconSize, AbsListView aListView, View.OnClickListener clickListener)
	{
		super(mode, ctx, size, clickListener);
		this.viewType = viewType;        	
		this.iconSize = iconSize;	
        this.listView = aListView;
               
	}
	
		
	// Tints the icon red and draws the scaled overlay into its bottom right corner
	Bitmap overlayIcon(Bitmap icon, Bitmap overlay, int size)
	{
		BitmapDrawable drawable = new BitmapDrawable(Bitmap.createBitmap(icon));
		// The lighting filter multiplies each pixel by 0xFFFF0000, which keeps only the red
		// channel, and then adds 100 as an RGB value, which lands in the blue channel. The filter
		// takes effect only when the drawable is drawn.
		drawable.setColorFilter(new LightingColorFilter(0xFFFF0000, 100));    
        Bitmap bitmap =  drawable.getBitmap();
        // The filtered drawable is painted into a new ARGB_8888 bitmap of the same size, because a
        // Canvas needs a mutable target and the filter applies only at draw time.
        Bitmap mutableBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mutableBitmap);      
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        drawable.draw(canvas);
        // The overlay is scaled to width size with its aspect ratio kept; for example, a 64x32
        // overlay at size 24 becomes 24x12.
        float ratio = (float) overlay.getHeight() / (float) overlay.getWidth();        
        Bitmap bm = Bitmap.createScaledBitmap(overlay, size, (int) (ratio * (float)size), false);
        Rect src = new Rect(0, 0, bm.getWidth(), bm.getHeight());            
        Rect dst = new Rect(src);
        // Offsetting by the size difference pins the overlay to the bottom right corner; a 48x48
        // icon with a 24x12 overlay gives the destination (24,36)-(48,48).
        dst.offset(mutableBitmap.getWidth()-bm.getWidth(), mutableBitmap.getHeight()-bm.getHeight());          
        Paint p = new Paint();
        // Alpha 200 of 255 lets the tinted icon show faintly through the overlay.
        p.setAlpha(200);        
        canvas.drawBitmap(bm, src, dst, p);                       
		return mutableBitmap;
		
	}
	
	/**
	 * Marks the adapter ready. When a list view is required (mode 0 or above) and none was given,
	 * it logs a fatal entry and leaves initialized false, so getView returns null for every
	 * position.
	 */
	@Override
	public void init()
	{	
		super.init();
		if (listView == null && mode >= 0)
		{
			AppLogger.fatal("MKK", "Init::myView == null");		
			return;
		}
		else
		{
			initialized = true;
			
		}		
		
	}
		
			
	/**
	 * Decodes each bundled drawable and scales it to width iconSize with the same height-to-width
	 * ratio; a 96x128 drawable at iconSize 48 gives ratio 1.333 and a 48x64 bitmap. The
	 * assignments set which drawable each field holds: imageIcon takes the audio drawable,
	 * audioIcon the video drawable and mediaIcon the jpeg drawable.
	 */
	void loadIcons(int iconSize)
	{
		Resources res = context.getResources();
		Bitmap bmp;
		float ratio;
		    	            		    
		    bmp = BitmapFactory.decodeResource(res, R.drawable.archive);
			ratio = (float) bmp.getHeight() / (float) bmp.getWidth();        
			zipIcon = Bitmap.createScaledBitmap(bmp, iconSize, (int) (ratio * Float.valueOf(iconSize)), false);
			
			bmp = BitmapFactory.decodeResource(res, R.drawable.audio);
			ratio = (float) bmp.getHeight() / (float) bmp.getWidth();        
			imageIcon = Bitmap.createScaledBitmap(bmp, iconSize, (int) (ratio * Float.valueOf(iconSize)), false);
			
			bmp = BitmapFactory.decodeResource(res, R.drawable.doc);
			ratio = (float) bmp.getHeight() / (float) bmp.getWidth();
			defaultIcon = Bitmap.createScaledBitmap(bmp, iconSize, (int) (ratio * Float.valueOf(iconSize)), false);
			
			bmp = BitmapFactory.decodeResource(res, R.drawable.file_doc);
			ratio = (float) bmp.getHeight() / (float) bmp.getWidth();            		
			wordIcon = Bitmap.createScaledBitmap(bmp, iconSize, (int) (ratio * Float.valueOf(iconSize)), false);
			
			bmp = BitmapFactory.decodeResource(res, R.drawable.file_xls);
			ratio = (float) bmp.getHeight() / (float) bmp.getWidth();			
			excelIcon = Bitmap.createScaledBitmap(bmp, iconSize, (int) (ratio * Float.valueOf(iconSize)), false);
			
			bmp = BitmapFactory.decodeResource(res, R.drawable.file_pdf);
			ratio = (float) bmp.getHeight() / (float) bmp.getWidth();			
			pdfIcon = Bitmap.createScaledBitmap(bmp, iconSize, (int) (ratio * Float.valueOf(iconSize)), false);
			
			bmp = BitmapFactory.decodeResource(res, R.drawable.file);
			ratio = (float) bmp.getHeight() / (float) bmp.getWidth();			
			genericIcon = Bitmap.createScaledBitmap(bmp, iconSize, (int) (ratio * Float.valueOf(iconSize)), false);
			
			bmp = BitmapFactory.decodeResource(res, R.drawable.jpeg);
			ratio = (float) bmp.getHeight() / (float) bmp.getWidth();			
			mediaIcon = Bitmap.createScaledBitmap(bmp, iconSize, (int) (ratio * Float.valueOf(iconSize)), false);
			
			bmp = BitmapFactory.decodeResource(res, R.drawable.up);
			ratio = (float) bmp.getHeight() / (float) bmp.getWidth();
			parentIcon = Bitmap.createScaledBitmap(bmp, iconSize, (int) (ratio * Float.valueOf(iconSize)), false);
			
			bmp = BitmapFactory.decodeResource(res, R.drawable.video);
			ratio = (float) bmp.getHeight() / (float) bmp.getWidth();			
			audioIcon = Bitmap.createScaledBitmap(bmp, iconSize, (int) (ratio * Float.valueOf(iconSize)), false);
			
			bmp = BitmapFactory.decodeResource(res, R.drawable.android);
			ratio = (float) bmp.getHeight() / (float) bmp.getWidth();			
			apkIcon = Bitmap.createScaledBitmap(bmp, iconSize, (int) (ratio * Float.valueOf(iconSize)), false);
			
			bmp = BitmapFactory.decodeResource(res, R.drawable.folder);
			ratio = (float) bmp.getHeight() / (float) bmp.getWidth();			
			folderIcon = Bitmap.createScaledBitmap(bmp, iconSize, (int) (ratio * Float.valueOf(iconSize)), false);			
			
			// The five folder variants and the media overlay are built from folderIcon and
			// mediaIcon, so these lines must stay after those assignments. Each overlay is drawn
			// at half the icon width, for example 24 for an icon size of 48.
			symlinkIcon = overlayIcon(folderIcon, BitmapFactory.decodeResource(res, R.drawable.audio), iconSize / 2);
			hiddenIcon = overlayIcon(folderIcon, BitmapFactory.decodeResource(res, R.drawable.video), iconSize / 2);
			readonlyIcon = overlayIcon(folderIcon, BitmapFactory.decodeResource(res, R.drawable.jpeg), iconSize / 2);
			lockedIcon = overlayIcon(folderIcon, BitmapFactory.decodeResource(res, R.drawable.doc), iconSize / 2);
			protectedIcon = overlayIcon(folderIcon, BitmapFactory.decodeResource(res, R.drawable.bookmark), iconSize / 2);
			
			// getView shows mediaOverlayIcon for image entries that have no thumbnail and whose
			// iconId is -32768.
			mediaOverlayIcon = overlayIcon(mediaIcon, BitmapFactory.decodeResource(res, R.drawable.delete_48), iconSize / 2);

	}

	
	/**
	 * Publishes the loader under this adapter's monitor. getView holds the same lock while it
	 * reads loaderThread and queues thumbnail work, so the reference cannot change in the middle
	 * of a request.
	 */
	@Override
	public void setLoaderThread(Thread thread)
	{
		synchronized (this) {
			      this.loaderThread = thread;
		}
	}

	
	
	 /**
	  * Reads the two row background attributes from the current theme. The index passed to
	  * getResourceId is the position in attrs, so index 1 is the selected background and index 0
	  * the normal one. Icons are loaded last, at the icon size set in the constructor.
	  */
	 @Override
     protected void loadTheme()
     {
    	 TypedArray a;    	    	 
    	 Resources res = context.getResources();
		 int [] attrs = {R.attr.listgrid_item_bg, R.attr.listgrid_item_sel_bg};
		 a = context.getTheme().obtainStyledAttributes(attrs);
		 
    	 // The selected background must be a nine-patch resource or this cast throws
    	 // ClassCastException. It is tinted with MKCommander.selectionTint and used for rows whose
    	 // entry has selected == 1.
    	 rowBackground = (NinePatchDrawable) context.getResources().getDrawable(a.getResourceId(1, -1));
    	 LightingColorFilter lightFilter = new LightingColorFilter(MKCommander.selectionTint , 100);    
    	 rowBackground.setColorFilter(lightFilter);       	         	         	       	   
    	 altRowBackground = context.getResources().getDrawable(a.getResourceId(0, -1));       	
    	 // recycle hands the TypedArray back to the framework, so it must come after both
    	 // getResourceId calls.
    	 a.recycle();
    	    
    	 
    	 loadIcons(iconSize);
     }
	
	
	
	/**
	 * Clears the reference only if it still points at the given thread. A loader that finishes
	 * after a newer one was registered through setLoaderThread therefore leaves the newer one in
	 * place.
	 */
	@Override
	public void clearLoaderThread(Thread thread)
	{
	   
		synchronized (this) {
		
			if (thread == loaderThread)
			{			
 		        loaderThread = null;    			 		        	
			}
		}
	}
	
	
	/**
	 * Builds or reuses the view for one entry. It inflates the layout for viewType and caches the
	 * child views in a RowHolder tag, then applies the background, fonts, shadows, icon, name
	 * colour, size text or bar, info, date, permissions and hint. Returns null before init has
	 * succeeded, and returns convertView unchanged when the entry or holder cannot be obtained.
	 */
	@Override
	  public View getView(int position, View convertView, ViewGroup parent)
	  {
	     FileEntry item;	    
		 RowHolder holder = null;
		 long ldSize; 
		 // Starts at the default colour. The type branches below replace it for the name only, and
		 // it is reset before the other text views are coloured.
		 int textColor = MKCommander.defaultTextColor;	
			    
	     // Only init sets this flag; without it no row is built and null is returned.
	     if (initialized == false)
	     {		 
		    	 AppLogger.fatal("MKK","Adapter nebyl inicializovan!!!");
		    	 return null;
		        
		 }		
		    
	    try
	    {   	
	    	
	       // If the lookup fails, the error is logged, the logger is reset and the recycled view
	       // is returned as it was, which may be null.
	       item = (FileEntry)getFileItem(position);	       	 
		     
	    }
	       catch (Exception e)
	          {    		                			                                    
	    		  AppLogger.fatal("MKK","SERIOUS ERROR::getView()::" + e.getMessage()); 
	    		  AppLogger.reset();
	    		  return convertView;
	          }
	    
	       // A new view is inflated only when the list has nothing to recycle; otherwise the
	       // holder stored in its tag is reused.
	       if (convertView == null)
	       {
	    	   
	    	   try
	    	   {   
	    		 
	    	     // Views 6 and 7 share the grid_row_det layout and differ only in the size and
	    	     // font settings applied later. An unlisted viewType inflates nothing, so the
	    	     // findViewById calls below throw, the catch logs the error and the null check
	    	     // further down returns null.
	    	     if (viewType == 0)
	    	    	 convertView = inflater.inflate(R.layout.row, null);    	    	 
	    	     else
	    	    	 if (viewType == 1)
	    	    		 convertView = inflater.inflate(R.layout.row_med, null);
	    	    	 else
	    	    		 if (viewType == 2)
	    	    			 convertView = inflater.inflate(R.layout.row_med_multiline, null);
	    	    		 else
	    	    			 if (viewType == 3)
	    	    				 convertView = inflater.inflate(R.layout.row_big, null);	
	    	    			 else
	    	    				 if (viewType == 4)
	    	    					 convertView = inflater.inflate(R.layout.grid_row, null);
	    	    				 else
	    	    					 if (viewType == 5)
	    	    						 convertView = inflater.inflate(R.layout.grid_row_big, null);
	    	    					 else
	    	    						 if (viewType == 6)
	    	    							 convertView = inflater.inflate(R.layout.grid_row_det, null);
	    	    						 else
	    	    							 if (viewType == 7)
	    	    								 convertView = inflater.inflate(R.layout.grid_row_det, null);
	    	    							 else 
	    	    								 if (viewType == 50)
	    	    									 convertView = inflater.inflate(R.layout.grid_imageact, null);
	    	    								 
	  
	    	     holder =  new RowHolder();
	    	  
			    {	
			        holder.position = position;		            	        
			        // The later code null-checks infoView, dateView, labelView, progressBar,
			        // hintView and statusView before using them, so a layout may leave them out;
			        // nameView's font and scale steps, sizeView, iconView and rowLayout are used
			        // without a check.
			        holder.nameView = ((TextView) convertView.findViewById(R.id.toptext));
			        holder.infoView = ((TextView) convertView.findViewById(R.id.bottomtext_items));
			        holder.sizeView = ((TextView) convertView.findViewById(R.id.bottomtext_size));
			        holder.dateView = ((TextView) convertView.findViewById(R.id.bottomtext_date));
			        holder.labelView = ((TextView) convertView.findViewById(R.id.bottomtext_perm));
			        holder.iconView = ((ImageView) convertView.findViewById(R.id.icon));
			        holder.hintView = ((TextView) convertView.findViewById(R.id.bottomtext_sres));
			        holder.progressBar = (ProgressBar) convertView.findViewById(R.id.pBar);
			        holder.statusView = ((TextView) convertView.findViewById(R.id.toptext_order));
			        holder.rowLayout = (LinearLayout) convertView.findViewById(R.id.rootLayout);
			        
			       // With a listener supplied, the icon gets it as its click listener and has its
			       // context-menu listener cleared.
			       if (clickListener != null)
			       {
			    	 holder.iconView.setOnClickListener(clickListener);
			    	 holder.iconView.setOnCreateContextMenuListener(null);
			    	 
			       }
			       
			       if (touchListener != null)
			    	   holder.iconView.setOnTouchListener(touchListener);
			       
			    	
			        // The icon and the root view carry the same holder, and holder.position is
			        // rewritten on each bind, so anything reading the icon's tag sees the current
			        // row.
			        holder.iconView.setTag(holder);		    	
			        
			        // Grid layouts take their icon height from MKCommander settings once, when the
			        // view is created, and recycled views keep these params. For views 6 and 7 the
			        // width either wraps the image or matches the configured square size.
			        if (viewType == 4)
			        {
			        	 ViewGroup.LayoutParams imgparams = (ViewGroup.LayoutParams) holder.iconView.getLayoutParams();			        	 
			        	 imgparams.height = MKCommander.gridIconHeight;
			        	 holder.iconView.setLayoutParams(imgparams);
			        }
			        else
			        	if (viewType == 5)
			        	{
			        		ViewGroup.LayoutParams imgparams = (ViewGroup.LayoutParams) holder.iconView.getLayoutParams();
			        		imgparams.height = MKCommander.bigGridIconHeight;
			        		holder.iconView.setLayoutParams(imgparams);
			        	}
			        	else
			        	 if (viewType == 6)
			        	 {
			        		ViewGroup.LayoutParams imgparams = (ViewGroup.LayoutParams) holder.iconView.getLayoutParams();
			        	    imgparams.height = MKCommander.detailGridIconSize;
			        	    if (MKCommander.detailGridWrapWidth)
			        	       imgparams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
			        	    else
			        	       imgparams.width = MKCommander.detailGridIconSize;
			        		holder.iconView.setLayoutParams(imgparams);
			        	 }
			        	 else
			        		 if (viewType == 7)
			        		 {
			        			ViewGroup.LayoutParams imgparams = (ViewGroup.LayoutParams) holder.iconView.getLayoutParams();			        			
			        			imgparams.height = MKCommander.altDetailGridIconSize;
			        			if (MKCommander.altDetailGridWrapWidth)
			        				imgparams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
			        			else
			        				imgparams.width = MKCommander.altDetailGridIconSize;
			        		    holder.iconView.setLayoutParams(imgparams);
			        		 }
			        			 

			        convertView.setTag(holder);
			    }  
			    

		    } catch (Exception e)
	        {
		    	AppLogger.fatal("MKK","getView::Error: " + e.getMessage());
	        }
	    	   catch (OutOfMemoryError oome) 
	           {
	    		  // Running out of memory while inflating stops the current loader by setting its
	    		  // status to Integer.MAX_VALUE, and drops the reference under the adapter lock.
	    		  // It then turns previews off in this adapter and globally and shows a toast.
	    		  // Binding continues only if both the view and its holder exist.
	    		  synchronized (this) 
	    		  {
	    			  if (loaderThread != null)
	    			  {
	    				  ((ThumbnailThread)loaderThread).status = Integer.MAX_VALUE;
	    			      loaderThread = null;
	    			  }
	    		  }
	    		  
	    		  previewEnabled = 0;
	    		  MKCommander.showThumbnails = 0;
	    		  AppLogger.fatal("MKK","getView::Out of memory, disabling picture previews");    		
	    		  Toast.makeText(context, context.getString(R.string.out_of_memory), Toast.LENGTH_LONG).show();    		
	            } 	        
	    	   
	       }
	    

	       else
	       {
	             holder =  (RowHolder) convertView.getTag();
	       }
	    	   	      
	      
	       
	       // If any of these is missing there is nothing to bind, and the recycled or partly built
	       // view is returned as it is.
	       if ((item == null) || (convertView == null) || (holder == null))
	        	  return convertView;
	       
	       
	       // Every bind sets one of the two backgrounds, so a recycled row never keeps the
	       // selection look of its previous entry.
	       if (item.selected == 1)
     	       holder.rowLayout.setBackgroundDrawable(rowBackground);
           else
           	   holder.rowLayout.setBackgroundDrawable(altRowBackground);
		      
         
	       // The holder moves with a recycled view to new positions, so its position is refreshed
	       // on every bind.
	       holder.position = position;	     		
	   
	       // Base sizes are in dip: the name uses normal_font and the smaller lines use
	       // normal_font - bottom_item_diff, so 16 and 4 give 12.
	       float normal_font = MKCommander.fontSize;
	       float bottom_item_diff = MKCommander.bottomFontDiff;
	       // -1 marks that no text-scale override is set; only views 6 and 7 can set one.
	       float scale = -1;
	       
	       // Per-layout overrides; -1 means not set
	       if (viewType == 4)
	       {
	    	   if (MKCommander.gridFontSize != -1)
	    	      normal_font = MKCommander.gridFontSize;
	       }
	       else 
	    	   if (viewType == 5)
	    	   {
	    		   if (MKCommander.bigGridFontSize != -1)
	    		      normal_font = MKCommander.bigGridFontSize;
	    		       		   
	    	   }
	    	   else
	    		   if (viewType == 6)
	    		   {
	    			   if (MKCommander.detailGridFontSize != -1)
	    			      normal_font = MKCommander.detailGridFontSize;

	    			   if (MKCommander.detailGridBottomDiff != -1)
	    			       bottom_item_diff = MKCommander.detailGridBottomDiff;
	    			   
	    			   if (MKCommander.detailGridTextScale != -1)
	    			       scale = MKCommander.detailGridTextScale;
	    			   
	    			  
	    		   }
	    		   else
	    			   if(viewType == 7)
	    			   {
	    				   if (MKCommander.altDetailGridFontSize != -1)
	    				       normal_font = MKCommander.altDetailGridFontSize;
	    				   if (MKCommander.altDetailGridBottomDiff != -1)
	    					   bottom_item_diff = MKCommander.altDetailGridBottomDiff;
	    				   if (MKCommander.altDetailGridTextScale != -1)
	    					   scale = MKCommander.altDetailGridTextScale;	    				   
	    				   
	    			   }
	       
	       // The chosen scale goes to the name and size, and the smaller lines below repeat the
	       // same choice.
	       if (scale != -1)
	       {
	    	   holder.nameView.setTextScaleX(scale);
	    	   holder.sizeView.setTextScaleX(scale);
	       }
	       else
	       {
               holder.nameView.setTextScaleX(MKCommander.textScaleX);
               holder.sizeView.setTextScaleX(MKCommander.textScaleX);		
	       }
	       
	        
	       // Entries without the other-read permission bit get an italic name.
	       boolean readable = ((item.permissions & FileEntry.permOtherRead) > 0);                                     	                                                                                
	       holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, normal_font);
	        
	       holder.sizeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, normal_font - bottom_item_diff); 
	        
	       
	       // boldMode 0 uses the default face and any positive value the bold face for name and
	       // size. Value 2 also bolds the info, date and permission lines. A negative value sets
	       // no typeface, so the view keeps whatever it already has.
	       if (MKCommander.boldMode == 0)
		   {
	    	   if (holder.nameView != null)
	    	       holder.nameView.setTypeface(Typeface.DEFAULT, readable ? Typeface.NORMAL : Typeface.ITALIC);        
	    	   
	    	   if (holder.sizeView != null)
	    	       holder.sizeView.setTypeface(Typeface.DEFAULT);
		
		   }
		   else
		   if (MKCommander.boldMode > 0)
		   {
			   if (holder.nameView != null)
			       holder.nameView.setTypeface(Typeface.DEFAULT_BOLD, readable ? Typeface.NORMAL : Typeface.ITALIC);
			   
			   if (holder.sizeView != null)
			       holder.sizeView.setTypeface(Typeface.DEFAULT_BOLD);
		   }
		   
	       
		   
		   // shadowMode 1 shadows the name, 2 or more also the size, and 3 also the info, date and
		   // permission lines. Values below 1 set no shadow.
		   if (MKCommander.shadowMode == 1)
		   {
			   holder.nameView.setShadowLayer(1, 1, 1, MKCommander.shadowColor);
	       }
	       else
		   if (MKCommander.shadowMode >= 2)
		   {
			   holder.nameView.setShadowLayer(1, 1, 1, MKCommander.shadowColor);
			   holder.sizeView.setShadowLayer(1, 1, 1, MKCommander.shadowColor);			   
		   }		   

		   
		   
	       
	       // Only layouts that contain infoView, or both the date and permission views, get these
	       // styled.
	       if (holder.infoView != null)
	       {	             
	    	 holder.infoView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, normal_font - bottom_item_diff);
	    	  
	    	 if (scale != -1)
	    	    holder.infoView.setTextScaleX(scale);
	    	 else
	    	    holder.infoView.setTextScaleX(MKCommander.textScaleX);
	    	 
	    	 if (MKCommander.boldMode == 2)
	    	     holder.infoView.setTypeface(Typeface.DEFAULT_BOLD);
	    	 
	    	 if (MKCommander.shadowMode == 3)
	    	 	 holder.infoView.setShadowLayer(1, 1, 1, MKCommander.shadowColor);
	       }	            
	       
	       
	       if ((holder.dateView != null) && (holder.labelView != null))
	       { 
	    	  holder.dateView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, normal_font - bottom_item_diff);
	    	  holder.labelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, normal_font - bottom_item_diff);
	    	  
	    	  
	    	  if (scale != -1)
	    	  {
	    	    holder.dateView.setTextScaleX(scale);	    	  
	    	    holder.labelView.setTextScaleX(scale);
	    	  }
	    	  else
	    	  {
	    		  holder.dateView.setTextScaleX(MKCommander.textScaleX);	    	  
		    	  holder.labelView.setTextScaleX(MKCommander.textScaleX);
	    		  
	    	  }
	    	  
	    	  if (MKCommander.boldMode == 2)
	    	  {
	    		 holder.dateView.setTypeface(Typeface.DEFAULT_BOLD);	    	  
		    	 holder.labelView.setTypeface(Typeface.DEFAULT_BOLD);
	    	  }
	    	  
	    	  if (MKCommander.shadowMode == 3)
	    	  {
	    		 holder.dateView.setShadowLayer(1, 1, 1, MKCommander.shadowColor);	    	  
		    	 holder.labelView.setShadowLayer(1, 1, 1, MKCommander.shadowColor);
		      }
	       }
	       
	       
	       if (holder.progressBar != null)	       
	       {		
	    	  {
	    		 if ((progressEnabled > 0) && (item.isParentItem() == false))
	    		 {
	    		    // The primary bar shows the entry as a percentage of totalSize and the
	    		    // secondary bar as a percentage of maxSize; the bar appears once the first
	    		    // reaches 3 or the second reaches 7. For example, 30 of 1000 with maxSize 200
	    		    // gives 3 and 15 and is shown, while 5 of 1000 with maxSize 100 gives 0.5 and
	    		    // 5 and is hidden.
	    		    float ratio = ((float) item.size / (float)totalSize) * 100;
	    		    float ratio2 = ((float) item.size / (float)maxSize) * 100;
	    	        
	    		    if (ratio >= 3 || ratio2 >= 7)
	    		    {
	    		       holder.progressBar.setProgress((int) ratio);
	    		       holder.progressBar.setSecondaryProgress((int) ratio2);
	    		       holder.progressBar.setVisibility(View.VISIBLE);
	    		    }
	    		    else
	    		       holder.progressBar.setVisibility(View.GONE);
	    		 }
	    		 else
	    			 holder.progressBar.setVisibility(View.GONE);
	    	   }
	    	  
	    	  
	   }
	
	       
	      if (holder.nameView != null)
	      {
	          // Folders take the directory colour. The parent entry shows its name with the up
	          // icon. Other folders get a trailing slash, plus the link target when flagLink is
	          // set, and an icon chosen by their category flags.
	          if (item.isFolder)
	          {
	        	  holder.nameView.setTextColor(MKCommander.directoryColor);
	        	  
	        	  if (item.isParentItem())
		          {
		        	  holder.nameView.setText(item.getName());        
		        	  holder.iconView.setImageBitmap(parentIcon);
		          }
	        	  else
	        	  {
	        		
	        		  if ( (item.flags & FileEntry.flagLink) != 0)	 // item is directory but it is link
		        	  {
	        			  holder.nameView.setText(item.getName() + "/ -> " + item.linkTarget); 		                   		
		              }
	        		  else	
	        			  holder.nameView.setText(item.getName() + "/"); 		                   	 		        		  	        		  
	        		  
	        		        		 		                   	      
	        		  // Each category maps to one overlay variant built in loadIcons: music to
	        		  // symlinkIcon, video to hiddenIcon, pictures to readonlyIcon, documents to
	        		  // lockedIcon and downloads to protectedIcon. An entry with several flags
	        		  // takes the first match in that order, and an entry with none gets
	        		  // folderIcon.
	        		  if ( (item.flags & FileEntry.categoryMusic) != 0)          	                     		  
	 	                  holder.iconView.setImageBitmap(symlinkIcon); 
 		 	          else   
 			             if ( (item.flags & FileEntry.categoryVideo) != 0)		                     	
 				             holder.iconView.setImageBitmap(hiddenIcon);	                     	
 		                 else  
 			                if ( (item.flags & FileEntry.categoryPictures) != 0)		                     	
 				                holder.iconView.setImageBitmap(readonlyIcon);                  	 		 		
 		                    else  
 		                   	    if ( (item.flags & FileEntry.categoryDocuments) != 0)		                     	
 		                  	        holder.iconView.setImageBitmap(lockedIcon);              	 
 		                        else  
 		                   	        if ( (item.flags & FileEntry.categoryDownloads) != 0)		                     	
 		                             	holder.iconView.setImageBitmap(protectedIcon);           	 
 		                           else		                         		 		                     	         		                           
 			                            holder.iconView.setImageBitmap(folderIcon); 
 		                       		                   		       		                   		               		                  		     			    
	        	  }       
		      
	        	}
	    	  else
	    	  {
	    		   
	    		   // checking if item is link
	    		   if ( (item.flags & FileEntry.flagLink) != 0)	
	                   holder.nameView.setText(item.getName() + " -> " + item.linkTarget);
	    		   else 
	    			   holder.nameView.setText(item.getName());
		                                 
		          // An entry without an extension skips every type check and gets the generic icon
		          // and the default colour.
		          String ext = item.getExtension();
		          final int ext_length = ext.length();     		                                       		          
		                     		                     		                    
		          if (ext_length > 0)		         
		          {
		        	  
		       		   // The APK test ignores case, unlike the document extensions below. Because
		       		   // it runs before the type flags, an .apk entry never reaches them.
		       		   if (ext.equalsIgnoreCase("apk"))
		                 {
		                	// Thumbnails are requested only while previews are on and only for the
		                	// fileType values listed here; any other value shows the plain
		                	// apkIcon.
		                	if (previewEnabled == 1 &&  (item.fileType <= 10 || item.fileType == 50))
		                	{    
		                		// Ask the loader thread for a thumbnail that is not loaded yet
		                		synchronized (this) {
			                      	// A request is made only when the entry has neither a
			                      	// thumbnail nor an iconId. A mode-1 loader is woken at most
			                      	// once every 333 ms, with the first visible position as
			                      	// batchSize; binds at 0, 200 and 400 ms wake it at 0 and 400
			                      	// only. A mode-2 loader queues this entry together with its
			                      	// icon view.
			                      	if (item.getThumbnail() == null && item.iconId == -1)
					              	{
		                		        if (loaderThread != null)
		                		        {
		                		           if (((ThumbnailThread)loaderThread).mode == 1 && listView != null)
		                		           {
		                		        	  long ct = System.currentTimeMillis();
		                		        	  if (ct - timestamp >= 333)
		                		        	  {
		                		                ((ThumbnailThread)loaderThread).batchSize = listView.getFirstVisiblePosition();
		                		                ((ThumbnailThread)loaderThread).status = 1;
		                		                timestamp = ct;
		                		        	  }
		                		           }
		                		           else
		                		           if (((ThumbnailThread)loaderThread).mode == 2)
		                		           {
		                		              ((ThumbnailThread)loaderThread).addItem(item, holder.iconView);
		                		           }
		                		        }
		                	        }                  	
		                		}
					         
					            // A thumbnail already on the entry replaces the type icon. In
					            // thumbnailFillMode 1 the icon view is first stretched to its
					            // parent's height.
					            if (item.getThumbnail() != null)	                                    	
					            {			
							                                	  				            		
					            	if (MKCommander.thumbnailFillMode == 1)
									{
					            		ViewGroup.LayoutParams imgparams = holder.iconView.getLayoutParams();
					            	    imgparams.height = ViewGroup.LayoutParams.MATCH_PARENT;
					            	    holder.iconView.setLayoutParams(imgparams);		            		
									}
				            		holder.iconView.setImageBitmap(item.getThumbnail());	
			
					            }
					            else
					            	holder.iconView.setImageBitmap(apkIcon);
		                   }
		                   else
		                     holder.iconView.setImageBitmap(apkIcon);		                		                  
	    			   
	    			   // APK names are coloured like archives.
	    			   textColor = MKCommander.archiveColor;
	                }	              
	                else
	                   if ( (item.flags & FileEntry.typeAudio) != 0)	               		                 
		                {	                      		                   	   
		                	holder.iconView.setImageBitmap(imageIcon); 	                   	   		                   			                   	                   	                  			                   		
		                   textColor = MKCommander.audioColor;			          	        
		                }	                
		                else
		                   if ( (item.flags & FileEntry.typeArchive) != 0)	               		                 
		                   {		                   
		                       holder.iconView.setImageBitmap(zipIcon);
		                       textColor = MKCommander.archiveColor;
		                   }
		                   else
		                      if ( (item.flags & FileEntry.typeVideo) != 0)	               		                 
			                   {		                   
			                      // Video previews also need sdkVersion 8 or higher, and accept
			                      // more fileType values than the APK branch. Without a preview
			                      // the entry shows audioIcon, which holds the video drawable.
			                      if ((MKCApplication.sdkVersion >= 8) &&  (previewEnabled == 1 && (item.fileType <= 10 || item.fileType == 50 || item.fileType == 12 || item.fileType == 21)))
				                  {
				                		
			                    	    synchronized (this) {
			                		     
				                         if (item.getThumbnail() == null && item.iconId == -1)
						                 {
			                                 if (loaderThread != null)
					                		 {
					                		    if (((ThumbnailThread)loaderThread).mode == 1 && listView != null)
					                		    {
					                		  	    long ct = System.currentTimeMillis();
					                		    	if (ct - timestamp >= 333)
					                		    	{
					                		           ((ThumbnailThread)loaderThread).batchSize = listView.getFirstVisiblePosition();
					                		           ((ThumbnailThread)loaderThread).status = 1;
					                		           timestamp = ct;
					                		    	}
					                		    	
					                		    }
					                		    else
					                		    if (((ThumbnailThread)loaderThread).mode == 2)
					                		    {
					                		       ((ThumbnailThread)loaderThread).addItem(item, holder.iconView);
					                		    }
					                		 }
						                 }          	
			                		     
			                		}
				                  
					                  if (item.getThumbnail() != null)	                                    					            	                    					            	                    	                                    	
					                  {		
					                					                    	  					            		
					                	  if (MKCommander.thumbnailFillMode == 1)
							              {				            		
					                		  ViewGroup.LayoutParams imgparams = holder.iconView.getLayoutParams();
							                  imgparams.height = ViewGroup.LayoutParams.MATCH_PARENT;
							                  holder.iconView.setLayoutParams(imgparams);		            		
							              }
					            		  holder.iconView.setImageBitmap(item.getThumbnail());	
				                
					                   }
					                   else
					                  	 holder.iconView.setImageBitmap(audioIcon);
					                }
					                else	
					                {
					                	holder.iconView.setImageBitmap(audioIcon);
					                }
		                   
					      
			                	    textColor = MKCommander.videoColor;	
			                   }
			          
	     		               else  
	     		            	  if ( (item.flags & FileEntry.typeImage) != 0 )
	     		                  {	                      		                   	   
	     		            		  // Image previews accept the widest set of fileType values;
	     		            		  // the request logic is the same as in the APK branch.
	     		            		  if (previewEnabled == 1 &&  (item.fileType <= 10 || item.fileType == 50 || item.fileType == 12 || item.fileType == 11 || item.fileType == 21))
	     		                	  {
	     		            			  synchronized (this) {
				                		     
		     		            			  if (item.getThumbnail() == null && item.iconId == -1)
							                  {
							                	  	if (loaderThread != null)
					                		        {
							                		   if (((ThumbnailThread)loaderThread).mode == 1 && listView != null)
					                		           {
							                			  long ct = System.currentTimeMillis();
							                			  if (ct - timestamp >= 333)
							                			  {
					                		                ((ThumbnailThread)loaderThread).batchSize = listView.getFirstVisiblePosition();
					                		                ((ThumbnailThread)loaderThread).status = 1;
					                		                timestamp = ct;
							                			  }
							                			
					                		           }
					                		           else
					                		           if (((ThumbnailThread)loaderThread).mode == 2)
					                		           {
					                		              ((ThumbnailThread)loaderThread).addItem(item, holder.iconView);
					                		           }
					                		        }
							                  }
		     		            			}	                  
							                  if (item.getThumbnail() != null)	                                    	            	
							                  { 			
							            			  			            		
							            		if (MKCommander.thumbnailFillMode == 1)
												{
							            			ViewGroup.LayoutParams imgparams = holder.iconView.getLayoutParams();
							            	        imgparams.height = ViewGroup.LayoutParams.MATCH_PARENT;
							            	        holder.iconView.setLayoutParams(imgparams);		            		
												}
							            		holder.iconView.setImageBitmap(item.getThumbnail());	
						                	    
						                  } 
						                  else
						                  { 
							                // With no thumbnail, an iconId of -32768 selects
							                // mediaOverlayIcon and any other value the plain
							                // mediaIcon.
							                if (item.iconId == -32768)
											   holder.iconView.setImageBitmap(mediaOverlayIcon);	
											   else
											   holder.iconView.setImageBitmap(mediaIcon);
						                  }
	
	     		                   	
	     		                	  }
	     		            		  else
	     		            			  holder.iconView.setImageBitmap(mediaIcon);
	     		                   	
	     		                      textColor = MKCommander.imageColor;
	     		                   }
	     		                   else
	     		                	   
	     		                	  if ( (item.flags & FileEntry.typeDocument) != 0)		                   		               		                   	                	             		                                                                                           
			                          {
			                        	// Document subtypes compare the extension
			                        	// case-sensitively, so "DOC" or "Pdf" falls through to
			                        	// defaultIcon.
			                        	if (ext.equals("doc") || ext.equals("docx") || ext.equals("odt"))                        
					                    	  holder.iconView.setImageBitmap(wordIcon);
					                      else
					                    	  if (ext.equals("xls") || ext.equals("xlsx") || ext.equals("ods"))
						                          holder.iconView.setImageBitmap(excelIcon);
					                          else
					                    	  	if (ext.equals("pdf"))
				                                    holder.iconView.setImageBitmap(pdfIcon);
					                     	  else holder.iconView.setImageBitmap(defaultIcon);
						                      
			                               textColor = MKCommander.documentColor;	      
			                           }
			                          else
			                    	      if ( (item.flags & FileEntry.typeMisc) != 0)
		                                  {
		                                	  holder.iconView.setImageBitmap(genericIcon);
		                                	  textColor = MKCommander.customTypeColor;	                                      
		                                  }
		                                  else  
		                                	  if ( (item.flags & FileEntry.flagSpecial) != 0)
		                                      { 
		                                	     holder.iconView.setImageBitmap(genericIcon);                        
		                                         textColor = MKCommander.customTypeAltColor;	                                                            		                           
		                                      }
		                                	  else
		                                		  if ( (item.flags & FileEntry.flagDevice) != 0)
		                                		  {
		                                			  holder.iconView.setImageBitmap(genericIcon);
		                                			  textColor = MKCommander.customTypeExtraColor;
		                                		  }
	     		                             else
		                               		   {       		                            
		                                		   holder.iconView.setImageBitmap(genericIcon); 
		                                	
		                                		   textColor = MKCommander.defaultTextColor;
		                               	   }
		
		                       		           // Only files with an extension get their per-type
		                       		           // colour here; directories were coloured above.
		                       		           holder.nameView.setTextColor(textColor);
		                     }
		          
		          else
		          {
		              holder.iconView.setImageBitmap(genericIcon); 
		              textColor = MKCommander.defaultTextColor;
		              holder.nameView.setTextColor(textColor);
		          }                             	                                     	                                      	                                     		                                  
	          }
	      }
	      
	      // From here on, every secondary text uses the selected or default colour, whatever
	      // colour the name was given.
	      if (item.selected == 1)
	          textColor = MKCommander.selectedTextColor; 	
	      else
	    	  textColor = MKCommander.defaultTextColor;
		     		               		                                                                                                                                                                                                                                    		                     
		      if (holder.sizeView != null) 
		      {
		    	  ldSize = item.size;
		    	  		    	  
		    	  String out = "";
		    	        
		             // The thresholds are decimal but the divisors binary. 1,500,000,000 bytes
		             // passes the first test and shows 1,500,000,000 / 1073741824 ≈ 1.40 before
		             // sizeFormat and "G". 1,000 bytes shows about 0.98 before "K", and 999 is
		             // printed whole.
		             if (ldSize > 1000000000)
		             {
		            		   out = sizeFormat.format(ldSize / 1073741824f) + "G";
		             }
		             else
		            	 if (ldSize > 1000000)
		            	 {
			            		 out = sizeFormat.format(ldSize / 1048576f) + "M";
		            	 }
		                 else 
		            	   if (ldSize >= 1000)
		            	   {
		            		      out = sizeFormat.format(ldSize / 1024f) + "K";
		            	   }
		                   else
		                	   if (item.isFolder == true && ldSize < 0) 	                                        
		                       {
		                             	out = getContext().getString(R.string.text_dir_);               	  		                                              		                                                                                             
		                       }		              
		                       else
		                	             if (ldSize >= 0)
		                	             {
		                	        	    	out = sizeFormat.format(ldSize);
		                	             }
		                	            		                	          
		                	             else		                            
		                              	    if ((item.flags & FileEntry.flagLink) != 0)		                                         		                                 
		                            	        out = "<link>";		                            	         
		                                    else                                                                              
		          	                          if ((item.flags & FileEntry.typeCharDevice) != 0)                            
		                            	         out = "<char>";                                       	  
		                                      else
			                                     if ((item.flags & FileEntry.typeBlockDevice) != 0)	               		                                          	    
		                            	             out = "<block>";	               		                                 		 		                                        		                            	     
		                                         else
		                                             if ((item.flags & FileEntry.typeSocket) != 0)		                  
		                            	                out = "<socket>";			  	                                		                                        		                               	    
		                                             else
		                                            	 if ((item.flags & FileEntry.typePipe) != 0)
		                                            		 out = "<pipe>";

		                	              // The size text is written even when empty, which clears
		                	              // any value left from the row's previous entry.
		                	              holder.sizeView.setText(out);
		                	              holder.sizeView.setTextColor(textColor);
		                
		  }
	      
		  if (holder.infoView != null)
		  {
			  // Child counts come first. When fileCount or item.position is positive, both are
			  // formatted into the dirs/files string; otherwise childCount is shown alone. A
			  // negative childCount falls back to owner:group aligned right, then to the
			  // thumbnail's iconId x iconIndex, and otherwise hides the view.
			  if (item.childCount >= 0)
		      {	  
		    	  if ((item.fileCount > 0) || (item.position > 0))
			           holder.infoView.setText(context.getString(R.string.text_dirs_files, item.position, item.fileCount));                   
		          else
                      holder.infoView.setText(context.getString(R.string.text_items, item.childCount));
		         
		          holder.infoView.setVisibility(View.VISIBLE);             	  
		      }
		      else 
			      if (item.owner != null)
			      {                	
			    	   holder.infoView.setText(item.owner + ":" + item.group);                   
			           holder.infoView.setGravity(Gravity.RIGHT);                
			           holder.infoView.setVisibility(View.VISIBLE);
			      } 
			      else
			    	  if ((item.getThumbnail() != null) && (item.iconIndex != -1))
			              {                   		
			            	   holder.infoView.setText(item.iconId + " x " + item.iconIndex);                   
			                   holder.infoView.setVisibility(View.VISIBLE);
			              } 
			           else
			               holder.infoView.setVisibility(View.GONE);
	        
			  
			  
              holder.infoView.setTextColor(textColor);
		  
		  }
		  
		  if (holder.dateView != null && holder.labelView != null)
          {    	   
              // A modified time of 0 leaves the date blank instead of formatting the epoch.
              Date createdDate = new Date(item.getModified());  
              
              if (item.getModified() != 0)
              {
                    holder.dateView.setText(dateFormat.format(createdDate));
                  
                  holder.dateView.setTextColor(textColor);
              }
              else
            	  holder.dateView.setText("");
              
              // The permission text is built from both the flags and the permission bits by
              // MKCommander.formatPermissions.
              holder.labelView.setText(MKCommander.formatPermissions(item.flags, item.permissions));
              holder.labelView.setTextColor(textColor);
          }   
	               
  
	      // For fileType 6 to 10 the hint line shows the entry's path; other types leave the hint
	      // view as it was.
	      if (item.fileType >= 6 && item.fileType <= 10)
	      {
	    	  if (holder.hintView != null)
	    	  {
	    		  holder.hintView.setText(item.path);
	    		  holder.hintView.setTextColor(textColor);
	    		  holder.hintView.setVisibility(View.VISIBLE);
	    	  }
	      }
	
		  // The image-activity grid numbers cells from 1, so position 0 shows "1.". It also
		  // shrinks the name to the secondary font size.
		  if (viewType == 50)
		      if (holder.nameView != null && holder.statusView != null)		       
			  {   
				 
				 holder.statusView.setText((position + 1 )+ ".");
			     
			     holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, normal_font - bottom_item_diff);
			     holder.statusView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, normal_font - bottom_item_diff);
			     holder.statusView.setTextScaleX(MKCommander.textScaleX);
			     holder.statusView.setTextColor(MKCommander.defaultTextColor);
			     holder.statusView.setShadowLayer(1, 1, 1, MKCommander.shadowColor);
			     
			  }
	   
	    return convertView;
	  }
	
}
