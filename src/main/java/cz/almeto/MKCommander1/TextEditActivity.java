/*
 * Hosts a text editor screen that loads one file into an EditText, lets the user search, change
 * font size, colour and charset, and, once read-write mode is switched on, save the text. On
 * start, a background ReadFileTask and loadFile decode the file, either directly or through a
 * shell cat, and report the outcome to the handler as arg1 codes 2000 (loaded), 2001 (error text
 * in obj) and 2002 (out of memory). Saving writes straight to user storage, or goes through a temp
 * file and a shell cp with a temporary remount for other paths. Numbered managed dialogs, the
 * dlgBundle flags, the readonly flag and initial_hashcode tie the menu, back key and auto-save
 * timer together.
 */
package cz.almeto.MKCommander1;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;

import cz.almeto.MKCommander1.Core.MediaStoreHelper;
import cz.almeto.SharedLibrary.AppLogger;
import cz.almeto.SharedLibrary.CustomAlertDialog;
import cz.almeto.SharedLibrary.ListItem;
import cz.almeto.SharedLibrary.MyActivity;
import cz.almeto.SharedLibrary.ShellTask;
import cz.almeto.SharedLibrary.StorageUtils;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Timer;

public class TextEditActivity extends MyActivity {

	private AdView adView;

	/** vars */
	Context c;// this;

	/**
	 * Path of the edited file; set in onCreate from the intent, replaced by create-new, and used
	 * by menu Save and as the default name in the save dialog.
	 */
	String filename;
	/**
	 * Decoded file text; null means not read yet, so onStart starts a read and loadFile reads
	 * again instead of only re-signalling success.
	 */
	String fileContent = null;
	String statusText = null;

	TextView fileTitleView;

	ProgressDialog progress = null;
	Bundle dlgBundle = null;
	/**
	 * Starts at -1; it is not read anywhere in this class.
	 */
	int lastMatchIndex = -1;

	// buttons
	ImageButton toggleRWButton;
	ImageButton saveAsButton;
	ImageButton saveButton;
	ImageButton createNewButton;
	ImageButton searchButton; // ImageButton
	ImageButton fileSizeButton;
	ImageButton codingButton;

	/**
	 * readonly starts true so the create, save and save-as controls stay hidden until the user
	 * enables writing; initialized makes onCreate read preferences and the intent only once per
	 * instance.
	 */
	boolean readonly = true, initialized = false;

	String coding[] = null;
	String coding_set2use = null;
	/**
	 * Opaque white as ARGB; replaced in onCreate by the editorFontColorKey preference.
	 */
	int fontColor2use = 0xFFFFFFFF;
	float fontSize2use = MKCommander.fontSize;

	// root staff
	ArrayList mountedPaths = new ArrayList<>();
	/**
	 * Filled by readSystemMounts in saveFile and searched with findMountFor to decide whether the
	 * target filesystem needs a remount.
	 */
	ArrayList mountedModes = new ArrayList<>();
	String[] extraNames = null;

	private final String EXIT_AFTER_SAVE_KEY = "ExitAfterSave";

	private final String NEW_AFTER_SAVE_KEY = "NewAfterSave";

	/**
	 * Hash of the text as last loaded, saved or cleared; isModified compares the current text's
	 * hash against it.
	 */
	public int initial_hashcode;

	Intent intentFromOtherApp;

	Button btnSearch; // seek button

	ImageButton btnCloseSearchBar;

	CheckBox matchCaseBox;

	LinearLayout seekLay; // for hiding and Showing seek LinearLayout in

	EditText textEdit;

	EditText tv_seek; // EditText

	ScrollView textViewLayout;

	/**
	 * Set for the length of saveFile so that a second call made before the first returns is
	 * refused with false.
	 */
	boolean saving = false;

	Timer autoSaver = null;

	AutoSaveTask autoSaveTask = null;

	/** guards the auto-save timer state */
	Object lock = new Object();
	boolean autoSaveTimerRunning=false;
	
	/**
	 * Parsed from a string preference with Byte.valueOf, so the stored value has to be a whole
	 * number from -128 to 127.
	 */
	byte autosave_interval=1;//minutes
	
