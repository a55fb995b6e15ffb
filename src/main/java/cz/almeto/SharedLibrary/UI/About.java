/*
 * Shows an about screen for the package named in the launch intent, configured entirely from
 * intent extras. onCreate reads those extras, applies the theme, wires the bottom and
 * rate/web/screenshot/more-apps buttons to one shared listener, and titles the screen with the app
 * label and version. It loads an asset page into the WebView, hooks the logo and donate images,
 * and optionally shows a first-run checkbox. It ends by placing an ad banner. onCreateDialog
 * builds the two numbered notice dialogs, and onBackPressed stops any running worker before
 * finishing.
 */
package cz.almeto.SharedLibrary.UI;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;

import cz.almeto.SharedLibrary.AppLogger;
import cz.almeto.SharedLibrary.MyActivity;
import cz.almeto.SharedLibrary.CustomAlertDialog;
import cz.almeto.SharedLibrary.R;
import cz.almeto.SharedLibrary.StorageUtils;
import cz.almeto.SharedLibrary.scan.WorkerThread;

public class About extends MyActivity {
	
	Bundle savedInstanceState = null;
	Intent launchIntent;
	
	byte marketType;
	String packageName;
	int themeRes;
	int dialogThemeRes;
	String helpText;
	String newsText;
	String quickGuideText;
	String preferencesKey;
	String showNoMoreKey;
	String donateMarketUrl;
	String extraAddress;
	String donateAmazonUrl;
	String webMessageUrl;
	String appUrl;
	String tag;
	CheckBox firstRunCheckBox;
	ImageView logoImage;
	ImageView donateImage;
	boolean windowFlag;
	String windowRegion;
	
	WorkerThread worker = null;
	Context context;
	private AdView adView;
	WebView webView;
	/**
	 * One listener instance serves all seven buttons wired in onCreate, so it has to tell them
	 * apart by the clicked view.
	 */
	View.OnClickListener clickListener = 
			new AboutButtonClickListener(this);

	/**
	 * The handler is built with a reference to this activity, so messages posted to it are handled
	 * against this screen.
	 */
	public Handler handler = new AboutMessageHandler(this);

	@Override
	public void onBackPressed() {
		// Interrupting and dropping the worker before finish keeps a background scan from
		// outliving the screen. The null check covers the case where no worker was started.
		if (worker != null) {
			worker.interrupt();
			worker = null;
		}
		
		finish();
	}

