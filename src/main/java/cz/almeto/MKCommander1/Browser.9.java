/*
 * Presents one file-browser pane that lists local folders or remote sources (FTP, SMB and Dropbox
 * sessions) and adjusts its toolbars to the screen. The byte field mode records which source is
 * active: connect methods open a session, store the account and paths, and set mode to 11, 12 or
 * 21. navigateUp and the quit methods reset mode to 0 and drop the session when the user climbs
 * past the root. loadItemDetails hands the open sessions and current listing to a background
 * loader that posts back through the shared handler. Layout methods read global sizes from
 * MKCommander and resize this pane's toolbars, status bar and list views.
 */
package cz.almeto.MKCommander1;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.InputType;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dropbox.client2.DropboxAPI;
import java.util.ArrayList;

import jcifs.Config;
import jcifs.smb.NtlmPasswordAuthentication;

import org.apache.commons.net.ftp.FTPClient;

import cz.almeto.MKCommander1.adapter.FileListAdapter;
import cz.almeto.SharedLibrary.AppLogger;
import cz.almeto.SharedLibrary.StorageUtils;
import cz.almeto.SharedLibrary.filebrowser.FileBrowserView;
import cz.almeto.SharedLibrary.filebrowser.FolderInfo;

public final class Browser extends FileBrowserView {

   public final byte kind;
   MainPanel controller;
   public PaneTouchListener adapter2;
   
   private Button actionButton1;
   private Button actionButton2;
   private Button actionButton3;
   private Button actionButton4;

   public String archivePath;
   public FTPClient ftpClient;
   public NtlmPasswordAuthentication smbSession;
   public DropboxAPI dropboxApi;
   public FolderInfo account;
   private GridView gridView;
   FileSearchThread pendingOperation;
   public TextView pathLabel;
   public RowState folderSettings;
   public RowState defaultSettings;
   /**
    * Source selector: 11 FTP, 12 SMB, 21 Dropbox and 0 after any quit; values 6 to 10 make
    * navigateUp jump to the first history entry instead of climbing.
    */
   public byte mode;
   public byte viewMode;
   public byte filterMode;
   public long elapsedTime;
   public long bytesTotal;
   /**
    * Only the entry at index 0 is read here, as navigateUp's target in modes 6 to 10; an empty or
    * null list falls back to "/".
    */
   public ArrayList history;   
   /**
    * Mirrored by joinDisabledItems so both panes hide and refresh their copy/paste buttons
    * together; may be null.
    */
   Browser otherPanel;
   
   public TextView statusLabel;
   public String currentPath;

   AdapterView.OnItemClickListener itemClickListener2;
   
  
   /**
    * Succeeds only when the device is online; otherwise it posts a notice on the UI handler and
    * leaves every field untouched.
    */
   public final boolean connectDropbox(FolderInfo account1, String path) {
		boolean flag;
	   com.dropbox.client2.session.Session.AccessType accessType;
	   com.dropbox.client2.session.AppKeyPair appKeyPair;
	   com.dropbox.client2.session.AccessTokenPair accessTokenPair;
	   com.dropbox.client2.android.AndroidAuthSession androidAuthSession;
	   accessType = com.dropbox.client2.session.Session.AccessType.DROPBOX;
	   if (MKCommander.isOnline(appContext)) {
		    appKeyPair = new com.dropbox.client2.session.AppKeyPair("YOUR_DROPBOX_APP_KEY", "YOUR_DROPBOX_APP_SECRET");
		    // The account's name and parentPath fields are used as the stored access token key and
		    // secret, so no interactive login happens here.
		    accessTokenPair = new com.dropbox.client2.session.AccessTokenPair(account1.name, account1.parentPath);
		    androidAuthSession = new com.dropbox.client2.android.AndroidAuthSession(appKeyPair, accessType, accessTokenPair);
		    dropboxApi = new DropboxAPI(androidAuthSession);
		 		currentPath = path;
		 		// Dropbox listings use no archive prefix; the empty string marks that.
		 		archivePath = "";
		 		mode = 21;
		 		this.account = account1;
		 		flag = true;
	   }
	   else {
		   flag = false;
		   handler.post(new InternetUnavailableNotifier(this));
	   }
	   return flag;
   }

   public final FileListAdapter getFileListAdapter() {
       return (FileListAdapter) listAdapter;
   }

