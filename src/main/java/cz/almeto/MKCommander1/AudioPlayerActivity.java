/*
 * Runs a music player screen for one audio file, optionally stepping through the audio entries of
 * the main file browser's active panel. onCreate builds the buttons and, on API 10 and up, an
 * equalizer panel after probing device support; it also registers phone-state and media-button
 * receivers. onStart runs initFromIntent once; that reads the finish-mode preference, resolves the
 * file and list position from the launch intent, posts an ongoing notification, binds the views
 * and calls playFile. playFile builds a fresh MediaPlayer per track and reattaches the equalizer
 * and bass boost to its session, and skipTrack walks the panel's adapter to pick the next track.
 * onBackPressed saves equalizer settings, releases the player, reports the new list position and
 * finishes.
 */
package cz.almeto.MKCommander1;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdView;
import com.tokaracamara.android.verticalslidevar.VerticalSeekBar;

import cz.almeto.MKCommander1.Core.FileEntry;
import cz.almeto.SharedLibrary.AppLogger;
import cz.almeto.SharedLibrary.MyActivity;
import cz.almeto.SharedLibrary.StorageUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;

/**
 * MK Commander
 * 
 * AudioPlayerClass
 * 
 * Central Music player, with equalizer and support for repeat
 */
public class AudioPlayerActivity extends MyActivity {

	// layout
	TextView fileNameText, infoText, positionText, endText;
	/**
	 * Bound in onCreate to the dialog's positive, neutral and negative buttons; prev and next are
	 * disabled when the file did not come from a list.
	 */
	Button prevButton, nextButton, playPauseButton;
	RadioGroup finishGroup;
	/**
	 * Narrowed to a byte from the MKC_ID extra; -1 together with listPosition -1 means no list.
	 */
	byte listId;
	String filePath;
	/**
	 * Kept unchanged so onBackPressed can tell whether skipping moved to another entry.
	 */
	int originalPosition; // original position in the list
	/**
	 * Index of the current track in the active panel's adapter; skipTrack moves it only when it
	 * finds a playable entry.
	 */
	int listPosition;
	private AdView adView;

	// conditions/logic
	Intent selfIntent;
	PendingIntent pendingIntent;
	Context context;
	Intent launchIntent;
	SeekBar progressBar;
	Equalizer equalizer;
	BassBoost bassBoost;
	/**
	 * Filled by detectEqualizer; the level range is in millibels, so min -1500 and max 1500 mean
	 * ±15 dB.
	 */
	short bandCount;
	short minBandLevel;
	short maxBandLevel;
	NotificationManager notificationManager = null;
	String notificationTitle = "MKC audio: ";
	Notification notification = null;
	PhoneStateReceiver phoneStateReceiver = null;
	MediaButtonReceiver mediaButtonReceiver = null;
	MediaPlayer mediaPlayer = null;
	SurfaceView surfaceView = null;
	boolean equalizerAvailable = false;
	boolean bassBoostAvailable = false;
	boolean equalizerEnabled = false;
	boolean bassBoostEnabled = false;
	/**
	 * Per-band level stored as an offset above minBandLevel; Short.MIN_VALUE marks a band with no
	 * stored level, which applyBandLevels leaves alone. The length of 10 also caps every band loop
	 * that checks it.
	 */
	short[] bandLevels = new short[10];
	String[] presetNames = null;
	/**
	 * Filled by createEqualizerView; applyBandLevels and refreshEqualizer skip bands without a
	 * bar.
	 */
	VerticalSeekBar[] bandSeekBars = new VerticalSeekBar[10];
	/**
	 * Stopped by setting its keepRunning to Integer.MIN_VALUE; the field is then cleared so a new
	 * thread can start for the next track.
	 */
	PlaybackProgressThread progressThread = null;

	public boolean ready = false;
	SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");

	/**
	 * Set by initFromIntent so onStart does not reload the intent and restart playback on each
	 * start.
	 */
	boolean initialized = false;
	boolean fromList = false;
	boolean stopped = false;

