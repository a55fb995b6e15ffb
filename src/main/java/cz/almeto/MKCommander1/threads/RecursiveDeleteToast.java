/*
 * Runnable that DeleteThread posts when a shell rm -R for a folder can't be run; it shows the
 * task's output as a long toast.
 */
package cz.almeto.MKCommander1.threads;

import android.widget.Toast;

import cz.almeto.SharedLibrary.ShellTask;

final class RecursiveDeleteToast implements Runnable
{
	final DeleteThread owner;
	final ShellTask task;
	
	RecursiveDeleteToast(DeleteThread owner, ShellTask task)
	{
		this.owner = owner;
		this.task = task;
	}
	
	@Override
	public final void run()
	{
		Toast.makeText(owner.context, task.stdoutText, Toast.LENGTH_LONG).show();
	}
}