   /**
    * Selects this pane as active before acting, so the bookmark screen, dialogs or mounts list
    * apply to this pane rather than the other one.
    */
   final void onPanelMenuAction(int action) {
       controller.setActivePanel(browserId);
       switch (action) {
           case 1: {
               Intent intent = new Intent(appContext, BookmarkActivity.class);
               // Request code 10001 identifies the bookmark result when it comes back to the
               // activity.
               activity.startActivityForResult(intent, 10001);
               break;
           }
           case 2:
               createDialog(50019, (Bundle) null);
               break;
           case 3: {
               Bundle bundle = new Bundle();
               bundle.putByte("win", browserId);
               createDialog(50060, bundle);
               break;
           }
           case 4:
               MKCommander.getInstance().onToolbarButton(R.id.tbShowMounts, false);
               break;
           default:
               break;
       }
   }

   @Override
   public final void loadItemDetails(boolean force) {
       if (MKCommander.detailsMode[browserId] == 1) {
           // Details load for local modes up to 10, for 50 and for Dropbox; FTP and SMB load only
           // when the account's loadDetails flag is set.
           boolean supported = mode <= 10 || mode == 50
                   || (mode == 12 && account != null && account.loadDetails)
                   || mode == 21
                   || (mode == 11 && account != null && account.loadDetails);
           if (supported) {
               ItemDetailsLoader loader = new ItemDetailsLoader(appContext, browserId, archivePath, currentPath, viewMode, mode, listAdapter.items, (FileListAdapter) listAdapter, handler);
               // remote sources need their open sessions
               if (mode > 20 && mode < 30 || mode == 11 || mode == 12) {
                   // The loader gets the live sessions rather than new ones, so it shares the same
                   // FTP connection, SMB credentials and Dropbox API as the listing.
                   loader.setRemoteSessions(ftpClient, account, smbSession, dropboxApi);
               }
               if (force) {
                   // Set before start() so the thread sees it from its first step.
                   loader.forceReload = true;
               }
               loader.start();
           }
       }
   }

   public final boolean connectFtp(FolderInfo account, String path) {
       boolean success = false;

       if (MKCommander.isOnline(appContext)) {
           // no user name given: log in anonymously
           if((account.extra == null) || (account.extra != null && account.extra.length() <= 0)){
        	   account.subtitle = "anonymous";
        	   account.extra = "anonymous";
           }

       	ftpClient = new FTPClient();

           // The account fields are passed in this order to open the connection; the port comes
           // from account.index as an int. Nothing is stored unless this returns true.
           if (MKCommander.openFtpConnection(ftpClient, account.extra, account.subtitle, account.author, Integer.valueOf(account.index).intValue(), account.readable))
           {
               success = true;
               this.account = account;
               currentPath = path;
               archivePath = account.author;
   	        mode = 11;
           }
           else {
               // On failure the new FTPClient still stays in ftpClient, but mode and account are
               // left as before.
               AppLogger.fatal("MKK", "spustFTP::Error on connect");
           }
       }
       else {
           this.handler.post(new InternetUnavailableNotifier2(this));
       }
       return success;
   }

    /**
     * Returns true on large screens, or when the shortest side is wide enough for the number of
     * panels: for example 540x960 with two panels gives min 540, below 600, so false; with one
     * panel 540 ≥ 480 gives true.
     */
    public final boolean isWideLayout() {
	int i_58_ = Math.min(MKCommander.screenWidth, MKCommander.screenHeight);
	return (MKCommander.screenSizeClass >= 4
		|| (controller.panelCount == 1 && i_58_ >= 480) || (controller.panelCount == 2 && i_58_ >= 600));
    }

		public final boolean connectSmb(FolderInfo account, String path) {
			boolean flag = false;
			String nw = null;
			if (MKCommander.isOnline(appContext)) {
				try {
					// Missing or empty user name falls back to "guest"; subtitle is used as the
					// password and the domain is null.
					if ((account.extra != null) && (account.extra.length() > 0)) {
						nw = account.extra;
					} else {
						nw = "guest";
					}
					smbSession = new NtlmPasswordAuthentication(
																					null,
																					nw,
																					account.subtitle);
					// These jcifs settings are global to the process, so they affect every SMB
					// pane, not only this one.
					Config.setProperty("jcifs.encoding", "Cp1252");
					Config.setProperty("jcifs.smb.lmCompatibility", "3");
					Config.setProperty("jcifs.netbios.hostname", "AndroidPhone");
					Config.registerSmbURLHandler();
				}
				catch (Exception exception) {
					// Any failure while building credentials or configuring jcifs leaves mode and
					// account unchanged and returns false.
					AppLogger.fatal("MKK",new StringBuilder("spustSMB::Error: ").append(nw).append("@").append(account.path).append(" failed to authenticate").toString());
					return flag;
				}
				this.account = account;
				currentPath = path;
				archivePath = account.author;
		       		mode = 12;
				flag = true;
			}  else {
				handler.post(new InternetUnavailableNotifier3(this));
			} 
			return flag;
		}

