/*
 * Replaces the toolbar button in the earlier chosen slot with the action tapped in the chooser
 * list, then refreshes the settings list and closes the chooser.
 */
package cz.almeto.MKCommander1;

import android.view.View;
import android.widget.AdapterView;

import cz.almeto.SharedLibrary.AppLogger;
import cz.almeto.SharedLibrary.CustomAlertDialog;

final class HtbActionItemClickListener implements AdapterView.OnItemClickListener
{
    final HtbSettingsItemClickListener owner;
    final int position;
    final CustomAlertDialog dialog;

    HtbActionItemClickListener(HtbSettingsItemClickListener htbsettingsitemclicklistener, int i, CustomAlertDialog alertDialog)
    {
        owner = htbsettingsitemclicklistener;
        position = i;
        dialog = alertDialog;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        // position is the slot in buttons, and i is the index into allKeys, whose order matches
        // the titles shown in the chooser.
        AppLogger.info("MKK", String.format("Modifing %d", new Object[] {
            position
        }));
        // Removing and then inserting at the same index keeps the list's size and order; both
        // indexes must be valid or the list throws.
        owner.owner.buttons.remove(position);
        owner.owner.buttons.add(position, owner.owner.allKeys.get(i));
        owner.owner.adapter.notifyDataSetChanged();
        dialog.dismiss();
    }
}