	/**
	 * Creates a fresh TimerTask and Timer on each call, because a cancelled java.util.Timer cannot
	 * schedule again. The first run comes after 100 ms, then every autosave_interval minutes: 1
	 * gives 1*60*1000 = 60000 ms, and the largest byte, 127, gives 7620000 ms, which still fits in
	 * an int.
	 */
	final void StartAutoSave()
	{
		synchronized(lock)
		{
			autoSaveTask=new AutoSaveTask(this);
			autoSaver=new Timer();
			autoSaver.scheduleAtFixedRate(autoSaveTask,100, autosave_interval*60*1000);
			autoSaveTimerRunning=true;
		}
	}
	
	/**
	 * Does nothing unless the timer is marked running and both objects exist; otherwise it cancels
	 * both and nulls them so a later StartAutoSave begins clean.
	 */
	private void StopAutoSave()
	{
		synchronized(lock)
		{
			if (autoSaveTimerRunning && autoSaveTask!=null && autoSaver!=null)
			{
				autoSaveTimerRunning=false;
				autoSaveTask.cancel();
				autoSaver.cancel();
				autoSaveTask=null;
				autoSaver=null;
			}
		}
	}
	
	/**
	 * Wraps the argument in single quotes for the shell and turns each embedded quote into '\''
	 * (close, escaped quote, reopen), so it's becomes 'it'\''s' and spaces or $ pass through
	 * literally.
	 */
	private static String shellQuote(String arg)
	{
		return "'" + arg.replace("'", "'\\''") + "'";
	}

	/**
	 * Suffixes the title with (RO) or (RW) from the current readonly flag, so it must be called
	 * again after the flag changes.
	 */
	final void updateTitle(String title)
	{
		fileTitleView.setText(title+(readonly?"(RO)":"(RW)"));
	}

