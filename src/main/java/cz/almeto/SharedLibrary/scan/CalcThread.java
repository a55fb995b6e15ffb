/*
 * Decodes one image on a background thread, leaving the result in bitmap, width, height and
 * fileSize, then sends the thread itself to the handler. run calls the subclass hooks in order:
 * prepareSource resolves the source, readBounds supplies dimensions to computeSampleSize, and
 * readImage decodes with that sample size. cleanAfterRead follows whenever a source was named. The
 * sample size is limited either by a pixel budget or, under hardware acceleration, by the largest
 * GL texture size, which is cached in maxTextureSize. Out-of-memory failures are retried with
 * coarser sampling, and each outcome is sent as a numbered message.
 */
package cz.almeto.SharedLibrary.scan;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.widget.ImageView;

import cz.almeto.SharedLibrary.AppLogger;
import cz.almeto.SharedLibrary.filebrowser.FileItem;
import cz.almeto.SharedLibrary.filebrowser.FilePath;

import java.io.IOException;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

public abstract class CalcThread extends BaseLoader
{
	boolean	debugMemory	= true;

	protected String path;
	protected String tag;
	/**
	 * Cached texture limit. -1 or 0 means it still has to be queried, and a non-accelerated pass
	 * resets it to -1.
	 */
	short maxTextureSize = -1;
	protected FilePath provider;
	protected FileItem request;
	
	public int width;
	public int height;
	public long fileSize;
	
	public Bitmap bitmap;
	
	protected int targetSize;
	public int flags;
	
	public CalcThread(String tag, Context context, FilePath provider, FileItem request, int targetSize, Handler handler)
	{
		super(context, handler);

		this.tag = tag;
		// a file opened by name alone (no list entry) is read from the provider's path
		this.path = provider != null ? provider.getFullPath() : null;

		this.provider = provider;
		if (provider == null)
		{
			this.provider = null;
		}
		
		this.request = request;
		this.targetSize = targetSize;
	}


	/**
	 * Returns the decode sample size, or 1 when anything fails. Without acceleration it keeps the
	 * pixel count near targetSize: a 4000x3000 image with targetSize 1000000 gives ceil(sqrt(12))
	 * = 4. With acceleration, the larger of width and height is divided by the texture limit and
	 * rounded up, then odd values above 1 become even: 5000x3000 against 2048 gives ceil(2.44) =
	 * 3, raised to 4.
	 */
	private int computeSampleSize(int targetSize)
	{
		int scale = 1;
		try
		{
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;

			// Fills only outWidth and outHeight, which also become the public width and height.
			readBounds(options);
			
			width = options.outWidth;
			height = options.outHeight;
			
			boolean isHardwareAccelerated = false;
			boolean isForcedHardwareAccelerated = false;
			if (Build.VERSION.SDK_INT >= 11)
			{
				new ImageView( this.context );
				
				
	            PackageManager pm = context.getPackageManager();
	            ActivityInfo info = null;
	            try
	            {
	                // A context that is not an Activity throws here and is caught below, so the
	                // result stays 1.
	                info = pm.getActivityInfo( ((Activity) context).getComponentName(), 16384);
	            }
	            catch (PackageManager.NameNotFoundException e)
	            {
	                e.printStackTrace();
	            }
	
				isForcedHardwareAccelerated = (info.flags & 0x1000000) > 0;
				
				
				isHardwareAccelerated = ((Activity) context).getWindow().getDecorView().isHardwareAccelerated();
			}
			
			if (isHardwareAccelerated || isForcedHardwareAccelerated)
			{
				if (maxTextureSize <= 0)
				{
					// A result of 0, as when no EGL config is reported, falls back to 4096.
					int maxScreenResolution = this.queryMaxTextureSize();
					
					if (maxScreenResolution > 0)
					{
						maxTextureSize = (short) maxScreenResolution;
					}
					else
					{
						maxTextureSize = 4096;		// fallback when the max texture size can't be queried
					}
	
					String message = "We detected FORCED HW acceleration, max picture resolution is limited by OpenGL capabilities\nMax texture size = " + (int) maxTextureSize;
					AppLogger.info(tag, message);
				}

				scale = (int) Math.ceil( Math.max(width / (double) maxTextureSize, height / (double) maxTextureSize) );			// max scale per dimension
				
				if (scale > 1 && scale % 2 != 0)		// round up to an even scale
				{
					scale++;
				}
			}
			else
			{
				scale = (int) Math.ceil( Math.sqrt( (double) width * height / targetSize ) );			// max target resolution (when both, width and height are compressed)
				maxTextureSize = -1;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			String message = String.format(tag + "::computeSampleSize::Error: %s\n%s", e.getMessage(), request != null ? request.getName() : path);
			AppLogger.fatal(tag, message);
		}
		
		return scale;
	}
	
	
	/**
	 * Logs heap use in megabytes. The free figure is the larger of the heap still unallocated and
	 * the free space inside it, so max 256, total 100 and free 20 report 156 (60%).
	 */
	private void logMemory()
	{
		int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1048576F);
		int freeMemory = (int) (Runtime.getRuntime().freeMemory() / 1024 / 1024);
		int totalMemory = (int) (Runtime.getRuntime().totalMemory() / 1024 / 1024);
		int realFreeMemory = maxMemory - totalMemory > freeMemory ? maxMemory - totalMemory : freeMemory;
		float realFreeMemoryP = (int) ((realFreeMemory / (float) maxMemory) * 100);
		AppLogger.info(tag, this.toString() + "max heap= " + maxMemory + "M; total heap = " + totalMemory + "M; free heap = " + freeMemory + "M; in res = " + realFreeMemory + "(" + (int) realFreeMemoryP + "%)");
	}


