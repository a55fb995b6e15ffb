/*
 * Background loader that lists one directory and sorts the entries. run takes the directory from
 * the FilePath callback, fills fileList through loadDirectory, and sorts it with EntryComparator
 * using the view's sortField and sortDirection. It then signals success through notifyStarted; any
 * exception along the way ends in notifyStopped instead.
 */
package cz.almeto.MKCommander1;

import android.content.Context;
import android.os.Handler;

import cz.almeto.MKCommander1.Core.FileEntry;
import cz.almeto.SharedLibrary.filebrowser.EntryComparator;
import cz.almeto.SharedLibrary.filebrowser.FileBrowserView;
import cz.almeto.SharedLibrary.filebrowser.FileItem;
import cz.almeto.SharedLibrary.filebrowser.FilePath;
import cz.almeto.SharedLibrary.scan.BaseLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public final class DirectoryLoadTask extends BaseLoader {

  /**
   * Raw list holding the parent ".." item and one FileEntry per listed file; it is rebuilt on
   * every run.
   */
  protected ArrayList fileList;
  protected FilePath callback;
  protected long totalSize;
  protected int sortField;
  protected int sortOrder;
  /**
   * When false, names starting with a dot are skipped; it starts true and nothing here changes it.
   */
  protected boolean showHidden = true;
  FileBrowserView listSettings;
  String path;

  public DirectoryLoadTask(Context c, FilePath callbackIn, String pathIn, FileBrowserView listSettingsIn, Handler commandHandler) {
    super(c, commandHandler);
    callback = callbackIn;
    path = pathIn;
    listSettings = listSettingsIn;
  }

  private void loadDirectory(String dirPath) {
    File thisFile = new File(dirPath);
    // listFiles returns null when the path is not a directory or an I/O error occurs, which leads
    // to the exception below.
    File fileList[] = thisFile.listFiles();
    if (fileList != null) {
      if (thisFile.getParentFile() != null) // Nie je to root?
      {
        FileItem item = FileItem.createParentItem(); // Nahodit ".."
        this.fileList.add(item);
      } // " if: root "

      for (int i = 0; fileList != null && i < fileList.length; i++) {

        /*
         * Dat obycajny file alebo folder?
         */
        if (fileList[i].getName().startsWith(".") && !showHidden)
          continue;

        FileEntry item = new FileEntry(fileList[i]);
        this.fileList.add(item);
      } // " for "
    } // " if: not null "
    else {
      // The exception is caught in run, so a directory that cannot be listed ends in
      // notifyStopped.
      throw new RuntimeException(); // Chyba nastala
    }
  }

  /** Run a task to load a directory */
  @Override
  public void run() {
    try {
      callback.getDirectory();
      sortField = 0;
      sortOrder = 0;
      totalSize = 0;
      this.fileList = new ArrayList();
      this.fileList.clear();
      loadDirectory(callback.getDirectory());
      // The ".." item is sorted with the rest, so its final position depends on EntryComparator.
      Collections.sort(this.fileList, new EntryComparator(listSettings.sortField, listSettings.sortDirection));
      notifyStarted();
    }
    catch (Exception ex) {
      notifyStopped();
    }
  }

}
