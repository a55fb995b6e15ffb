/*
 * Sets up process-wide state at application start. It derives a storage folder on external storage
 * from the package name and, when the storage is mounted, creates cache, logs and wallpapers
 * folders under it. It then creates the logger on logs/log.txt and records the SDK level. Static
 * fields are shared with activities (LogViewer reads adsEnabled), and restartApp relaunches the
 * main activity through an alarm.
 */
package cz.almeto.MKCommander1;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;

import cz.almeto.SharedLibrary.AppLogger;
import cz.almeto.SharedLibrary.StorageUtils;

import java.io.File;
import java.io.FileWriter;
import java.util.GregorianCalendar;

/**
 * Application wide state: working directories, logger and ad settings
 */
public class MKCApplication extends Application {
	/**
	 * Starts true and is switched off in onCreate when the donation package is installed; other
	 * classes check it before using ad views.
	 */
	public static boolean adsEnabled=true;
	
	public static final java.util.GregorianCalendar startDate = new java.util.GregorianCalendar(2019, 0, 1, 0, 0);
	
	public static File cacheDir=null;

	public static int sdkVersion=-1;
	
	//LOCKS
	public static Object cacheLock=new Object();
	public static Object logLock=new Object();
	
	public static String tokenPartA="wa9v", tokenPartB="frram";
	
	//ad unit ID's
	public static String adUnitIds[]={"YOUR_AD_UNIT_ID_1", "YOUR_AD_UNIT_ID_2"};

	
	public File baseDir=null;
	public File logsDir=null;
	public File wallpapersDir=null;
	
	public  AppLogger logger=null;

	/**
	 * Restart this application
	 * @param c Current context
	 */
	 public static void restartApp(Context c) {
		 // Schedules the main activity to open 500 ms later through AlarmManager, then ends the
		 // process with System.exit. FLAG_CANCEL_CURRENT replaces an earlier pending restart that
		 // has the same request code.
		 int mPendingIntentId = 123456;
		 PendingIntent mPendingIntent = PendingIntent.getActivity(c, mPendingIntentId, new Intent(c, MKCommander.class), PendingIntent.FLAG_CANCEL_CURRENT);
		 AlarmManager mgr = (AlarmManager)c.getSystemService(Context.ALARM_SERVICE);
		 mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 500, mPendingIntent);
		 System.exit(0);
	 }
	
	@Override
    public void onCreate(){
        super.onCreate();
    	
      // For a package a.b.c, sapp is "a.b" and den is "c", so baseDir becomes Android/data/a.b/c
      // on external storage.
      String sapp=getPackageName().substring(0, getPackageName().lastIndexOf("."));
    	String den=getPackageName().substring(getPackageName().lastIndexOf(".")+1);
    	
    	baseDir=new File(Environment.getExternalStorageDirectory(), "Android/data/"+sapp+"/"+den); 
    	logsDir=new File(baseDir, "logs");
        cacheDir= new File(baseDir, "cache");
        // The cache folder doubles as the root for thumbnails in MKCommander.
        MKCommander.thumbnailRootDir = cacheDir;
        wallpapersDir= new File(baseDir, "wallpapers");
        
        File logFile=new File(logsDir, "log.txt");
        
		boolean extAvailable=Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED);
		
//    		only when external is mounted
    		if(extAvailable) { 
    			// The labeled block lets a failed cache-folder creation skip the logs and
    			// wallpapers folders. .nomedia is written only when the cache folder is newly
    			// created, which tells media scanners to ignore it.
    			createDirs: {
		   	    			if(!baseDir.exists() && !baseDir.mkdirs())
		   	        			logger.error("MKK", "Can't create dir: "+baseDir.getPath());
		   	    			else {
					            if(!cacheDir.exists()) {
					    			if(!cacheDir.mkdirs()) {
					    				logger.error("MKK", "Can't create dir: "+cacheDir.getPath());
					    				break createDirs;
					    			}
					    			else {
					    				try {
					    					FileWriter fos=new FileWriter(new File(cacheDir,".nomedia"));
					    					fos.flush();
					    					fos.close();
					    				}
						    			catch(Exception ex) {}
					    			}
					   	    	}
					    		// Logs are created before wallpapers; if the logs folder fails,
					    		// the wallpapers folder is not attempted.
					    		if(!logsDir.exists() && !logsDir.mkdirs()) {
					    				logger.error("MKK", "Can't create dir: "+logsDir.getPath());					    			
					    		}
					    		else if(!wallpapersDir.exists() && !wallpapersDir.mkdirs()) {
					    				logger.error("MKK", "Can't create dir: "+wallpapersDir.getPath());					    			
					    		}
		   	    			}
    			}
    		}
    	// The logger is created whatever the storage state, always with the same log.txt path.
    	logger=new AppLogger(logFile, "MKK");
    	
	               	
    	sdkVersion=android.os.Build.VERSION.SDK_INT;

    	// ANDing with the negated check turns ads off when the donation package is present; once
    	// false, the flag stays false for the process.
    	if(MKCApplication.adsEnabled)
    		MKCApplication.adsEnabled=MKCApplication.adsEnabled & !StorageUtils.isPackageInstalled(this, "cz.almeto.MKCommander_donation1");
    }


}
