/*
 * Returns the tapped Dropbox account to the caller of CloudServicesActivity: it stores the row's
 * index in the activity's intent under "dblistpos", sets RESULT_OK and finishes.
 */
package cz.almeto.MKCommander1;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

final class DropboxItemClickListener implements AdapterView.OnItemClickListener {
    final DropboxFragment fragment;

    DropboxItemClickListener(DropboxFragment dropboxFragment) {
        fragment = dropboxFragment;
    }

    @Override
	public void onItemClick(AdapterView adapterView, View view, int i, long l) {
        if (i >= 0) {
            CloudServicesActivity cloudServicesActivity = (CloudServicesActivity)fragment.getActivity();
            // Header rows are subtracted so the value indexes the account list; with one header,
            // tapping position 1 sends 0.
            cloudServicesActivity.intent.putExtra("dblistpos", i - fragment.listView.getHeaderViewsCount());
        	cloudServicesActivity.setResult(Activity.RESULT_OK, cloudServicesActivity.intent);
        	cloudServicesActivity.finish();
        }
	}
}
