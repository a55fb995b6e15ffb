/*
 * Reopens the ask dialog 50029 with the saved bundle; DialogAskClickListener posts it with a 200
 * ms delay after an archive-name clash.
 */
package cz.almeto.MKCommander1;

import android.os.Bundle;

final class RetryAskRunnable implements Runnable {
    final DialogAskClickListener owner;
    final Bundle args;

    RetryAskRunnable(DialogAskClickListener owner, Bundle args) {
        this.owner = owner;
        this.args = args;
    }

    @Override
    public final void run() {
        owner.host.createDialog(50029, args);
    }
}
