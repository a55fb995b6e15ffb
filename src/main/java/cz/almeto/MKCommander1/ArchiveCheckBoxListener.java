/*
 * Mirrors a checkbox tap into the FileItem held in the view's tag for ArchiveSettingsFragment
 * rows, storing 1 in selected when checked and 0 when cleared.
 */
package cz.almeto.MKCommander1;

import android.widget.CheckBox;

import cz.almeto.SharedLibrary.filebrowser.FileItem;

final class ArchiveCheckBoxListener implements android.view.View.OnClickListener {

  final ArchiveSettingsFragment container;

  ArchiveCheckBoxListener(ArchiveSettingsFragment archiveSettingsFragment) {
    container = archiveSettingsFragment;
  }

  public final void onClick(android.view.View v) {
    // The tag must hold that row's FileItem, or the cast throws ClassCastException.
    FileItem item = (FileItem) v.getTag();
    CheckBox thisView = (CheckBox) v;
    if (thisView.isChecked()) {
      item.selected = 1;
    }
    else {
      item.selected = 0;
    }
  }

}
