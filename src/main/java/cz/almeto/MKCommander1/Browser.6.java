/*
 * Builds the context menu for one list entry and opens entries that are tapped, in a file panel
 * whose behaviour depends on a numeric mode. populateMenu picks its entries from the entry's kind
 * (real folder, parent link or file) and from this panel's mode. It also weighs the opposite
 * panel's mode, the controller's panel count and any copy or cut clip the controller holds.
 * toggleSelection keeps selectedCount and selectedSize in step with the per-item flags and reports
 * the old and new count. openListItem climbs up, descends into a folder, switches the panel into
 * mode 50 for a zip file, or passes a file to openFileItem. Folder and archive loads show dialog
 * 50001 and then start a PathLoaderThread on this panel.
 */
package cz.almeto.MKCommander1;
import android.os.Bundle;
import android.view.Menu;
import java.io.File;

import cz.almeto.MKCommander1.Core.FileItem;
import cz.almeto.SharedLibrary.browser.FilePanel;
import cz.almeto.SharedLibrary.browser.ListEntry;

/**
 * A file panel: keeps the panel's mode and current path, builds the context menu
 * for a list item and opens folders, archives and files picked in the list.
 */
public final class Browser extends FilePanel {
  /**
   * Opposite panel; its mode decides whether the copy-to, move-to and zip-to entries appear, and
   * none of them appear while it is null.
   */
  Browser otherPanel;
  /**
   * Read by both populateMenu and openListItem; openListItem sets it to 50 when a zip file is
   * entered.
   */
  public byte mode;
  public final byte kind;
  MainPanel controller;
  public PanelState state;
  /**
   * openListItem sets this before starting the loader and puts the old value back when the
   * directory check fails.
   */
  public String currentPath;
  /**
   * Full path of the zip entered through openListItem; currentPath is reset to "/" at the same
   * moment.
   */
  public String archivePath;

