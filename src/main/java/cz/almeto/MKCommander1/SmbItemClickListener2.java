/*
 * Returns the tapped entry's index to the caller: it stores the index as extra "smblistpos", sets
 * RESULT_OK with the list's intent, and finishes the activity.
 */
package cz.almeto.MKCommander1;

final class SmbItemClickListener2 implements android.widget.AdapterView.OnItemClickListener {
  final SMBList list;

  SmbItemClickListener2(SMBList smbList) {
    super();
    this.list = smbList;
  }

  public final void onItemClick(android.widget.AdapterView<?> parent, android.view.View view, int position, long id) {
    if (position >= 0) {
      // Header rows are subtracted, so with one header a tap at position 3 returns index 2, and a
      // tap on that header at position 0 returns -1.
      list.intent.putExtra("smblistpos", position - list.listView.getHeaderViewsCount());
      list.setResult(android.app.Activity.RESULT_OK, list.intent);
      list.finish();
    }
  }
}