	/**
	 * Clears the controller's cached directory, then hides the first action button (8 is GONE) and
	 * refreshes the copy/paste bar on this pane and, if set, the other pane.
	 */
	public final void joinDisabledItems()
{
	controller.cachedDir = null;
	actionButton1.setVisibility(8);
	updateCopyPasteButtons(1);
	if (otherPanel != null) {
	    otherPanel.actionButton1.setVisibility(8);
	    otherPanel.updateCopyPasteButtons(1);
	}
	    
	}
	 
	public final void applyToolbarSizes()
	{
		Context context = appContext;
		Resources resources = context.getResources();
		// Unit 1 is dip: the resource factor times the global font size is turned into pixels,
		// e.g. factor 2.0 and font 16 give 32 dp, which is 64 px at density 2.
		int scaledHeight = (int) TypedValue.applyDimension(1,
				Float.parseFloat(resources.getString(R.dimen.mainwindow_dirPatToolbarHeightKoef))
						* MKCommander.fontSize, resources.getDisplayMetrics());
		// The status label never gets shorter than the toolbar dimension, even at small font
		// sizes.
		int minHeight = (int) Math.max(resources.getDimensionPixelSize(R.dimen.mainwindow_toolbar_h), scaledHeight);
		
		this.listView.setCacheColorHint(MKCommander.listCacheColor);
		this.gridView.setCacheColorHint(MKCommander.listCacheColor);
		if (this.pathLabel != null)
		{
			this.pathLabel.setTextSize(1,MKCommander.fontSize);
		}
		if (this.statusLabel != null)
		{
			this.statusLabel.setTextSize( 1,MKCommander.fontSize);
			this.statusLabel.setMinHeight( minHeight);
		}
		 RelativeLayout LabelMainScreenUp = (RelativeLayout)rootLayout.findViewById(R.id.dirPathToolBar1);
		
		if (MKCommander.fixedPathBarHeight)
		{
			// -1 is MATCH_PARENT: with a fixed path bar the height is forced to pathBarHeight;
			// otherwise it wraps its content with pathBarHeight as a minimum.
			LabelMainScreenUp.setLayoutParams( (new LinearLayout.LayoutParams(-1,MKCommander.pathBarHeight)));
		}
		else
		{
			LabelMainScreenUp.setLayoutParams(new LinearLayout.LayoutParams(-1,-2));
			LabelMainScreenUp.setMinimumHeight(MKCommander.pathBarHeight);
		}

		// Only wide layouts have visible text on action buttons 2 to 4 and a separate status bar
		// row sized here; narrow ones grow the status label instead.
		if ((this.isWideLayout()))
		{
			this.actionButton2.setTextSize(1,MKCommander.fontSize);
			this.actionButton3.setTextSize(1,MKCommander.fontSize);
			this.actionButton4.setTextSize( 1,MKCommander.fontSize);
			LinearLayout statusbarl = (LinearLayout)rootLayout.findViewById(R.id.statusbarL);
			ViewGroup.LayoutParams statusbarL_params = statusbarl.getLayoutParams();
			statusbarL_params.height = MKCommander.statusBarHeight;
			statusbarl.setLayoutParams(statusbarL_params);
		}
		else
		{
			this.statusLabel.setMinHeight( MKCommander.statusBarHeight);
		}
	   	
		// The copy/paste and selection bars always take their global heights, whatever the layout
		// width.
		LinearLayout l = (LinearLayout)rootLayout.findViewById(R.id.toolbarCopyPaste);
		ViewGroup.LayoutParams p = l.getLayoutParams();
		p.height = MKCommander.copyPasteBarHeight;
		l.setLayoutParams(p);
		
		l = (LinearLayout)rootLayout.findViewById(R.id.selectionBarL);
		p = l.getLayoutParams();
		p.height = MKCommander.selectionBarHeight;
		l.setLayoutParams(p);
			}

