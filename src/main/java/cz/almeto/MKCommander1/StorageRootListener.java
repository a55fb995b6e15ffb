/*
 * Opens the properties view for the first storage root with storageType 2. If none is found, or
 * the lookup throws, it uses the platform's external storage directory instead.
 */
package cz.almeto.MKCommander1;

import android.os.Environment;
import android.view.View;

import cz.almeto.SharedLibrary.ListItem;

final class StorageRootListener implements View.OnClickListener {
	final Browser browser;
	StorageRootListener(Browser browser) {
		this.browser = browser;
	}
	@Override
	public void onClick(View view) {
		String sdcardMountRoot=null;
		try{
			// Only the first matching root is used; later ones are ignored.
			for(ListItem item1: MKCommander.storageRoots){
				if(item1.storageType == 2){
					sdcardMountRoot = item1.path;					
					break;
				}
			}
		}
		catch (Exception ex) {
			// falls back to the external storage directory below
		}
		// Also reached when storageRoots is null, because iterating it throws and the exception is
		// swallowed.
		if(sdcardMountRoot == null){
			sdcardMountRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		browser.openProperties(browser.appContext, -1, sdcardMountRoot);

	}

}
