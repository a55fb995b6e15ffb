/*
 * List item listener for the mounts screen: tapping a row at a non-negative position asks the
 * activity to show that row's item dialog.
 */
package cz.almeto.MKCommander1;

import android.view.View;
import android.widget.AdapterView;

final class MountItemClickListener implements AdapterView.OnItemClickListener {
    final MountsActivityMKC activity;

    MountItemClickListener(MountsActivityMKC parent) {
        super();
        this.activity = parent;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long l_id) {
        if (position >= 0) {
            this.activity.showItemDialog(position);
        }
    }
}
