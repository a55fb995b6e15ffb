/*
 * Forwards a click to SMBList.handleMenuAction with a null first argument and the add menu id, so
 * it follows the same path as the menu's add action.
 */
package cz.almeto.MKCommander1;

final class SmbAddClickListener implements android.view.View.OnClickListener {
  final SMBList list;

  SmbAddClickListener(SMBList smbList) {
    super();
    this.list = smbList;
  }

  public final void onClick(android.view.View v) {
    list.handleMenuAction(null, R.id.idMenuAdd);
  }
}
