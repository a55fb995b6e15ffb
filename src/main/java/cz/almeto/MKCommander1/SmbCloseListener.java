/*
 * Closes the SMBList activity with finish, without setting a result here.
 */
package cz.almeto.MKCommander1;

final class SmbCloseListener implements android.view.View.OnClickListener {
  final SMBList list;

  SmbCloseListener(SMBList smbList) {
    super();
    this.list = smbList;
  }

  public final void onClick(android.view.View v) {
    list.finish();
  }
}