	/**
	 * Reset by skipTrack at the start of each skip.
	 */
	public boolean moving = false;
	boolean pending = false;
	Browser fileList = null;

	/**
	 * One listener instance serves all three dialog buttons.
	 */
	View.OnClickListener buttonClickListener = new PlayerButtonListener(this);

	/**
	 * Message 1 is what showPlayError posts in next mode and what skipTrack removes before it
	 * skips.
	 */
	final Handler handler = new AudioPlayerHandler(this);

	// spustí pøehrávání souboru
	private void playFile(String filePath2)
	{
		// pokud je cesta k souboru
		if (filePath2 != null && filePath2.length() > 0)
		{
			// Declared outside the try so the broadcast after it can add artist and album.
			ID3Tag tag = null;
			try
			{

				if (progressThread != null)
				{
					// Signals the old progress thread to end before the player it polls is
					// released.
					progressThread.keepRunning = Integer.MIN_VALUE;
					progressThread = null;
				}

				fileNameText.setText(filePath2);

				File f = new File(filePath2);
				// An unreadable file throws into the generic catch, which ends in showPlayError.
				if (!f.canRead())
				{
					String txt = getString(R.string.Cant_read_file_, f.getAbsolutePath());
					AppLogger.fatal("MKK", "Error: " + txt);
					throw new Exception(txt);
				}

				progressBar.setEnabled(true);
				playPauseButton.setEnabled(true);

				// mp3 file player
				if (mediaPlayer == null)
				{
					mediaPlayer = new MediaPlayer();
				}
				else
				// playing songs again
				{
					// A used player is stopped and released rather than reused. The equalizer is
					// released too because it is bound to the old player's audio session.
					mediaPlayer.stop();
					mediaPlayer.release();

					if (equalizer != null)
					{
						equalizer.release();
						equalizer = null;
					}
					mediaPlayer = new MediaPlayer();
				}

				// The error listener gets the path so it can report which file failed.
				mediaPlayer.setOnErrorListener(new PlaybackErrorListener(this, filePath2));
				mediaPlayer.setOnCompletionListener(new AudioCompletionListener(this));
				mediaPlayer.setDataSource(filePath2);

				// finding ID3tag
				if (filePath2.toLowerCase().endsWith("mp3"))
				{
					tag = new ID3Tag(filePath2);
					if (tag.getError() == null)
					{
						// Four lines: artist, title, album, year.
						StringBuffer buffer = new StringBuffer();
						buffer.append(tag.getArtist()).append("\n");
						buffer.append(tag.getTitle()).append("\n");
						buffer.append(tag.getAlbum()).append("\n");
						buffer.append(tag.getYear());

						infoText.setText(buffer.toString());
						infoText.setVisibility(View.VISIBLE);
					}
					else
					{
						infoText.setVisibility(View.GONE);
					}
				}
				else
				{
					infoText.setVisibility(View.GONE);
				}

				AppLogger.info("MKK", "calling prepare@" + filePath2);

				// Synchronous prepare; getDuration is only used after it succeeds.
				mediaPlayer.prepare();

				progressBar.setProgress(0);
				// Max is the duration in milliseconds, so seek positions map one to one. The
				// labels use whole seconds, e.g. 185000 ms becomes 185 s for formatDuration.
				progressBar.setMax(mediaPlayer.getDuration());

				String dur = StorageUtils.formatDuration(mediaPlayer.getCurrentPosition() / 1000);
				positionText.setText(dur);

				dur = StorageUtils.formatDuration(mediaPlayer.getDuration() / 1000);
				endText.setText(dur);

				// prebíhá opakované pøehrávání ?
				if (finishGroup.getCheckedRadioButtonId() == R.id.dlgAP_radioRepeat)
				{
					mediaPlayer.setLooping(true);
				}

				mediaPlayer.start();

				// zpùsobí, že se zaène posouvat progressbar a k tomu èas
				if (progressThread == null)
				{
					progressThread = new PlaybackProgressThread(this);
					progressThread.start();
				}

				// enable equalizer if version is bigger than FROYO
				if (Build.VERSION.SDK_INT >= 9 && equalizerAvailable)
				{
					if (equalizer != null)
					{
						equalizer.release();
						equalizer = null;
					}
					equalizer = new Equalizer(0, mediaPlayer.getAudioSessionId());
					equalizer.setEnabled(equalizerEnabled);
					applyBandLevels();

					if (bassBoost != null)
					{
						bassBoost.release();
						bassBoost = null;
					}
					bassBoost = new BassBoost(0, mediaPlayer.getAudioSessionId());
					bassBoost.setEnabled(bassBoostEnabled);

					// check if strength of bassBoost is supported
					if (bassBoost.getStrengthSupported())
					{
						// 1000 is the top of the BassBoost strength scale; whether the effect is
						// heard still depends on bassBoostEnabled.
						bassBoost.setStrength((short) 1000);
						
					}
				
				}
			}
			catch (IOException io)
			{
				showPlayError(filePath2);
				return;
			}
			catch (Exception e)
			{
				showPlayError(filePath2);
				return;
			}
			// announce the started track to music listeners
			try
			{
				Intent lastFMIntent = new Intent("com.android.music.metachanged");
				lastFMIntent.putExtra("track", filePath2);
				if (tag != null && tag.getError() == null)
				{
					lastFMIntent.putExtra("artist", tag.getArtist());
					lastFMIntent.putExtra("album", tag.getAlbum());
				}
				lastFMIntent.putExtra("duration", mediaPlayer.getDuration());
				lastFMIntent.putExtra("position", 0);
				context.sendBroadcast(lastFMIntent);
			}
			catch (Exception e)
			{
			}
		}
	}