		/**
		 * Moves the single copy/paste toolbar between a horizontal and a vertical scroll holder,
		 * and only on screens whose shortest side is below 600.
		 */
		public final void updateLayoutOrientation()
		{
			HorizontalScrollView horizontalScrollView = (HorizontalScrollView) findViewById(R.id.cp_toolbar_holder_horizontal);
			ScrollView scrollView = (ScrollView) findViewById(R.id.cp_toolbar_holder_vertical);
			boolean landscape = MKCommander.screenHeight <= MKCommander.screenWidth;
			
			int shortestSide = Math.min(MKCommander.screenWidth, MKCommander.screenHeight);

			// on small screens the copy/paste toolbar goes vertical in landscape
			if(shortestSide<600)
			{
				// Landscape with width at least 480 goes vertical; the child-count check makes
				// repeated calls do nothing once the toolbar has already moved.
				if (landscape && (MKCommander.screenWidth >= 480)) {
					try {
						if (horizontalScrollView.getChildCount() > 0) {
							ViewGroup viewGroup = (ViewGroup) horizontalScrollView.getChildAt(0);
							// The toolbar must be removed from its current parent before addView,
							// because a view cannot have two parents.
							horizontalScrollView.removeAllViews();
							scrollView.removeAllViews();
							scrollView.addView(viewGroup);
							((LinearLayout) viewGroup).setOrientation(1);
							horizontalScrollView.setVisibility(8);
							scrollView.setVisibility(0);
						}
					}
					catch (Exception exception) {
						AppLogger.fatal("MKK", new StringBuilder("changeLayout::Error: ")
								.append(exception.getMessage()).toString());
					}
				}
				else {
					try {
						// An empty horizontal holder means the toolbar is in the vertical one, so
						// it moves back and gets horizontal orientation (0).
						if (horizontalScrollView.getChildCount() == 0) {
							ViewGroup viewGroup_ = (ViewGroup) scrollView.getChildAt(0);
							horizontalScrollView.removeAllViews();
							scrollView.removeAllViews();
							horizontalScrollView.addView(viewGroup_);
							((LinearLayout)viewGroup_).setOrientation(0);
							scrollView.setVisibility(8);
							horizontalScrollView.setVisibility(0);
						}
					}catch (Exception exception) {
						AppLogger.fatal("MKK", new StringBuilder("changeLayout::Error: ")
								.append(exception.getMessage()).toString());
					}
				}
			}
		}
    
    @Override
    protected final void onResume()
    {
        ((LinearLayout)findViewById(R.id.toolbarL)).setVisibility(View.VISIBLE);
        ((LinearLayout)rootLayout.findViewById(R.id.toolbarL_filterLay)).setVisibility(View.VISIBLE);
        // Shows the filter row, focuses the filter field with the keyboard, and wires its editor
        // action, clear, long-press and advanced-filter handlers.
        pendingRefresh = true;
        ToggleButton filterToggleButton = (ToggleButton)rootLayout.findViewById(R.id.toolbarL_filterSimple);
        EditText filterEditText = (EditText)rootLayout.findViewById(R.id.toolbarL_filterEdit);
        filterEditText.requestFocus();
        StorageUtils.showKeyboard(appContext, filterEditText);
        filterEditText.setOnEditorActionListener(new SearchEditorActionListener(this, filterEditText, filterToggleButton));
        ImageButton filterClearButton = (ImageButton)rootLayout.findViewById(R.id.toolbarL_filterClear);
	
        filterClearButton.setOnClickListener(new ClearSearchClickListener(this, filterEditText));
        filterClearButton.setOnLongClickListener(new ShowMenuLongClickListener(this));
        ((ImageButton)rootLayout.findViewById(R.id.toolbarL_filterAdvFilter)).setOnClickListener(new FilterClickListener(this));
    }
    
    @Override
    protected final void onPause()
    {
        // Hides and empties the filter field, then reloads the listing; the main toolbar stays
        // visible only when filterMode is 1.
        LinearLayout filterLayout = (LinearLayout)rootLayout.findViewById(R.id.toolbarL_filterLay);
    	EditText editText = (EditText)rootLayout.findViewById(R.id.toolbarL_filterEdit);
        filterLayout.setVisibility(8);
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        editText.setText("");
        StorageUtils.showKeyboardForced(appContext, editText);
        if (filterMode!=1) ((LinearLayout)findViewById(R.id.toolbarL)).setVisibility(8);
        reload();
    }
    
