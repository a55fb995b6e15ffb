/*
 * Runnable that starts the thumbnail loader thread when it is run, for example when it is posted
 * with a delay.
 */
package cz.almeto.MKCommander1;

final class ThreadStarter implements Runnable {
	final WallpaperPickerClickListener	owner;
	final ThumbnailThread	thread;

	ThreadStarter(WallpaperPickerClickListener listener, ThumbnailThread loaderThread)
	{
		super ();
		owner = listener;
		thread = loaderThread;
	}

	@Override
	public void run ()
	{
		thread.start ();

	}
}