  /** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		context = this;
		
		// read arguments
		launchIntent = getIntent();
		// Every setting comes from the launch intent. Missing string extras read as null and
		// missing int extras as -1.
		tag = launchIntent.getStringExtra("INTENT_TAG");
		packageName =
				launchIntent.getStringExtra("INTENT_PKG_NAME");
		// The market type is narrowed to a byte. Value 1 relabels the rate button as rate-app, and
		// 2 or 3 hides it. Any other value, including the -1 default, keeps the layout's own
		// label.
		marketType = (byte)launchIntent.getIntExtra(
				"INTENT_WHICH_MARKET", -1);
		themeRes = launchIntent.getIntExtra("INTENT_THEME", -1);
		dialogThemeRes = launchIntent.
				getIntExtra("INTENT_THEME_DLG", -1);
		helpText = launchIntent.getStringExtra("INTENT_TEXT_HELP");
		newsText = launchIntent.getStringExtra("INTENT_TEXT_NEW");
		quickGuideText = launchIntent.
				getStringExtra("INTENT_TEXT_QUICKGUIDE");
		preferencesKey = launchIntent.
				getStringExtra("INTENT_PREFERENCES");
		showNoMoreKey = launchIntent.
				getStringExtra("INTENT_KEY_SHOWNOMORE");
		donateMarketUrl = launchIntent.
				getStringExtra("INTENT_ADDRESS_DONATE_MARKET");
		donateAmazonUrl = launchIntent.
				getStringExtra("INTENT_ADDRESS_DONATE_AMAZON");
		webMessageUrl = launchIntent.
				getStringExtra("INTENT_ADDRESS_WEB_MESSAGE");
		appUrl = launchIntent.
				getStringExtra("INTENT_ADDRESS_APP");
		// The window flag defaults to true and is passed, with the region string, to the ad banner
		// helper at the end of onCreate.
		windowFlag = launchIntent.
				getBooleanExtra("win", true);
		windowRegion = launchIntent.
				getStringExtra("winR");
		
		setLogTag(tag);
		// The theme is applied before setContentView so that the inflated views pick it up.
		setTheme(themeRes);
		setContentView(R.layout.activity_about);
		
		// init buttons
		setPositiveButton(getString(R.string.str_quit), clickListener);
		setNeutralButton(getString(R.string.str_show_news), clickListener);
		setNegativeButton(getString(R.string.str_quickstart), clickListener);
		Button b4 = (Button)findViewById(R.id.btn_rate_app);
		if (marketType == 1)
			b4.setText(R.string.str_rate_app);
		else if (marketType == 2)
			b4.setVisibility(View.GONE);
		else if (marketType == 3)
			b4.setVisibility(View.GONE);
		b4.setOnClickListener(clickListener);
		Button b5 = (Button)findViewById(R.id.btn_web_app);
		b5.setOnClickListener(clickListener);
		Button b6 = (Button)findViewById(R.id.btn_screenshots);
		b6.setOnClickListener(clickListener);
		Button b7 = (Button)findViewById(R.id.btn_more_apps);
		b7.setOnClickListener(clickListener);
		
		
		// find the textview of app name and version name
		TextView appNameVersion = (TextView)findViewById(R.id.appNameVersion);
		
		PackageManager pm = getPackageManager();
		PackageInfo appInfo;
		try {
			// The version comes from PackageInfo and the label from ApplicationInfo. If either
			// lookup throws, for example for an unknown or null package name, the error is logged
			// and the title keeps the layout text.
			appInfo = pm.getPackageInfo(packageName, 0);
		
			ApplicationInfo appInfo1 =
					pm.getApplicationInfo(packageName,
									PackageManager.GET_META_DATA);
			CharSequence appName = pm.getApplicationLabel(appInfo1);
			appNameVersion.setText(appName + " " + appInfo.versionName);
		} catch (Exception e1) {
			AppLogger.fatal(tag, "About::onCreate::Error :" + e1.getMessage());
		}
		
		// find the Web view
		webView = (WebView)findViewById(R.id.webView);
		try {
			String setFile = launchIntent.getStringExtra("open");
			if ((setFile != null) && (setFile.length() > 0)) {
				webView.loadUrl("file:///android_asset/" + setFile);
			} else
				webView.loadUrl("file:///android_asset/" + newsText);
			
			// A transparent background lets the activity theme show through the page.
			webView.setBackgroundColor(0x0);
			final WebSettings settings = webView.getSettings();
			final Configuration conf = getResources().getConfiguration();
			// Only the size class above LARGE, that is XLARGE (4 against 3), gets larger web text.
			// Small, normal and large screens keep the default size.
			if ((conf.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >
						Configuration.SCREENLAYOUT_SIZE_LARGE) {
				settings.setTextSize(WebSettings.TextSize.LARGER);
			}
		} catch (Exception e) {
			AppLogger.fatal(tag, "About::onCreate::Error: " + e.getMessage());
			// The toast has its own try block, so a failure while reporting the error is logged
			// instead of escaping onCreate.
			try {
				Toast.makeText(context, R.string.error_show_help,
									Toast.LENGTH_LONG).show();
			} catch (Exception ne) {
				AppLogger.fatal(tag, "About::onCreate::Error: " +
														ne.getMessage());
			}
		}
		
		// handle logo clicks
		logoImage = (ImageView)findViewById(R.id.com_logo);
		// set on click listener
		logoImage.setOnClickListener(new LogoClickListener(this));
		// watch donate clicks
		donateImage = (ImageView)findViewById(R.id.donate);
		// set on click listener
		donateImage.setOnClickListener(new DonateClickListener(this));

		// set up the first run checkbox
		if (launchIntent.getBooleanExtra("FirstRun", false)) {
			// The checkbox appears only when the caller passes FirstRun=true, and its changes go
			// to AboutPrefListener. Without that extra the whole bar panel is hidden.
			firstRunCheckBox = (CheckBox)findViewById(R.id.checkBoxFirstRun);
			firstRunCheckBox.setOnCheckedChangeListener(
					new AboutPrefListener(this));
		} else {
			// remove the checkbox
			LinearLayout linearLayoutBar =
					(LinearLayout)findViewById(R.id.bar_panel);
			linearLayoutBar.setVisibility(View.GONE);
		}
		
		// init ads
		adView = 
				StorageUtils.showAdBanner(this, this,
						windowFlag, R.id.ad, windowRegion);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Returns null for any id other than 1000 and 1001. It also returns null when building the
		// dialog throws, after logging the cause.
		CustomAlertDialog dialog = null;
		String message = null;
		
		try {
			switch(id) {
			case 1000:
				// The notice text is read from the "zprava" key of the savedInstanceState field.
				// When that field is null, the dialog is given a null message.
				if (savedInstanceState != null)
					message = savedInstanceState.getString("zprava");
				
				dialog = new CustomAlertDialog(context, dialogThemeRes, tag);
				dialog.setContentView(R.layout.about_dialog);
				dialog.setTitle(getString(R.string.title_notification));
				dialog.setMessage(message);
				dialog.setPositiveButton(
							getString(R.string.str_ok),
									new CloseDialog1000ClickListener(this));
				dialog.setOnCancelListener(new CancelDialog1000Listener(this));
				
				break;
				
			// Dialog 1001 uses fixed title and message resources and needs no saved state.
			case 1001:
				dialog = new CustomAlertDialog(context, dialogThemeRes, tag);
				dialog.setContentView(R.layout.about_dialog);
				dialog.setTitle(getString(R.string.title_digo_keyboard));
				dialog.setMessage(getString(R.string.digo_jna_exception));
				dialog.setPositiveButton(
							getString(R.string.str_ok),
									new CloseDialog1001ClickListener(this));
				dialog.setOnCancelListener(new CancelDialog1001Listener(this));
				
				break;
			}
		}
		catch(Exception e) {
			dialog = null;
			message = e.getMessage();
			// When the exception carries no message, a localized unknown-error text is logged
			// instead.
			if (message != null)
				AppLogger.fatal(tag, "About::onCreateDialog::Error: " 
															+ message);
			else
				AppLogger.fatal(tag, "About:: " 
									+ getString(R.string.text_unknown_error));
		}
		
		return dialog;
	}

}