	private void notifyFailed()
	{
		handler.sendMessage( handler.obtainMessage(89891001, 89891001, -1, null) );
	}


	// largest max pbuffer width over all EGL configs
	private int queryMaxTextureSize()
	{
		// Configs are read in two passes: first with a null array to learn the count, then into an
		// array of that size. The display is terminated before returning.
		EGL10 egl = (EGL10) EGLContext.getEGL();
		EGLDisplay dpy = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);

		int[] vers = new int[2];
		egl.eglInitialize(dpy, vers);

		int maxSize = 0;
		int[] numConfigs = new int[1];
		egl.eglGetConfigs(dpy, null, 0, numConfigs);
		EGLConfig[] eglConfigs = new EGLConfig[ numConfigs[0] ];
		egl.eglGetConfigs(dpy, eglConfigs, eglConfigs.length, numConfigs);

		
		
		int value[] = new int[1];
		for (int i=0; i<numConfigs[0]; i++)
		{
			egl.eglGetConfigAttrib(dpy, eglConfigs[i], EGL10.EGL_MAX_PBUFFER_WIDTH, value);
			if (maxSize < value[0])
			{
				maxSize = value[0];
			}
			
			AppLogger.info(tag, Integer.toString( value[0] ));
		}
		
		egl.eglTerminate(dpy);