  /**
   * Each add passes key as the group, then an item id, then an order value, so entries sharing an
   * order value cluster together. A submenu title added with that same order leads its cluster.
   */
  final void populateMenu(Menu menu, int key, ListEntry item, String path)
  {
    if (item.isFolder)
    {
      // Both branches give the first entry id 10038; only the label differs between a real folder
      // and the parent link.
      if (!item.isParentItem()) {
        menu.add(key, 10038, 0, R.string.Enter_dir);
        if (mode == 0) {
          menu.addSubMenu(0, 1, 14, R.string.add_);
          menu.add(key, 100021, 14, R.string.add_bookmark).setIcon(R.drawable.bookmark_48);
          menu.add(key, 10024, 14, R.string.add_as_home_folder).setIcon(R.drawable.home_48);
        } else if ((mode == 11) || (mode == 12)) {
          menu.add(key, 100021, 14, R.string.add_bookmark).setIcon(R.drawable.bookmark_48);
        } else if (mode == 50) {
          menu.add(key, 100021, 14, R.string.add_bookmark).setIcon(R.drawable.bookmark_48);
        }
      } else {
        menu.add(key, 10038, 0, R.string.Leave_dir);
        menu.add(key, 100021, 14, R.string.add_bookmark).setIcon(R.drawable.bookmark_48);
        if (mode == 0) {
          menu.add(key, 10024, 14, R.string.add_as_home_folder).setIcon(R.drawable.home_48);
        }
      }
    } else {
      menu.add(key, 10002, 0, R.string.open);
      menu.addSubMenu(0, 2, 1, R.string.open_as_int);
      menu.add(key, 10008, 1, R.string.open_as_textview);
      menu.add(key, 10061, 1, R.string.open_as_textedit);
      // The audio entry is added when the extension is found in either the audio list or the media
      // list.
      if ((MKCommander.audioExtensions.lastIndexOf(item.getExtension()) >= 0) || (MKCommander.mediaExtensions.lastIndexOf(item.getExtension()) >= 0))
      {
        menu.add(key, 10023, 1, R.string.open_as_audio).setIcon(R.drawable.audio_48);
      }
      
      // Matches "zip" or "apk" in any letter case. openListItem treats only a ".zip" name as an
      // archive on a tap.
      if ((item.getExtension().toLowerCase().equals("zip")) || (item.getExtension().toLowerCase().equals("apk")))
      {
        if ((item.fileType != 50) && (item.isPlainFile()))
        {
          menu.add(key, 10040, 1, R.string.open_as_archive).setIcon(R.drawable.archive_48);
        }
      }
      
      menu.add(key, 10025, 1, R.string.open_as_image).setIcon(R.drawable.jpeg_48);
      menu.addSubMenu(0, 2, 2, R.string.open_as_ext);
      menu.add(key, 10049, 2, R.string.open_as_text_in_ext);
      menu.add(key, 10050, 2, R.string.open_as_pic_in_ext).setIcon(R.drawable.jpeg_48);
      menu.add(key, 10051, 2, R.string.open_as_audio_in_ext).setIcon(R.drawable.audio_48);
      menu.add(key, 10052, 2, R.string.open_as_video_in_ext).setIcon(R.drawable.video_48);
      menu.add(key, 10053, 2, R.string.open_as_unknown_in_ext);
      
      if (MKCommander.wallpaperExtensions.lastIndexOf(item.getExtension()) >= 0)
      {
        menu.add(key, 10064, 14, appContext.getString(R.string.Wallpaper));
      }
      
      menu.add(key, 10008, 3, R.string.View);
      menu.add(key, 10061, 3, R.string.Edit);
      menu.add(key, 10021, 9, R.string.send_file_via_bt);
    }
    

    // With one panel, copy, cut and paste sit inline at order 5. With two or more panels they move
    // under a "C&P" submenu at order 4.
    if (controller.panelCount < 2)
    {
      if (!item.isParentItem())
      {
        menu.add(key, 10070, 5, appContext.getString(R.string.C_P_Copy)).setIcon(R.drawable.copy_48);
        if (mode != 50)
        {
          menu.add(key, 10071, 5, appContext.getString(R.string.C_P_Cut)).setIcon(R.drawable.cut_48);
        }
      }
      

      if (controller.cachedDir != null)
      {
        // Paste needs a held clip. Operation 1 is checked through codeForDropbox and operation 2
        // through codeForArchive, both with the clip's source mode and this mode; -1 from either
        // means no paste.
        if ((controller.cachedDir.operation == 1) && (codeForDropbox(controller.cachedDir.sourceMode, mode) != -1))
        {
          menu.add(key, 10072, 5, appContext.getString(R.string.C_P_Paste)).setIcon(R.drawable.paste_48);
        }
        else if ((controller.cachedDir.operation == 2) && (codeForArchive(controller.cachedDir.sourceMode, mode) != -1))
        {
          menu.add(key, 10072, 5, appContext.getString(R.string.C_P_Paste)).setIcon(R.drawable.paste_48);
        }
      }
    } else {
      menu.addSubMenu(0, 1, 4, "C&P");
      if (!item.isParentItem())
      {
        menu.add(key, 10070, 4, appContext.getString(R.string.C_P_Copy)).setIcon(R.drawable.copy_48);
        if (mode != 50)
        {
          menu.add(key, 10071, 4, appContext.getString(R.string.C_P_Cut)).setIcon(R.drawable.cut_48);
        }
      }
      

      if (controller.cachedDir != null)
      {
        if ((controller.cachedDir.operation == 1) && (codeForDropbox(controller.cachedDir.sourceMode, mode) != -1))
        {
          menu.add(key, 10072, 4, appContext.getString(R.string.C_P_Paste)).setIcon(R.drawable.paste_48);
        }
        else if ((controller.cachedDir.operation == 2) && (codeForArchive(controller.cachedDir.sourceMode, mode) != -1))
        {
          menu.add(key, 10072, 4, appContext.getString(R.string.C_P_Paste)).setIcon(R.drawable.paste_48);
        }
      }
    }
    
    // Copy to the opposite panel when that panel is in mode 0; the all-selected variant needs at
    // least one selected entry.
    if ((controller.panelCount > 1) && ((mode <= 6) || (mode == 50) || (mode == 50) || (mode == 11) || (mode == 12) || (mode == 21)) && (otherPanel != null) && (otherPanel.mode == 0) && (!item.isParentItem()))
    {

      menu.add(key, 10016, 5, R.string.copyto_this_item).setIcon(R.drawable.folder_copy_48);
      if (selectedCount > 0L)
      {
        menu.add(key, 10010, 6, R.string.copyto_all_selected).setIcon(R.drawable.folder_copy_48);
      }
    }
    

    // A second copy-to case: this panel in mode 6 or lower and the opposite panel in mode 11, 12
    // or 21. It excludes the block above because the opposite mode differs.
    if ((controller.panelCount > 1) && (mode <= 6) && (otherPanel != null) && ((otherPanel.mode == 12) || (otherPanel.mode == 11) || (otherPanel.mode == 21)) && (!item.isParentItem()))
    {

      menu.add(key, 10016, 5, R.string.copyto_this_item).setIcon(R.drawable.folder_copy_48);
      if (selectedCount > 0L)
      {
        menu.add(key, 10010, 6, R.string.copyto_all_selected).setIcon(R.drawable.folder_copy_48);
      }
    }
    
    // Move is offered from mode 6 or lower only into a mode 0 panel.
    if ((controller.panelCount > 1) && (mode <= 6) && (otherPanel != null) && (otherPanel.mode == 0) && (!item.isParentItem()))
    {
      menu.add(key, 10017, 5, R.string.moveto_this_item).setIcon(R.drawable.folder_move_48);
      if (selectedCount > 0L)
      {
        menu.add(key, 10011, 6, R.string.moveto_all_selected).setIcon(R.drawable.folder_move_48);
      }
    }
    

    // Mode 12 may also move, into an opposite panel in mode 12 or 0.
    if ((controller.panelCount > 1) && (mode == 12) && (otherPanel != null) && ((otherPanel.mode == 12) || (otherPanel.mode == 0)) && (!item.isParentItem()))
    {

      menu.add(key, 10017, 5, R.string.moveto_this_item).setIcon(R.drawable.folder_move_48);
      if (selectedCount > 0L)
      {
        menu.add(key, 10011, 6, R.string.moveto_all_selected).setIcon(R.drawable.folder_move_48);
      }
    }
    
    if (((mode <= 6) || (mode == 12) || (mode == 11) || (mode == 8)) && (!item.isParentItem()))
    {
      menu.add(key, 10012, 5, R.string.rename_this_item).setIcon(R.drawable.rename_48);
    }
    
    // Delete reaches further than rename: every mode up to 10, plus 11 and 12.
    if (((mode <= 10) || (mode == 12) || (mode == 11)) && (!item.isParentItem()))
    {

      menu.add(key, 10013, 5, R.string.delete_this_item).setIcon(R.drawable.delete_48);
      if (selectedCount > 0L)
      {
        menu.add(key, 10009, 6, R.string.delete_all_selected).setIcon(R.drawable.delete_48);
      }
    }
    
    // Zip-to appears under the same conditions as move-to from a low mode into mode 0.
    if ((controller.panelCount > 1) && (mode <= 6) && (otherPanel != null) && (otherPanel.mode == 0) && (!item.isParentItem()))
    {
      menu.add(key, 10031, 5, appContext.getString(R.string.Zipto)).setIcon(R.drawable.archive_48);
    }
    if ((mode <= 50) || (mode == 50) || (mode == 12))
    {

      menu.addSubMenu(0, 2, 12, R.string.other_);
      if (mode == 0)
      {
        menu.add(key, 10026, 12, R.string.save_folder_settings);
      }
      if ((mode <= 50) || (mode == 12))
      {
        menu.add(key, 10056, 12, R.string.Recreate_thumbs_for_this_folder);
      }
      
      menu.add(key, 10059, 12, R.string.Show_in_opposite_panel);
      menu.add(key, 10060, 12, R.string.Copy_path_to_clipboard);
    }
    

    // Permission change is offered only in mode 0, and only when MKCommander.indexOfPath returns
    // -1 for the given path.
    if ((mode == 0) && (!item.isParentItem()))
    {
      int index = MKCommander.indexOfPath(path);
      if (index == -1)
      {
        menu.add(key, 10057, 11, appContext.getString(R.string.Change_file_perm));
      }
    }
    

    menu.addSubMenu(0, 2, 13, appContext.getString(R.string.Filter_));
    menu.add(key, 10062, 13, appContext.getString(R.string.Filter_enable));
    menu.add(key, 10063, 13, appContext.getString(R.string.Filter_disable));
    
    menu.add(key, 10065, 7, appContext.getString(R.string.selBar_Selall));
    menu.add(key, 10066, 7, appContext.getString(R.string.selBar_UnSelAll));
    // The submenu title reads Deselect or Select from the entry's current flag.
    menu.addSubMenu(0, 1, 7, item.selected > 0 ? appContext.getString(R.string.Deselect_) : appContext.getString(R.string.Select_));
    
    if (!item.isParentItem())
    {
      menu.add(key, R.id.btnSelectThis, 7, appContext.getString(R.string.This));
    }
    
    if (!item.isFolder)
    {
      menu.add(key, 10067, 7, appContext.getString(R.string.ext));
    }
    
    menu.add(key, 10068, 7, appContext.getString(R.string.Type));
    
    if (!item.isParentItem())
    {
      menu.add(key, 10018, 0, R.string.properties);
    }
    
    // The close entry uses Integer.MAX_VALUE as its item id, so it cannot clash with the numeric
    // action ids above.
    menu.add(key, Integer.MAX_VALUE, 14, R.string.Close).setIcon(R.drawable.menu_close);
  }
  



