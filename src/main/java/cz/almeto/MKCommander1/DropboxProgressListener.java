/*
 * Subclasses the Dropbox client's ProgressListener and holds the OperationThread it was created
 * for; its onProgress override takes a single long value.
 */
package cz.almeto.MKCommander1;

import com.dropbox.client2.ProgressListener;

final class DropboxProgressListener extends ProgressListener
{
    final OperationThread owner;

    DropboxProgressListener(OperationThread thread)
    {
        owner = thread;
    }

    @Override
    public final void onProgress(long l)
    {
    }
}
