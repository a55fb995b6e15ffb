/*
 * A GroupedListFragment for archive entries that installs the Archive* listeners for tap, long
 * press and checkbox clicks, supplies a six-entry color palette from MKCommander, and sets maxSize
 * at creation.
 */
package cz.almeto.MKCommander1;

import android.os.Bundle;

import cz.almeto.SharedLibrary.UI.GroupedListFragment;

public final class ArchiveSettingsFragment extends GroupedListFragment {

  @Override
  protected void createListeners() {
    // The base listeners are created first, so the three assignments below replace whatever the
    // base class put in these slots.
    super.createListeners();
    this.onItemClick = new ArchiveShortClickListener(this);
    this.onItemLongClick = new ArchiveLongClickListener(this);
    this.onMoreClick = new ArchiveCheckBoxListener(this);
  }

  @Override
  public final void computeColors() {
    this.colors = new int[] { MKCommander.firstGroupColor, MKCommander.secondGroupColor, MKCommander.thirdGroupColor, MKCommander.fourthGroupColor, MKCommander.fifthGroupColor, MKCommander.sixthGroupColor };
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Set after super.onCreate, so this value replaces anything the base class assigned there.
      this.maxSize = 1920000;
  }

}
