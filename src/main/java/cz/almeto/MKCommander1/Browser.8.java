/*
 * Turns one menu or toolbar command into an action on a single file-list panel of a dual-panel
 * file manager. menuChoice takes the command id from a MenuItem, whose group id doubles as the
 * list row, or from a raw id, and switches over it. Most branches first check the panel's mode,
 * selectedCount and otherPanel, then hand a Bundle to createDialog, open an entry through
 * openListItem, launch an activity, or change adapter and toolbar state. Fields such as mode,
 * currentPath, archivePath and controller.clipboard are shared with the other panel and with
 * MKCommander's static settings. Every path returns false.
 */
package cz.almeto.MKCommander1;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;
import cz.almeto.MKCommander1.Core.FileClipboard;
import cz.almeto.MKCommander1.Core.FileEntry;
import cz.almeto.MKCommander1.adapters.FileListAdapter;
import cz.almeto.SharedLibrary.AppLogger;
import cz.almeto.SharedLibrary.CustomAlertDialog;
import cz.almeto.SharedLibrary.filebrowser.EntryComparator;
import cz.almeto.SharedLibrary.filebrowser.FileBrowserView;
import cz.almeto.SharedLibrary.filebrowser.FolderInfo;
import cz.almeto.SharedLibrary.tasks.ScanThread;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public final class Browser
extends FileBrowserView
{
  public final byte kind;
  /**
   * Gives access to the shared clipboard and to mainActivity, whose toolbar button states are
   * updated after the thumbnail and permanent-size toggles.
   */
  MainPanel controller;
  // 0 - local storage, 11 - FTP, 12 - SMB, 21 - Dropbox, 50 - archive
  public byte mode;
  public long elapsedTime;
  /**
   * menuChoice treats a non-null value as a size count already running, and shows a toast instead
   * of calling startTask again.
   */
  ScanThread busyDialog;
  FileSearchThread pendingOperation;
  public CustomAlertDialog secondaryDialog;
  /**
   * Compared against 3 in the grid/list toggle to decide which adapter kind to rebuild with.
   */
  public byte viewMode;
  /**
   * The folder the panel shows. It is the base for every path built below, and it is set to "/"
   * when an archive is opened.
   */
  public String currentPath;
  public FolderInfo account;
  public a.d.u smbSession;
  public RowState folderSettings;
  public RowState defaultSettings;
  public String archivePath;
  public long bytesTotal;
  /**
   * Null when only one panel is shown. Copy and move refuse to run without it, and several toggles
   * mirror their state into it.
   */
  Browser otherPanel;
  AdapterView.OnItemLongClickListener itemLongClickListener;
  public HorizontalScrollView pathScroll;

  /**
   * refreshToolbar(1) is only called on panels where this is true.
   */
  public boolean initialized;

  /**
   * Shows how many items the clipboard holds once a cut or copy is made.
   */
  private Button actionButton1;
  private Button actionButton4;

  /**
   * Cleared for both panels by the stAnLbtn button.
   */
  public byte filterMode;
  /**
   * 0 or 1, switched by tbPermaCalcSize. Switching it on also starts a size count if none is
   * running.
   */
  public byte permaCalcSize;
  /**
   * 1 while the selection bar is shown. Select-all and select-this set it before marking items.
   */
  public byte fullScreenMode;

	View.OnLongClickListener longClickListener;
	View.OnClickListener headerClickListener;
	View.OnClickListener newFolderClickListener;
	View.OnClickListener buttonClickListener2;
	View.OnTouchListener touchListener;
	View.OnClickListener clickListener;


/**
 * item supplies the command as its item id and the target row as its group id. rawCommand is used
 * only when item is null. When v1 is true, the grid/list toggle opens dialog 50014 instead. v2 is
 * passed on to the rename and mkdir listeners and to the image viewer as MKC_ID.
 */
public final boolean menuChoice(MenuItem item, int rawCommand, boolean v1, int v2)
{
	// -1 in p2 means no row was given, so the selection-based commands fall back to selectedCount.
	int command = -1;
	int p2 = -1;

	// If reading the MenuItem throws, this catch only logs, command stays -1, and the switch below
	// ends in the default branch.
	try{
		if(item!=null){
		  command = item.getItemId();
		  p2 = item.getGroupId();
		}else if(rawCommand!=-1){
		  command = rawCommand;
		}else{
		  AppLogger.fatal("MKK", "MenuChoice::Internal error - params null");
		  return false;
		}
	}catch(Exception e){
	  AppLogger.fatal("MKK", String.format("Onepanel::MenuChoise(%d)::Error: %s",command,e.getMessage()));
	}

	// every command ends in the finally block, which always answers false
	try{
	// Cases that read item.getGroupId() need a MenuItem. If they are reached with only a
	// rawCommand they throw, and the catch at the end logs the exception.
	switch(command)
	{
	    case 10002:
	        // Passes -1 as the action. 10008, 10021, 10023, 10054 and 10061 pass their own id
	        // instead.
	        openListItem((FileEntry) adapter.getFileItem(item.getGroupId()), item.getGroupId(), -1);
	        break;

		case 10003:
		case R.id.tbRefresh:
            // An empty string asks reloadPath to reload the folder now shown.
            reloadPath("");
            break;

		case 10005:
		case R.id.btnListGrid:
		{
				// znovunaplneni adaptoru !!
				if(v1){
					// Returns before the adapter is touched, so the dialog decides what happens
					// next.
					this.createDialog(50014, (Bundle) null);
			    return false;
				}

				// Switches between the two adapter kinds. For example, viewMode 2 (3 or less)
				// rebuilds with kind 6, and viewMode 6 rebuilds with kind 2.
				if(this.viewMode<=3)
            this.adapter = recreateAdapter((byte)6, this.adapter);
				else
          this.adapter = recreateAdapter((byte)2, this.adapter);
		}
        break;

	    case 10008:
	        openListItem((FileEntry) adapter.getFileItem(item.getGroupId()), item.getGroupId(), 10008);
	        break;

		case 10009:
		case 10013:
		case R.id.tbDelete:
    {
            // Delete is allowed for modes 0 to 10 and for FTP and SMB. In Dropbox and archive mode
            // the command returns false without a message.
            if(!(mode<=10 || mode==12 || mode==11))
              return false;

            Bundle b = new Bundle();

            // Only 10013 targets one row through "item". 10009 and tbDelete act on the selection.
            if(command==10013)
              b.putInt("item", p2);

            // With no selection and no row there is nothing to delete, so the user is told and no
            // dialog opens.
            if(selectedCount<=0 && p2==-1){
              Toast.makeText(appContext, appContext.getString(R.string._at_least_one_item), Toast.LENGTH_LONG).show();
              return false;
            }

			createDialog(50008, b);
      }break;
		case 10010:
		case 10016:
    case R.id.tbCopy:
    {
            if(otherPanel==null){
              Toast.makeText(MKCommander.context, appContext.getString(R.string.This_function_works_only_in_dualpanel_mode), Toast.LENGTH_LONG).show();
              return false;
            }

            // codeForDropbox turns the source and target modes into a dialog id. -1 marks an
            // unsupported pair, and the command then returns false silently.
            int overideMode = codeForDropbox(mode, otherPanel.mode);
            if( overideMode ==-1)
              return false;

            String t = otherPanel.currentPath;

            Bundle b = new Bundle();
            // "kam" carries the destination folder, which is the folder shown in the other panel.
            b.putString("kam", t);
            if(command==10016)
              b.putInt("item", p2);

            if(this.selectedCount<=0 && p2==-1){
              Toast.makeText(appContext, appContext.getString(R.string._at_least_one_item), Toast.LENGTH_LONG).show();
              return false;
            }

            createDialog(overideMode, b);
      }break;

		case 10011:
		case 10017:
		case R.id.tbMove:
    {
            if(otherPanel==null){
              Toast.makeText(MKCommander.context, appContext.getString(R.string.This_function_works_only_in_dualpanel_mode), Toast.LENGTH_LONG).show();
              return false;
            }

            // Move uses the codeForArchive mapping rather than the copy mapping. Its bundle
            // differs from the copy bundle by the DeleteAfter flag.
            int overideMode = codeForArchive(mode, otherPanel.mode);
            if( overideMode ==-1)
              return false;

            String t = otherPanel.currentPath;
            Bundle b = new Bundle();
            b.putString("kam", t);
            b.putBoolean("DeleteAfter", true);
            if(command==10017)
              b.putInt("item", p2);

            if(this.selectedCount<=0 && p2==-1){
              Toast.makeText(this.appContext, this.appContext.getString(R.string._at_least_one_item), Toast.LENGTH_LONG).show();
              return false;
            }

            this.createDialog(overideMode, b);
      }break;

		case 10012:
      {
      		  // Rename is offered only for local storage, SMB and FTP.
      		  if(mode!=0 && mode!=12 && mode!=11)
      		    return false;

          try{
            FileEntry fe = (FileEntry) adapter.getFileItem(item.getGroupId());
            String old = fe.getName();

              CustomAlertDialog alert = new CustomAlertDialog(this.appContext, MKCommander.dialogTheme, "MKK");
      				alert.setContentView(R.layout.dialog_alert);
      				if(fe.isDirectory)
      				  alert.setTitle(R.string.rename_directory);
      				else
      				  alert.setTitle(R.string.rename_this_item);
      				alert.setMessage(R.string.enter_new_name);

      				LinearLayout linearLayout = (LinearLayout) alert.findViewById(R.id.dialog_alert_addViewlayout);
              linearLayout.setVisibility(View.VISIBLE);
              EditText editText = new EditText(this.appContext);
              // The edit box starts out holding the current name, so a small edit keeps the rest
              // of the name.
              editText.setText(old);

              linearLayout.addView(editText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
      				// Nothing is renamed here. RenameClickListener receives the edit box, the
      				// entry, v2 and the dialog, and does the work when OK is pressed.
      				alert.setPositiveButton(this.appContext.getString(R.string.OK),new RenameClickListener(this, editText,fe,v2,alert));
              alert.setNegativeButton(this.appContext.getString(R.string.cancel),new CancelClickListener(this, alert));
              alert.show();

        }catch(Exception e){
        	 // getMessage can return null, so a generic message is logged in that case.
        	 String msg = e.getMessage();
        	 if(msg!=null)
               AppLogger.fatal("MKK", "idMenuRename::Error: " + msg);
        	 else
        	   AppLogger.fatal("MKK", "idMenuRename::Unspecified error on rename");
        }
      }break;

		case 10015:
		case R.id.tbSort:
		   this.createDialog(50000, (Bundle) null);
		  break;

		case 10018:
	    {
            FileEntry fe = (FileEntry) adapter.getFileItem(item.getGroupId());

            // The parent entry ".." is matched without regard to case and gets no properties
            // dialog.
            if(fe.getName().equalsIgnoreCase(".."))
              return false;
            openProperties(this.appContext, item.getGroupId(), null);
	    }break;

		case 10021:
	    {
	    	// Modes up to 6 share real files through an Intent. Other modes go to openListItem
	    	// with action 10021 further down.
	    	if(mode<=6){

	    	    ArrayList<Uri> files = new ArrayList<Uri>();
	    		Intent i = new Intent();
	    		i.setType("*/*");

	    		// With a selection, every selected entry goes out through ACTION_SEND_MULTIPLE.
	    		// Otherwise only the long-pressed row is sent through ACTION_SEND.
	    		if (this.selectedCount > 0){

	    		  i.setAction(Intent.ACTION_SEND_MULTIPLE);

	    		  for(int p =0; p < adapter.getCount();p++){
	    		    	FileEntry fe = (FileEntry) adapter.getFileItem(p);

	    		    	if(fe.selectionState>0){
	    		    	    String fnn;
	    		    	    // An entry with a non-empty folderPath of its own uses it. Otherwise
	    		    	    // currentPath is used. For example, folderPath "/sdcard/Music" and
	    		    	    // name "a.mp3" give "/sdcard/Music/a.mp3".
	    		    	    if(fe.folderPath!=null && fe.folderPath.length()>0)
	    		    	      fnn = fe.folderPath;
	    		    	    else
	    		    	      fnn = currentPath;
	    		    	    if(!fnn.endsWith("/"))
	    		    	      fnn+="/";

	    		    	  	String fn = fnn + fe.getName();

	    		    	  files.add(Uri.fromFile(new File(fn)));
	    		    	}
	    		   	}

	    			i.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
	    		}else{
	    	      i.setAction(Intent.ACTION_SEND);

	                FileEntry fe = (FileEntry) adapter.getFileItem(item.getGroupId());
	                String fnn;
                   if(fe.folderPath!=null && fe.folderPath.length()>0)
                     fnn = fe.folderPath;
                   else
                     fnn = currentPath;
                   if(!fnn.endsWith("/"))
                     fnn+="/";

		              String fn = fnn + fe.getName();

		              File f = new File(fn);

		              i.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
	    		}

	    		// Returns right away so that the openListItem call below is not also run.
	    		this.activity.startActivity(i);
	    		return false;
	    	}

	    	openListItem((FileEntry) adapter.getFileItem(item.getGroupId()), item.getGroupId(), 10021);
	    }break;

	    case 10023:
	        openListItem((FileEntry) adapter.getFileItem(item.getGroupId()), item.getGroupId(), 10023);
	        break;

	    case 10024:
	    {
            FileEntry fe = (FileEntry) adapter.getFileItem(item.getGroupId());
            String path;
            if(fe.folderPath!=null && fe.folderPath.length()>0)
              path = fe.folderPath;
            else
              path = this.currentPath;

            // Becomes the folder tbRoot returns to. For example, path "/sdcard" and entry "Docs"
            // give "/sdcard/Docs".
            MKCommander.rootFolder = (path.endsWith("/") ? path : path + "/") + fe.getName();

		    // Saved so the setting outlasts this session. commit() writes synchronously.
		    SharedPreferences.Editor editor = appContext.getSharedPreferences("cz.almeto.MKCommander_beta_preferences", Context.MODE_PRIVATE).edit();
		    editor.putString("rootFolderKey", MKCommander.rootFolder);
		    editor.commit();
	    }break;

	    case 10025:
	    {
            FileEntry fe = (FileEntry) adapter.getFileItem(item.getGroupId());
            Intent intent = new Intent(this.appContext, ImageViewActivity.class);
            intent.putExtra("MKC_POS", item.getGroupId());
            intent.putExtra("MKC_ID", v2);
            // For an entry inside an archive, the viewer gets the zip path, the name inside the
            // zip and a delete-on-exit flag instead of a plain file path.
            if(fe.sourceType==50){
              intent.putExtra("MKC_ZIPFILE", archivePath);
              intent.putExtra("MKC_DEL_ON_EXIT", true);
              intent.putExtra("MKC_FILE_IN_ZIP", fe.getName());
            }
            this.activity.startActivityForResult(intent,10025);
	    }break;

      case 10026:
      {
              Intent intent = new Intent(this.appContext, FolderSettingsActivity.class);
              String pathFileName;
              RowState st;
                st = new RowState();
                pathFileName = this.currentPath;
                // Per-folder settings live in a ".mkc" file in the current folder. Only when that
                // file exists are they loaded and passed on as "change".
                File file = new File(pathFileName, ".mkc");
                if(file.exists()){
                  this.loadFolderSettings(false,st,null);
                  intent.putExtra("change", st.changes);
                }

                this.activity.startActivityForResult(intent,10026);
      }break;

		case R.id.tbZip:
    case 10031:
    {
			    String t;

	            // In dual-panel mode the zip is written to the other panel's folder, which must be
	            // local (mode 0) while this panel is in mode 6 or below. In single-panel mode it
	            // goes into the current folder.
	            if(otherPanel!=null)
	            {
	              if(mode<=6 && otherPanel.mode==0)
	                t = otherPanel.currentPath;
	              else{
	                AppLogger.fatal("MKK", "Zipping supported only on local storage");
	                return false;
                }
	            }else{
	              if(mode<=6)
	                t = currentPath;
	              else{
	                AppLogger.fatal("MKK", "Zipping supported only on local storage");
                  return false;
	              }
	            }

	            String basico;

		        // Name choice. A single row "photo.jpg" with no selection becomes "photo.jpg." +
		        // "zip" = "photo.jpg.zip", and "notes." becomes "notes.zip". With a selection the
		        // folder's last segment is used, so "/sdcard/Docs" gives "Docs.zip", while "/"
		        // (lastIndexOf is 0, which fails nf>0) gives "archiv.zip".
		        if(p2==-1 && selectedCount<=0)
            {
              Toast.makeText(this.appContext, this.appContext.getText(R.string._at_least_one_item), Toast.LENGTH_LONG).show();
	          	return false;
            }else if(p2!=-1 && selectedCount<=0){
              FileEntry fe = (FileEntry) this.adapter.getFileItem(p2);
              String bube = fe.getName();

              if(!bube.endsWith("."))
                bube = bube + ".";
              basico = bube + "zip";

            }else{
	            int nf=currentPath.lastIndexOf("/");
                if(nf>0 && currentPath.length()>nf)
	              basico =  currentPath.substring(nf+1)+".zip";
	            else
	              basico = "archiv.zip";
	        }
              // The archive name is joined to the target folder, adding a slash only when one is
              // missing.
              t = t.endsWith("/") ? t: t + "/";
              t += basico;

	        Bundle b = new Bundle();
            b.putString("kam", t);
            // "item" is added only for the single-row case, so the dialog otherwise works on the
            // selection.
            if(p2!=-1 && selectedCount<=0)
              b.putInt("item", p2);

            if(selectedCount<=0 && p2==-1)
            {
              Toast.makeText(this.appContext, this.appContext.getString(R.string._at_least_one_item), Toast.LENGTH_LONG).show();
              return false;
            }
			// Dialog 50029 receives the full archive path under "kam".
			this.createDialog(50029, b);
    }break;

	    case 10038:
	        activateEntry((FileEntry) adapter.getFileItem(item.getGroupId()), item.getGroupId());
	        break;

		case 10040:
	    {
	        FileEntry fe = (FileEntry) adapter.getFileItem(item.getGroupId());
	        // Only the extensions zip and apk, in any case, are opened as archives. Other files
	        // leave the panel unchanged.
	        String enumPath = fe.getExtension().toLowerCase();
	        if(enumPath.equals("zip") || enumPath.equals("apk"))
	        {
	          String arch;
	          if(fe.folderPath!=null)
	            arch = fe.folderPath;
	          else
	            arch = currentPath;
	          arch = arch.endsWith("/") ? arch: arch + "/";
	          arch += fe.getName();

	          // archivePath and mode are set before the thread starts, so the background refresh
	          // sees the panel already in archive mode at the archive root "/".
	          archivePath = arch;

	          mode = 50;
	          currentPath = "/";

	          // Progress dialog 50001 is shown before the background reload starts.
	          activity.showDialog(50001);

            new Thread(new RefreshRunnable(this)).start();
	        }
	    }break;

	    case 10049:
	    case 10050:
	    case 10051:
	    case 10052:
	    case 10053:
	    case 10064:
	        // These commands pass their own menu item id as the action for openListItem.
	        openListItem((FileEntry) adapter.getFileItem(item.getGroupId()), item.getGroupId(), item.getItemId());
	        break;

	    case 10054:
	        openListItem((FileEntry) adapter.getFileItem(item.getGroupId()), item.getGroupId(), 10054);
	        break;

		case 10056:
	    {
	        // Setting status to Integer.MAX_VALUE is how a running ThumbnailThread is told to stop
	        // before its thumbnails are thrown away.
	        if(this.adapter.loaderThread!=null)
	          ((ThumbnailThread) this.adapter.loaderThread).status = Integer.MAX_VALUE;

	        for(int p = 0; p < adapter.getCount(); p++){
	          FileEntry fe = (FileEntry) adapter.getFileItem(p);
	          // Every entry loses its cached thumbnail, and its size is reset to -1 before
	          // onSelectionToggled(true) is called.
	          fe.thumbnail = null;
	          fe.thumbnailHeight = -1;
	          fe.thumbnailWidth = -1;
	        }
            onSelectionToggled(true);
      }break;

	    case 10057:
	    {
	        int pos = item.getGroupId();
	        Bundle b = new Bundle();
	        // Dialog 50059 gets the long-pressed row's position.
	        b.putInt("item", pos);
	        createDialog(50059, b);
	    }break;

		case 10059:
		{
			  // Opens this panel's location in the other panel. The path prefix depends on the
			  // mode. For example, mode 50 with archivePath "/sdcard/a.zip" and currentPath "/img"
			  // gives "/sdcard/a.zip:/img".
			  if(otherPanel==null)
			    return false;

			  FileEntry entry = (FileEntry) this.adapter.getFileItem(item.getGroupId());

			  String sendThisPath="";

			  if(this.mode==12 && this.archivePath.length()>0){
				sendThisPath = "smb://" + this.smbSession.c() + "@" + this.archivePath + ":";
				sendThisPath += this.currentPath;
			  }else if(this.mode==21){
				sendThisPath = "dropbox://" + this.account.userName + ":";
				sendThisPath += this.currentPath;
			  }else if(this.mode==11 && this.archivePath.length()>0){
				sendThisPath = "ftp://" + this.account.userName + "@" + this.archivePath + ":";
				sendThisPath += this.currentPath;
			  }else if(this.mode==50 && this.archivePath.length()>0){
		      sendThisPath = this.archivePath + ":";
  		    sendThisPath += this.currentPath;
			  }else if(this.mode==0){
				if(entry.folderPath!=null)
				  sendThisPath = entry.folderPath;
				else
				  sendThisPath += this.currentPath;
	          }else if(this.mode>=6 && this.mode<=10 && entry.folderPath!=null){
				  sendThisPath = entry.folderPath;
	          }

	          // A directory other than ".." is added to the path, so the other panel opens that
	          // folder itself. For example, "x" turns "/sdcard/a.zip:/img" into
	          // "/sdcard/a.zip:/img/x".
	          if(entry.isDirectory && !entry.getName().equals(".."))
              {
                sendThisPath = sendThisPath.endsWith("/") ? sendThisPath:sendThisPath + "/";
                sendThisPath += entry.getName();
              }

              // Progress dialog 50001 is shown before the other panel starts loading.
              this.activity.showDialog(50001);
              this.otherPanel.onPathChanged(sendThisPath,null,false);
		}break;
		case 10060:
		{
				String path = null;
                FileEntry entry = (FileEntry) this.adapter.getFileItem(item.getGroupId());

		          if(mode<6)
		        	path = this.currentPath;
				  else if(mode >= 6 && mode <= 6)
					path = entry.folderPath;
		          else if(mode==12){
  				    path = "smb://" + this.archivePath;
  				    path = (path.endsWith("/") ? path : path + "/") + this.currentPath;
		          }else if(mode==21){
  				    path = "dropbox://" + this.account.userName;
  				    path = (path.endsWith("/") ? path : path + "/") + this.currentPath;
		          }

		        if(entry.isDirectory && !entry.getName().equals(".."))
                 {
	                if(!path.endsWith("/"))
	                  path = path + "/";
	                path += entry.getName();
                 }

                 if(path!=null){
				 // Below API 11 only the older text ClipboardManager exists. Newer systems take a
				 // ClipData with an empty label.
				 if(Build.VERSION.SDK_INT < 11){
                   ((ClipboardManager) this.appContext.getSystemService(Context.CLIPBOARD_SERVICE)).setText(path);
                   return false;
                 }
                   ((android.content.ClipboardManager) this.appContext.getSystemService(Context.CLIPBOARD_SERVICE))
                       .setPrimaryClip(ClipData.newPlainText("", path));
                 }
		}break;

	    case 10061:
	        openListItem((FileEntry) adapter.getFileItem(item.getGroupId()), item.getGroupId(), 10061);
	        break;

		case R.id.btnSelectAll:
		case 10065:
                  // The selection bar is made visible before everything is selected.
                  this.fullScreenMode = 1;
                  setBarVisible(true);
				    // handleSelectionBarClick gets 1 for select all and 2 for select none. 5 and 6
				    // carry the row as their second argument.
				    handleSelectionBarClick(1,-1,-1);
			break;
		case R.id.btnSelectNone:
		case 10066:
                  handleSelectionBarClick(2,-1,-1);
			break;

      case 10067:
              handleSelectionBarClick(5, item.getGroupId(), -1);
              break;

      case 10068:
              handleSelectionBarClick(6, item.getGroupId(), -1);
              break;

      case 10070:
      case 10071:
      {
            // 10070 and 10071 fill the clipboard. Paste later reads operation 1 with the copy
            // mapping and 2 with the move mapping.
            int pos = -1;
            if(item!=null)
              pos = item.getGroupId();

            if(pos==-1 && selectedCount<=0){
              Toast.makeText(appContext, appContext.getString(R.string._at_least_one_item), Toast.LENGTH_LONG).show();
              return false;
            }

            // Each cut or copy replaces the previous clipboard. itemIndex holds the single row
            // when nothing is selected, and -1 means the whole selection.
            controller.clipboard = new FileClipboard(appContext);
            controller.clipboard.setSource((Browser) ownerPanel).itemIndex = selectedCount<=0 ? pos : -1;
            controller.clipboard.bindPanel((Browser) ownerPanel);
            if(command==10070)
              controller.clipboard.operation = 1;
            else
              controller.clipboard.operation = 2;

            // Both panels show the clipboard count: 1 for a single row, otherwise selectedCount.
            actionButton1.setVisibility(View.VISIBLE);
            actionButton1.setText(String.valueOf(selectedCount<=0 ? 1L : selectedCount));
            if(initialized)
              refreshToolbar(1);

            if(otherPanel!=null){
              otherPanel.actionButton1.setVisibility(View.VISIBLE);
              otherPanel.actionButton1.setText(String.valueOf(selectedCount<=0 ? 1L : selectedCount));
              if(otherPanel.initialized)
                otherPanel.refreshToolbar(1);
            }
      }break;

      case 10072:
      {
            // Paste does nothing until a cut or copy has filled the clipboard.
            if(controller.clipboard==null)
              return false;

            FileClipboard clip = controller.clipboard;
            String target = this.currentPath;
            // Pasting onto a directory row, other than the up entry, targets that folder. For
            // example, "/sdcard" and row "Pics" give "/sdcard/Pics".
            if(item!=null){
              FileEntry fe = (FileEntry) adapter.getFileItem(item.getGroupId());
              if(fe.isDirectory && !fe.isUpEntry())
                target = (target.endsWith("/") ? target : target + "/") + fe.getName();
            }

            int overideMode;
            // The dialog id comes from the clipboard's source mode combined with this panel's mode
            // as the target.
            if(clip.operation==1)
              overideMode = codeForDropbox(clip.sourceMode, mode);
            else
              overideMode = codeForArchive(clip.sourceMode, mode);

            if(overideMode!=-1){
              clip.targetPath = target;
              clip.bindPanel((Browser) ownerPanel);
              Bundle b = new Bundle();
              b.putString("kam", target);
              // The bundle is marked as a clipboard paste, and the row index goes with it only
              // when the clipboard holds a single item.
              b.putBoolean("useClip", true);
              if(clip.itemIndex!=-1)
                b.putInt("item", clip.itemIndex);
              createDialog(overideMode, b);
              return false;
            }
            // Shown only when the mapping returned -1.
            Toast.makeText(ownerPanel.appContext, "paste operation not supported here", Toast.LENGTH_LONG).show();
      }break;

		case 100021:
		{
				String path = "";
				FileEntry entry = (FileEntry) this.adapter.getFileItem(item.getGroupId());

				// The bookmark prefix follows the entry's sourceType. Other types, such as local
				// entries, get no prefix.
				if(entry.sourceType==11 && this.archivePath.length()>0){
				  path = "ftp://" + this.account.userName + "@" + this.archivePath + ":";
				}else if(entry.sourceType==12 && this.archivePath.length()>0){
				  path = "smb://" + this.smbSession.c() + "@" + this.archivePath + ":";
                }else if(entry.sourceType==21){
				  path = "dropbox://" + this.account.userName + ":";
	            }else if(entry.sourceType==50 && this.archivePath.length()>0){
	              path = this.archivePath + ":";
				}

				// The up entry saves the current folder itself. Any other row adds its own name,
				// so local "/sdcard" with "Music" saves "/sdcard/Music".
				if(entry.isUpEntry()){
				  path += this.currentPath;
				}else {
				  path += this.currentPath;
			      path = path.endsWith("/") ? path:path + "/";
			      path += entry.getName();
				}

				// The path is added to the shared MKCommander.savedPaths list.
				MKCommander.savedPaths.add(path);
		}break;

		case R.id.tbUp:
          this.navigateUp();
      break;

		case R.id.tbCalcSize:
                    if(this.busyDialog==null)
                      startTask();
                    else
                      Toast.makeText(appContext, appContext.getString(R.string.Counting_already_in_progress_), Toast.LENGTH_LONG).show();
        break;

		case R.id.tbMkDir:
    {
          		// New folders can be made locally, over SMB, over FTP and on Dropbox.
          		if(mode!=0 && mode!=12 && mode!=11 && mode!=21)
          		  return false;

            CustomAlertDialog alert = new CustomAlertDialog(this.appContext, MKCommander.dialogTheme, "MKK");

            alert.setContentView(R.layout.create_dir_file);
            alert.setTitle(R.string.create_directory_or_file);
            alert.setHeaderIcon(R.drawable.folder_add);

                EditText dale = (EditText) alert.findViewById(R.id.cfd_name);
                RadioGroup rgd = (RadioGroup) alert.findViewById(R.id.cfd_radiog);

                // Dropbox and FTP disable the "file" choice, so only folders can be created there.
                if(mode==21 || mode==11){
                  RadioButton rbtnf = (RadioButton)alert.findViewById(R.id.cfd_file);
                  rbtnf.setEnabled(false);
                }
                // MkDirClickListener reads the name and the radio choice when OK is pressed.
                alert.setPositiveButton(this.appContext.getString(R.string.OK),new MkDirClickListener(this, dale, rgd, alert, v2));
                alert.setNegativeButton(this.appContext.getString(R.string.cancel),new DismissClickListener(this, alert));
                alert.show();
    }break;

		case R.id.tbFind:
					// Search is available only on local storage and SMB.
					if(this.mode!=0 && this.mode!=12)
    		     	   return false;

		        	createDialog(50018, (Bundle) null);
			break;

		case R.id.tbRoot:
              // Any remote or archive mode is left first, so rootFolder is opened as a local path.
              if(this.mode==11)
                this.quitFtpMode();
              else if(this.mode==12)
                this.quitSmbMode();
              else if(this.mode==21)
                this.quitDropboxMode();
              else if(this.mode==50)
                this.popSourcePath();

  		      this.onPathChanged(MKCommander.rootFolder, null, false);
			break;

		case R.id.tbThumb:
        {
          	  // Thumbnails are a global setting. The second panel's entry in panelThumbnails is
          	  // updated only in dual-panel mode.
          	  if(MKCommander.showThumbnails==0){
                  MKCommander.showThumbnails=1;
                  MKCommander.panelThumbnails[0] = MKCommander.showThumbnails;
                  if(otherPanel!=null)
                    MKCommander.panelThumbnails[1] = MKCommander.showThumbnails;
                  onSelectionToggled(false);
                }else{
                  MKCommander.showThumbnails=0;
                  MKCommander.panelThumbnails[0] = MKCommander.showThumbnails;
                  if(otherPanel!=null)
                    MKCommander.panelThumbnails[1] = MKCommander.showThumbnails;

                  // When thumbnails are turned off, a running loader is told to stop and then
                  // detached from the adapter.
                  if(adapter.loaderThread!=null){
                    ThumbnailThread thread = (ThumbnailThread) adapter.loaderThread;
                    thread.status = Integer.MAX_VALUE;
                    adapter.loaderThread = null;
                  }
                }
                  FileListAdapter f = (FileListAdapter) this.adapter;
                  // The adapter copies the new setting and redraws, and the toolbar button mirrors
                  // it.
                  f.previewEnabled = MKCommander.showThumbnails;
                  this.adapter.notifyDataSetChanged();
                  if(this.controller.mainActivity!=null){
                    MKCommander ma = controller.mainActivity;
                    ma.setToolbarButtonState(R.id.tbThumb, MKCommander.showThumbnails);
                  }
        }
      break;

		case R.id.tbPermaCalcSize:
  		    	  // Switching on starts a count unless one is already running. Switching off only
  		    	  // clears the flag.
  		    	  if(permaCalcSize==0){
  		    	    permaCalcSize = 1;
  		    	    if(this.busyDialog==null)
  		    	      startTask();
  		    	    else
  		    	      Toast.makeText(appContext, appContext.getString(R.string.Counting_already_in_progress_), Toast.LENGTH_LONG).show();
  		    	  }else{
  		    	    permaCalcSize = 0;
  		    	  }
                  if(this.controller.mainActivity!=null){
                    MKCommander ma = controller.mainActivity;
                    ma.setToolbarButtonState(R.id.tbPermaCalcSize, permaCalcSize);
                  }
			break;

		case R.id.tbSortDir:
                // The direction flips between 1 and -1, and the list is sorted again with the same
                // field.
                if (this.sortDirection==1)
                  sortDirection=-1;
                else
                  sortDirection=1;
                this.adapter.sort(new EntryComparator(sortField, sortDirection));
                this.adapter.notifyDataSetChanged();
      break;

      case R.id.btnSelectThis:
              this.fullScreenMode = 1;
              setBarVisible(true);

              // A row is toggled only when a MenuItem supplies it. Otherwise just the bar is
              // shown.
              if(item!=null){
                int pos = item.getGroupId();
                toggleSelection((FileEntry) adapter.getFileItem(pos));
              }
        break;

		case R.id.btnSelectMultiple:
				// Shows the selection bar or hides it, depending on fullScreenMode.
				if(this.fullScreenMode!=1)
				{
                  this.fullScreenMode=1;
                  setBarVisible(true);
				}
				else
				{
                  this.fullScreenMode=0;
				  setBarVisible(false);
				}
			break;

		case R.id.btnSelectWithDialog:
	        	createDialog(50017, (Bundle) null);
			break;

        case R.id.btnSort_Name:
        case R.id.btnSort_Ext:
        case R.id.btnSort_Size:
        case R.id.btnSort_Date:
        {
                int sortField = -1;

                // Field codes: name 0, extension 1, size 2, date 3, read from rawCommand.
                switch(rawCommand){
                    case R.id.btnSort_Name:
                        sortField = 0;
                    break;
                    case R.id.btnSort_Ext:
                        sortField = 1;
                    break;
                    case R.id.btnSort_Size:
                        sortField = 2;
                    break;
                    case R.id.btnSort_Date:
                        sortField = 3;
                    break;
                    default:
                    break;
                }

                // A new field keeps the current direction. Pressing the active field again
                // reverses it, so size at direction 1 becomes setSort(2, -1).
                if (sortField!=this.sortField)
                {
                  this.sortField=(byte) sortField;
                  this.adapter.sort(new EntryComparator(this.sortField, sortDirection));
                  this.adapter.notifyDataSetChanged();
                }else{
                  this.setSort((byte) sortField,(byte) (sortDirection*-1));
                }
        }
        break;

        case R.id.btnSort_Name_Asc:
                    // Fixed presets: name ascending, size descending, date descending.
                    this.setSort((byte) 0,(byte) 1);
                    break;

        case R.id.btnSort_Size_Desc:
                    this.setSort((byte) 2,(byte) -1);
                    break;

        case R.id.btnSort_Date_Desc:
                    this.setSort((byte) 3,(byte) -1);
                    break;

		case R.id.btnShowHidden:
          // Hidden-file display is a global flag. Reloading applies it to this panel.
          if(MKCommander.showHidden==0)
          MKCommander.showHidden=1;
          else
            MKCommander.showHidden=0;
			    reloadPath("");
			break;

		case R.id.stAnLbtn:
        {
                      FileListAdapter f = (FileListAdapter) this.adapter;

                      // Ends the size analysis. Permanent counting, the filter and the progress
                      // display are switched off, and the toolbar and this button are hidden.
                      this.permaCalcSize=0;
                      this.filterMode=0;
                      f.progressEnabled = 0;
                      if(this.otherPanel!=null)
                        this.otherPanel.filterMode=0;
                          if(this.controller.mainActivity!=null){
                            MKCommander ma = controller.mainActivity;
                            ma.setToolbarButtonState(R.id.tbPermaCalcSize, permaCalcSize);
                          }
					  ((LinearLayout)this.findViewById(R.id.toolbarL)).setVisibility(View.GONE);

                      ((Button)this.findViewById(R.id.stAnLbtn)).setVisibility(View.GONE);
        }
			break;

		default:
			AppLogger.fatal("MKK", "OnePanel::MenuChoise::default - " + command);
			break;
	}
	}catch(Exception e){
	  // Logs the failing command and then its stack trace. The inner try keeps a failure while
	  // formatting the trace from escaping.
	  AppLogger.fatal("MKK", String.format("Onepanel::MenuChoise(%d)::Error: %s",command,e.getMessage()));
	  try{
	    AppLogger.fatal("MKK", "OnePanel::MenuChoise::Trace:\n" + Arrays.toString(e.getStackTrace()));
	  }catch(Exception e2){
	    AppLogger.fatal("MKK", "OnePanel::MenuChoise::Can't get stack trace");
	  }
	}finally{
	  return false;
	}
}

}
