/*
 * Handles the add button of the cloud services screen by acting on whichever fragment the pager is
 * showing. SMB and FTP pages get the same add action as their own menu item, and a Dropbox page
 * starts sign-in; any other page type ignores the click.
 */
package cz.almeto.MKCommander1;

import android.support.v4.view.ViewPager;
import android.view.View;

final class CloudAddClickListener implements View.OnClickListener {
    final CloudServicesActivity activity;
    final ViewPager pager;

    CloudAddClickListener(CloudServicesActivity cloudServicesActivity, ViewPager viewPager) {
        activity = cloudServicesActivity;
        pager = viewPager;
    }

    @Override
	public void onClick(View view) {
		// The instanceof tests pick the action from the type of the fragment at the pager's
		// current index. DropboxFragment.isLinked() returns false, so the Dropbox branch calls
		// startLink on every click.
		if (activity.fragments[pager.getCurrentItem()] instanceof SmbListFragment) ((SmbListFragment)activity.fragments[pager.getCurrentItem()]).handleAction(null, R.id.idMenuAdd, -1); 
		else if (activity.fragments[pager.getCurrentItem()] instanceof FtpListFragment) ((FtpListFragment)activity.fragments[pager.getCurrentItem()]).handleAction(null, R.id.idMenuAdd, -1);  
		else if (activity.fragments[pager.getCurrentItem()] instanceof DropboxFragment && !DropboxFragment.isLinked()) ((DropboxFragment)activity.fragments[pager.getCurrentItem()]).startLink();
	}
}
