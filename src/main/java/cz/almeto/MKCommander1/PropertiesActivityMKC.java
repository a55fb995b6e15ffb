/*
 * Shows the properties of one panel item, or of a path when no item index is given, on a paged
 * screen with summary, files, storage and archive pages. makeTitleBarVisible finds the source
 * panel by sourceId and copies its item list, view mode, current path and archive path into
 * inherited fields. fillFileInfo and startStatistics read those fields. fillFileInfo builds
 * parentDir and the summary texts. startStatistics, depending on the view mode, either fills size
 * texts at once or starts a ScanThread, ZipCountThread or FtpCountThread that reports through
 * progressHandler. When an item index is given, onCreate adds previous and next buttons and a
 * check button that shows whether the item is selected.
 */
package cz.almeto.MKCommander1;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;

import cz.almeto.MKCommander1.Core.FileEntry;
import cz.almeto.MKCommander1.Core.TaskFactory;
import cz.almeto.MKCommander1.threads.FtpCountThread;
import cz.almeto.MKCommander1.threads.ZipCountThread;
import cz.almeto.SharedLibrary.AppLogger;
import cz.almeto.SharedLibrary.StorageUtils;
import cz.almeto.SharedLibrary.filebrowser.FileItem;
import cz.almeto.SharedLibrary.filebrowser.ViewFactory;
import cz.almeto.SharedLibrary.scan.ScanThread;
import cz.almeto.SharedLibrary.UI.PropertiesActivityBase;
import cz.almeto.SharedLibrary.UI.SummaryFragment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class PropertiesActivityMKC extends PropertiesActivityBase
{
	/**
	 * Panel looked up from the main panel by sourceId. Its adapter, mode, paths, listener,
	 * ftpClient and account feed this screen. It stays null when sourceId is negative.
	 */
	Browser fileEntry;
	final ArrayList items = new ArrayList<FileItem>();
	private AdView adView;
	Object lock = new Object();
	private Button okButton;
	private Button positiveButton;
	private Button negativeButton;
	/**
	 * Created only when itemIndex is not -1. Its image is iconcheck when the item's selected flag
	 * is 1 and the grey icon otherwise.
	 */
	ImageButton checkButton;
	
	/**
	 * Handed to every scan thread started in startStatistics and returned by getHandler.
	 */
	Handler progressHandler = new PropertiesSizeHandler(this);
	Handler resultHandler = new PropertiesMessageHandler(this);

	/**
	 * Wraps each loaded item in a FileEntry. An empty result only shows a toast; otherwise a
	 * confirmation dialog gets a PropertiesResultCallback that holds the wrapped list.
	 */
	@Override
	public final void onItemsLoaded(Context context, ArrayList items)
	{
		// Every element is cast to FileItem, so a list holding any other type throws here.
		ArrayList<FileEntry> items2 = new ArrayList<FileEntry>(items.size());
		for(Object item : items)
			items2.add(new FileEntry((FileItem)item));
		
		if(items2.size() <= 0)
		{
			Toast.makeText(context, R.string.ItemList_notSelected, Toast.LENGTH_LONG).show();
		}
		else
		{
			// The count in the message is the number of items just loaded.
			StorageUtils.showConfirmDialog(context, dialogThemeResId, logTag2, 
					context.getString(R.string.Confirmation), 
					String.format(context.getString(R.string.ItemList_CalculateSize_confirmation), items2.size()),
					new PropertiesResultCallback(this, context, items2));
		}
	}
	
	/**
	 * Passes the action and message to the panel with false as the third argument, then closes the
	 * screen. It relies on fileEntry having been resolved from sourceId.
	 */
	@Override
	public final void onStatusChanged(String action, String message)
	{
		fileEntry.onPathChanged(action, message, false);
		finish();
	}

	@Override
	protected final void updateFragments(FileItem[] selection, FileItem[] files, FileItem[] folders, FileItem[] archives, long totalSpace)
	{
		super.updateFragments(selection, files, folders, archives, totalSpace);
	}

	/**
	 * Resolves the source panel and copies its state. An unreadable item index is reset to -1 so
	 * that later steps take the path branch. Any other error is logged and closes the activity.
	 */
	protected final void makeTitleBarVisible()
	{	
		try
		{
			// With a negative sourceId, fileEntry and taskFactory keep their previous values.
			if(this.sourceId >= 0)
			{
				this.fileEntry = MKCommander.getInstance().getMainPanel().getPanel(this.sourceId);
				// The panel's listener becomes the factory passed to the scan threads.
				this.taskFactory = this.fileEntry.listener;
			}
			
			if(this.itemIndex >= 0)
			{
				try
				{
					this.itemList = this.fileEntry.adapter.items;
					// An index past the end of the list, or a null panel, throws. The handler
					// below turns this into itemIndex -1.
					this.currentItem = (FileItem)itemList.get(this.itemIndex);
					this.viewMode = this.fileEntry.mode;
					this.canonicalPath = this.fileEntry.currentPath;
					this.storageRoot = this.fileEntry.archivePath;
				}
				catch(Exception e)
				{
					this.itemIndex = -1;
				}
			}
			else
				super.fillFileInfo();
		}
		catch(Exception e)
		{
			AppLogger.fatal("MKK", getClass().getSimpleName() + "::onCreateInit()::Error: " + e.getMessage());
			finish();
		}
	}
	
	/**
	 * The fragments array order differs from the order of creation: storage is at index 2 and
	 * archives at 3. The MKC_FRAGMENT_ID extra selects the starting page, and its default of -1
	 * leaves the pager as it is.
	 */
	@Override
	protected final void createFragments()
	{
		this.infoFragment = new SummaryFragment();
		this.filesFragment = new PropertiesDialog();
		this.archivesFragment = new ItemSettingsFragment();
		this.storageFragment = new ArchiveSettingsFragment();
		
		this.fragments[0] = this.infoFragment;
		this.fragments[1] = this.filesFragment;
		this.fragments[2] = this.storageFragment;
		this.fragments[3] = this.archivesFragment;
		
		short fragmentToShow = intent.getShortExtra("MKC_FRAGMENT_ID", (short)-1);
		if(fragmentToShow >= 0)
			this.pager.setCurrentItem(fragmentToShow);
	}


	@Override
	protected final void fillFileInfo()
	{
		StringBuilder str = new StringBuilder();
	
		if(itemIndex >= 0)
		{
			try
			{
				// The item is read again from the list, so a list that changed since
				// makeTitleBarVisible can make this fail, which drops back to itemIndex -1.
				this.currentItem = (FileItem)itemList.get(itemIndex);
			}
			catch(Exception e)
			{
				this.itemIndex = -1;
				return;
			}
			
			// Modes below 6 use the panel's path, and modes 6 to 10 the item's own path. Mode 50
			// uses the archive path plus the inner path; modes 11, 12 and 21 add a scheme prefix;
			// any other mode uses the item path, or an empty string when that is null.
			if(viewMode < 6)
				str.append(canonicalPath);
			else if(viewMode >= 6 && viewMode <= 10)
				str.append(currentItem.path);
			else if(viewMode == 50)
				str.append(storageRoot).append(": ").append(canonicalPath);
			else if(viewMode == 11)
				str.append("ftp://").append(storageRoot).append(": ").append(canonicalPath);
			else if(viewMode == 12)
				str.append("smb://").append(storageRoot).append(": ").append(canonicalPath);
			else if(viewMode == 21)
				str.append("dropbox://").append(canonicalPath);
			else
				str.append(currentItem.path != null ? currentItem.path : "");
			
			// A trailing slash is added so that the name appended below forms a child path.
			if(!str.toString().endsWith("/"))
				str.append("/");
			
			infoFragment.titleText = currentItem.getName();
			parentDir = str.toString();
			infoFragment.pathText = parentDir + currentItem.getName();
			
			// getCanonicalPath resolves links and relative parts. If it throws, realPath and
			// typeText keep their previous values.
			File real = new File(infoFragment.pathText);
			try
			{
				realPath = real.getCanonicalPath();
				infoFragment.typeText = realPath;
			}
			catch (IOException e)
			{
			}

			if(currentItem.selected == 1)
				this.checkButton.setImageResource(R.drawable.iconcheck);
			else
				this.checkButton.setImageResource(R.drawable.iconcheck_gray_trans2);
		}
		else
			super.fillFileInfo();
	}

	@Override
	protected final void fillSummaryTexts()
	{
		// An item of the panel has its texts from fillFileInfo; only a path has them from filePath.
		if(itemIndex < 0)
			super.fillSummaryTexts();
	}

	@Override
	protected final void startStatistics()
	{
		ScanThread statScan = null;
		StringBuilder str = new StringBuilder();
		
		// Modes up to 10 treat the item as a local file: folders are scanned, zip files are
		// counted as archives, and other files are sized at once.
		if(viewMode <= 10)
		{
			// Both checks use parentDir plus the name, which is the full path fillFileInfo built.
			boolean isReadable = StorageUtils.isReadablePath(this.parentDir + currentItem.getName());
			boolean isMountPoint = MKCommander.isMountPoint(this.parentDir + currentItem.getName());
			
			if(currentItem.isFolder)
			{
				// Mount points and unreadable folders are not scanned and show N/A instead.
				if(!isMountPoint && isReadable)
				{
					// Without a list position, -2 and filePath go to the thread in place of the
					// index.
					if(itemIndex != -1)
						statScan = new ScanThread(
							sourceId,
							this.itemList,
							this.itemIndex,
							null,
							this.canonicalPath,
							this.storageRoot,
							this.viewMode,
							progressHandler,
							this.taskFactory,
							3
						);
					else
						statScan = new ScanThread(
							sourceId,
							this.itemList,
							-2,
							filePath,
							this.canonicalPath,
							this.storageRoot,
							this.viewMode,
							progressHandler,
							this.taskFactory,
							3
						);
					
					// Starting values of zero folders, zero files and a count of "0".
					this.infoFragment.sizeText = this.context.getString(R.string.Folders_files_inside_, 0, 0);
					this.infoFragment.countText = "0";
				}
				else
					this.infoFragment.countText = this.infoFragment.sizeText = "N/A";
			}
			else if(
				currentItem.getExtension() != null &&
				currentItem.getExtension().toLowerCase().equals("zip")
			)
			{
				// Chosen by a case-insensitive extension check, so "ZIP" also counts.
				ViewFactory factory = this.taskFactory;
				// parentDir is changed in place to the full archive path, which the thread
				// receives as its storage root together with mode 50.
				this.parentDir += currentItem.getName();
				
				// A factory that is not a TaskFactory is replaced by a new TaskFactory built on
				// the panel.
				if(!(this.taskFactory instanceof TaskFactory))
					factory = new TaskFactory(this.fileEntry);
				
				if(itemIndex != -1)
					statScan = new ZipCountThread(
							sourceId,
							this.itemList,
							this.itemIndex,
							null,
							this.canonicalPath,
							this.parentDir,
							50,
							progressHandler,
							factory,
							10
					);
				else
					statScan = new ZipCountThread(
							sourceId,
							this.itemList,
							-2,
							filePath,
							this.canonicalPath,
							this.parentDir,
							50,
							progressHandler,
							factory,
							10
					);
				
				this.infoFragment.sizeText = this.context.getString(R.string.Folders_files_inside_, 0, 0);
				this.infoFragment.countText = "0";
			}
			else
			{
				try
				{
					// A plain file needs no thread; its size is formatted directly. The usage
					// chart is built only in modes 0 and 6.
					this.infoFragment.countText = StorageUtils.formatSize(this.sizeFormat, currentItem.size, (byte)1);
					
					if(viewMode == 0 || viewMode == 6)
					{
						this.infoFragment.populateUsage(this.buildStorageItems(this.infoFragment.statFs, currentItem.size));
					}
				}
				catch (Exception e)
				{
				}
			}
			
			// For a mount point that has a group, the usage text becomes "group:linkTarget".
			if(isMountPoint && currentItem.group != null) 
				this.infoFragment.usageText = currentItem.group + ":" + currentItem.linkTarget;  
			
			// lastModifiedText receives the formatted flags and permissions.
			this.infoFragment.lastModifiedText = MKCommander.formatPermissions(currentItem.flags, currentItem.permissions); 
		}
		else if(viewMode == 50)
		{
			String decompressed = "";
			String compressed = "";
			float ratio = 0.0f;
			long fileSize = currentItem.size;
			
			if(!currentItem.isFolder)
			{
				// A size of zero leaves the text empty.
				if(fileSize > 0L)
				{
					try
					{
						decompressed = StorageUtils.formatSize(this.sizeFormat, fileSize, (byte)1);
					}
					catch(Exception e)
					{
					}
				}
				
				// fileSize is reused for the compressed size taken from the item's zip entry.
				fileSize = currentItem.zipEntry.getCompressedSize();
				if(fileSize > 0L)
				{
					try
					{
						compressed = StorageUtils.formatSize(this.sizeFormat, fileSize, (byte)1);
					}
					catch(Exception e)
					{
					}
				}
				
				try
				{
					// Ratio is compressed over uncompressed as a percentage, for example 300 /
					// 1200 * 100 = 25. A zero size gives -1 instead of a ratio.
					ratio = currentItem.size > 0L ? (float)currentItem.zipEntry.getCompressedSize() / (float)currentItem.size * 100.0f : -1f;
				}
				catch(Exception e)
				{
					String msg = e.getMessage();
					if(msg != null)
						AppLogger.fatal("MKK", "DIALOG_FILEPROPERTIES::Error: " + msg);
					else
						AppLogger.fatal("MKK", "DIALOG_FILEPROPERTIES::Unspecified error");
					
					ratio = -1f;
				}
				
				this.infoFragment.countText = this.context.getString(R.string.Properties_size_compressed, decompressed, compressed, ratio);
			}
			else
			{
				statScan = new ZipCountThread(
						sourceId,
						this.itemList,
						this.itemIndex,
						null,
						this.canonicalPath,
						this.storageRoot,
						this.viewMode,
						progressHandler,
						this.taskFactory,
						3
				);
				
				this.infoFragment.sizeText = this.context.getString(R.string.Folders_files_inside_, 0, 0);
				this.infoFragment.countText = "0";
			}
		}
		else if(viewMode == 11 || viewMode == 12)
		{
			if(currentItem.isFolder)
			{
				statScan = new FtpCountThread(
						sourceId,
						itemList,
						itemIndex,
						null,
						canonicalPath,
						storageRoot,
						viewMode,
						progressHandler,
						taskFactory,
						3
				);
				
				if(this.fileEntry != null)
					((FtpCountThread)statScan).setSession(this.fileEntry.ftpClient, this.fileEntry.account);
				
				this.infoFragment.sizeText = this.context.getString(R.string.Folders_files_inside_, 0, 0);
				this.infoFragment.countText = "0";
			}
			else
			{
				long fileSize;
				
				// delete clamps its end to the length, so this empties the builder.
				str.delete(0, 9999);
				fileSize = currentItem.size;
				// Unlike the archive branch, a size of zero is still formatted here.
				if(fileSize >= 0L)
				{
					try
					{
						str.append(StorageUtils.formatSize(this.sizeFormat, fileSize, (byte)0));
					}
					catch (Exception e)
					{
					}
				}
				
				this.infoFragment.countText = str.toString();
			}
			
			// Only the "other" permission bits are shown; for example, read plus execute gives
			// "rx".
			String permString = "";
			if((currentItem.permissions & FileItem.permOtherRead) > 0)
				permString += "r";

			if((currentItem.permissions & FileItem.permOtherWrite) > 0)
				permString += "w";

			if((currentItem.permissions & FileItem.permOtherExec) > 0)
				permString += "x"; 
			
			this.infoFragment.lastModifiedText = permString;
		}
		else if(viewMode == 21)
		{
			if(currentItem.isFolder)
			{
				this.infoFragment.sizeText = this.context.getString(R.string.N_A);
				this.infoFragment.countText = this.context.getString(R.string.N_A);
			}
			else
			{
				long fileSize;
				
				str.delete(0, 9999);
				fileSize = currentItem.size;
				if(fileSize >= 0L)
				{
					try
					{
						str.append(StorageUtils.formatSize(this.sizeFormat, fileSize, (byte)0));
					}
					catch (Exception e)
					{
					}
				}
				
				this.infoFragment.countText = str.toString();
			}
		}
		
		// When a thread was created, the title is updated, the thread is kept in statTask and then
		// started. Otherwise nothing runs in the background.
		if(statScan != null)
		{
			this.updateTitle(true);
			this.statTask = statScan;
			statScan.start();
		}
	}
	

	@Override
	public final Handler getHandler()
	{
		return progressHandler;
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		this.mountList = MKCommander.mountPoints;
		
		this.tabLabels = new String[] {
			MKCommander.infoTabLabel,
			MKCommander.filesTabLabel,
		};
		
        this.okButton = this.setNeutralButton(this.context.getString(R.string.OK), new PropertiesCloseClickListener(this));
		this.positiveButton = (Button)findViewById(R.id.dialog_footer_positive_button);
		this.negativeButton = (Button)findViewById(R.id.dialog_footer_negative_button);
		
		// The item navigation and the check button are only set up when an item index was given.
		if(this.itemIndex != -1)
		{
			this.makeTitleBarVisible();

			this.positiveButton.setVisibility(View.VISIBLE);
			this.negativeButton.setVisibility(View.VISIBLE);
			this.positiveButton.setText("<");
			this.negativeButton.setText(">");
			
			// Previous is disabled at the first position, and at position 1 when position 0 is the
			// parent entry; for example, index 1 after ".." has nothing before it.
			if(this.itemIndex <= 0 || (this.itemIndex == 1 && ((FileItem)this.itemList.get(0)).isParentItem()))
				this.positiveButton.setEnabled(false);
			
			// Next is disabled without a panel or at the adapter's last position.
			if(this.fileEntry == null || this.itemIndex >= this.fileEntry.adapter.getCount() - 1)
				this.negativeButton.setEnabled(false);
			
			positiveButton.setOnClickListener(new PropertiesPreviousClickListener(this));
			negativeButton.setOnClickListener(new PropertiesNextClickListener(this));
		}
		else
		{
			this.positiveButton.setVisibility(View.GONE);
			this.negativeButton.setVisibility(View.GONE);
		}

		
		if(this.itemIndex != -1)
		{
			// Check item button
			try
			{
				this.checkButton = this.addHeaderButton(
						R.id.btnCheck, 
						BitmapFactory.decodeResource(getResources(), R.drawable.iconcheck),
						new PropertiesCheckClickListener(this)
				);
				
				// The initial check image comes from the adapter's own entry at this index.
				FileEntry fe = (FileEntry)this.fileEntry.adapter.getFileItem(itemIndex);
				if(fe.selected == 1)
					this.checkButton.setImageResource(R.drawable.iconcheck);
				else
					this.checkButton.setImageResource(R.drawable.iconcheck_gray_trans2);
			}
			catch(Exception e)
			{
				AppLogger.fatal("MKK", "FilePropertiesDialog::check::Error: " + e.getMessage());
			}
		}
		
		adView = MKCommander.createAdView(context, this);
	}

	@Override
	protected void onStart()
	{
		// adView is only resumed or paused when ads are enabled.
		if(MKCApplication.adsEnabled)
			adView.resume();
		super.onStart();
	}
	
    @Override
    protected void onStop() 
    {
        // The banner is paused before the base class stops.
        if(MKCApplication.adsEnabled)
        	adView.pause();
		super.onStop();
    }
}