    /** Navigates up in the directory tree */
    public final void navigateUp()
    {
    	int parentPathEnd;
    	// Example: "/sdcard/Music" gives parentPath "Music" and currentPath "/sdcard"; "/sdcard"
    	// gives "sdcard" and "/"; "/" itself is the root case below.
    	if ((mode < 6) || (mode > 10))
    	{
    		String parentPath = "";

    		parentPathEnd = currentPath.lastIndexOf("/");
    		if ((parentPathEnd >= 0) &&(currentPath.length() > 1) && (currentPath.length() > parentPathEnd)) {
    			if (currentPath.length() > parentPathEnd) {
    				parentPath = currentPath.substring(parentPathEnd + 1);
    			}
    			currentPath = currentPath.substring(0, parentPathEnd);
    			if (currentPath.length() <= 0) {
    				currentPath = "/";
    			}
    		} else if ((parentPathEnd == 0) && (currentPath.length() <= 1)) {
    			currentPath = "/";	
    			if (mode == 11) {
    				quitFtpMode();
    			} else if (mode == 12) {
    				quitSmbMode();
    			} else if (mode == 21) {
    				quitDropboxMode();
    			} else if(mode == 50)
    			{
    				parentPath = this.popSourcePath();
    			}
    		} else {
    			currentPath = "/";
    		}
    		// A progress dialog is shown before the loader thread starts; the name just left is
    		// passed along with it.
    		activity.showDialog(50001);
    		new PathLoaderThread(this, parentPath).start();
    	}
    	else
    	{
    		// Modes 6 to 10 do not climb the path; they reload the first history entry, or "/"
    		// when there is none.
    		this.onPathChanged(((this.history != null) && (this.history.size() > 0) ? (String) this.history.get(0) : "/"), null, false);
    	}                
    }

    /**
     * Sets mode 0 and turns archivePath into the new current folder: "/sdcard/a.zip" gives
     * currentPath "/sdcard" and returns "a.zip", then archivePath is emptied.
     */
    final String popSourcePath(){
    	String parentPath ="";
    	this.mode = 0;
    	int parentPathEnd = this.archivePath.lastIndexOf("/");
    	if (this.archivePath.length() > parentPathEnd) {
    		parentPath = this.archivePath.substring(parentPathEnd + 1);
		}
    	this.currentPath = this.archivePath.substring(0, parentPathEnd);
    	if (this.currentPath.length() <= 0) {
    		this.currentPath  = "/";
    	}
    	this.archivePath = "";
    	return parentPath;
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        // A true result from the touch listener takes the gesture away from the child views; with
        // no listener the children always get the events.
        return adapter2 != null ? adapter2.onPaneTouch(browserId, event) : false;
    }
    
    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        // Index 0 puts the root layout beneath any child views inflated with this pane.
        addView(rootLayout, 0);
    }
    
    final void quitFtpMode()
    {
	// Mode and archivePath are reset first, so the pane leaves FTP mode even if closing the client
	// throws.
	mode = 0;
	archivePath = "";
	try {
	    ftpClient.b();
	    // These are cleared only when the close call returns normally; after an exception the old
	    // client and account remain set.
	    ftpClient = null;
	    account = null;
	} catch (Exception exception) {
	    String mess = exception.getMessage();
	    if (mess != null) {
		AppLogger.fatal("MKK", new StringBuilder().append("quit_LISTVIEWSOURCEFTP_mode::Error: ").append(mess).toString());
	    } else {
		AppLogger.fatal("MKK", "quit_LISTVIEWSOURCEFTP_mode::Unspecified error");
	    }
	}
    }
    
    final void quitSmbMode()
    {
	    mode = 0;
	    archivePath = "";
	    try {
		// Only the credentials are dropped; the account field is left as it was.
		smbSession = null;
	    } catch (Exception exception) {
		String mess = exception.getMessage();
		if (mess != null) {
		    AppLogger.fatal("MKK", new StringBuilder().append("quit_LISTVIEWSOURCESMB_mode::Error: ").append(mess).toString());
		} else {
		    AppLogger.fatal("MKK", "quit_LISTVIEWSOURCESMB_mode::Unspecified error");
		}
		}
    }
    
    final void quitDropboxMode()
    {
	    mode = 0;
	    archivePath = "";
	    // The account is cleared before the try block, so it is gone even if the rest of the
	    // method fails.
	    account = null;
	    try {
		dropboxApi = null;

	    } catch (Exception exception) {
		String mess = exception.getMessage();
		if (mess != null) {
		    AppLogger.fatal("MKK", new StringBuilder().append("quit_LISTVIEWSOURCEDROPBOX_mode::Error: ").append(mess).toString());
		} else {
		    AppLogger.fatal("MKK", "quit_LISTVIEWSOURCEDROPBOX_mode::Unspecified error");
		}
		}
    }
}
