/*
 * Passes the fragment's data to the activity's fileEntry through onItemsSelected and then finishes
 * the activity. It does nothing if either is null; the activity must be a PropertiesActivityMKC.
 */
package cz.almeto.MKCommander1;

final class SelectButtonListener implements android.view.View.OnClickListener {
  final ItemSettingsFragment container;

  SelectButtonListener(ItemSettingsFragment itemSettingsFragment) {
    container = itemSettingsFragment;
  }

  public void onClick(android.view.View v) {
    if (this.container.data != null) {
      if (((PropertiesActivityMKC)container.activity).fileEntry != null) {
        ((PropertiesActivityMKC)container.activity).fileEntry.onItemsSelected(container.data);
        container.activity.finish();
      }
    }
  }
}
