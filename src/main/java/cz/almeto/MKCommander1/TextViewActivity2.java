/*
 * Shows a text file as a scrolling list of lines. Jump-to-top and bottom, go-to-line, search, font
 * size, colour and charset actions are reachable from both the header buttons and the options
 * menu. onCreate reads the charset and font colour preferences and resolves the path. onStart
 * binds the search views and, when nothing is loaded, shows the progress dialog and starts a
 * ReadFileTask2 thread. readFile fills the shared lines list and reports through handler messages
 * whose arg1 is 2000 when reading ends, 2001 for an error with text, or 2002 when memory runs out.
 */
package cz.almeto.MKCommander1;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import cz.almeto.SharedLibrary.AppLogger;
import cz.almeto.SharedLibrary.CustomAlertDialog;
import cz.almeto.SharedLibrary.MyActivity;
import cz.almeto.SharedLibrary.ShellTask;
import cz.almeto.SharedLibrary.StorageUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;

public class TextViewActivity2 extends MyActivity {

	Intent intent = null;
	String filePath = null;
	TextView fileTitleView = null;
	EditText searchField = null;
	CheckBox caseCheckBox = null;
	LinearLayout searchLayout = null;
	Button searchButton = null;
	ImageButton closeSearchButton = null;
	Context context = null;
	private AdView adView;
	/**
	 * Copied from the shared MKCommander setting when the activity object is built; the font
	 * dialog uses it to preselect a size.
	 */
	float fontSize = MKCommander.textFontSize;
	String lastText = null;
	/**
	 * Guards the preference and intent reads in onCreate; onBackPressed clears it.
	 */
	boolean initialized = false;
	/**
	 * One entry per text line. onBackPressed and onDestroy set it to null, and readFile and
	 * onStart then treat it as not loaded.
	 */
	ArrayList lines = new ArrayList();
	ProgressDialog progressDialog = null;
	Bundle dialogBundle = null;
	int selectedLine = -1;
	int searchStart = -1;
	int searchEnd = -1;
	boolean readOnly = true;
	String[] codings = null;
	String charset = null;
	TextRowAdapter rowAdapter = null;
	int fontColor = Color.WHITE;
	ListView textListView = null;

	ArrayList pendingLines = new ArrayList();

	Thread readThread = null;