  /**
   * Any flag other than 1 counts as unselected and becomes 1. Sizes of zero or less never change
   * selectedSize. For example, a 2048-byte item with selectedSize 1000 gives 3048, and toggling it
   * again returns 1000.
   */
  public final void toggleSelection(FileItem item)
  {
    long curSize = item.size;
    // Kept so onStatusChanged receives both the count before the change and the count after it.
    long cachedValue = selectedCount;
    if (item.selected == 1)
    {
      item.selected = 0;
      selectedCount -= 1L;
      if (curSize > 0L)
      {
        selectedSize -= curSize;
      }
    }
    else
    {
      item.selected = 1;
      selectedCount += 1L;
      if (curSize > 0L)
      {
        selectedSize = curSize + selectedSize;
      }
    }
    onStatusChanged(cachedValue, selectedCount);
  }
  




  public final void openListItem(FileItem item, int panelPosition)
  {
    String itemName = item.getName();
    if (item.isFolder)
    {
      // The parent link is matched without regard to letter case and never builds a path.
      if (itemName.equalsIgnoreCase(".."))
      {
        navigateUp();
      }
      else
      {
        String newPath = null;
        String oldPath = currentPath;
        // An entry that carries its own directory opens under that directory; otherwise it opens
        // under currentPath.
        if (item.path != null) {
          newPath = item.path;
        } else {
          newPath = currentPath;
        }
        // Adds exactly one separator. "/sdcard" plus "Music" gives "/sdcard/Music", and "/" plus
        // "Music" gives "/Music".
        if (!newPath.endsWith("/"))
        {
          newPath = newPath + "/";
        }
        newPath = newPath + itemName;
        // Modes 6 to 10 hand the new path to onPathChanged and leave currentPath and the loader
        // untouched here.
        if ((mode >= 6) && (mode <= 10)) {
          onPathChanged(newPath, null, false);
        }
        else {
          currentPath = newPath;
          File dir;
          Bundle bundle;
          // Only in mode 0 outside restricted mode is the folder checked first. A missing folder,
          // or one whose listFiles returns null, restores oldPath and shows dialog 50024,
          // returning before any loading starts.
          if ((mode == 0) && (!MKCommander.restrictedMode)) {
            dir = new File(currentPath);
            if ((!dir.exists()) || (dir.listFiles() == null))
            {

              currentPath = oldPath;
              bundle = new Bundle();
              bundle.putString("error", appContext.getString(R.string.directory_does_not_exist_or_is_not_accessible, new Object[] { dir.getAbsolutePath() }));
              createDialog(50024, bundle);
              return;
            }
          }
          // The dialog is shown before the thread starts, so it is already up while the thread
          // loads the path.
          activity.showDialog(50001);
          new PathLoaderThread(this, "").start();
        }
      }
    }
    else if ((item.fileType != 50) && (item.isPlainFile()) && (itemName.toLowerCase().endsWith(".zip")))
    {

      String newPath = null;
      if (item.path != null) {
        newPath = item.path;
      } else {
        newPath = currentPath;
      }
      if (!newPath.endsWith("/"))
      {
        newPath = newPath + "/";
      }
      newPath = newPath + itemName;
      // archivePath, currentPath and mode are all set before the loader starts, so it sees the
      // archive root.
      archivePath = newPath;
      currentPath = "/";
      mode = 50;
      activity.showDialog(50001);
      new PathLoaderThread(this, "").start();
    } else {
      // The local copy is reused as a yes/no flag. For example, mode 21 yields 1 and the file
      // opens; mode 30 yields 0 and the tap does nothing.
      int mode = this.mode;
      if ((mode > 10) && (mode != 50) && (mode != 11) && (mode != 12) && (mode != 21))
      {

        mode = 0;
      } else {
        mode = 1;
      }
      if (mode != 0)
      {
        // -1 is passed as the third argument on every tap-opened file.
        openFileItem(item, panelPosition, -1);
      }
    }
  }
  
}