		AppLogger.info(tag, "Maximum GL texture size: " + Integer.toString(maxSize));
		return maxSize;
	}
	
	
	/**
	 * Sends the value in arg2. arg1 repeats the message code, as in every message this class
	 * sends.
	 */
	protected final void notifySampleSize(int value)
	{
		handler.sendMessage( handler.obtainMessage(89891007, 89891007, value, null) );
	}
	
	
	/**
	 * readBounds must fill the bounds of the same source that readImage later decodes, and
	 * readImage must set bitmap. If prepareSource returns false, decoding is skipped.
	 */
	protected abstract void readBounds(BitmapFactory.Options options) throws IOException;
	protected abstract boolean prepareSource();
	protected abstract void cleanAfterRead();
	protected abstract void readImage(BitmapFactory.Options options) throws IOException;
	
	
	protected final void notifyFinished()
	{
		handler.sendMessage( handler.obtainMessage(89892000, 89892000, -1, null) );
	}

	
	// template method
	protected void afterDecode(BitmapFactory.Options options)
	{
	}
	

	@Override	
	public void run()
	{
		// With neither a path nor a request nothing is read, and the failure message is sent
		// unless cancelled.
		if ((path != null && path.length() > 0) || request != null)
		{
			final int MAX_OOM_RETRIES = 3;
			
			if (debugMemory)
			{
				logMemory();
			}
				
			try
			{
				boolean sourceJobDone = prepareSource();
				if (sourceJobDone && !this.isCancelled())
				{
					Context context = this.context;
					int targetSize = this.targetSize;
						
					if (!this.isCancelled())
					{
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inScaled = false;
						options.inPreferredConfig = Bitmap.Config.RGB_565;
						options.inSampleSize = this.computeSampleSize(targetSize);			// read image size
						options.inDither = false;
						options.inJustDecodeBounds = false;
						options.inPurgeable = true;

						// Allows at most three decode attempts. Each OutOfMemoryError raises
						// inSampleSize by 1, then 2, then 4, so a start of 2 is tried at 2, 3 and
						// 5. A decode that returns null without throwing is tried again with the
						// same options.
						int oomRetries = 1;
						while (this.isCancelled() == false && oomRetries <= MAX_OOM_RETRIES && bitmap == null)
						{
							try
							{
								this.readImage(options);
								afterDecode( options );
							}
							catch (OutOfMemoryError oom)
							{
								AppLogger.fatal(tag, "ImageReaderThread::read::OOM :" + oom.getMessage());
								
								if (oomRetries <= MAX_OOM_RETRIES)
								{
									// arg2 carries the number of the attempt that just failed.
									handler.sendMessage( handler.obtainMessage(89891004, 89891004, oomRetries, null) );
								}
								else
								{
									handler.sendMessage( handler.obtainMessage(89891002, 89891002, -1, null) );
								}

								// The failed bitmap is dropped and the collector is given a short
								// pause before the next attempt.
								bitmap = null;
								
								System.gc();
								
								try
								{
									Thread.sleep(250);
								}
								catch (Exception ex)
								{
								}
								
								if (oomRetries == 1)
								{
									options.inSampleSize += 1;
								}
								else if (oomRetries == 2)
								{
									options.inSampleSize += 2;
								}
								else if (oomRetries == 3)
								{
									options.inSampleSize += 4;
								}
							}
							catch (Exception e)
							{
								String message = String.format("ImageReaderThread::read::Error: %s\n%s", e.getMessage(), request != null ? request.getName() : path);
								AppLogger.fatal(tag, message);
								bitmap = null;
								// 127 exceeds the attempt limit, so the loop ends after the
								// increment below.
								oomRetries = 127;
							}
							
							oomRetries++;
						}
	
						if (bitmap == null)
						{
							String message = String.format("ImageReaderThread::read::Error: Could not open file %s", request != null ? request.getName() : path);
							AppLogger.fatal(tag, message);
						}
					}
				}
			}
			catch (OutOfMemoryError oom)
			{
				AppLogger.fatal(tag, "ImageReaderThread::run::OOM :" + oom.getMessage());
			}
			catch (Exception e)
			{
				AppLogger.fatal(tag, "ImageReaderThread::run::Error: " + e.getMessage());
			}
		
			if (debugMemory)
			{
				logMemory();
			}
	
			try
			{
				// Runs whether or not decoding succeeded, so subclasses can release whatever their
				// source steps acquired.
				this.cleanAfterRead();
			}
			catch (Exception e)
			{
				AppLogger.fatal(tag, "ImageReaderThread::cleanAfterRead::Error: " + e.getMessage());
			}
		}
		
		// A cancelled run sends no message at all.
		if (!this.isCancelled())		// result is passed in the message, not in the payload
		{
			if (bitmap != null)
			{
				// The thread object itself is the message object, carrying bitmap, width, height
				// and fileSize to the receiver.
				handler.sendMessage( handler.obtainMessage(89891000, 89891000, -1, this) );		// general result
			}
			else
			{
				this.notifyFailed();
			}
		}
	}
}
