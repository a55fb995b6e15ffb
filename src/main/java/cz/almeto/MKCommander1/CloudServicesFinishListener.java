/*
 * Click handler that closes the cloud services activity by calling finish, without setting any
 * result itself.
 */
package cz.almeto.MKCommander1;

import android.view.View;

final class CloudServicesFinishListener implements View.OnClickListener {
    final CloudServicesActivity activity;

    CloudServicesFinishListener(CloudServicesActivity cloudServicesActivity) {
        activity = cloudServicesActivity;
    }

    @Override
	public void onClick(View view) {
		activity.finish();
	}
}
