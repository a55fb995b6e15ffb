/*
 * Refreshes the owning OperationThread's progress dialog views from the dialog's cached fields
 * when run.
 */
package cz.almeto.MKCommander1;

final class UpdateProgressRunnable implements Runnable
{
    final OperationThread owner;

    UpdateProgressRunnable(OperationThread thread)
    {
        owner = thread;
    }

    @Override
    public final void run()
    {
        owner.progressDialog.makeTitleBarVisible();
    }
}
