/*
 * Background polling loop for the audio player that, while playback runs and is not paused,
 * updates the progress bar, sends the elapsed time to the activity's handler, broadcasts the
 * position and refreshes an ongoing notification. It wakes every 250 ms but does the update work
 * at most about once per second, tracked by lastUpdateTime. Setting keepRunning to any non-zero
 * value ends the loop; an exception during an update clears activity.progressThread and ends the
 * thread.
 */
package cz.almeto.MKCommander1;

import android.app.Notification;
import android.content.Intent;

import cz.almeto.SharedLibrary.AppLogger;

final class PlaybackProgressThread extends Thread {

    final AudioPlayerActivity activity;
    
    PlaybackProgressThread(final AudioPlayerActivity apA) {
        
        activity = apA;
        
    }
    
    
    /**
     * Volatile so that writes from another thread become visible to run; 0 means keep looping.
     */
    public volatile int keepRunning = 0;
    public volatile boolean paused = false;
    int totalSeconds, hours, minutes, seconds;
    long lastUpdateTime = 0;
    String timeText;
    
    @Override
    public void run() {
        
        while (keepRunning == 0) {
            try {
                if (activity.mediaPlayer != null && activity.mediaPlayer.isPlaying() && paused == false) {
                    
                	// The gap must be strictly more than 1000 ms, so with 250 ms sleeps the check
                	// passes at about 1250 ms, plus the time the work itself takes.
                	if (System.currentTimeMillis() - lastUpdateTime > 1000) {
                    
	                	int currPos = activity.mediaPlayer.getCurrentPosition();
	                	
	                	activity.progressBar.setProgress(currPos);
	                	
	                	// The position is in milliseconds; for example 3725000 ms gives
	                	// totalSeconds 3725, hours 1, minutes 125 / 60 = 2 and seconds 125 % 60 =
	                	// 5, so "01:02:05".
	                	totalSeconds = currPos/1000;
	                	hours = totalSeconds / 3600;
	                    minutes = (totalSeconds % 3600) / 60;
	                    seconds = (totalSeconds % 3600) % 60;
	                    timeText = String.format("%02d:%02d:%02d", hours, minutes, seconds);
	                    // Sent as what 0 with the formatted text in obj.
	                    activity.handler.sendMessage(activity.handler.obtainMessage(0, -1, -1, timeText));
                	
	                    try { // metadata
	                        Intent intent = new Intent("com.android.music.metachanged");
	                        intent.putExtra("position", currPos);
	                        activity.context.sendBroadcast(intent);
	                    } catch (Exception e) {}
	                    
	                    if (activity.notificationManager != null) {
	                        Notification n = new android.support.v4.app.NotificationCompat.Builder(activity.getApplicationContext())
	                        .setContentTitle(activity.notificationTitle)
	                        .setContentText(activity.filePath+"\n"+timeText)
	                        .setContentIntent(activity.pendingIntent)
	                        .build();
	                        n.icon = R.drawable.audio;
	                        // number is set from the current time cast to int, so it changes on
	                        // every refresh.
	                        n.number = (int) System.currentTimeMillis();
	                        n.iconLevel = 0;
	                        n.flags |= Notification.FLAG_NO_CLEAR;
	                        n.flags |= Notification.FLAG_ONGOING_EVENT;
	                        
	                        // The fixed id 1000 makes each update replace the same notification
	                        // rather than add a new one.
	                        activity.notificationManager.notify(1000, n);
	                    }
	                    
	                    lastUpdateTime = System.currentTimeMillis();
                	}
                }
            } catch (Exception e) {
                AppLogger.fatal("MKK", "playThread::Error: " + e.getMessage());
                activity.progressThread = null;
                return;
            }
            
            try {
                Thread.sleep(250L);
            } catch (Exception e) {
                AppLogger.fatal("MKK", "playThread::run:: " + e.getMessage());
            }
        }
        
    }
}