	/**
	 * Receives the status messages readFile sends and is handed to the colour dialog factory.
	 */
	Handler handler = new MessageHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.initActivity(savedInstanceState, MKCommander.activityTheme, "MKK");
		// requestFeature must run before setContentView, so this check comes first.
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
			getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		}
		setContentView(R.layout.textview2);
		setTitle(getString(R.string.Text_Viewer));
		this.context = this;
		this.intent = getIntent();
		this.fileTitleView = (TextView) findViewById(R.id.tv_title);
		this.codings = getResources().getStringArray(R.array.coding);

		if (!initialized) {
			SharedPreferences prefs = getSharedPreferences("cz.almeto.MKCommander_beta_preferences",
					MODE_PRIVATE);
			charset = prefs.getString("textViewerCodingKey",
					"UTF-8");
			// The stored colour goes through Color.parseColor, which throws
			// IllegalArgumentException for a string it can't parse; the default #ffffff is white.
			fontColor = Color.parseColor(prefs.getString("editorFontColorKey", "#ffffff"));
			// A VIEW intent takes the path from its data URI, and an intent with no action uses
			// the filename extra. Any other action leaves filePath null, and readFile and onStart
			// then skip loading.
			String action = this.intent.getAction();
			if (action != null) {
				if (action.equals(Intent.ACTION_VIEW)) {
					this.filePath = this.intent.getData().getPath();
				}
			} else {
				this.filePath = this.intent.getStringExtra("filename");
			}
			this.readOnly = true;
			initialized = true;
		}
		// readOnly is set true in the block above, so the title ends in (RO).
		this.fileTitleView.setText(this.filePath + (readOnly ? " (RO)" : " (RW)"));

		addHeaderButton(BitmapFactory.decodeResource(this.getResources(),
				R.drawable.ab_up2), new OnClickListener() {

			@Override
			public void onClick(View v) {
				// post queues the scroll on the list's UI thread instead of running it inside the
				// click handler.
				textListView.post(new ScrollToTopRunnable(
						TextViewActivity2.this));
			}
		});
		addHeaderButton(BitmapFactory.decodeResource(this.getResources(),
				R.drawable.ab_down2), new OnClickListener() {

			@Override
			public void onClick(View v) {
				textListView.post(new ScrollToLastLine(
						TextViewActivity2.this));
			}
		});

		addHeaderButton(BitmapFactory.decodeResource(this.getResources(),
				R.drawable.ab_goto2), new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dialog ids follow onCreateDialog: 5006 is go-to-line, 5000 is font size, 5007 is
				// colour and 5005 is charset.
				showDialog(5006);
			}

		});

		addHeaderButton(BitmapFactory.decodeResource(this.getResources(),
				R.drawable.ab_search2), new OnClickListener() {

			@Override
			public void onClick(View v) {
				searchLayout.setVisibility(View.VISIBLE);
				searchField.requestFocus();
				StorageUtils.showKeyboard(context, searchField);
			}

		});

		addHeaderButton(BitmapFactory.decodeResource(this.getResources(),
				R.drawable.font_size3), new OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog(5000);
			}

		});

		addHeaderButton(BitmapFactory.decodeResource(this.getResources(),
				R.drawable.color_wheel), new OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog(5007);
			}

		});

		addHeaderButton(BitmapFactory.decodeResource(this.getResources(),
				R.drawable.ab_charset2), new OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog(5005);
			}

		});
		// onStart and onStop resume and pause this view only when ads are enabled.
		adView = MKCommander.createAdView(context, this);
	}// end onCreate()

	/**
	 * Only the early return looks at the filePath parameter. The file that is opened and the shell
	 * command both use this.filePath, while the charset parameter decodes the bytes.
	 */
	final void readFile(String filePath, String charset) {
		if(filePath == null || filePath.length()<=0)
			return;
		// Reduces to lines being non-null and non-empty. For example, with 120 lines already
		// loaded it just sends message 2000 and returns without reading again.
		if ((this.lines != null)
				&& ((this.lines == null) || (this.lines.size() > 0))) {
			Message msg = this.handler.obtainMessage();
			msg.arg1 = 2000;
			this.handler.sendMessage(msg);
			return;
		}

		// Reached with an empty or null list; a null list is replaced so the reads below have a
		// target.
		if (this.lines != null)
			this.lines.clear();
		else
			this.lines = new ArrayList();

		// Paths that need root are read through a shell command instead of java.io.
		boolean isShell = MKCommander.needsRoot(this.filePath);
		File file = null;
		BufferedReader buf = null;
		if (!isShell) {
			file = new File(this.filePath);
			// An unreadable file sends 2001 with the localized message and returns before the try,
			// so no 2000 follows on this path.
			if (!file.canRead()) {

				String msg = getString(R.string.Cant_read_file_,file.getAbsolutePath());

				AppLogger.fatal("MKK", "Error: " + msg);
				this.handler
						.sendMessage(this.handler
								.obtainMessage(
										-1,
										2001,
										-1, msg));
				return;
			}
		}

		try {
			if (!isShell) {
				buf = new BufferedReader(new InputStreamReader(new FileInputStream(file), charset));
				String line = null;
				while ((line = buf.readLine()) != null) {
					this.lines.add(line);
				}

			} else {
				// quote the path so the shell takes it as a single argument
				String command = "cat '" + this.filePath.replace("'", "'\\''") + "'";
				ShellTask task = new ShellTask("TTT", this.context, command, Long.MAX_VALUE);
				if(!StorageUtils.runCommand(task, true))
					throw new Exception(getString(R.string.Cant_read_file_,this.filePath));
				String fileContent = new String(task.output.getBytes(), charset);
				// Lines break only at CRLF here. String.split drops trailing empty strings, so a
				// final CRLF adds no empty entry.
				String[] lines = fileContent.split("\r\n");
				Collections.addAll(this.lines, lines);
			}// isShell
		} catch (OutOfMemoryError e) {
			// Clearing drops whatever part of the file was read, so the list holds no memory after
			// the failure; 2002 carries no text.
			this.lines.clear();
			String errorTxt = e.getMessage();
			AppLogger.fatal("MKK", "TextViewActivity2::readFile: " + errorTxt);
			this.handler
					.sendMessage(this.handler
							.obtainMessage(
									-1,
									2002,
									-1, null));
		} catch (Exception ex) {
			// 2001 carries the exception message, which may be null.
			this.lines.clear();
			String errorTxt = ex.getMessage();
			AppLogger.fatal("MKK", "TextViewActivity2::readFile: " + errorTxt);
			this.handler
					.sendMessage(this.handler
							.obtainMessage(
									-1,
									2001,
									-1, errorTxt));
		} finally {
			// Runs after every outcome inside the try. Errors there send 2001 or 2002 followed by
			// 2000, and a full read sends 2000 alone.
			if (this.lines != null)
				this.handler
						.sendMessage(this.handler
								.obtainMessage(
										-1,
										2000,
										-1, null));
			// Only the java.io path opens buf. If opening it threw, buf is still null, and the
			// resulting exception is caught here too.
			try {
				if (!isShell)
					buf.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}// finally
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Clearing before inflating keeps items from piling up each time the menu is prepared.
		menu.clear();
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.textviewactivity, menu);
		menu.findItem(R.id.idMenuEdit);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int signal = item.getItemId();
		// Passing -1 makes handleMenuItem use the item's id; returning true marks every selection
		// as handled.
		handleMenuItem(item, -1);
		return true;
	}

	/**
	 * Acts on the item's id, or on which when item is null, so callers without a MenuItem can
	 * trigger the same actions. Any exception is logged with the signal, and true is still
	 * returned.
	 */
	public final boolean handleMenuItem(MenuItem item, int which) {
		int signal = 0;
		if (item != null)
			signal = item.getItemId();
		else
			signal = which;
		try {

			switch (signal) {
			case (R.id.idMenuFontSize):
				showDialog(5000);
				break;
			case (R.id.idMenuColor):
				showDialog(5007);
				break;
			case (R.id.idMenuTop):
				textListView.post(new ScrollToTopRunnable(
						TextViewActivity2.this));
				break;
			case (R.id.idMenuBottom):
				textListView.post(new ScrollToLastLine(
						TextViewActivity2.this));
				break;
			case (R.id.idMenuGoToLine):
				showDialog(5006);
				break;
			case (R.id.idMenuSearch):
				searchLayout.setVisibility(View.VISIBLE);
				searchField.requestFocus();
				StorageUtils.showKeyboard(context, searchField);
				break;
			case (R.id.idMenuEdit):
				break;
			case (R.id.idMenuCoding):
				showDialog(5005);
				break;
			}
		} catch (Exception ex) {
			AppLogger.fatal("MKK", String.format(
					"%s::MenuChoise::Signal[%d]::Error: %s", this.getClass()
							.getSimpleName(), signal, ex.getMessage()));
		}
		return true;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Releases the line list and resets initialized before finishing, so that memory can be
	 * reclaimed right away.
	 */
	@Override
	public void onBackPressed() {
		if (this.lines != null)
			this.lines.clear();
		this.lines = null;
		this.initialized = false;
		System.gc();
		finish();
	}

	@Override
	protected void onStart() {
		super.onStart();
		this.textListView = (ListView) findViewById(R.id.textview_lv);
		this.searchField = (EditText) findViewById(R.id.tv_seek);
		this.caseCheckBox = (CheckBox) findViewById(R.id.tv_case);
		this.searchLayout = (LinearLayout) findViewById(R.id.tv_seek_lay);
		this.searchLayout.setVisibility(View.GONE);
		this.searchButton = (Button) findViewById(R.id.tv_btnSearch);
		this.searchButton.setOnClickListener(new SeekClickListener(this));
		this.closeSearchButton = (ImageButton) findViewById(R.id.tv_btnClose_search);
		this.closeSearchButton.setOnClickListener(new CloseSearchClickListener(
				this));
		// Reads only when a path exists, nothing is loaded and no earlier read thread is alive.
		// Returning from the background with lines filled, or while a read still runs, starts
		// nothing.
		if (this.filePath != null && this.filePath.length() > 0
				&& (this.lines == null || (this.lines != null && lines.size() <= 0))
				&& (this.readThread == null || !this.readThread.isAlive())) { 
			showDialog(5001);
			this.readThread = new Thread(new ReadFileTask2(this));
			this.readThread.start();
		}
		if(MKCApplication.adsEnabled)
			adView.resume();
	}
	
	@Override
	protected void onStop() {
		if(MKCApplication.adsEnabled)
		adView.pause();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		this.lines = null;
		System.gc();
		super.onDestroy();
	}

	/**
	 * These are managed dialogs: each id is built on its first showDialog and reused afterwards
	 * unless removed. Text set here, such as the line count in 5006 or the error in 5002, reflects
	 * the state at that first creation.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 5001:
			this.progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(getString(R.string.working_));
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(false);
			dialog = progressDialog;
			break;
		case 5006: {
			CustomAlertDialog alertDialog = new CustomAlertDialog(this,
					MKCommander.dialogTheme, "MKK");
			dialog = alertDialog;
			alertDialog.setContentView(R.layout.dialog_alert);
			alertDialog.setTitle(R.string.GoToLine);
			alertDialog.setHeaderIcon(R.drawable.ab_goto);
			alertDialog.setMessage("Choose between 1 and " + this.lines.size());
			final EditText val = new EditText(this.context);
			ViewGroup.LayoutParams layoutparams = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			alertDialog.addView(val, layoutparams);
			alertDialog.setPositiveButton(getString(R.string.OK),
					new GoToLineOkListener(this, val));
			alertDialog.setNegativeButton(getString(R.string.cancel),
					new GoToLineCancelListener(this));
			alertDialog.setOnCancelListener(new GoToLineDismissListener(this));
			dialog = alertDialog;
		}
			break;
		// Preselection assumes fontSize_val holds consecutive integers starting at its first
		// value. For example, fontSize 14 with a first value of 10 checks row 4. The int cast
		// drops any fraction.
		case 5000: {
			Resources res = this.getResources();
			final String[] fontAsStr = res.getStringArray(R.array.fontSize);
			final String[] fontAsInt = res.getStringArray(R.array.fontSize_val);
			int selectedVal = (int) this.fontSize
					- Integer.valueOf(fontAsInt[0]).intValue();
			CustomAlertDialog alertDialog = new CustomAlertDialog(this,
					MKCommander.dialogTheme, "MKK");

			alertDialog.setContentView(R.layout.dialog_empty);
			alertDialog.setTitle(R.string.font_size);
			alertDialog.setHeaderIcon(R.drawable.font_size2);
			LinearLayout mainLayout = (LinearLayout) alertDialog
					.findViewById(R.id.dialog_empty_MainLayout);
			LayoutInflater inflater = (LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			ListView listView = (ListView) inflater.inflate(
					R.layout.inf_listview, null);
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					R.layout.dialog_listitem, fontAsStr);

			listView.setAdapter(adapter);
			listView.setItemChecked(selectedVal, true);

			FontSizeSelectListener2 sizeListener = new FontSizeSelectListener2(
					this, fontAsInt);

			listView.setOnItemClickListener(sizeListener);
			mainLayout.addView(listView);

			alertDialog.setOnCancelListener(new FontSizeCancelListener2(this));
			dialog = alertDialog;
			break;
		}
		case 5005: {
			CustomAlertDialog alertDialog = new CustomAlertDialog(this,
					MKCommander.dialogTheme, "MKK");
			alertDialog.setContentView(R.layout.dialog_empty);
			alertDialog.setTitle(R.string.Charset);
			final String[] items = getResources().getStringArray(R.array.coding);
			LinearLayout mainLayout = (LinearLayout) alertDialog
					.findViewById(R.id.dialog_empty_MainLayout);
			LayoutInflater inflater = (LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			ListView listView = (ListView) inflater.inflate(
					R.layout.inf_listview, null);
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					R.layout.dialog_listitem, items);

			listView.setAdapter(adapter);
			// Stays -1 when the current charset equals no entry of R.array.coding; the match is
			// exact and case-sensitive.
			int codingSelectedInx = -1;
			for (int i = 0; i < items.length; i++) {
				if (items[i].equals(this.charset)) {
					codingSelectedInx = i;
					break;
				}
			}
			listView.setItemChecked(codingSelectedInx, true);

			listView.setOnItemClickListener(new CodingSelectListener2(this));
			mainLayout.addView(listView);

			alertDialog.setOnCancelListener(new CodingDialogCancelListener2(
					this));
			dialog = alertDialog;
		}
			break;
		// Not cancelable, so only the OK button closes it. The message comes from dialogBundle's
		// error key, or is the generic error string when no bundle is set.
		case 5002: {
			CustomAlertDialog alertDialog = new CustomAlertDialog(this,
					MKCommander.dialogTheme, "MKK");
			alertDialog.setContentView(R.layout.dialog_alert);
			alertDialog.setTitle(R.string.error);
			alertDialog.setHeaderIcon(R.drawable.ab_error);
			alertDialog.setCancelable(false);
			if (this.dialogBundle != null)
				alertDialog.setMessage(dialogBundle.getString("error"));
			else {
				String err = "onCreateDialog::dlgBundle==null";
				AppLogger.fatal("MKK", err);
				alertDialog.setMessage(this.getString(R.string.error));
			}
			alertDialog.setPositiveButton(getString(R.string.OK),
					new DismissErrorDialogListener2(this));
			dialog = alertDialog;
		}
			break;
		case 5007:
			dialog = ColorPickerDialogFactory.createColorDialog(this, this.context, this.handler);
			break;
		}
		return dialog;
	}
}