	/**
	 * Fills fileContent from the file and always ends by posting one handler message: 2000 on
	 * success, 2001 with a message on failure, 2002 when decoding runs out of memory. When
	 * fileContent is already set it skips reading and posts 2000 only.
	 */
	final void loadFile(final String filename2, String str_encoding)
	{
		if (filename2 != null && filename2.length() > 0)

			if (fileContent == null)
			{
				File file;

				// Paths the app cannot read itself are read as root through a shell cat; that
				// branch posts its own result and returns before the direct-read code.
				if (StorageUtils.isReadablePath(filename))
					file = new File(filename);
				else
				{
					// read through the shell
					try
					{
						String cmd3 = "cat " + shellQuote(filename);
						ShellTask task2 = new ShellTask("MKK", c, cmd3, Long.MAX_VALUE);
						StorageUtils.runCommand(task2, true);
						fileContent = new String(task2.output.getBytes(), str_encoding);
					}
					catch (OutOfMemoryError oome)
					{
						fileContent = null;
						AppLogger.fatal("MKK", "TextEditActivity::readFile: " + oome.getMessage());
						handler.sendMessage(handler.obtainMessage(-1, 2002, -1, null));
					}
					catch (Exception ex)
					{
						fileContent = null;
						String msg3 = ex.getMessage();
						AppLogger.fatal("MKK", "TextEditActivity::readFile: " + msg3);
						handler.sendMessage(handler.obtainMessage(-1, 2001, -1, msg3));
					}
					finally
					{

						// Both catch blocks null fileContent first, so 2000 is posted only when
						// decoding succeeded and never together with an error message.
						if (fileContent != null)
							handler.sendMessage(handler.obtainMessage(-1, 2000, -1, null));

					}
					return;
				}

				// Reports a plain read-permission failure as 2001 before any buffer is allocated.
				if (!file.canRead())
				{
					String msg3 = getString(R.string.Cant_read_file_, file.getAbsolutePath());
					AppLogger.fatal("MKK", "Error: " + msg3);
					handler.sendMessage(handler.obtainMessage(-1, 2001, -1, msg3));
					return;
				}

				byte[] buffer;
				try
				{
					// The buffer is sized from the file length cast to int; an allocation failure
					// here is reported as 2001 with the error text rather than as 2002.
					int len = (int) file.length();
					buffer = new byte[len];
				}
				catch (OutOfMemoryError ome)
				{
					String msg3 = ome.getMessage();
					AppLogger.fatal("MKK", "Error: " + msg3);
					handler.sendMessage(handler.obtainMessage(-1, 2001, -1, msg3));
					return;
				}
				catch (Exception ex)
				{
					String msg3 = ex.getMessage();
					AppLogger.fatal("MKK", "Error: " + msg3);
					handler.sendMessage(handler.obtainMessage(-1, 2001, -1, msg3));
					return;
				}

				BufferedInputStream in = null;
				try
				{
					in = new BufferedInputStream(new FileInputStream(file));

					AppLogger.info("MKK", "Read: " + in.read(buffer));

					// The bytes are decoded with the charset chosen in the coding setting; an
					// unknown charset name throws and ends in the 2001 branch below.
					fileContent = new String(buffer, str_encoding);

				}
				catch (OutOfMemoryError ome)
				{
					fileContent = null;
					String msg3 = ome.getMessage();
					AppLogger.fatal("MKK", "TextEditActivity::readFile: " + msg3);
					handler.sendMessage(handler.obtainMessage(-1, 2002, -1, null));
				}
				catch (Exception ex)
				{
					fileContent = null;
					String msg3 = ex.getMessage();
					AppLogger.fatal("MKK", "TextEditActivity::readFile: " + msg3);
					handler.sendMessage(handler.obtainMessage(-1, 2001, -1, msg3));
				}
				finally
				{

					// Success is signalled before the stream is closed; a failing close only
					// prints a stack trace and does not change the result.
					if (fileContent != null)
						handler.sendMessage(handler.obtainMessage(-1, 2000, -1, null));
					if (in != null)
					{
						try
						{
							in.close();
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
				}
			}
			else
			{
				// Content is already in memory, for example after the activity was restarted
				// without being destroyed, so only success is reported.
				Message msg = handler.obtainMessage();
				msg.arg1 = 2000;
				handler.sendMessage(msg);
			}
	}

	/** if file was really modified, otherwise do nothing */
	final boolean isModified()
	{
		// Any edit whose text hashes differently from initial_hashcode counts as a change; typing
		// and then undoing it back to the same text counts as unmodified.
		return textEdit.getText().toString().hashCode() != initial_hashcode;
	}

	/**
	 * Runs a menu action from either a MenuItem or, when item is null, the id passed in index, so
	 * header buttons can reuse the same actions. Always returns true; a missing resource is logged
	 * with the action id and otherwise ignored.
	 */
	public final boolean handleMenu(final MenuItem item, int index)
	{
		if (item != null)
			index = item.getItemId();

		try
		{
			if (index == R.id.idMenuFontSize)
			{
				// Dialog ids used by this class: 5000 font size, 5001 progress, 5002 error, 5004
				// save, 5005 coding, 5007 colour.
				showDialog(5000); // font size dialog
			}
			else if (index == R.id.idMenuColor)
			{
				showDialog(5007); // color dialog
			}
			else if (index == R.id.idMenuTop)
			{
				textViewLayout.scrollTo(0, 0);
			}
			else if (index == R.id.idMenuBottom)
			{
				textViewLayout.fullScroll(ScrollView.FOCUS_DOWN);
			}
			else if (index == R.id.idMenuSearch)
			{

				seekLay.setVisibility(View.VISIBLE);

				tv_seek.requestFocus();
				StorageUtils.showKeyboard(c,tv_seek);
			}
			else if (index == R.id.idMenuCreateNew)
			{
				// Unsaved text is not discarded: the save dialog is opened with the new-after-save
				// flag so it can offer to create anyway.
				if (isModified())
				{
					dlgBundle = new Bundle();
					dlgBundle.putBoolean(NEW_AFTER_SAVE_KEY, true);
					showDialog(5004); // save dialog

				}
				else
				{
					textEdit.setText("");
					// Resets the baseline to the empty text so the fresh buffer is not reported as
					// modified.
					initial_hashcode = textEdit.getText().toString().hashCode();
					String str = "";
					if (MKCommander.getInstance() != null)
					{
						str = MKCommander.getInstance().getActivePanel().currentPath;
					}
					else
						str = Environment.getExternalStorageDirectory().getAbsolutePath();

					// Makes sure a separator precedes the name, e.g. /sdcard/Docs becomes
					// /sdcard/Docs/NewFile.txt.
					if (!str.endsWith("/"))
						str += "/";

					filename = str + "NewFile.txt";
					updateTitle(filename);
					if (!autoSaveTimerRunning)
						StartAutoSave();
				}
			}
			else if (index == R.id.idMenuSave)
			{
				// The existing file is first renamed to a .bak sibling (notes.txt to
				// notes.txt.bak), then the text is written to the original name and the baseline
				// hash is updated.
				File f1 = new File(filename);
				if (f1.exists())
					f1.renameTo(new File(filename + ".bak"));

				boolean b = saveFile(f1,true);

				if (b)
					Toast.makeText(c, getString(R.string.File_saved, filename), Toast.LENGTH_LONG).show();
				else
					Toast.makeText(c, getString(R.string.Fie_was_not_saved, filename), Toast.LENGTH_LONG).show();
			}
			else if (index == R.id.idMenuSaveAs)
				showDialog(5004); // save dialog
			else if (index == R.id.idMenuEnableRW)
			{
				// Toggles editing: write mode shows the edit buttons and starts auto-save,
				// read-only mode hides them and stops it; the title is refreshed afterwards in
				// both cases.
				if (readonly)
				{
					readonly = false;

					// Show edit buttons

					createNewButton.setVisibility(View.VISIBLE);
					saveButton.setVisibility(View.VISIBLE);
					saveAsButton.setVisibility(View.VISIBLE);

					Toast.makeText(c, R.string.Read_write_support_is_experimental_your_own_risk_, Toast.LENGTH_LONG).show();
					if (!autoSaveTimerRunning)
						StartAutoSave();
				}
				else
				{
					readonly = true;

					// Hide edit buttons
					createNewButton.setVisibility(View.GONE);
					saveButton.setVisibility(View.GONE);
					saveAsButton.setVisibility(View.GONE);

					Toast.makeText(c, R.string.Switching_to_read_only_mode, Toast.LENGTH_LONG).show();

					if (autoSaveTimerRunning)
						StopAutoSave();
				}
				updateTitle(filename);
			}
			else if (index == R.id.idMenuCoding)
			{
				showDialog(5005); // coding dialog
			}
		}
		catch (Resources.NotFoundException e)
		{

			AppLogger.fatal("MKK", String.format("%s::MenuChoise::Signal[%d]::Error: %s", getClass().getSimpleName(), index, e.getMessage()));

		}

		return true;
	}

	/**
	 * updateHashcode = zapise hashcode do initial_hashcode.
	 *
	 * @param file2save
	 * @param updateHashcode
	 */
	final boolean saveFile(File file2save, boolean updateHashcode)
	{
		if (saving)
		{
			AppLogger.warning("MKK", "TextEditActivity::Save was called during other saving in progress");
			return false;
		}
		else
			saving = true;

		boolean ret=false;

		String data = textEdit.getText().toString();

		BufferedWriter out = null;

		String parentPath = null;
		String WO_SymLinks = null;
		// The canonical path resolves symlinks so the shell copy and mount lookup use the real
		// target; if that fails the absolute path is used, and a file with no parent is treated as
		// living in /.
		try
		{
			parentPath = file2save.getParent();
			if (parentPath==null) parentPath="/";
			WO_SymLinks = file2save.getCanonicalPath();
		}
		catch (Exception ex)
		{
			parentPath = file2save.getParent();
			if (parentPath==null) parentPath="/";
			WO_SymLinks = file2save.getAbsolutePath();
		}
		
		boolean sd_card_only=false;

		// save to user-accessible storage (sdcard, microsd, usbdrive)...
		if(MKCommander.getStorageIndex(parentPath)>=0)
		try
		{			
			OutputStream out3=null;

			sd_card_only = StorageUtils.hasStoragePath(new File(parentPath),c,MKCommander.storagePaths);
			// On API 21 and above, removable-card paths are written through a DocumentFile from
			// the Storage Access Framework; on API 19 a MediaStore URI is used; in all other cases
			// a plain FileOutputStream.
			if (Build.VERSION.SDK_INT >= 21 && sd_card_only)
			{
				// path under root of SDCARD...
				android.support.v4.provider.DocumentFile documentFile=MKCommander.getDocumentFile(file2save,false,c);
				out3=c.getContentResolver().openOutputStream(documentFile.getUri());
				
			}
			else if (Build.VERSION.SDK_INT == 19 && sd_card_only)
			{
				// path under root of SDCARD...
				Uri documentFile2=MediaStoreHelper.getFileUri(file2save.getAbsolutePath(),c);
				out3=c.getContentResolver().openOutputStream(documentFile2);
			}
			else
			{
				out3=new FileOutputStream(file2save);
			}
			
			try
			{
				out = new BufferedWriter(new OutputStreamWriter(out3));
				 
				out.write(data);
				
			}
			catch (IOException e)
			{
				AppLogger.fatal("MKK", "TextEditActivity::Save: " + e.getMessage());
				throw e;
			}
			finally
			{
				// These closes run even after a write IOException; closing the writer flushes it,
				// and out3 is closed even when that fails. ret stays false because the exception
				// is passed on to the outer catch.
				try
				{
					out.close();
				}
				finally
				{
					out3.close();
				}
			}
			// Reached only when the write and both closes succeeded; any exception skips it and
			// leaves ret false.
			ret = true;
		}
		catch(OutOfMemoryError e)
		{
			AppLogger.fatal("MKK", "TextEditActivity::Save: " + e.getMessage());
		}
		catch(Exception e)
		{
			AppLogger.fatal("MKK", "TextEditActivity::Save: " + e.getMessage());
		}
		else		
		try
		{
			File tmpFile = new File(MKCommander.tempDir.getAbsolutePath(), "file.tmp");

			// will store content to temprary file...
			out = new BufferedWriter(new FileWriter(tmpFile));

			try
			{
				out.write(data);
				out.flush();
			}
			finally
			{
				out.close();
			}

			// ... than will copy it to target file using command...
			
			StorageUtils.readSystemMounts("MKK", c, mountedPaths, mountedModes, new String[] { MKCommander.internalStoragePath, MKCommander.externalStoragePath });
			ListItem mountTrio = StorageUtils.findMountFor(mountedPaths, WO_SymLinks);

			boolean sRemounted = false;
			// rwState 0 is a read-only mount. It is remounted read-write (1) for the copy
			// and put back afterwards, so the filesystem is not left writable.
			if (mountTrio != null && mountTrio.rwState == 0)
			{
				StorageUtils.remountMount("MKK", c, mountTrio, 1);
				sRemounted = true;
				AppLogger.info("MKK", "TextEditActivity::Save:Temporarily mounting FS as RW");
			}
			String cmd3 = "cp " + shellQuote(tmpFile.getAbsolutePath()) + " " + shellQuote(WO_SymLinks);
			// need to restore mounting state after operation...

			ShellTask task2 = new ShellTask("MKK", c, cmd3, Long.MAX_VALUE);
			StorageUtils.runCommand(task2, true);

			// When cp fails the temp file is kept in the temp directory under the target's file
			// name, e.g. /system/etc/hosts is kept as hosts; if the last slash is at index 0 or
			// missing, file.bak is used.
			if (task2.exitCode != 0)
			{
				String backup_dir=MKCommander.tempDir.getAbsolutePath();
				if (!backup_dir.endsWith("/")) backup_dir+="/";
						
				int pos = WO_SymLinks.lastIndexOf("/");
				String backup_file=backup_dir+"file.bak";
				if (pos>0)
					backup_file=backup_dir+WO_SymLinks.substring(pos+1);
				tmpFile.renameTo(new File(backup_file));
				AppLogger.info("MKK", "TextEditActivity::Save:Cant write to file@" + WO_SymLinks + "\nIs filesystem in read-write mode?\n" +
						"Leaving backup:"+backup_file);
			}
			else
			
				ret = true;
			
			if (sRemounted) // restore back RO state
			{
				try
				{
					// Waits half a second after the copy before remounting read-only; an
					// interrupted sleep is ignored and the remount still happens.
					Thread.sleep(500);
				}
				catch (Exception ex)
				{}
				StorageUtils.remountMount("MKK", c, mountTrio, 0);
				AppLogger.info("MKK", "TextEditActivity::Save::Remounting FS back as RO");
			}


		}
		catch (Exception e)
		{
			AppLogger.fatal("MKK", "TextEditActivity::Save::Error: " + e.getMessage());
		}

		/**
		 * update initial_hascode to from current string value in EditBox...
		 */
		if (ret && updateHashcode)
			initial_hashcode = data.hashCode();

		// Cleared on every path that got past the guard, including failures, so later saves are
		// not blocked.
		saving = false;

		return ret;
	}

	/**
	 * Back with unsaved changes opens the save dialog with the exit flag instead of leaving;
	 * otherwise the loaded text is dropped and the activity finishes.
	 */
	@Override
	public void onBackPressed()
	{
		try
		{
			if (isModified())
			{
				dlgBundle = new Bundle();
				dlgBundle.putBoolean(EXIT_AFTER_SAVE_KEY, true);
				showDialog(5004); // save dialog
			}
			else
			{
				fileContent = null;
				initialized = false;
				System.gc();
				finish();
			}
		}
		catch (Exception ex)
		{
			AppLogger.fatal("MKK", "TextViewActivity::onBackPressed::Error: " + ex.getMessage());
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Sets up the window and header buttons. The preference and intent reads run only while
	 * initialized is false, so a second onCreate on the same instance keeps the current file and
	 * settings.
	 */
	@Override
	public void onCreate(Bundle icicle)
	{
		super.initActivity(icicle,MKCommander.activityTheme,"MKK");

		//remove actionbar and remove title bar...
		if(Build.VERSION.SDK_INT<11) getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		
		
		setContentView(R.layout.texteditor);
		setTitle(getString(R.string.Text_Editor));
		c = this;
		intentFromOtherApp = getIntent();// save the intent for later

		fileTitleView=(TextView) findViewById(R.id.tv_title);
		
		coding = getResources().getStringArray(R.array.coding);

		if (!initialized)
		{
			SharedPreferences settings = getSharedPreferences("cz.almeto.MKCommander_beta_preferences", Context.MODE_PRIVATE);
			coding_set2use = settings.getString("textViewerCodingKey", "UTF-8");
			fontColor2use = Color.parseColor(settings.getString("editorFontColorKey", "#ffffff"));
			// A value outside the byte range or not a number makes Byte.valueOf throw
			// NumberFormatException here.
			autosave_interval=Byte.valueOf(settings.getString("editorAutoSaveIntervalKey","1"));

			String action = intentFromOtherApp.getAction();

			// ACTION_VIEW takes the path from the intent's data URI, and an intent with no action
			// supplies it in the filename extra. Any other action leaves filename unset, so
			// onStart reads nothing.
			if (action != null)
			{
				if (action.equals(Intent.ACTION_VIEW))
				{
					Uri uri = intentFromOtherApp.getData();
					filename = uri.getPath();
				}
			}
			else
				// retrieve intent data...
				filename = intentFromOtherApp.getStringExtra("filename");

			readonly = true;
			
			initialized = true;
			
		}

		updateTitle(filename);

		
		/** Set up buttons...*/
		
		Bitmap ban=BitmapFactory.decodeResource(getResources(), R.drawable.ab_up2);
		// Header buttons appear in the order they are added; the edit buttons are added hidden and
		// shown by the read-write toggle.
		addHeaderButton(ban, new SeekMenuTopListener(this));
		
		Bitmap ban2=BitmapFactory.decodeResource(getResources(), R.drawable.ab_down2);
		addHeaderButton(ban2, new GoToBottomListener(this));
		
		Bitmap ban3=BitmapFactory.decodeResource(getResources(), R.drawable.ab_search2);
		searchButton=addHeaderButton(ban3, new SearchMenuClickListener(this));
		
		Bitmap ban7 = BitmapFactory.decodeResource(getResources(), R.drawable.font_size3);
		fileSizeButton=addHeaderButton(ban7,new FontSizeMenuClickListener(this));
		
		Bitmap ban8 = BitmapFactory.decodeResource(getResources(), R.drawable.color_wheel);
		addHeaderButton(ban8, new ColorMenuClickListener(this));
		
		Bitmap ban9 = BitmapFactory.decodeResource(getResources(), R.drawable.ab_charset2);
		codingButton=addHeaderButton(ban9, new CodingMenuClickListener(this));
		
		// new buttons...

		Bitmap ban11 = BitmapFactory.decodeResource(getResources(), R.drawable.ab_edit2);
		toggleRWButton=addHeaderButton(ban11, new EnableRWMenuClickListener(this));
			
		Bitmap draw12 = BitmapFactory.decodeResource(getResources(), R.drawable.ab_new2);
		createNewButton=addHeaderButton(draw12, new CreateNewMenuClickListener(this));
		createNewButton.setVisibility(View.GONE);

		Bitmap draw13 = BitmapFactory.decodeResource(getResources(), R.drawable.ab_save2);
		saveButton=addHeaderButton(draw13, new SaveMenuClickListener(this));
		saveButton.setVisibility(View.GONE);

		Bitmap draw14 = BitmapFactory.decodeResource(getResources(), R.drawable.ab_saveas2);
		saveAsButton=addHeaderButton(draw14, new SeekSaveAsListener(this));
		saveAsButton.setVisibility(View.GONE);

		adView=MKCommander.createAdView(c,this);
		
	} // onCreate()

	/**
	 * Builds each managed dialog by id. showDialog creates a dialog only on first use and then
	 * reuses it, so values captured here, such as the save flags and the default filename, stay
	 * fixed unless removeDialog is called for that id.
	 */
	@Override
	protected Dialog onCreateDialog(int which)
	{

		final Dialog dialog;
		Resources res = getResources();

		int i = 0;
		switch (which)
		{
			case 5005: // coding
				CustomAlertDialog builder2 = new CustomAlertDialog(this, MKCommander.dialogTheme, "MKK");
				builder2.setContentView(R.layout.dialog_empty);
				String[] coding = res.getStringArray(R.array.coding);
				i = -1;

				final String[] TMP = coding;

				LinearLayout L = (LinearLayout) builder2.findViewById(R.id.dialog_empty_MainLayout);
				LayoutInflater inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				ListView listView = (ListView) inflater.inflate(R.layout.inf_listview, null);
				listView.setAdapter(new ArrayAdapter<String>(this, R.layout.dialog_listitem, TMP));

				/** find position of currently selected coding */
				for (i = 0; i < TMP.length; i++)
					if (TMP[i].equals(coding_set2use))
						break;

				i = TMP.length > i ? i : -1;// -1 when the current coding is not in the list

				listView.setItemChecked(i, true); // select current setting or
				// coding modified from menu...

				listView.setOnItemClickListener(new CodingSelectListener(this));
				L.addView(listView);
				
				builder2.setOnCancelListener(new CodingDialogCancelListener(this));
				dialog = builder2;
				break;
				
			case 5000: // font size
				final String fontSize[] = res.getStringArray(R.array.fontSize);
				final String fontSize_val[] = res.getStringArray(R.array.fontSize_val);

				// Turns the font size into a list position by subtracting the first listed value:
				// with a first value of 8 and size 12 the position is 4. This matches the list
				// only while fontSize_val holds consecutive integers.
				int current_pos = (int) fontSize2use - Integer.valueOf(fontSize_val[0]);

				CustomAlertDialog builder8 =new CustomAlertDialog(this, MKCommander.dialogTheme, "MKK");
				builder8.setContentView(R.layout.dialog_empty);
				
				builder8.setTitle(R.string.font_size);
				builder8.setHeaderIcon(R.drawable.font_size2);

				L = (LinearLayout) builder8.findViewById(R.id.dialog_empty_MainLayout);

				inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				listView = (ListView) inflater.inflate(R.layout.inf_listview, null);
				listView.setAdapter(new ArrayAdapter<String>(this, R.layout.dialog_listitem, fontSize));

				listView.setItemChecked(current_pos, true); // select current
				listView.setOnItemClickListener(new FontSizeSelectListener(this, fontSize_val));
				L.addView(listView);

				builder8.setOnCancelListener(new FontSizeCancelListener(this));
				
				dialog = builder8;
				break;

			case 5007: // color
				dialog=ColorPickerDialogFactory.createColorDialog(this,c,handler);
				break;

			case 5002: // error
				CustomAlertDialog errorDialog = new CustomAlertDialog(this, MKCommander.dialogTheme, "MKK");
				errorDialog.setContentView(R.layout.dialog_alert);
				errorDialog.setTitle(R.string.error);
				errorDialog.setHeaderIcon(R.drawable.ab_error);

				errorDialog.setCancelable(false);

				// Report error
				String msg = "";
				// The message comes from the "error" entry of dlgBundle; without a bundle the
				// generic error string is shown and the missing bundle is logged.
				if (dlgBundle != null)
					msg = dlgBundle.getString("error");
				else
				{
					AppLogger.fatal("MKK", "onCreateDialog::dlgBundle==null");
					msg = getString(R.string.error);
				}

				errorDialog.setMessage(msg);
				errorDialog.setPositiveButton(getString(R.string.OK), new DismissErrorDialogListener(this));
				dialog = errorDialog;
				break;

			case 5004: // save
				boolean exitflag = false;
				boolean newflag = false;

				// The exit and new flags come from dlgBundle as set by onBackPressed or
				// create-new; without a bundle the dialog is a plain Save As.
				if (dlgBundle != null)
				{
					exitflag = dlgBundle.getBoolean(EXIT_AFTER_SAVE_KEY, false);
					newflag = dlgBundle.getBoolean(NEW_AFTER_SAVE_KEY, false);

				}

				CustomAlertDialog alert = new CustomAlertDialog(this, MKCommander.dialogTheme, "MKK");
				alert.setContentView(R.layout.dialog_alert);
				final EditText input = new EditText(this);
				alert.setTitle(R.string.Save_as);
				alert.setHeaderIcon(R.drawable.ab_saveas);

				alert.setMessage(getString(R.string.Choose_filename_));

				input.setText(filename);
				alert.addView(input, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

				// The listener receives the input field and both flags, so the save can be
				// followed by exit or a new file.
				alert.setPositiveButton(getString(R.string.Save), new SaveFileClickListener(this, input, exitflag, newflag));
				if (exitflag)

					alert.setNeutralButton(getString(R.string.ExitAnyway), new SaveAndExitListener(this));

				if (newflag)
					alert.setNeutralButton(getString(R.string.Create_anyway), new SaveAndNewListener(this));

				alert.setNegativeButton(getString(R.string.cancel), new DismissSaveDialogListener(this));
				alert.setOnCancelListener(new SaveDialogCancelListener(this));
				dialog = alert;
				break;
				
			case 5001: // progress
				// Non-cancelable and indeterminate; shown by onStart while ReadFileTask reads the
				// file.
				progress = new ProgressDialog(this);
				progress.setMessage(getString(R.string.working_));
				progress.setIndeterminate(true);
				progress.setCancelable(false);
				dialog = progress;
				break;
				
			default:
				dialog = null;
		}
		return dialog;
	}

	@Override
	protected void onDestroy()
	{
		// Drops the text and editor references so the buffer can be collected when the activity is
		// destroyed.
		fileContent = null;
		textEdit = null;
		System.gc();

		super.onDestroy();
	}

	

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int index = item.getItemId();

		// Delegates to handleMenu with the item, so the id is taken from the item and the -1 is
		// not used.
		handleMenu(item, -1);

		return true;
	}

	
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		// The menu is rebuilt each time it opens, so its items follow the current readonly state.
		menu.clear();

		getMenuInflater().inflate(R.menu.texteditactivity, menu);

		if (readonly)// show enable Write menu button
		{
			menu.findItem(R.id.idMenuEnableRW).setTitle(R.string.Enable_rw);
			menu.findItem(R.id.idMenuCreateNew).setVisible(false);
			menu.findItem(R.id.idMenuSave).setVisible(false);
			menu.findItem(R.id.idMenuSaveAs).setVisible(false);

		}
		else
		{
			menu.findItem(R.id.idMenuEnableRW).setTitle(R.string.Disable_rw);
		}

		// In write mode the create, save and save-as items keep the visibility given by the menu
		// resource.
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Views are looked up on every start, before any read begins, so textEdit exists by the time
	 * read results arrive.
	 */
	@Override
	protected void onStart()
	{
		super.onStart();
		textEdit = (EditText) findViewById(R.id.textViewViewer);
		textEdit.setTextColor(fontColor2use);
		textViewLayout = (ScrollView) findViewById(R.id.scrollView1);

		
		
		tv_seek = (EditText)findViewById(R.id.tv_seek);
		matchCaseBox = (CheckBox) findViewById(R.id.tv_case);
		seekLay = (LinearLayout)findViewById(R.id.tv_seek_lay);
		seekLay.setVisibility(View.GONE);

		btnSearch=(Button) findViewById(R.id.tv_btnSearch);
		btnSearch.setOnClickListener(new SeekButtonListener(this));
		
		btnCloseSearchBar=(ImageButton) findViewById(R.id.tv_btnClose_search);
		btnCloseSearchBar.setOnClickListener(new HideSearchBarListener(this));

		textEdit.setTextSize(fontSize2use);

		// A read starts only when a filename is known and no content is held yet; the progress
		// dialog is opened first.
		if (filename != null && filename.length() > 0)
		{
			// file content was not yet read, lets read it
			if (fileContent == null)
			{
				showDialog(5001); // progress dialog
				new Thread(new ReadFileTask(this)).start();

			}
		}
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		//ads
		if(MKCApplication.adsEnabled)
			adView.resume();
	}

	
	/**
	 * Auto-save is stopped whenever the activity leaves the screen.
	 */
	@Override
	protected void onStop()
	{
		if(autoSaveTimerRunning)
			StopAutoSave();
		//ads
		if(MKCApplication.adsEnabled)
			adView.pause();
		
		super.onStop();
		
	}

	/**
	 * Built when the activity is constructed, before onCreate, so loadFile and the colour dialog
	 * can post to it; results are passed only as message fields such as arg1 and obj.
	 */
	Handler handler = new TextEditHandler(this);

}