	private boolean initFromIntent()
	{
		try
		{
			String actions = null;

			// The finish mode comes from preferences, where 0 means stop, 1 repeat and 2 next,
			// with 2 as the default. Any other number leaves the group unchecked. A non-numeric
			// value throws, which makes this method return false and onStart finish the activity.
			SharedPreferences prefs2 = getSharedPreferences("cz.almeto.MKCommander_beta_preferences", Activity.MODE_PRIVATE);
			String actions2 = prefs2.getString("playerWhatOnFinish", "2");

			int doingAction = Integer.valueOf(actions2).intValue();

			finishGroup = (RadioGroup) findViewById(R.id.dlgAP_radioGroup1);
			switch (doingAction)
			{
				// spravi se konec
				case 0:
				{
					finishGroup.check(R.id.dlgAP_radioStop);
					break;
				}

				// opakuj
				case 1:
				{
					finishGroup.check(R.id.dlgAP_radioRepeat);
					break;
				}

				// next song
				case 2:
				{
					finishGroup.check(R.id.dlgAP_radioNext);
					break;
				}
			}

			// A non-null action other than ACTION_VIEW leaves filePath as it was; playFile then
			// does nothing for a null path.
			actions = launchIntent.getAction();
			// started from other applications
			if (actions != null)
			{
				// started to view a file
				if (actions.equals(android.content.Intent.ACTION_VIEW))
				{
					try
					{
						// try to find, what is selected file
						Uri destUri = launchIntent.getData();
						filePath = destUri.getPath();

						int pos = filePath.lastIndexOf("/");
						String file = "";
						if (pos > 0)
						{
							String path = filePath.substring(0, pos);
							file = filePath.substring(pos + 1);
						}

						// reset list information
						listId = -1;
						fromList = false;
						// List mode needs both extras, e.g. MKC_POS 5 and MKC_ID 0. A missing
						// extra gives -1 and plays the single file.
						listPosition = originalPosition = launchIntent.getIntExtra("MKC_POS", -1);
						listId = (byte) launchIntent.getIntExtra("MKC_ID", -1);

						if (listPosition != -1 && listId != -1)
						{
							fromList = true;
						}
					}
					catch (Exception e)
					{
						AppLogger.fatal("MKK", "myInitialize::Error :" + e.getMessage());
					}
				}

			}
			else
			{
				// started from MK Commander
				fromList = false;

				// Without a file name the activity cannot play anything, so false makes onStart
				// finish it.
				String filePath5 = launchIntent.getStringExtra("MKC_FILENAME");
				if (filePath5 == null)
				{
					return false;
				}
				filePath = filePath5;

				listPosition = originalPosition = launchIntent.getIntExtra("MKC_POS", -1);
				listId = (byte) launchIntent.getIntExtra("MKC_ID", -1);

				if (listPosition != -1 && listId != -1)
				{
					fromList = true;
				}
			}

			// skipTrack reads this panel's adapter, so prev and next are disabled when there is no
			// list.
			if (fromList)
			{
				fileList = MKCommander.getInstance().getMainPanel().getActivePanel();
			}
			else
			{
				nextButton.setEnabled(false);
				prevButton.setEnabled(false);
			}

			initialized = true;

			// show ongoing notification of the player
			notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			selfIntent = new Intent(this, AudioPlayerActivity.class);
			pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, selfIntent, 0);

			android.support.v4.app.NotificationCompat.Builder builder = new android.support.v4.app.NotificationCompat.Builder(getApplicationContext());
			builder.setContentTitle(notificationTitle);
			builder.setContentIntent(pendingIntent);
			Notification notification = builder.build();

			notification.icon = R.drawable.audio;
			notification.number = (int) System.currentTimeMillis();
			notification.iconLevel = 0;

			notification.flags |= Notification.FLAG_NO_CLEAR;
			notification.flags |= Notification.FLAG_ONGOING_EVENT;
			notificationManager.notify(1000, notification);

			// These views must be bound before playFile, which writes to all of them. finishGroup
			// was looked up earlier because the preference step checks it first.
			progressBar = (SeekBar) findViewById(R.id.dlgAP_seekBar);
			progressBar.setOnSeekBarChangeListener(new AudioSeekListener(this));
			fileNameText = (TextView) findViewById(R.id.dlgAP_text);
			infoText = (TextView) findViewById(R.id.dlgAP_info);
			positionText = (TextView) findViewById(R.id.dlgAP_textPosition);
			endText = (TextView) findViewById(R.id.dlgAP_textEnd);
			finishGroup = (RadioGroup) findViewById(R.id.dlgAP_radioGroup1);
			finishGroup.setOnCheckedChangeListener(new AudioRepeatModeListener(this));

			// playFile handles its own errors, so true is returned even if the file could not be
			// played.
			playFile(filePath);

			return true;
		}
		catch (Exception e)
		{
			AppLogger.fatal("MKK", "AudioPlayer::detectEqualizerData::Error: " + e.getMessage());
			return false;
		}
	}

	// detect Equalizer data in this Android  and for this device. Will set global structures to be available again.
	private boolean detectEqualizer()
	{
		// A throwaway player supplies an audio session to probe effect support; the finally block
		// releases it.
		MediaPlayer mp = null;
		try
		{
			try
			{
				mp = new MediaPlayer();

				// Create the Equalizer object (an AudioEffect subclass) and
				// attach it to our media player, with a default priority (0).
				equalizer = new Equalizer(0, mp.getAudioSessionId());

				// The range array is [min, max] in millibels.
				bandCount = equalizer.getNumberOfBands();
				minBandLevel = equalizer.getBandLevelRange()[0];
				maxBandLevel = equalizer.getBandLevelRange()[1];

				// Try to load presets
				short presetCount = equalizer.getNumberOfPresets();
				presetNames = new String[presetCount];
				for (short x = 0; x < presetCount; x++)
				{
					presetNames[x] = equalizer.getPresetName(x);
				}

				equalizerAvailable = true;

				// Availability requires both effects. If BassBoost throws, the catch sets
				// equalizerAvailable back to false. Until playFile replaces them, both effect
				// fields still refer to effects on the released probe session.
				bassBoost = new BassBoost(0, mp.getAudioSessionId());
				bassBoostAvailable = true;
			}
			catch (RuntimeException ex)
			{
				AppLogger.fatal("MKK", "AudioPlayer::detectEqualizerData::Error: " + ex.getMessage());
				equalizerAvailable = false;
				return false;
			}
		}
		finally
		{
			// The return in finally decides the result in every path: true only when both effects
			// were created.
			if (mp != null)
			{
				mp.release();
			}
			return equalizerAvailable;
		}
	}

	// apply bandLevels to the Equalizer 
	private void applyBandLevels()
	{
		try
		{
			// Only bands with a bar and a stored level are set. The stored offset is shifted back
			// to the real level, e.g. min -1500 and stored 1200 give -300 millibels.
			for (short band = 0; (band < bandCount) && (band < bandLevels.length); band++)
			{
				if (bandSeekBars[band] != null)
				{
					if (bandLevels[band] != Short.MIN_VALUE)
					{
						equalizer.setBandLevel(band, (short) (bandLevels[band] + minBandLevel));
					}
				}

			}
		}
		catch (Exception e)
		{

			AppLogger.fatal("MKK", "AudioPlayer::setBandLevels::Error: " + e.getMessage());
		}
	}

	// constructs Equalizar UI
	private LinearLayout createEqualizerView()
	{
		LayoutInflater myInflater;
		LinearLayout linLayout = null;

		try
		{
			// if does't work, this will be null
			if (!detectEqualizer())
			{
				return null;
			}

			myInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			linLayout = (LinearLayout) myInflater.inflate(R.layout.equalizer, null);

			ToggleButton btn = (ToggleButton) linLayout.findViewById(R.id.dlgEQ_btnEQonOff);
			btn.setOnCheckedChangeListener(new AudioCheckedListener(this));

			btn = (ToggleButton) linLayout.findViewById(R.id.dlgEQ_btnBassonOff);
			btn.setOnCheckedChangeListener(new AudioStrengthListener(this));

			ImageButton imgBtn = (ImageButton) linLayout.findViewById(R.id.dlgEQ_btnPresets);
			imgBtn.setOnClickListener(new EqPresetsClickListener(this));

			TextView texty = (TextView) linLayout.findViewById(R.id.dlgEQ_label_maxDB);
			// Millibels are divided by 100 with integer division, e.g. 1500 gives "15 dB" and
			// -1500 gives "-15 dB".
			texty.setText((maxBandLevel / 100) + " dB");

			texty = (TextView) linLayout.findViewById(R.id.dlgEQ_label_minDB);
			texty.setText((minBandLevel / 100) + " dB");

			for (short i = 0; (i < bandCount) && (i < bandLevels.length); i++)
			{
				// The bars are read from the layout's children starting at index 2, one per band.
				VerticalSeekBar vs = (VerticalSeekBar) linLayout.getChildAt(i + 2);
				bandSeekBars[i] = vs;
				// Span of the range, e.g. -1500..1500 gives 3000 steps.
				vs.setMax(maxBandLevel - minBandLevel);
				// With a symmetric range a level of 0 maps to 1500, the middle of the bar.
				vs.setProgress(maxBandLevel + equalizer.getBandLevel(i));
				// Marked as unset so nothing is pushed for this band until a level is stored for
				// it.
				bandLevels[i] = Short.MIN_VALUE;

				vs.setOnLevelChangeListener(new BandLevelListener(this, i));

				vs.setVisibility(View.VISIBLE);
			}
		}
		catch (Exception e)
		{
			AppLogger.fatal("MKK", "AudioPlayer::setupEqualizerFxAndUI::Error: " + e.getMessage());
		}
		return linLayout;
	}

	final void refreshEqualizer()
	{
		try
		{
			// Moves each bar to the equalizer's current level using the same mapping as
			// createEqualizerView.
			for (short i = 0; (i < bandCount) && (i < bandLevels.length); i++)
			{
				if (bandSeekBars[i] != null)
				{
					bandSeekBars[i].setProgress(maxBandLevel + equalizer.getBandLevel(i));
				}
			}
		}
		catch (Exception e)
		{

			AppLogger.fatal("MKK", "AudioPlayer::getBandLevels::Error: " + e.getMessage());
		}

	}

	// skip N tracks forward or backward to the next playable file. If there is no such track, shows a message
	final void skipTrack(int tracks)
	{
		try
		{
			// Removing message 1 stops an auto-advance queued by showPlayError from causing a
			// second skip.
			moving = false;
			handler.removeMessages(1);
			boolean isnext = false;

			if (tracks != 0)
			{
				if (fileList.adapter != null)
				{
					// Scans in steps of tracks from the current entry until it leaves the list.
					// For example, position 4 with -1 tries 3, 2, 1 and then 0.
					if (listPosition < fileList.adapter.getCount())
					{
						int size = fileList.adapter.getCount();
						int fileListPosition = listPosition + tracks;

						while (fileListPosition >= 0 && fileListPosition < size)
						{
							FileEntry cv = null;
							try
							{
								cv = (FileEntry) fileList.adapter.getFileItem(fileListPosition);
							}
							catch (Exception e)
							{
								AppLogger.fatal("MKK", "MoveToAudio::Error: " + e.getMessage());
							}

							// Folders and files without an extension are skipped. The extension is
							// found by substring search in either audio extension string.
							if (cv != null && !cv.isFolder && cv.getExtension().length() > 0)
							{
								String ext = cv.getExtension();
								if (MKCommander.audioExtensions.lastIndexOf(ext) >= 0 || MKCommander.otherAudioExtensions.lastIndexOf(ext) >= 0)
								{
									// loading next track into the GUI
									String fname = cv.path;
									if (fname != null && fname.length() > 0)
									{
										fname = cv.path;
									}
									else
									{
										fname = fileList.currentPath;
									}

									if (!fname.endsWith("/"))
									{
										fname += "/";
									}

									String playFile = fname + cv.getName();
									isnext = true;
									System.gc();

									// Position and path are updated before playing. A failed file
									// still moves the position, and showPlayError may then queue
									// the next skip.
									filePath = playFile;
									listPosition = fileListPosition;
									playFile(filePath);

									break;
								}
							}
							fileListPosition += tracks;
						}
					}
				}
			}

			// Also reached for tracks == 0, an empty adapter or a position past the end.
			if (isnext == false)
			{
				Toast toast = Toast.makeText(getApplicationContext(), R.string.no_more_songs, Toast.LENGTH_SHORT);
				toast.show();
			}

		}
		catch (Exception e)
		{
			AppLogger.fatal("MKK", "MoveToAudio::Error: " + e.getMessage());
		}
	}

	// displays an error that player cant open the file
	final void showPlayError(String filePath2)
	{
		// Logs and shows the error, then disables seeking and play/pause because no track is
		// prepared.
		AppLogger.fatal("MKK", getString(R.string.unable_to_open_play_file) + "@" + filePath2);
		Toast toast = Toast.makeText(this, R.string.unable_to_open_play_file, Toast.LENGTH_LONG);
		toast.show();

		progressBar.setEnabled(false);
		playPauseButton.setEnabled(false);
		if (progressThread != null)
		{
			progressThread.keepRunning = Integer.MIN_VALUE;
			progressThread = null;
		}
		// continously play next track
		if ((finishGroup.getCheckedRadioButtonId() == R.id.dlgAP_radioNext) && fromList)
		{

			handler.sendEmptyMessage(1);
		}
	}

	final void makeFooterBarVisible()
	{
		// Acts as "previous": after 5 s the current track restarts, and it resumes if paused. For
		// example, at 12 s it seeks to 0, while at 3 s it calls skipTrack(-1).
		if (fromList && mediaPlayer != null)
		{
			if (mediaPlayer.getCurrentPosition() > 5000)
			{
				mediaPlayer.seekTo(0);
				if (!mediaPlayer.isPlaying())
				{
					mediaPlayer.start();
				}
			}
			else
			{
				skipTrack(-1);
			}
		}
	}

	final void nextTrack()
	{
		if (fromList && mediaPlayer != null)
		{
			skipTrack(1);
		}
	}

	@Override
	public void onBackPressed()
	{
		try
		{
			// The toggle, band count and each stored offset are saved under EQUALIZER_BAND_NO plus
			// the index. A band with no stored level keeps Short.MIN_VALUE, which onStart reads
			// back as unset.
			if (Build.VERSION.SDK_INT >= 10)
			{
				try
				{
					SharedPreferences prefs = getSharedPreferences("cz.almeto.MKCommander_beta_preferences", Activity.MODE_PRIVATE);
					SharedPreferences.Editor prefEditor = prefs.edit();

					prefEditor.putBoolean("EQUALIZER_TOGGLE", equalizerEnabled);
					prefEditor.putInt("EQUALIZER_BAND_COUNT", bandCount);

					for (short i = 0; i < bandCount; i++)
					{
						prefEditor.putInt("EQUALIZER_BAND_NO" + i, bandLevels[i]);
					}
					prefEditor.commit();
				}
				catch (Exception e)
				{
					AppLogger.fatal("MKK", "AudioPlayer::saveEQvalues:Error: " + e.getMessage());
				}
			}
			if (progressThread != null)
			{
				progressThread.keepRunning = Integer.MIN_VALUE;
			}

			if (mediaPlayer != null)
			{
				mediaPlayer.stop();
				mediaPlayer.release();
			}

			// makes sense only if the main form exists
			if (fromList && (originalPosition != listPosition) && MKCommander.getInstance() != null)
			{
				try
				{
					AbsListView view = fileList.listView;
					if (view instanceof android.widget.ListView)
					{
						ListView lw = (ListView) view;
						lw.setSelection(listPosition);
					}
					else
					{
						GridView lw = (GridView) view;
						lw.setSelection(listPosition);
					}
				}
				catch (Exception e)
				{
					AppLogger.warning("MKK", "onBackPressed::Error :" + e.getMessage());
				}
				setResult(Activity.RESULT_OK, launchIntent);
			}
			else
			{

				setResult(Activity.RESULT_CANCELED, launchIntent);
			}
		}
		catch (Exception e)
		{
			AppLogger.warning("MKK", "AudioPlayer::onBackPressed " + e.getMessage());
		}
		finally
		{

			// Always runs. It drops references and cancels all of this app's notifications. It
			// unregisters both receivers, ignoring failures; nulling them keeps onDestroy from
			// unregistering them again.
			mediaPlayer = null;
			progressThread = null;
			// cancel all actions of Audioplayer, if there was more
			if (notificationManager != null)
			{
				notificationManager.cancelAll();
			}
			notificationManager = null;
			try
			{
				unregisterReceiver(phoneStateReceiver);
				phoneStateReceiver = null;
			}
			catch (Exception e)
			{
			}
			try
			{
				unregisterReceiver(mediaButtonReceiver);
				mediaButtonReceiver = null;
			}
			catch (Exception e)
			{
			}
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.initActivity(savedInstanceState, MKCommander.activityTheme, "MKK");

		context = this;
		setContentView(R.layout.audioplayer);

		prevButton = setPositiveButton(getString(R.string.Prev), buttonClickListener);
		playPauseButton = setNeutralButton(getString(R.string.Play_Pause), buttonClickListener);
		nextButton = setNegativeButton(getString(R.string.Next), buttonClickListener);

		launchIntent = getIntent();

		if (stopped)
		{
			stopped = false;
			initialized = false;
		}

		// Hardware volume keys adjust the music stream while this screen is shown.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// Below API 10 all effect state is cleared, so playFile and onStart skip effects entirely.
		if (Build.VERSION.SDK_INT >= 10)
		{
			// Nastaveni equalizeru
			HorizontalScrollView vsv = (HorizontalScrollView) findViewById(R.id.dlgAP_eqScroll);
			LinearLayout lnLayout = createEqualizerView();
			if (lnLayout != null)
			{
				vsv.setVisibility(View.VISIBLE);
				vsv.addView(lnLayout);
			}
		}
		else
		{
			equalizer = null;
			equalizerAvailable = false;

			bassBoost = null;
			bassBoostAvailable = false;
		}

		// receiver that listens to phone state changes
		phoneStateReceiver = new PhoneStateReceiver(this);
		IntentFilter phoneStateFilter = new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED);

		registerReceiver(phoneStateReceiver, phoneStateFilter);

		mediaButtonReceiver = new MediaButtonReceiver(this);

		// Priority 1000 is above the default 0, so this receiver is offered ordered media-button
		// broadcasts before receivers with lower priority.
		IntentFilter mediaButtonFilter = new IntentFilter(Intent.ACTION_MEDIA_BUTTON);
		// default is 0
		mediaButtonFilter.setPriority(1000);
		
		
		registerReceiver(mediaButtonReceiver, mediaButtonFilter);

		AppLogger.info("MKK", "onCreate::registered receivers");
		adView = MKCommander.createAdView(context,this);
	}

	protected void onResume()
	{
		stopped = false;
		super.onResume();
	}

	
	protected void onStart()
	{
		super.onStart();

		// dialog reinitialization
		if (!initialized)
		{
			// Initialization happens once per instance; if it fails, the activity closes without
			// showing the player.
			if (!initFromIntent())
			{
				this.finish();
				return;
			}
		}

		// On each start the saved equalizer toggle and levels are reloaded. A missing key gives
		// Short.MIN_VALUE, which leaves that band as the equalizer has it. The bars are then
		// synced to the effect.
		if (Build.VERSION.SDK_INT >= 9 && equalizerAvailable)
		{
			try
			{
				// reload audio equalizer data
				if (equalizer != null && Build.VERSION.SDK_INT >= 9)
				{
					SharedPreferences prefs = getSharedPreferences("cz.almeto.MKCommander_beta_preferences", Activity.MODE_PRIVATE);

					equalizerEnabled = prefs.getBoolean("EQUALIZER_TOGGLE", false);
					for (short i = 0; (i < bandCount); i++)
					{
						bandLevels[i] = (short) prefs.getInt("EQUALIZER_BAND_NO" + i, Short.MIN_VALUE);
					}

					// nastaveni checkbox state apply na Equalizer
					ToggleButton btn = (ToggleButton) findViewById(R.id.dlgEQ_btnEQonOff);
					btn.setChecked(equalizerEnabled);
					equalizer.setEnabled(equalizerEnabled);
					applyBandLevels();
					refreshEqualizer();
				}
			}
			catch (Exception e)
			{
				AppLogger.fatal("MKK", "AudioPlayer::loadEQvalues:Error: " + e.getMessage());
			}
		}
		// Ads are resumed here and paused in onStop.
		if(MKCApplication.adsEnabled)
		{
			adView.resume();
		}
	}

	

	protected void onStop()
	{
		if(MKCApplication.adsEnabled)
		{
			adView.pause();
		}	
		// Marks the activity as stopped; onResume clears it.
		stopped = true;
		super.onStop();
	}

	@Override
	protected void onDestroy()
	{
		// Each receiver is unregistered only if still set, ignoring failures, and then cleared.
		if (phoneStateReceiver != null)
		{
			try
			{
				unregisterReceiver(phoneStateReceiver);
			}
			catch (Exception e)
			{
			}
			phoneStateReceiver = null;
		}
		if (mediaButtonReceiver != null)
		{
			try
			{
				unregisterReceiver(mediaButtonReceiver);
			}
			catch (Exception e)
			{
			}
			mediaButtonReceiver = null;
		}
		super.onDestroy();
	}
}
