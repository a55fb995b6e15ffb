/*
 * Adapts a list of FileItem objects into file-browser rows: init() must run first to create the
 * list, formats, theme drawables and scaled icons, and getView then binds each item's name, icon,
 * colours, size, info and date into a recycled row whose views are cached in a RowHolder. Items
 * live in the adapter's own items list, so add, addAll, remove, sort, clear and getCount all work
 * on it instead of ArrayAdapter's storage. A background loader thread can be registered and
 * cleared under the adapter's monitor. Subclasses may override onBindRow to add per-row work for
 * files.
 */
package cz.almeto.SharedLibrary.filelist;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cz.almeto.SharedLibrary.ResourceIds;
import cz.almeto.SharedLibrary.DrawableIds;
import cz.almeto.SharedLibrary.MiscResourceIds;
import cz.almeto.SharedLibrary.LayoutIds;
import cz.almeto.SharedLibrary.CommonIds;
import cz.almeto.SharedLibrary.filebrowser.FileItem;
import cz.almeto.SharedLibrary.AppLogger;
import cz.almeto.SharedLibrary.AttrIds;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class FileListAdapter extends ArrayAdapter {
	/**
	 * Public state read and written by callers; the shown code only initialises these and does not
	 * update them itself.
	 */
	public long timestamp = 0;
	/**
	 * Backing list for every row; null until init(), setItems() or replaceItems() sets it, and
	 * getCount() reports 0 while it is null.
	 */
	public ArrayList items = null;
	public long totalSize = 0;
	public long maxSize = 0;
	public Thread loaderThread;
	public byte mode;
	/**
	 * Pixel size read once in the constructor; loadTheme() passes it to loadIcons() as the target
	 * icon width.
	 */
	protected int iconSize = 0;
	protected View.OnClickListener clickListener = null;
	protected View.OnTouchListener touchListener = null;
	protected LayoutInflater inflater;
	protected Context context = null;
	protected Bitmap zipIcon = null;
	protected Bitmap imageIcon = null;
	protected Bitmap defaultIcon = null;
	protected Bitmap wordIcon = null;
	protected Bitmap excelIcon = null;
	protected Bitmap pdfIcon = null;
	protected Bitmap genericIcon = null;
	protected Bitmap folderIcon = null;
	protected Bitmap symlinkIcon = null;
	protected Bitmap hiddenIcon = null;
	protected Bitmap readonlyIcon = null;
	protected Bitmap lockedIcon = null;
	protected Bitmap protectedIcon = null;
	protected Bitmap mediaIcon = null;
	protected Bitmap mediaOverlayIcon = null;
	protected Bitmap parentIcon = null;
	protected Bitmap audioIcon = null;
	protected Bitmap apkIcon = null;
	protected NinePatchDrawable rowBackground = null;
	protected Drawable altRowBackground = null;
	public SimpleDateFormat dateFormat = null;
	public DecimalFormat sizeFormat = null;
	protected boolean initialized = false;
	/**
	 * 0 picks the default typeface and any positive value picks bold; 2 also bolds the info and
	 * date views.
	 */
	private byte fontStyle = 1;
	/**
	 * 0 means no shadow, 1 a white name shadow, 2 or more dark-grey shadows on name and size, and
	 * 3 also shadows info and date.
	 */
	private byte shadowStyle;
	float textSize;
	/**
	 * Pixels subtracted from textSize for the size, info and date views, so they render smaller
	 * than the name.
	 */
	float textSizeDelta;
	/**
	 * -1 means leave each view's horizontal text scale untouched; loadTheme() sets it to -1.
	 */
	float textScaleX;
	
	/**
	 * Reads the icon size from resources here, so loadTheme() can scale icons without reading it
	 * again; the listener is attached to every newly inflated row icon.
	 */
	public FileListAdapter(byte mode, Context ctx, int layout, View.OnClickListener listener) {
		super(ctx,layout);
		this.mode=mode;
		context = ctx;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		iconSize = context.getResources().getDimensionPixelSize(ResourceIds.resourceId05);
		clickListener = listener;
		touchListener = null;
	}
	
	// Tints the base icon red and draws the scaled overlay into its bottom-right corner
	Bitmap overlayIcon(Bitmap original, Bitmap overlay, int targetSize) {
		// Draws a filtered copy of the original so the source bitmap is left unchanged; the filter
		// multiplies green and blue by zero, keeps red, and adds 100 to the blue byte.
		Drawable redOverlay = new BitmapDrawable(Bitmap.createBitmap(original));
		redOverlay.setColorFilter(new LightingColorFilter(0xFFFF0000, 100));
		// The drawable's bitmap is used only for its dimensions, which size the ARGB_8888 result
		// to match the original.
		Bitmap overlayBitmap = ((BitmapDrawable)redOverlay).getBitmap();
		Bitmap combinedBitmap = Bitmap.createBitmap(overlayBitmap.getWidth(), overlayBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas combinedCanvas = new Canvas(combinedBitmap);
		redOverlay.setBounds(0, 0, combinedBitmap.getWidth(), combinedBitmap.getHeight());
		redOverlay.draw(combinedCanvas);
		
		// Scales the overlay to targetSize wide and keeps its aspect ratio; for example a 64x48
		// overlay with targetSize 24 becomes 24x18.
		Bitmap scaledOverlay = Bitmap.createScaledBitmap(
				overlay,
				targetSize,
				(int) (((float)overlay.getHeight()/(float)overlay.getWidth())*targetSize),
				false);
		
		Rect overlayPos = new Rect(0,0,scaledOverlay.getWidth(),scaledOverlay.getHeight());
		Rect overlayDest = new Rect(overlayPos);
		// Moves the overlay rectangle to the bottom-right corner; on a 48x48 base a 24x18 overlay
		// lands at (24,30) to (48,48).
		overlayDest.offset(combinedBitmap.getWidth()-scaledOverlay.getWidth(),combinedBitmap.getHeight()-scaledOverlay.getHeight());
		Paint paint = new Paint();
		// Alpha 200 of 255 lets a little of the tinted base show through the overlay.
		paint.setAlpha(200);
		combinedCanvas.drawBitmap(scaledOverlay, overlayPos, overlayDest, paint);
		
		return combinedBitmap;
	}

	/**
	 * Each field is created only if it is still null, so lists or formats set earlier survive;
	 * loadTheme() always reloads, and getView refuses to bind rows until initialized is true.
	 */
	public void init() {
		if (items == null) {
			items = new ArrayList();
		}
		if (dateFormat == null) {
			dateFormat = new SimpleDateFormat("dd.MM.yy, HH:mm");
		}
		if (sizeFormat == null) {
			// Keeps at most one decimal and groups thousands, which the size column relies on to
			// print values such as 1.4M.
			sizeFormat = new DecimalFormat("#,##0.#");
		}
		loadTheme();
		initialized = true;
	}
	
	/**
	 * Every icon is scaled to the given width with its height kept in proportion; for example a
	 * 96x72 source at size 48 becomes 48x36.
	 */
	void loadIcons(int size) {
		Resources resources = context.getResources();
		Bitmap bitmap;

		bitmap = BitmapFactory.decodeResource(resources, DrawableIds.drawableUpperF);
		zipIcon = Bitmap.createScaledBitmap(bitmap, size, (int)(size * Float.valueOf(bitmap.getHeight() / (float)bitmap.getWidth())), false);

		bitmap = BitmapFactory.decodeResource(resources, DrawableIds.drawableUpperQ);
		imageIcon = Bitmap.createScaledBitmap(bitmap, size, (int)(size * Float.valueOf(bitmap.getHeight() / (float)bitmap.getWidth())), false);

		bitmap = BitmapFactory.decodeResource(resources, DrawableIds.drawableCD);
		defaultIcon = Bitmap.createScaledBitmap(bitmap, size, (int)(size * Float.valueOf(bitmap.getHeight() / (float)bitmap.getWidth())), false);

		bitmap = BitmapFactory.decodeResource(resources, DrawableIds.drawableCL);
		wordIcon = Bitmap.createScaledBitmap(bitmap, size, (int)(size * Float.valueOf(bitmap.getHeight() / (float)bitmap.getWidth())), false);

		bitmap = BitmapFactory.decodeResource(resources, DrawableIds.drawableCQ);
		excelIcon = Bitmap.createScaledBitmap(bitmap, size, (int)(size * Float.valueOf(bitmap.getHeight() / (float)bitmap.getWidth())), false);
		
		bitmap = BitmapFactory.decodeResource(resources, DrawableIds.drawableCO);
		pdfIcon = Bitmap.createScaledBitmap(bitmap, size, (int)(size * Float.valueOf(bitmap.getHeight() / (float)bitmap.getWidth())), false);

		bitmap = BitmapFactory.decodeResource(resources, DrawableIds.drawableCK);
		genericIcon = Bitmap.createScaledBitmap(bitmap, size, (int)(size * Float.valueOf(bitmap.getHeight() / (float)bitmap.getWidth())), false);

		bitmap = BitmapFactory.decodeResource(resources, DrawableIds.drawableDS);
		mediaIcon = Bitmap.createScaledBitmap(bitmap, size, (int)(size * Float.valueOf(bitmap.getHeight() / (float)bitmap.getWidth())), false);

		bitmap = BitmapFactory.decodeResource(resources, DrawableIds.drawableFF);
		parentIcon = Bitmap.createScaledBitmap(bitmap, size, (int)(size * Float.valueOf(bitmap.getHeight() / (float)bitmap.getWidth())), false);

		bitmap = BitmapFactory.decodeResource(resources, DrawableIds.drawableFL);
		audioIcon = Bitmap.createScaledBitmap(bitmap, size, (int)(size * Float.valueOf(bitmap.getHeight() / (float)bitmap.getWidth())), false);

		bitmap = BitmapFactory.decodeResource(resources, DrawableIds.drawableUpperD);
		apkIcon = Bitmap.createScaledBitmap(bitmap, size, (int)(size * Float.valueOf(bitmap.getHeight() / (float)bitmap.getWidth())), false);

		bitmap = BitmapFactory.decodeResource(resources, DrawableIds.drawableCW);
		folderIcon = Bitmap.createScaledBitmap(bitmap, size, (int)(size * Float.valueOf(bitmap.getHeight() / (float)bitmap.getWidth())), false);
		
		// The folder variants reuse the already scaled folderIcon as the base and shrink each
		// overlay to half the icon width, so these lines must follow the folderIcon and mediaIcon
		// lines.
		symlinkIcon = overlayIcon(folderIcon, BitmapFactory.decodeResource(resources, DrawableIds.drawableUpperQ), size/2);
		hiddenIcon = overlayIcon(folderIcon, BitmapFactory.decodeResource(resources, DrawableIds.drawableFL), size/2);
		readonlyIcon = overlayIcon(folderIcon, BitmapFactory.decodeResource(resources, DrawableIds.drawableDS), size/2);
		lockedIcon = overlayIcon(folderIcon, BitmapFactory.decodeResource(resources, DrawableIds.drawableCD), size/2);
		protectedIcon = overlayIcon(folderIcon, BitmapFactory.decodeResource(resources, DrawableIds.drawableAd), size/2);
		mediaOverlayIcon = overlayIcon(mediaIcon, BitmapFactory.decodeResource(resources, DrawableIds.drawableCm), size/2);
	}

	/**
	 * Requires items to be non-null, which init() guarantees, and does not notify observers of the
	 * change.
	 */
	public final void addItem(FileItem item) {
		items.add(item);
	}

	/**
	 * Hook called by getView after a non-folder row's name, icon and colour are bound; the default
	 * does nothing.
	 */
	public void onBindRow(FileItem item, RowHolder holder) {
		// Do nothing, override if necessary
	}

	/**
	 * Synchronised on the adapter so it pairs with clearLoaderThread().
	 */
	public void setLoaderThread(Thread thr) {
		synchronized (this) {
			loaderThread = thr;
		}
	}

	/**
	 * Swaps the list without notifyDataSetChanged(); replaceItems() is the variant that also
	 * refreshes attached views.
	 */
	public final void setItems(ArrayList listItems) {
		items = listItems;
	}

	@Override
	public void add(Object object) {
		addItem((FileItem)object);
	}

	@Override
	public void addAll(Collection collection) {
		// Appends to the adapter's own list and, unlike ArrayAdapter's version, does not notify
		// observers.
		items.addAll(collection);
	}

	public final FileItem getFileItem(int position) {
		return (FileItem)items.get(position);
	}

	protected void loadTheme() {
		Resources resources = context.getResources();

		// Preparing resources
		TypedArray ta = context.getTheme().obtainStyledAttributes(new int[] {AttrIds.attrSlot26,AttrIds.attrSlot27});
		// The selected-row background must be a nine-patch because of the cast; it is then
		// darkened by multiplying each channel by 0xCC and adding 100 to the blue byte.
		rowBackground = (NinePatchDrawable) context.getResources().getDrawable(ta.getResourceId(1, -1));
		rowBackground.setColorFilter(new LightingColorFilter(0xFFCCCCCC, 100));
		altRowBackground = context.getResources().getDrawable(ta.getResourceId(0, -1));
		// The TypedArray is recycled only after both resource ids have been read from it.
		ta.recycle();
		textSize = resources.getDimensionPixelSize(ResourceIds.resourceId70);
		textSizeDelta = 2;
		textScaleX = -1;

		// Loaded last so icons use the iconSize read in the constructor.
		loadIcons(iconSize);
	}

	public final void removeItem(FileItem item) {
		items.remove(item);
	}

	/**
	 * Clears the field only if the caller is still the registered thread, so an older loader
	 * finishing late cannot wipe out a newer one's registration.
	 */
	public void clearLoaderThread(Thread loaderThr) {
		synchronized (this) {
			if (loaderThr == loaderThread) {
				loaderThread = null;
			}
		}
	}

	public final void replaceItems(ArrayList newItems) {
		items = newItems;
		this.notifyDataSetChanged();
	}

	@Override
	public void clear() {
		// Installs a fresh empty list rather than emptying the shared one, so a list handed in
		// through setItems() keeps its contents; observers are not notified.
		items = new ArrayList();
	}

	@Override
	public int getCount() {
		return (items != null ? items.size() : 0);
	}

	@Override
	public Object getItem(int i) {
		return getFileItem(i);
	}

	@Override
	public long getItemId(int i) {
		// The position itself serves as the id, so ids follow list order and change after sort()
		// or removal.
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewgroup) {
		RowHolder viewRowHolder = null;
		// Binding is refused until init() has loaded the formats, drawables and icons used below;
		// the call returns null in that case.
		if (!initialized) {
			AppLogger.fatal("rvn4", "Adapter nebyl inicializovan!!!");
			return null;
		}
		FileItem item = null;
		// An out-of-range position is logged and the passed view is returned unbound.
		try {
			item = getFileItem(i);
		} catch (Exception e) {
			AppLogger.fatal("rvn4", "SERIOUS ERROR::getView()::" + e.getMessage());
			AppLogger.reset();
			return view;
		}
		if (view == null) {
			// A new row gets its child views looked up once and cached in a RowHolder stored as
			// the view's tag, so recycled rows skip findViewById.
			try {
				view = inflater.inflate(LayoutIds.layoutUpperA, null);
				viewRowHolder = new RowHolder();
				viewRowHolder.position = i;
				viewRowHolder.nameView = ((TextView) view.findViewById(MiscResourceIds.resourceCC));
				viewRowHolder.infoView = ((TextView) view.findViewById(MiscResourceIds.resourceQ));
				viewRowHolder.sizeView = ((TextView) view.findViewById(MiscResourceIds.resourceR));
				viewRowHolder.dateView = ((TextView) view.findViewById(MiscResourceIds.resourceP));
				viewRowHolder.iconView = ((ImageView) view.findViewById(MiscResourceIds.resourceUpperX));
				viewRowHolder.rowLayout = ((LinearLayout) view.findViewById(MiscResourceIds.resourceCd));
				// Clearing the context-menu listener means a tap on the icon goes to the click
				// listener only.
				if (clickListener != null) {
					viewRowHolder.iconView.setOnClickListener(clickListener);
					viewRowHolder.iconView.setOnCreateContextMenuListener(null);
				}
				if (touchListener != null)
					viewRowHolder.iconView.setOnTouchListener(touchListener);
				// Tagging the icon with the holder lets the click or touch listener reach the
				// row's holder and its current position.
				viewRowHolder.iconView.setTag(viewRowHolder);
				view.setTag(viewRowHolder);
			} catch (Exception e) {
				AppLogger.fatal("rvn4", "getView::Error: " + e.getMessage());
			} catch (OutOfMemoryError e) {
				AppLogger.fatal("rvn4", "getView::Out of memory, disabling picture previews");
				Toast.makeText(context, context.getString(CommonIds.msgOutOfMemory), Toast.LENGTH_LONG).show();
			}
		} else {
			viewRowHolder = (RowHolder) view.getTag();
		}
		// A failed inflate leaves the holder null, and the row is then returned without any
		// binding.
		if (item == null || view == null || viewRowHolder == null) {
			return view;
		}
		if (item.selected == 1)
			viewRowHolder.rowLayout.setBackgroundDrawable(rowBackground);
		else
			viewRowHolder.rowLayout.setBackgroundDrawable(altRowBackground);
		// Updated on every bind because a recycled holder still carries the position of the row it
		// showed before.
		viewRowHolder.position = i;
		if (textScaleX != -1) {
			viewRowHolder.nameView.setTextScaleX(textScaleX);
			viewRowHolder.sizeView.setTextScaleX(textScaleX);
		}
		// The name is set in italic when the permOtherRead bit is clear and upright when it is
		// set.
		boolean writable = (item.permissions & FileItem.permOtherRead) > 0;
		viewRowHolder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		viewRowHolder.sizeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize - textSizeDelta);
		if (fontStyle == 0) {
			if (viewRowHolder.nameView != null) {
				viewRowHolder.nameView.setTypeface(Typeface.DEFAULT, writable ? Typeface.NORMAL : Typeface.ITALIC);
			}
			if (viewRowHolder.sizeView != null) {
				viewRowHolder.sizeView.setTypeface(Typeface.DEFAULT);
			}
		} else if (fontStyle > 0) {
			if (viewRowHolder.nameView != null) {
				viewRowHolder.nameView.setTypeface(Typeface.DEFAULT_BOLD, writable ? Typeface.NORMAL : Typeface.ITALIC);
			}
			if (viewRowHolder.sizeView != null) {
				viewRowHolder.sizeView.setTypeface(Typeface.DEFAULT_BOLD);
			}
		}
		if (shadowStyle == 1) {
			viewRowHolder.nameView.setShadowLayer(1, 1, 1, Color.WHITE);
		} else if (shadowStyle >= 2) {
			viewRowHolder.nameView.setShadowLayer(1, 1, 1, Color.DKGRAY);
			viewRowHolder.sizeView.setShadowLayer(1, 1, 1, Color.DKGRAY);
		}
		if (viewRowHolder.infoView != null) {
			viewRowHolder.infoView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize - textSizeDelta);
			if (textScaleX != -1) {
				viewRowHolder.infoView.setTextScaleX(textScaleX);
			}
			if (fontStyle == 2) {
				viewRowHolder.infoView.setTypeface(Typeface.DEFAULT_BOLD);
			}
			if (shadowStyle == 3) {
				viewRowHolder.infoView.setShadowLayer(1, 1, 1, Color.DKGRAY);
			}
		}
		if (viewRowHolder.dateView != null) {
			viewRowHolder.dateView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize - textSizeDelta);
			if (textScaleX != -1) {
				viewRowHolder.dateView.setTextScaleX(textScaleX);
			}
			if (fontStyle == 2) {
				viewRowHolder.dateView.setTypeface(Typeface.DEFAULT_BOLD);
			}
			if (shadowStyle == 3) {
				viewRowHolder.dateView.setShadowLayer(1, 1, 1, Color.DKGRAY);
			}
		}
		int j;
		if (viewRowHolder.nameView != null) {
			// Folders get a magenta name; the parent entry keeps its bare name, while other
			// folders get a trailing slash, plus the owner after an arrow when flagLink is set.
			if (item.isFolder) {
				viewRowHolder.nameView.setTextColor(0xFFFF00FF);
				// Special dir
				if (item.isParentItem()) {
					viewRowHolder.nameView.setText(item.getName());
					viewRowHolder.iconView.setImageBitmap(parentIcon);
				} else {
					if ((item.flags & FileItem.flagLink) != 0) {
						viewRowHolder.nameView.setText(item.getName() + "/ -> " + item.owner);
					} else {
						viewRowHolder.nameView.setText(item.getName() + "/");
					}
					// The first set category bit wins, so a folder carrying several categories
					// shows the icon of the earliest test.
					if ((item.flags & FileItem.categoryMusic) != 0) {
						viewRowHolder.iconView.setImageBitmap(symlinkIcon);
					} else if ((item.flags & FileItem.categoryVideo) != 0) {
						viewRowHolder.iconView.setImageBitmap(hiddenIcon);
					} else if ((item.flags & FileItem.categoryPictures) != 0) {
						viewRowHolder.iconView.setImageBitmap(readonlyIcon);
					} else if ((item.flags & FileItem.categoryDocuments) != 0) {
						viewRowHolder.iconView.setImageBitmap(lockedIcon);
					} else if ((item.flags & FileItem.categoryDownloads) != 0) {
						viewRowHolder.iconView.setImageBitmap(protectedIcon);
					} else {
						viewRowHolder.iconView.setImageBitmap(folderIcon);
					}
				}
			} else {
				if ((item.flags & FileItem.flagLink) != 0) {
					viewRowHolder.nameView.setText(item.getName() + " -> " + item.owner);
				} else {
					viewRowHolder.nameView.setText(item.getName());
				}
				String fileExt = item.getExtension();
				// Files without an extension skip the type tests and get the generic icon with
				// grey text.
				if (fileExt.length() > 0) {
					int textColor = 0;
					// The apk test comes first and compares the extension ignoring case, so it
					// wins over any type flag.
					if (fileExt.equalsIgnoreCase("apk")) {
						viewRowHolder.iconView.setImageBitmap(apkIcon);
						textColor = 0xFFFFFF00;
					} else if ((item.flags & FileItem.typeAudio) != 0) {
						viewRowHolder.iconView.setImageBitmap(imageIcon);
						textColor = 0xFF00FF00;
					} else if ((item.flags & FileItem.typeArchive) != 0) {
						viewRowHolder.iconView.setImageBitmap(zipIcon);
						textColor = 0xFFFFFF00;
					} else if ((item.flags & FileItem.typeVideo) != 0) {
						viewRowHolder.iconView.setImageBitmap(audioIcon);
						textColor = 0xFF00FF00;
					} else if ((item.flags & FileItem.typeImage) != 0) {
						viewRowHolder.iconView.setImageBitmap(mediaIcon);
						textColor = 0xFF00FFFF;
					} else if ((item.flags & FileItem.typeDocument) != 0) {
						// These comparisons are case-sensitive, so an extension such as PDF falls
						// through to defaultIcon.
						if (fileExt.equals("doc") || fileExt.equals("docx") || fileExt.equals("odt")) {
							viewRowHolder.iconView.setImageBitmap(wordIcon);
						} else if (fileExt.equals("xls") || fileExt.equals("xlsx") || fileExt.equals("ods")) {
							viewRowHolder.iconView.setImageBitmap(excelIcon);
						} else if (fileExt.equals("pdf")) {
							viewRowHolder.iconView.setImageBitmap(pdfIcon);
						} else {
							viewRowHolder.iconView.setImageBitmap(defaultIcon);
						}
						textColor = 0xFFFF0000;
					} else if ((item.flags & FileItem.typeMisc) != 0) {
						viewRowHolder.iconView.setImageBitmap(genericIcon);
						textColor = 0xFFFFFFFF;
					} else if ((item.flags & FileItem.flagSpecial) != 0) {
						viewRowHolder.iconView.setImageBitmap(genericIcon);
						textColor = 0xFFFFFFFF;
					} else if ((item.flags & FileItem.flagDevice) != 0) {
						viewRowHolder.iconView.setImageBitmap(genericIcon);
						textColor = 0xFFFFFFFF;
					} else {
						viewRowHolder.iconView.setImageBitmap(genericIcon);
						textColor = 0xFFCCCCCC;
					}
					viewRowHolder.nameView.setTextColor(textColor);
				} else {
					viewRowHolder.iconView.setImageBitmap(genericIcon);
					viewRowHolder.nameView.setTextColor(0xFFCCCCCC);
				}
				// Reached only for files, after their name, icon and colour are bound, so an
				// override can change any of them.
				onBindRow(item, viewRowHolder);
			}
		}
		// Size, info and date text is white on a selected row and light grey otherwise.
		j = 0xFFCCCCCC;
		if (item.selected == 1)
			j = 0xFFFFFFFF;
		if (viewRowHolder.sizeView != null) {
			long l = item.size;
			String value = "";
			// Thresholds are decimal but divisors binary; for example 1,500,000 bytes gives
			// 1500000/1048576 = 1.43, shown as 1.4M, and 1000 bytes gives 0.98, shown as 1K.
			if (l > 1000000000) {
				value = sizeFormat.format((float) l / 1073741824) + "G";
			} else if (l > 1000000) {
				value = sizeFormat.format((float) l / 1048576) + "M";
			} else if (l >= 1000) {
				value = sizeFormat.format((float) l / 1024) + "K";
			} else if (item.isFolder && l < 0) {
				value = getContext().getString(CommonIds.msgUnknownSize);
			} else if (l >= 0) {
				value = sizeFormat.format(l);
			} else {
				if ((item.flags & FileItem.flagLink) != 0) {
					value = "<link>";
				} else if ((item.flags & FileItem.flagReadable) != 0) {
					value = "<char>";
				} else if ((item.flags & FileItem.flagWritable) != 0) {
					value = "<block>";
				} else if ((item.flags & FileItem.flagExecutable) != 0) {
					value = "<socket>";
				} else if ((item.flags & FileItem.flagHidden) != 0) {
					value = "<pipe>";
				}
			}
			viewRowHolder.sizeView.setText(value);
			viewRowHolder.sizeView.setTextColor(j);
		}
		if (viewRowHolder.infoView != null) {
			// Priority runs in order: child counts, then group and link target, then thumbnail
			// numbers; the info view is hidden when none applies.
			if (item.childCount >= 0) {
				// Shows the position and file count whenever either is positive, otherwise only
				// the child count.
				if (item.fileCount > 0 || item.position > 0) {
					viewRowHolder.infoView.setText(
							context.getString(CommonIds.itemCountPosFormat, item.position, item.fileCount));
				} else {
					viewRowHolder.infoView.setText(context.getString(CommonIds.itemCountFormat, item.childCount));
				}
				viewRowHolder.infoView.setVisibility(View.VISIBLE);
			} else if (item.group != null) {
				viewRowHolder.infoView.setText(item.group + ":" + item.linkTarget);
				viewRowHolder.infoView.setGravity(Gravity.RIGHT);
				viewRowHolder.infoView.setVisibility(View.VISIBLE);
			} else if (item.getThumbnail() != null && item.iconIndex != -1) {
				viewRowHolder.infoView.setText((int) item.iconId + " x " + (int) item.iconIndex);
				viewRowHolder.infoView.setVisibility(View.VISIBLE);
			} else {
				viewRowHolder.infoView.setVisibility(View.GONE);
			}
			viewRowHolder.infoView.setTextColor(j);
		}
		if (viewRowHolder.dateView != null) {
			Date date = new Date(item.getModified());
			// A modification time of 0 counts as unknown and clears the date text; the text colour
			// is left unchanged in that case.
			if (item.getModified() != 0) {
				viewRowHolder.dateView.setText(dateFormat.format(date));
				viewRowHolder.dateView.setTextColor(j);
			} else {
				viewRowHolder.dateView.setText("");
			}
		}
		return view;
	}

	@Override
	public void remove(Object object) {
		removeItem((FileItem)object);
	}

	@Override
	public void sort(Comparator comparator) {
		// Sorts the adapter's own list in place; callers must call notifyDataSetChanged() to
		// redraw.
		Collections.sort(items, comparator);
	}
}
