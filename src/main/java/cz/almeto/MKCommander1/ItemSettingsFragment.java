/*
 * A TutorialPageFragment that wires the Item* tap, long-press and checkbox listeners and sets
 * maxSize at creation. It also reveals a select button whose SelectButtonListener hands the chosen
 * data back to the activity.
 */
package cz.almeto.MKCommander1;

import android.os.Bundle;

import cz.almeto.SharedLibrary.MiscResourceIds;
import cz.almeto.SharedLibrary.UI.TutorialPageFragment;

public final class ItemSettingsFragment extends TutorialPageFragment {
  @Override
  protected void createListeners() {
    // Unlike ArchiveSettingsFragment, this does not call super.createListeners first.
    this.onItemClick = new ItemShortClickListener(this);
    this.onItemLongClick = new ItemLongClickListener(this);
    this.onMoreClick = new ItemCheckBoxListener(this);
  }
  @Override
  public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.maxSize = 1920000;
  }
  @Override
  public android.view.View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, Bundle savedInstanceState) {
    android.view.View view = super.onCreateView(inflater, container, savedInstanceState);
    // The inflated layout must contain MiscResourceIds.selectButton; otherwise findViewById
    // returns null and the next line throws.
    android.widget.ImageButton select = (android.widget.ImageButton)view.findViewById(MiscResourceIds.selectButton);
    select.setVisibility(android.view.View.VISIBLE);
    select.setOnClickListener(new SelectButtonListener(this));
    return view;
  }
}
