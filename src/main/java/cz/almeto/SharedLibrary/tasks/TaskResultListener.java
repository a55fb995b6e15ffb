/*
 * Receives the result of a task, as an untyped Object, through onImportResult.
 */
package cz.almeto.SharedLibrary.tasks;

public interface TaskResultListener
{

	public abstract void onImportResult(Object result);

}
