/*
 * A Handler bound to the creating thread's Looper that keeps the DropboxFragment given at
 * construction.
 */
package cz.almeto.MKCommander1;

import android.os.Handler;

final class OwnerHandler extends Handler {
	final DropboxFragment owner;
	
	OwnerHandler(DropboxFragment ownerArg) {
		owner = ownerArg;
	}
}
