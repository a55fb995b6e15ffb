/*
 * Same checkbox-to-item mapping for PropertiesDialog rows: the CheckBox tag must be a FileItem,
 * whose selected field becomes 1 when checked or 0 when cleared.
 */
package cz.almeto.MKCommander1;

import android.widget.CheckBox;

import cz.almeto.SharedLibrary.filebrowser.FileItem;

final class ItemCheckListener implements android.view.View.OnClickListener {

  final PropertiesDialog container;

  ItemCheckListener(PropertiesDialog propertiesDialog) {
    container = propertiesDialog;
  }

  public final void onClick(android.view.View v) {
    FileItem entry = (FileItem) v.getTag();
    CheckBox thisView = (CheckBox) v;
    if (thisView.isChecked()) {
      entry.selected = 1;
    }
    else {
      entry.selected = 0;
    }
  }

}
