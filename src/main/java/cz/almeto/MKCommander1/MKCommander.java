/*
 * Main activity of the two-panel file manager. onCreate sets up process state (crash handler, work
 * folders, the static instance), loads preferences into the many static fields other classes read
 * directly, builds MainPanel and the bottom toolbar, registers mount and connectivity receivers,
 * and then starts the panel load and, on a first start, the wizard. Commands arrive at
 * onToolbarChoice. It either handles them, starts another screen whose result comes back to
 * onActivityResult by request code, or passes them to MainPanel or the active Browser. Bookmarks,
 * histories and accounts are stored as ';@;'-joined, AES-encrypted strings. The static helpers at
 * the end serve FTP, Storage Access Framework, storage lookups and parsing for other screens.
 */
package cz.almeto.MKCommander1;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.support.v4.provider.DocumentFile;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import cz.almeto.SharedLibrary.AesHelper;
import cz.almeto.SharedLibrary.AppLogger;
import cz.almeto.SharedLibrary.CustomAlertDialog;
import cz.almeto.SharedLibrary.ErrorListener;
import cz.almeto.SharedLibrary.ListItem;
import cz.almeto.SharedLibrary.ListItem2;
import cz.almeto.SharedLibrary.MyActivity;
import cz.almeto.SharedLibrary.StorageUtils;
import cz.almeto.SharedLibrary.filebrowser.FolderInfo;
import cz.almeto.SharedLibrary.tasks.DownloadTask;

import com.google.android.gms.ads.AdView;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The main activity: two file panels (MainPanel) with the bottom toolbar and its Files/View/Other popups.
 * Holds the application wide settings read from the preferences in its static members.
 */
public class MKCommander extends MyActivity implements ErrorListener {

	/**
	 * One preference file for everything here. Its name is also passed as an extra to the mounts
	 * and About screens, so they use the same file.
	 */
	public static final String PREFS_NAME = "cz.almeto.MKCommander_beta_preferences";
	/**
	 * Key given to AesHelper for every list that saveSettings and saveBookmarks write and that
	 * readList reads back. Writing and reading use this one value.
	 */
	public static final String AES_KEY = String.format("SELECT %s FROM %s WHERE %s = ?", "@KD0@", "ThumbsDB", "QRS");

	// request codes of the screens started here
	public static final int REQUEST_MOUNTS = 10030;
	/**
	 * The result of the screen started with this code carries one of ftplistpos, smblistpos or
	 * dblistpos, as handled in onActivityResult.
	 */
	public static final int REQUEST_CLOUD = 10031;

	/*==============================
	 * Instance, context, process
	 *==============================*/
	public static MKCommander instance = null;
	/**
	 * Set to the activity, not the application; the comment in onCreate gives the reason.
	 */
	public static Context appContext = null;
	public static File crashDir = null;
	/**
	 * Saved in onCreate just before CrashReporter replaces the default handler, so the earlier
	 * handler stays reachable.
	 */
	public static Thread.UncaughtExceptionHandler defaultExceptionHandler = null;
	public static InputMethodManager inputManager = null;
	/**
	 * Created once by MyNetworkStateListener on the first connected broadcast. While it is
	 * non-null, no further download starts.
	 */
	public static DownloadTask messageDownloader = null;

	/*==============================
	 * Themes
	 *==============================*/
	public static int activityTheme = R.style.Dark;
	public static int dialogTheme = R.style.Dark_Dialog;
	public static int fontTheme = 0;
	/**
	 * 0 selects the light styles, 2 neon, and any other value (the default 1 included) dark; see
	 * computeThemes.
	 */
	public static int windowTheme = 1;

	/*==============================
	 * Screen metrics and sizes (px)
	 *==============================*/
	public static int screenWidth = 480;
	public static int screenHeight = 800;
	/**
	 * Used by dp(). loadSettings sets it before computing its px sizes, and readScreenMetrics
	 * refreshes it on configuration changes.
	 */
	public static float screenDensity = 1f;
	public static int screenSizeClass = Configuration.SCREENLAYOUT_SIZE_NORMAL;
	/**
	 * Row heights in px: 2, 3, 4 and 5 times fontSize, taken as dp. With fontSize 10 at density
	 * 1.5 they are 30, 45, 60 and 75 px.
	 */
	public static int rowSmallSize, rowMedSize, rowMedMultilineSize, rowBigSize;
	public static int gridSmallSize, gridBigSize, detailGridIconSize, altDetailGridIconSize;
	public static float gridDetBigScale = 3.0f, gridDetSmallScale = 3.0f;
	public static boolean detailGridWrapWidth = false, altDetailGridWrapWidth = false;
	public static int gridIconHeight, bigGridIconHeight, adapterSettings;
	public static int thumbWidthType1, thumbWidthType2, thumbHeightType3, thumbHeightType4, thumbHeightType5, thumbHeightType6, thumbHeightType7;
	public static int thumbnailSize;
	/**
	 * The defaults apply only until loadSettings. It then converts the width to px, and iconSize
	 * becomes 5 px less than that.
	 */
	public static int middleToolbarWidth = 40, iconSize = 35;
	public static int pathBarHeight = 0;
	/**
	 * True only when the path bar height preference is above 0.
	 */
	public static boolean fixedPathBarHeight = false;
	public static int copyPasteBarHeight, selectionBarHeight, statusBarHeight;

	/*==============================
	 * Fonts, colours, number format
	 *==============================*/
	public static float fontSize = 10f, textScaleX = 0.9f, bottomFontDiff = 2f, pathFontSize = 12f, textFontSize = 13f;
	/**
	 * These stay -1 unless the matching preference holds a number.
	 */
	public static float gridFontSize = -1f, bigGridFontSize = -1f;
	public static float detailGridFontSize = -1f, detailGridTextScale = -1f, detailGridBottomDiff = -1f;
	public static float altDetailGridFontSize = -1f, altDetailGridTextScale = -1f, altDetailGridBottomDiff = -1f;
	public static float toolbarTextSize = 12f, toolbarTextScaleX = 0.9f;
	public static int toolbarTextColor = Color.WHITE;
	/**
	 * loadSettings replaces these defaults; the text and background defaults depend on
	 * windowTheme.
	 */
	public static int defaultTextColor = Color.WHITE, listCacheColor = Color.BLACK, selectionTint = Color.YELLOW, selectedTextColor = Color.BLACK;
	public static int shadowColor = Color.BLACK, shadowMode = 0, boldMode = 0;
	public static int directoryColor, audioColor, videoColor, documentColor, archiveColor, imageColor;
	public static int customTypeColor, customTypeAltColor, customTypeExtraColor;
	/**
	 * No preference is read for these group colours, so the values here are what other classes
	 * see.
	 */
	public static int firstGroupColor = 0xff4080ff, secondGroupColor = 0xffff8040, thirdGroupColor = 0xff40c040,
			fourthGroupColor = 0xffc040c0, fifthGroupColor = 0xffc0c040, sixthGroupColor = 0xff808080;
	public static int activePathBackgroundColor = 0xff2060a0, activePathTextColor = Color.WHITE, inactivePathTextColor = Color.GRAY;
	public static Integer rowPrimaryStyle = null, rowSecondaryStyle = null;
	/**
	 * DecimalFormat with the default locale. With "#,##0.#" in an English locale, 1234.56 prints
	 * "1,234.6".
	 */
	public static DecimalFormat sizeFormat = new DecimalFormat("#,##0.#");

	/*==============================
	 * Panel and view state
	 *==============================*/
	public static int browseAction = 0, browseLongAction = 0;
	/**
	 * One byte per panel, index 0 left and 1 right.
	 */
	public static byte[] detailsMode = new byte[] { 1, 1 };
	public static boolean dropboxWaiting = false;
	/**
	 * FileEntry.parseLine reads this when it sizes folders.
	 */
	public static int folderSizeMode = 0;
	public static byte fullScreenMode = 0;
	public static byte landscapeDualMode = 1, portraitDualMode = 0;
	public static float landscapeRatio = 0.6f, portraitRatio = 0.5f;
	public static PopupWindow menuPopup = null;
	public static boolean menuPopupShown = false;
	public static byte[] panelPreviewEnabled = new byte[] { 0, 0 };
	public static int pathButtonStyle = 0;
	public static int portraitSwipeMode = 0, wideSwipeMode = 0;
	public static int renderMemoryDivisor = 2, renderMode = 0;
	/**
	 * When set, needsRoot() reports unreadable paths as needing the root shell. It is loaded from
	 * rootedBusyboxKey.
	 */
	public static boolean rootMode = false;
	public static int scaleThumbsByDensity = 0;
	/**
	 * 0 makes FileEntry.parseLine drop dot-names from listings that have a view.
	 */
	public static byte showHiddenFiles = 1;
	public static byte showThumbnails = 0;
	public static int sizeDisplayMode = 1;
	public static int splitButtonVisible = 0;
	public static int startFolderMode = 2;
	/**
	 * loadSettings sets all eight slots to the same showThumbnails value.
	 */
	public static byte[] thumbModes = new byte[8];
	/**
	 * Both fields hold one array object, so a write through either name shows through the other,
	 * including the assignment in loadSettings.
	 */
	public static byte[] thumbnailModes = panelPreviewEnabled; // the same per-panel preview, written as "Thumbs=" in .mkc
	public static int thumbnailFillMode = 0, thumbnailLayoutMode = 0;
	public static boolean useButtonPath = true;
	public static boolean useInternalViewers = true;

	/*==============================
	 * Toolbar
	 *==============================*/
	public static boolean showMiddleToolbar = false;
	/**
	 * Rebuilt by buildToolbar. setToolbarButtonState searches it by each button's command id.
	 */
	public static ArrayList<Button> toolbarButtonList = new ArrayList<Button>();
	public static int toolbarCount = 1;
	public static int toolbarHighlightMode = 0;
	/**
	 * 1 icons only, 2 icons with labels, 3 and 4 labels only. Styles 1 and 3 have no separate
	 * long-press command.
	 */
	public static int toolbarStyle = 4;
	public static boolean toolbarVisible = true;

	/*==============================
	 * File types
	 *==============================*/
	public static String audioExtensions = "mp3;wav;ogg;wma;aac;flac;m4a;mid;amr";
	/**
	 * Extension lists are ';'-separated names without dots. FileEntry.computeTypeFlags looks
	 * extensions up with a substring search in these strings, and loadSettings replaces them from
	 * preferences.
	 */
	public static String videoExtensions = "mp4;avi;3gp;mkv;mov;wmv;flv;mpg;mpeg;webm";
	public static String imageExtensions = "jpg;jpeg;png;gif;bmp;webp";
	public static String documentExtensions = "txt;pdf;doc;docx;xls;xlsx;ppt;pptx;odt;ods;htm;html;xml;log;ini;csv;rtf";
	public static String archiveExtensions = "zip;apk;rar;7z;gz;tar;bz2;jar";
	/**
	 * Empty by default, so no extension matches them until the user fills them.
	 */
	public static String miscExtensions = "", specialExtensions = "", deviceExtensions = "";
	public static final String otherAudioExtensions = "m3u;pls;ape;opus";
	public static final String mediaExtensions = "m3u;pls";
	public static final String wallpaperExtensions = "jpg;jpeg;png;bmp";
	/**
	 * Copies of the eight lists in loadSettings order: 0 audio, 1 video, 2 image, 3 document, 4
	 * archive, 5 to 7 the custom lists.
	 */
	public static String fileTypeGroup0, fileTypeGroup1, fileTypeGroup2, fileTypeGroup3, fileTypeGroup4, fileTypeGroup5, fileTypeGroup6, fileTypeGroup7;
	public static String infoTabLabel = "Info", filesTabLabel = "Files";

	/*==============================
	 * Paths, histories, bookmarks, servers
	 *==============================*/
	public static File backupDirectory = null, tempDir = null, thumbnailRootDir = null, wallpapersDir = null;
	/**
	 * Stored encrypted under bookmarksKey. onActivityResult opens a bookmark by its index into
	 * this list.
	 */
	public static ArrayList<String> bookmarks = new ArrayList<String>();
	public static ArrayList<String> filterHistory = new ArrayList<String>();
	public static ArrayList<String> historyList = new ArrayList<String>();
	public static ArrayList<String> searchPatternHistory = new ArrayList<String>();
	public static List<String> recentList = new ArrayList<String>();
	/**
	 * Filled by readAccounts. The cloud screen's returned positions index these lists directly, so
	 * their order must not change while that screen is open.
	 */
	public static ArrayList<FolderInfo> ftpServers = new ArrayList<FolderInfo>();
	public static ArrayList<FolderInfo> smbServers = new ArrayList<FolderInfo>();
	public static ArrayList<FolderInfo> dropboxAccounts = new ArrayList<FolderInfo>();
	public static String homePath = "";
	public static final String rootPath = "/";
	/**
	 * loadSettings overwrites sdcardPath and mediaPath from Environment. The literal values only
	 * serve until then.
	 */
	public static String sdcardPath = "/sdcard", dataPath = "/data", mediaPath = "/sdcard/Music";
	/**
	 * Preset filters: the text before '[' is the label, and resolveFilter extracts the pattern
	 * inside the brackets.
	 */
	public static final String picturesFilter = "Pictures [*.jpg;*.jpeg;*.png;*.gif;*.bmp]";
	public static final String documentsFilter = "Documents [*.txt;*.pdf;*.doc;*.htm;*.html]";
	public static final String musicFilter = "Music [*.mp3;*.wav;*.ogg;*.flac;*.m4a]";
	public static final String videoFilter = "Video [*.mp4;*.avi;*.3gp;*.mkv]";

	/*==============================
	 * Storages and mounts
	 *==============================*/
	public static ArrayList<ListItem> mountPoints = new ArrayList<ListItem>();
	/**
	 * StorageUtils.readSystemMounts fills both lists in readStorages and again on mount
	 * broadcasts. getStorageIndex searches storageRoots; getVolumeIndex and isMountPoint search
	 * mountPoints.
	 */
	public static ArrayList<ListItem> storageRoots = new ArrayList<ListItem>();
	public static ArrayList<ListItem> lockedFolders = new ArrayList<ListItem>();
	/**
	 * getDocumentFile maps a path to the stored document tree only when the path starts with one
	 * of these roots.
	 */
	public static String[] storagePaths = new String[0];
	public static String internalStoragePath = "", externalStoragePath = "";
	/**
	 * Lazy cache built by initAccessCheck; null means not built yet. readStorages resets it so the
	 * next check rebuilds it from the new mounts.
	 */
	public static ArrayList<String> readableMounts = null;

	/*==============================
	 * Ads, licence, first run
	 *==============================*/
	public static boolean isFullVersion = false;
	/**
	 * Selects adUnitIds[1] instead of [0] in createAdView.
	 */
	public static boolean useSecondAdUnit = false;
	/**
	 * True while no window theme is stored. Cleared when the wizard's result arrives.
	 */
	public static boolean wizardRequired = false;

	/*==============================
	 * Instance members
	 *==============================*/
	MainPanel mainPanel = null;
	NewsHandler newsHandler = null;
	/**
	 * The same object as newsHandler. The mount listener sends arg1 66677 through it, and the news
	 * DownloadTask reports to it.
	 */
	android.os.Handler uiHandler = null;
	AdView adView = null;
	BroadcastReceiver mountListener = null;
	BroadcastReceiver networkListener = null;
	boolean serversChanged = false;

	public static MKCommander getInstance() {
		return instance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set first so that static helpers such as applyWallpaper, called later in onCreate, find
		// the activity.
		instance = this;
		appContext = this; // the popups and dialogs built on it inflate themed layouts
		inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		MKCApplication app = (MKCApplication) getApplication();
		crashDir = app.logsDir;
		backupDirectory = new File(app.baseDir, "backup");
		// mkdirs simply returns false when the folder already exists, so repeated starts do no
		// harm.
		backupDirectory.mkdirs();
		tempDir = new File(app.baseDir, "temp");
		tempDir.mkdirs();
		wallpapersDir = app.wallpapersDir;
		defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
		// The previous handler is saved before CrashReporter takes over.
		Thread.setDefaultUncaughtExceptionHandler(new CrashReporter(this));

		SharedPreferences prefs = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// Settings must load before initActivity, which receives activityTheme, and loadSettings
		// computes it through computeThemes.
		loadSettings(prefs);
		loadLists(prefs);
		// The count is stored as text, e.g. "2".
		byte panelCount = Byte.valueOf(prefs.getString("numberPanelsKey", "2"));
		// Without the full version, enabled ads or the installed donation package, only one panel
		// is shown whatever the preference says.
		if (!(isFullVersion || MKCApplication.adsEnabled || StorageUtils.isPackageInstalled(this, "cz.almeto.MKCommander_donation1")))
			panelCount = 1;

		super.initActivity(savedInstanceState, activityTheme, "MKK");

		// Screen metrics are read after loadSettings; readStorages relies on appContext, set
		// above.
		readScreenMetrics();
		readStorages(prefs);

		// The layout must exist before findViewById is used in MainPanel setup, buildToolbar and
		// applyWallpaper.
		setContentView(R.layout.main);

		// news download results (what 555000/555001) and the media unmount signal (arg1 66677) arrive here
		newsHandler = new NewsHandler(this);
		uiHandler = newsHandler;
		// MainPanel receives the panel count decided above.
		mainPanel = new MainPanel("MKK", this, this, panelCount, this);
		((LinearLayout) findViewById(R.id.mainPanelLay)).addView(mainPanel,
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

		buildToolbar(prefs);
		Bundle wallpaper = ThemeDialog.readWallpaperSettings(this);
		// applyWallpaper needs instance and rootLay, both available by now.
		applyWallpaper(wallpaper.getInt("BUNDLE_WALLPAPER_POS"), wallpaper.getString("BUNDLE_WALLPAPER_NAME"));

		mountListener = new MyMediaMountListener(this);
		IntentFilter mountFilter = new IntentFilter();
		mountFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		mountFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		mountFilter.addAction(Intent.ACTION_MEDIA_EJECT);
		// Media broadcasts carry a file: URI. Without this scheme the filter would not match them.
		mountFilter.addDataScheme("file");
		registerReceiver(mountListener, mountFilter);
		networkListener = new MyNetworkStateListener(this);
		registerReceiver(networkListener, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		// From here on, each logged error calls onFatal.
		AppLogger.setErrorListener(this);

		// restore the last folders; the load of both panels starts from onLoad
		mainPanel.markSettingsChanged();
		mainPanel.onLoad();

		adView = createAdView(this, this);

		// first start: no window theme chosen yet, the wizard (which stores it) runs and can't be cancelled
		wizardRequired = !prefs.contains("windThemeKey");
		// The null check keeps a recreated activity from starting the wizard a second time.
		if (wizardRequired && savedInstanceState == null)
			startActivityForResult(new Intent(this, WizardActivity.class), 0);
	}

	/**
	 * Reads the preferences into the static members.
	 */
	final void loadSettings(SharedPreferences prefs) {
		// Preferences keep numbers as strings. parseInt and parseFloat return the default on a
		// missing or malformed value instead of throwing.
		fontTheme = parseInt(prefs.getString("fontThemeKey", "0"), 0);
		windowTheme = parseInt(prefs.getString("windThemeKey", "1"), 1);
		// Run right after windowTheme is set so the style ids match it.
		computeThemes();

		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Updated before the dp() calls below.
		screenDensity = dm.density;
		fontSize = parseFloat(prefs.getString("fontSizeKey", "10"), 10f);
		// Float.parseFloat accepts the trailing "f" of the default "0.9f", so this parses to 0.9.
		textScaleX = parseFloat(prefs.getString("fontWidthKey", "0.9f"), 0.9f);
		bottomFontDiff = parseFloat(prefs.getString("fontSizeMinusKey", "2"), 2f);
		textFontSize = parseFloat(prefs.getString("textViewerKey", "13"), 13f);
		pathFontSize = parseFloat(prefs.getString("dirPathFontSizeKey", "12"), 12f);
		gridFontSize = parseFloat(prefs.getString("smallGridFontSizeKey", "-1"), -1f);
		bigGridFontSize = parseFloat(prefs.getString("bigGridFontSizeKey", "-1"), -1f);
		detailGridFontSize = parseFloat(prefs.getString("detailGridFontSizeKey", "-1"), -1f);
		detailGridTextScale = parseFloat(prefs.getString("detailGridFontWidthKey", "-1"), -1f);
		detailGridBottomDiff = parseFloat(prefs.getString("detailGridFontSizeMinusKey", "-1"), -1f);
		altDetailGridFontSize = parseFloat(prefs.getString("detailGrid2FontSizeKey", "-1"), -1f);
		altDetailGridTextScale = parseFloat(prefs.getString("detailGrid2FontWidthKey", "-1"), -1f);
		altDetailGridBottomDiff = parseFloat(prefs.getString("detailGrid2FontSizeMinusKey", "-1"), -1f);
		toolbarTextSize = parseFloat(prefs.getString("tbButtonFontSizeKey", "12"), 12f);
		toolbarTextScaleX = parseFloat(prefs.getString("tbButtonFontWidthFactorKey", "0.9f"), 0.9f);
		toolbarStyle = parseInt(prefs.getString("tbLabelsLayoutKey", "4"), 4);

		// The light theme (0) defaults to black text on white; the others default to white on
		// black.
		defaultTextColor = parseColor(prefs, "fontColorKey", windowTheme == 0 ? Color.BLACK : Color.WHITE);
		listCacheColor = parseColor(prefs, "fontBgColorKey", windowTheme == 0 ? Color.WHITE : Color.BLACK);
		selectionTint = parseColor(prefs, "fontSelColorKey", Color.YELLOW);
		selectedTextColor = parseColor(prefs, "fontSelFgColorKey", Color.BLACK);
		shadowColor = parseColor(prefs, "fontShadowColorKey", Color.BLACK);
		shadowMode = parseInt(prefs.getString("fontShadowKey", "0"), 0);
		boldMode = parseInt(prefs.getString("fontNameBoldKey", "0"), 0);
		// These colours default to defaultTextColor, so they must be read after it.
		toolbarTextColor = parseColor(prefs, "tbButtonTextColorKey", defaultTextColor);
		directoryColor = parseColor(prefs, "brsDirColKey", defaultTextColor);
		audioColor = parseColor(prefs, "brsAudioColKey", defaultTextColor);
		videoColor = parseColor(prefs, "brsVideoColKey", defaultTextColor);
		documentColor = parseColor(prefs, "brsDocsColKey", defaultTextColor);
		archiveColor = parseColor(prefs, "brsArchivesColKey", defaultTextColor);
		imageColor = parseColor(prefs, "brsPicturesColKey", defaultTextColor);
		customTypeColor = parseColor(prefs, "brsCustom1ColKey", defaultTextColor);
		customTypeAltColor = parseColor(prefs, "brsCustom2ColKey", defaultTextColor);
		customTypeExtraColor = parseColor(prefs, "brsCustom3ColKey", defaultTextColor);
		sizeFormat = new DecimalFormat(prefs.getString("sizeFormatKey", "#,##0.#"));

		audioExtensions = prefs.getString("brsAudioExtKey", audioExtensions);
		videoExtensions = prefs.getString("brsVideoExtKey", videoExtensions);
		imageExtensions = prefs.getString("brsPicturesExtKey", imageExtensions);
		documentExtensions = prefs.getString("brsDocsExtKey", documentExtensions);
		archiveExtensions = prefs.getString("brsArchivesExtKey", archiveExtensions);
		// The custom lists default to "" rather than to their current value, so a removed
		// preference empties the list.
		miscExtensions = prefs.getString("brsCustom1ExtKey", "");
		specialExtensions = prefs.getString("brsCustom2ExtKey", "");
		deviceExtensions = prefs.getString("brsCustom3ExtKey", "");
		fileTypeGroup0 = audioExtensions;
		fileTypeGroup1 = videoExtensions;
		fileTypeGroup2 = imageExtensions;
		fileTypeGroup3 = documentExtensions;
		fileTypeGroup4 = archiveExtensions;
		fileTypeGroup5 = miscExtensions;
		fileTypeGroup6 = specialExtensions;
		fileTypeGroup7 = deviceExtensions;

		// sizes in px
		rowSmallSize = dp(fontSize * 2f);
		rowMedSize = dp(fontSize * 3f);
		rowMedMultilineSize = dp(fontSize * 4f);
		rowBigSize = dp(fontSize * 5f);
		// Base size in dp times a factor, truncated. Density 2 with factor 1.5 gives dp(48) = 96,
		// then 144 px.
		gridSmallSize = (int) (dp(48) * parseFloat(prefs.getString("SmallGridSizeFactorKey", "1.0f"), 1f));
		gridBigSize = (int) (dp(96) * parseFloat(prefs.getString("BigGridSizeFactorKey", "1.0f"), 1f));
		detailGridIconSize = dp(parseInt(prefs.getString("detailGridHeightKey", "40"), 40));
		altDetailGridIconSize = dp(parseInt(prefs.getString("detailGrid2HeightKey", "40"), 40));
		gridDetBigScale = parseFloat(prefs.getString("detailGridWidthFactorKey", "3.0f"), 3f);
		gridDetSmallScale = parseFloat(prefs.getString("detailGrid2WidthFactorKey", "3.0f"), 3f);
		detailGridWrapWidth = prefs.getBoolean("detailGridAspectKey", false);
		altDetailGridWrapWidth = prefs.getBoolean("detailGrid2AspectKey", false);
		// Grid and thumbnail sizes reuse the row and grid sizes computed above, so they follow
		// font size and density.
		gridIconHeight = gridSmallSize;
		bigGridIconHeight = gridBigSize;
		adapterSettings = gridBigSize;
		thumbWidthType1 = rowMedSize;
		thumbWidthType2 = rowMedMultilineSize;
		thumbHeightType3 = rowBigSize;
		thumbHeightType4 = gridIconHeight;
		thumbHeightType5 = bigGridIconHeight;
		thumbHeightType6 = detailGridIconSize;
		thumbHeightType7 = altDetailGridIconSize;
		thumbnailSize = rowBigSize;
		middleToolbarWidth = dp(parseInt(prefs.getString("tbVButtonWidthKey", "40"), 40));
		// iconSize is 5 px less than the px toolbar width.
		iconSize = middleToolbarWidth - 5;
		pathBarHeight = dp(parseInt(prefs.getString("DirPathBarSizeKey", "0"), 0));
		fixedPathBarHeight = pathBarHeight > 0;
		copyPasteBarHeight = dp(parseInt(prefs.getString("CPBarSizeKey", "40"), 40));
		selectionBarHeight = dp(parseInt(prefs.getString("SelBarSizeKey", "40"), 40));
		statusBarHeight = dp(parseInt(prefs.getString("BottomStatusbarSizeKey", "30"), 30));

		// panels and views
		browseAction = parseInt(prefs.getString("dirPathClickActionKey", "0"), 0);
		browseLongAction = parseInt(prefs.getString("dirPathLongClickActionKey", "0"), 0);
		portraitSwipeMode = parseInt(prefs.getString("dirPathSwipeActionKey", "0"), 0);
		// Landscape defaults to two panels, portrait to one.
		landscapeDualMode = (byte) (prefs.getBoolean("landscapeDblPanelKey", true) ? 1 : 0);
		portraitDualMode = (byte) (prefs.getBoolean("portraitDblPanelKey", false) ? 1 : 0);
		landscapeRatio = parseFloat(prefs.getString("landscapeDblPanelRatioKey", "0.6f"), 0.6f);
		renderMode = prefs.getBoolean("lowMemoryModeKey", false) ? 1 : 0;
		rootMode = prefs.getBoolean("rootedBusyboxKey", false);
		showHiddenFiles = (byte) (prefs.getBoolean("showHiddenFilesKey", true) ? 1 : 0);
		showThumbnails = (byte) (prefs.getBoolean("picturePreviewKey", false) ? 1 : 0);
		// This also changes thumbnailModes, which is the same array.
		panelPreviewEnabled[0] = panelPreviewEnabled[1] = showThumbnails;
		for (int i = 0; i < thumbModes.length; i++)
			thumbModes[i] = showThumbnails;
		sizeDisplayMode = prefs.getBoolean("sizeShowErrorKey", true) ? 1 : 0;
		startFolderMode = parseInt(prefs.getString("startWhereKey", "2"), 2);
		useButtonPath = prefs.getBoolean("dirPathScrollableKey", true);
		useInternalViewers = prefs.getBoolean("preferInternalKey", true);
		showMiddleToolbar = prefs.getBoolean("showVertTBkey", false);
		toolbarVisible = prefs.getBoolean("showHorizTBkey", true);
		// With no stored home folder, the external storage root is used.
		homePath = prefs.getString("rootFolderKey", Environment.getExternalStorageDirectory().getPath());
		// Always taken from Environment, never from a preference.
		sdcardPath = Environment.getExternalStorageDirectory().getPath();
		mediaPath = sdcardPath + "/Music";
	}

	/**
	 * Style ids of the activities and dialogs from the window theme.
	 */
	public static void computeThemes() {
		// The only mapping from windowTheme to style ids. Both setTheme and loadSettings call it
		// after changing windowTheme.
		if (windowTheme == 0) {
			activityTheme = R.style.Light;
			dialogTheme = R.style.Light_Dialog;
		} else if (windowTheme == 2) {
			activityTheme = R.style.Neon;
			dialogTheme = R.style.Neon_Dialog;
		} else {
			activityTheme = R.style.Dark;
			dialogTheme = R.style.Dark_Dialog;
		}
	}

	/**
	 * Bookmarks, histories and the server accounts (stored AES-encrypted).
	 */
	public static void loadLists(SharedPreferences prefs) {
		// historyList and recentList are not loaded here.
		readList(prefs, "bookmarksKey", bookmarks);
		readList(prefs, "historySelectKey", filterHistory);
		readList(prefs, "historyFindKey", searchPatternHistory);
		readAccounts(prefs, "ftplistKey", ftpServers);
		readAccounts(prefs, "smblistKey", smbServers);
		readAccounts(prefs, "dblistKey", dropboxAccounts);
	}

	public static void readList(SharedPreferences prefs, String key, ArrayList<String> list) {
		// Cleared first. Items are added only after decrypt and split have succeeded, so any
		// exception leaves the list empty.
		list.clear();
		try {
			// Splits on ";@;" and drops empty pieces: "a;@;b;@;" gives [a, b].
			String[] sa = AesHelper.decrypt(AES_KEY, prefs.getString(key, "")).split(";@;");
			for (int i = 0; i < sa.length; i++)
				if (sa[i].length() > 0)
					list.add(sa[i]);
		} catch (Exception e) {
		}
	}

	/**
	 * Every item, including the last, is followed by ";@;": [a, b] gives "a;@;b;@;", which
	 * readList turns back into two items. An item must not contain ";@;", or it comes back split.
	 */
	public static String joinList(List<String> list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.size(); i++)
			sb.append(list.get(i)).append(";@;");
		return sb.toString();
	}

	public static void readAccounts(SharedPreferences prefs, String key, ArrayList<FolderInfo> list) {
		list.clear();
		ArrayList<String> rows = new ArrayList<String>();
		readList(prefs, key, rows);
		for (String row : rows) {
			// Limit -1 keeps trailing empty fields, so an account whose last fields are empty
			// keeps all its columns. Rows with fewer than ten fields are skipped.
			String[] f = row.split(";#;", -1);
			if (f.length < 10)
				continue;
			// The first six fields are passed in the order joinAccounts writes them.
			FolderInfo fi = new FolderInfo(f[0], f[1], f[2], f[3], f[4], f[5]);
			// For FTP, index holds the port and readable the passive flag, as checkFtpConnection
			// reads them. A non-number index becomes -1.
			fi.index = parseInt(f[6], -1);
			fi.readable = Boolean.parseBoolean(f[7]);
			fi.name = f[8];
			fi.parentPath = f[9];
			// The eleventh field is optional; with ten fields hidden is false.
			fi.hidden = f.length > 10 && Boolean.parseBoolean(f[10]);
			list.add(fi);
		}
	}

	/**
	 * Writes eleven fields in readAccounts' order, joined by ";#;". No field may contain ";#;" or
	 * ";@;", or the columns shift when read back.
	 */
	public static String joinAccounts(ArrayList<FolderInfo> list) {
		ArrayList<String> rows = new ArrayList<String>();
		for (FolderInfo fi : list)
			rows.add(fi.title + ";#;" + fi.author + ";#;" + fi.extra + ";#;" + fi.subtitle + ";#;" + fi.path + ";#;" + fi.separator
					+ ";#;" + fi.index + ";#;" + fi.readable + ";#;" + fi.name + ";#;" + fi.parentPath + ";#;" + fi.hidden);
		return joinList(rows);
	}

	/**
	 * Saves the panel folders, the bookmarks, the histories and the server accounts.
	 */
	public final void saveSettings() {
		// The panels save their own state first, before the lists below.
		if (mainPanel != null)
			mainPanel.saveSettings();
		// All lists go into one editor and one commit. On failure the error is logged and the
		// bookmarks are still saved.
		try {
			SharedPreferences.Editor ed = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
			ed.putString("historySelectKey", AesHelper.encrypt(AES_KEY, joinList(filterHistory)));
			ed.putString("historyFindKey", AesHelper.encrypt(AES_KEY, joinList(searchPatternHistory)));
			ed.putString("ftplistKey", AesHelper.encrypt(AES_KEY, joinAccounts(ftpServers)));
			ed.putString("smblistKey", AesHelper.encrypt(AES_KEY, joinAccounts(smbServers)));
			ed.putString("dblistKey", AesHelper.encrypt(AES_KEY, joinAccounts(dropboxAccounts)));
			ed.commit();
		} catch (Exception e) {
			AppLogger.fatal("MKK", "saveSettings::Error: " + e.getMessage());
		}
		// Bookmarks are written in their own commit, so they are stored even when the block above
		// failed.
		saveBookmarks();
	}

	public final void saveBookmarks() {
		try {
			SharedPreferences.Editor ed = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
			ed.putString("bookmarksKey", AesHelper.encrypt(AES_KEY, joinList(bookmarks)));
			ed.commit();
		} catch (Exception e) {
			AppLogger.fatal("MKK", "saveBookmarks::Error: " + e.getMessage());
		}
	}

	final void readScreenMetrics() {
		// Metrics of the default display. screenSizeClass keeps only the size bits of
		// screenLayout, e.g. SCREENLAYOUT_SIZE_LARGE.
		DisplayMetrics dm = new DisplayMetrics();
		((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		screenDensity = dm.density;
		screenSizeClass = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
	}

	public static void readStorages(SharedPreferences prefs) {
		internalStoragePath = prefs.getString("intStorageKey", "");
		externalStoragePath = prefs.getString("extStorageKey", "");
		// The configured internal and external paths go to readSystemMounts along with the system
		// scan.
		StorageUtils.readSystemMounts("MKK", appContext, mountPoints, storageRoots, new String[] { internalStoragePath, externalStoragePath });
		// An empty configured path is filled from the detected roots: the first storageType 1
		// becomes internal, the first storageType 2 external. A configured path is kept.
		for (ListItem item : storageRoots) {
			if (item.storageType == 1 && internalStoragePath.length() <= 0)
				internalStoragePath = item.path;
			else if (item.storageType == 2 && externalStoragePath.length() <= 0)
				externalStoragePath = item.path;
		}
		String[] sd = StorageUtils.getExternalSdPaths(appContext);
		// null becomes an empty array, so loops over storagePaths need no null check.
		storagePaths = sd == null ? new String[0] : sd;
		// Mounts may have changed, so the access cache is rebuilt on next use.
		readableMounts = null;
	}

	/**
	 * Creates the bottom toolbar buttons from the tbButton{n}Key/tbButton{n}LongKey preferences.
	 */
	final void buildToolbar(SharedPreferences prefs) {
		MenuButtonClickListener click = new MenuButtonClickListener(this);
		MenuButtonLongClickListener longClick = new MenuButtonLongClickListener(this);
		Button b = (Button) findViewById(R.id.btnFileOper);
		b.setTag(new ListItem2());
		b.setOnClickListener(new FileMenuClickListener(this));
		b = (Button) findViewById(R.id.btnView);
		b.setTag(new ListItem2());
		b.setOnClickListener(new ViewMenuClickListener(this));
		b = (Button) findViewById(R.id.btnOther);
		b.setTag(new ListItem2());
		b.setOnClickListener(new OtherMenuClickListener(this));
		b = (Button) findViewById(R.id.btnNews222);
		ListItem2 newsItem = new ListItem2();
		newsItem.sortIndex = newsItem.groupIndex = R.id.btnNews222;
		b.setTag(newsItem);
		b.setOnClickListener(click);
		b.setVisibility(View.GONE);
		ImageButton split = (ImageButton) findViewById(R.id.btnPanelLayout2);
		split.setOnClickListener(click);
		split.setOnLongClickListener(longClick);
		// The split button's long press also goes to the shared long-click listener.
		split.setVisibility(splitButtonVisible != 0 ? View.VISIBLE : View.GONE);

		// With no toolbar keys stored yet, the default set for the current style is written first,
		// so the loop below finds buttons.
		if (!prefs.contains("tbButton1Key"))
			setToolbarMode(toolbarStyle);
		// Styles 1 and 3 use the short-press command for long press as well.
		boolean singleKey = toolbarStyle == 1 || toolbarStyle == 3;
		ArrayList<ToolbarItem> items = ToolbarItem.createToolbarItems(this);
		LinearLayout bar = (LinearLayout) findViewById(R.id.toolBarLay);
		bar.removeAllViews();
		toolbarButtonList.clear();
		// Icons are scaled to 32 dp.
		int size = dp(32);
		// Thirty slots are read. Unassigned or unknown keys produce no button, so button order
		// follows slot numbers with gaps closed.
		for (int n = 1; n <= 30; n++) {
			ToolbarItem item = ToolbarItem.findByKey(items, prefs.getString("tbButton" + n + "Key", "tbNotAssignded"));
			if (item == null || item.viewId == R.id.tbNotAssignded)
				continue;
			ToolbarItem longItem = singleKey ? item : ToolbarItem.findByKey(items, prefs.getString("tbButton" + n + "LongKey", "tbNotAssignded"));
			Button button = new Button(this);
			ListItem2 tag = new ListItem2();
			tag.sortIndex = item.viewId;
			// sortIndex holds the short-press command and groupIndex the long-press one, which
			// falls back to the short one when none is set.
			tag.groupIndex = (longItem == null || longItem.viewId == R.id.tbNotAssignded) ? item.viewId : longItem.viewId;
			tag.title = item.shortTitle;
			button.setTag(tag);
			// Styles 3 and 4, and items without an icon, show text only. Style 2 shows icon and
			// text, style 1 only the icon.
			if (toolbarStyle >= 3 || item.iconRes <= 0) {
				button.setText(item.shortTitle);
			} else {
				button.setCompoundDrawables(null, ToolbarItem.loadScaledDrawable(getResources(), item.iconRes, size), null, null);
				if (toolbarStyle == 2)
					button.setText(item.shortTitle);
			}
			button.setTextColor(toolbarTextColor);
			button.setOnClickListener(click);
			button.setOnLongClickListener(longClick);
			bar.addView(button, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
			toolbarButtonList.add(button);
		}
		// Only the first toolbar row is used; the second scroll view stays hidden.
		toolbarCount = 1;
		findViewById(R.id.toolBarScrollView).setVisibility(toolbarVisible ? View.VISIBLE : View.GONE);
		findViewById(R.id.toolBarScrollView2).setVisibility(View.GONE);
	}

	/**
	 * Writes a default set of toolbar keys for the given toolbar layout (1..4).
	 */
	public final void setToolbarMode(int layout) {
		// Twelve default commands fill slots 1 to 12, and slots 13 to 30 become unassigned.
		final String[] keys = { "tbUp", "tbRefresh", "tbCopy", "tbMove", "tbDelete", "tbMkDir", "tbRename", "tbFind", "tbZip", "tbSelMode", "tbSettings", "tbExit" };
		final String[] longKeys = { "tbRoot", "tbSort", "tbCalcSize", "tbThumb", "tbStorage", "tbShowMounts", "tbFullscreen", "tbLAN", "tbFtp", "tbLogViewer", "tbSystemInfo", "tbTaskManager" };
		SharedPreferences.Editor e = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
		e.putString("tbLabelsLayoutKey", String.valueOf(layout));
		for (int n = 1; n <= 30; n++) {
			e.putString("tbButton" + n + "Key", n <= keys.length ? keys[n - 1] : "tbNotAssignded");
			// Long-press keys are written only for layouts 2 and 4, matching buildToolbar's
			// single-key styles 1 and 3.
			e.putString("tbButton" + n + "LongKey", (n <= longKeys.length && layout != 1 && layout != 3) ? longKeys[n - 1] : "tbNotAssignded");
		}
		// commit() writes synchronously, so a buildToolbar running right after reads the new keys.
		e.commit();
		// loadSettings read tbLabelsLayoutKey earlier, so the field is updated here for the
		// buildToolbar that follows.
		toolbarStyle = layout;
	}

	/**
	 * Interface mode chosen in the wizard: 1 simple (icons), 2 extended (labels and long-press keys).
	 */
	public final void setInterfaceMode(int mode) {
		// Mode 1 gives layout 1 (icons, single key); any other mode gives layout 4.
		setToolbarMode(mode == 1 ? 1 : 4);
	}

	/**
	 * Stores the font and window theme chosen in the wizard and recomputes the style ids.
	 */
	public static void setTheme(byte font, byte window) {
		// Only the static fields change; the stored preferences are written elsewhere.
		fontTheme = font;
		windowTheme = window;
		computeThemes();
	}

	/**
	 * Sets the on/off icon of a toolbar button.
	 */
	public final void setToolbarButtonState(int viewId, int state) {
		// Every button whose short command is viewId gets its state look. With a non-zero state it
		// shows the colour icon, with 0 the black-and-white one. Text styles, or items with no
		// such icon, get " +" appended while on.
		ArrayList<ToolbarItem> items = ToolbarItem.createToolbarItems(this);
		for (Button b : toolbarButtonList) {
			ListItem2 tag = (ListItem2) b.getTag();
			if (tag == null || tag.sortIndex != viewId)
				continue;
			for (ToolbarItem item : items) {
				if (item.viewId != viewId)
					continue;
				int res = state != 0 ? item.iconRes : item.iconBwRes;
				if (toolbarStyle < 3 && res > 0)
					b.setCompoundDrawables(null, ToolbarItem.loadScaledDrawable(getResources(), res, dp(32)), null, null);
				else
					b.setText(item.shortTitle + (state != 0 ? " +" : ""));
			}
		}
	}

	/**
	 * Reloads the settings after the theme dialog.
	 */
	public final void refresh(boolean isOverrideDefault) {
		// Only settings, toolbar and wallpaper are reloaded. Lists and storages stay as they were.
		SharedPreferences prefs = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		loadSettings(prefs);
		buildToolbar(prefs);
		Bundle wp = ThemeDialog.readWallpaperSettings(this);
		applyWallpaper(wp.getInt("BUNDLE_WALLPAPER_POS"), wp.getString("BUNDLE_WALLPAPER_NAME"));
	}

	/**
	 * Background of the main layout: 0 colour, 1.. built-in wallpaper, MAX_VALUE picture file.
	 */
	public static void applyWallpaper(int position, String file) {
		// Does nothing before onCreate sets instance or after onDestroy clears it.
		if (instance == null)
			return;
		LinearLayout root = (LinearLayout) instance.findViewById(R.id.rootLay);
		try {
			// MAX_VALUE with a file uses that picture. Other positions, or MAX_VALUE without a
			// file, fall to a plain colour: position 0 uses listCacheColor, the rest white or
			// black by window theme.
			if (position == Integer.MAX_VALUE && file != null) {
				root.setBackgroundDrawable(new BitmapDrawable(instance.getResources(), BitmapFactory.decodeFile(file)));
			} else if (position == 0) {
				root.setBackgroundColor(listCacheColor);
			} else {
				root.setBackgroundColor(windowTheme == 0 ? Color.WHITE : Color.BLACK);
			}
		} catch (Exception e) {
			AppLogger.fatal("MKK", "applyWallpaper::Error: " + e.getMessage());
		}
	}

	/*==============================
	 * Commands
	 *==============================*/

	final MainPanel getMainPanel() {
		return mainPanel;
	}

	final Browser getActivePanel() {
		return mainPanel.getActivePanel();
	}

	/**
	 * Toolbar, popup menu and panel button commands.
	 */
	public final void onToolbarChoice(int viewId, boolean isLong) {
		try {
			// Panel layout, selection, history, bookmark and view buttons go to MainPanel together
			// with the long-press flag.
			if (viewId == R.id.btnSwitchPanel || viewId == R.id.btnEqualPanel || viewId == R.id.btnPanelLayout || viewId == R.id.btnPanelLayout2
					|| viewId == R.id.btnSelDesel || viewId == R.id.btnHistory || viewId == R.id.btnBookmark || viewId == R.id.btnListGrid) {
				mainPanel.onToolbarChoice(viewId, isLong);
			} else if (viewId == R.id.tbStorage || viewId == R.id.tbDelete || viewId == R.id.tbCopy || viewId == R.id.tbMove
					|| viewId == R.id.tbMkDir || viewId == R.id.tbFind || viewId == R.id.tbZip) {
				// File commands ignore isLong here, so short and long press do the same.
				mainPanel.handleToolbarSignal(viewId);
			} else if (viewId == R.id.tbSettings) {
				// The result comes back under 10007, which either starts the tutorial or reapplies
				// the settings.
				startActivityForResult(new Intent(this, SettingsActivity.getActivityClass()), 10007);
			} else if (viewId == R.id.tbExit) {
				// Settings are saved before asking, so they are stored even if the user then
				// cancels.
				saveSettings();
				mainPanel.saveSettings();
				CustomAlertDialog alert = new CustomAlertDialog(this, dialogTheme, "MKK");
				alert.setContentView(R.layout.dialog_alert);
				alert.setMessage(getString(R.string.Exit));
				alert.setPositiveButton("OK", new ExitClickListener(this));
				alert.setOnCancelListener(new ExitCancelListener(this));
				alert.show();
			} else if (viewId == R.id.tbFtp || viewId == R.id.tbLAN) {
				Intent intent = new Intent(this, CloudServicesActivity.class);
				// Fragment id 1 opens the FTP list and 0 the LAN list; it is passed as a short.
				intent.putExtra("MKC_FRAGMENT_ID", (short) (viewId == R.id.tbFtp ? 1 : 0));
				startActivityForResult(intent, REQUEST_CLOUD);
			} else if (viewId == R.id.tbShowMounts) {
				Intent intent = new Intent(this, MountsActivityMKC.class);
				intent.putExtra("theme", activityTheme);
				intent.putExtra("dlgTheme", dialogTheme);
				intent.putExtra("TAG", "MKK");
				intent.putExtra("prefs", PREFS_NAME);
				startActivityForResult(intent, REQUEST_MOUNTS);
			} else if (viewId == R.id.tbSystemInfo) {
				startActivity(new Intent(this, SystemInfoActivity.class));
			} else if (viewId == R.id.tbLogViewer) {
				startActivity(new Intent(this, LogViewer.class));
			} else if (viewId == R.id.tbTheme) {
				ThemeDialog.themeListener = new MKCommanderRefreshCallback(this);
				new ThemeDialog(this, getString(R.string.Theme)).show();
			} else if (viewId == R.id.tbFullscreen) {
				// Toggles between 0 and 1 and mirrors the state on the toolbar button.
				fullScreenMode = (byte) (fullScreenMode == 0 ? 1 : 0);
				if (fullScreenMode == 1)
					getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				else
					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				setToolbarButtonState(R.id.tbFullscreen, fullScreenMode);
			} else if (viewId == R.id.tbAppManager) {
				startActivity(new Intent(android.provider.Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS));
			} else if (viewId == R.id.tbTaskManager) {
				startActivity(new Intent(android.provider.Settings.ACTION_APPLICATION_SETTINGS));
			} else if (viewId == R.id.tbPowerManager) {
				startActivity(new Intent(Intent.ACTION_POWER_USAGE_SUMMARY));
			} else if (viewId == R.id.btnNews222) {
				ListItem2 it = (ListItem2) findViewById(R.id.btnNews222).getTag();
				Bundle args = new Bundle();
				// The news text comes from the button's tag; an empty string when the tag is not
				// set.
				args.putString("news", it.tag == null ? "" : String.valueOf(it.tag));
				showDialog(50069, args);
			} else {
				// Every other id goes to the active Browser with the index of the active panel.
				getActivePanel().menuChoice(null, viewId, isLong, mainPanel.activePanel);
			}
		} catch (Exception e) {
			// Exceptions from any command are logged and swallowed, so a failing command does not
			// end the activity.
			AppLogger.fatal("MKK", "onToolbarChoice::Error: " + e.getMessage());
		}
	}

	/**
	 * An error was logged: highlight the LogViewer toolbar button.
	 */
	@Override
	public void onFatal() {
		// View.post runs the runnable on the UI thread, so onFatal may be called from any thread
		// that logs.
		if (mainPanel != null)
			mainPanel.post(new ToolBarScrollRunnable(this));
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		try {
			if (id == 50040 || id == 50058) {
				CustomAlertDialog alert = new CustomAlertDialog(this, dialogTheme, "MKK");
				alert.setContentView(R.layout.dialog_alert);
				alert.setCancelable(true);
				if (id == 50040) {
					alert.setMessage(getString(R.string.sd_card_unmounted));
					alert.setPositiveButton(getString(R.string.OK), new RemoveDialog50040ClickListener(this));
				} else {
					// Dialog 50058 takes its message from the "error" argument.
					alert.setMessage(args != null ? args.getString("error") : "");
					alert.setPositiveButton(getString(R.string.OK), new RemoveDialog50058ClickListener(this));
					alert.setOnCancelListener(new RemoveDialog50058CancelListener(this));
				}
				return alert;
			}
			if (id == 50069) {
				String news = args != null ? args.getString("news") : "";
				CustomAlertDialog alert = new CustomAlertDialog(this, dialogTheme, "MKK");
				alert.setContentView(R.layout.dialog_alert);
				alert.setCancelable(true);
				alert.setTitle(R.string.btnHelp_);
				// The first 23 characters of the news text are not shown; text of 23 characters or
				// fewer is shown whole.
				alert.setMessage(news != null && news.length() > 23 ? news.substring(23) : news);
				// The OK listener receives the full, uncut text.
				alert.setPositiveButton(getString(R.string.OK), new NewsDialogOkClickListener(this, news));
				alert.setNeutralButton(getString(R.string.btnHelp_), new HelpDialogClickListener(this));
				alert.setOnCancelListener(new NewsDialogCancelListener(this));
				return alert;
			}
			// Every other dialog id is built by the active Browser.
			return getActivePanel().createDialog(id, args);
		} catch (Exception e) {
			AppLogger.fatal("MKK", "onCreateDialog(" + id + ")::Error: " + e.getMessage());
		}
		// null when building the dialog threw.
		return null;
	}

	/**
	 * The activity keeps dialog 50015 between questions: each question shows its own file name.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
		super.onPrepareDialog(id, dialog, args);
		if (id == 50015 && args != null && dialog instanceof CustomAlertDialog)
			((CustomAlertDialog) dialog).setMessage(args.getString("filename"));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// 10075 is the document-tree picker; the chosen tree is stored for getDocumentFile.
			if (requestCode == 10075) {
				onDocumentTreeResult(this, resultCode, data);
			} else if (requestCode == 10001) {
				if (data != null && data.hasExtra("bookpos")) {
					int pos = data.getIntExtra("bookpos", -1);
					// The returned bookmark index is checked against the current list before use.
					if (pos >= 0 && pos < bookmarks.size())
						getActivePanel().onPathChanged(bookmarks.get(pos), null, false);
				}
			} else if (requestCode == 10025) {
				mainPanel.refreshActivePanel();
			} else if (requestCode == 10026) {
				// Folder settings are saved only on RESULT_OK.
				if (resultCode == Activity.RESULT_OK && data != null)
					mainPanel.saveFolderSettings(data.getIntExtra("change", 0));
			} else if (requestCode == 10007) {
				if (data != null && data.getBooleanExtra("INTENT_START_TUTOR", false)) {
					Dialog dlg = getActivePanel().createDialog(50070, null);
					if (dlg != null)
						dlg.show();
				} else {
					refresh(false);
					mainPanel.applyPanelLayout(false);
				}
			} else if (requestCode == 0) {
				// Any result, cancel included, clears the flag and applies the settings the wizard
				// stored.
				wizardRequired = false;
				refresh(false);
				mainPanel.applyPanelLayout(false);
				if (data != null && data.getBooleanExtra("showHelp", false))
					startActivity(createMainIntent(this).putExtra("open", "qguide.html").putExtra("FirstRun", true));
			} else if (requestCode == REQUEST_MOUNTS) {
				if (data != null && data.getStringExtra("mount") != null)
					getActivePanel().onPathChanged(data.getStringExtra("mount"), null, false);
			} else if (requestCode == REQUEST_CLOUD && data != null) {
				int pos;
				if ((pos = data.getIntExtra("ftplistpos", -1)) >= 0 && pos < ftpServers.size()) {
					getActivePanel().connectServer(ftpServers.get(pos), true);
				} else if ((pos = data.getIntExtra("smblistpos", -1)) >= 0 && pos < smbServers.size()) {
					getActivePanel().connectServer(smbServers.get(pos), false);
				} else if ((pos = data.getIntExtra("dblistpos", -1)) >= 0 && pos < dropboxAccounts.size()) {
					FolderInfo fi = dropboxAccounts.get(pos);
					getActivePanel().onPathChanged("dropbox://" + fi.extra + ":/", null, false);
				}
			}
		} catch (Exception e) {
			AppLogger.fatal("MKK", "onActivityResult(" + requestCode + ")::Error: " + e.getMessage());
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the menu popup is shown, any key first closes it and is consumed.
		if (menuPopupShown && menuPopup != null) {
			new DismissMenuRunnable(this).run();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (MKCApplication.adsEnabled && adView != null)
			adView.resume();
	}

	@Override
	protected void onPause() {
		if (MKCApplication.adsEnabled && adView != null)
			adView.pause();
		// Panel folders are saved on every pause, which Android delivers before the process may be
		// killed.
		if (mainPanel != null)
			mainPanel.saveSettings();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		try {
			// unregisterReceiver throws for a receiver that is not registered. Catching it lets
			// onDestroy finish.
			unregisterReceiver(mountListener);
			unregisterReceiver(networkListener);
		} catch (Exception e) {
		}
		if (MKCApplication.adsEnabled && adView != null)
			adView.destroy();
		// Cleared only when no newer activity has replaced the static instance.
		if (instance == this) {
			instance = null;
			AppLogger.setErrorListener(null);
		}
		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Metrics are refreshed before the active panel is set again.
		readScreenMetrics();
		if (mainPanel != null)
			mainPanel.setActivePanel(mainPanel.activePanel);
	}

	/*==============================
	 * Helpers used by the other screens
	 *==============================*/

	/**
	 * Ad banner into R.id.ad of the given activity.
	 */
	public static AdView createAdView(Context context, Activity activity) {
		// The ad unit is chosen by useSecondAdUnit.
		return StorageUtils.showAdBanner(context, activity, MKCApplication.adsEnabled, R.id.ad, MKCApplication.adUnitIds[useSecondAdUnit ? 1 : 0]);
	}

	/**
	 * Intent of the About/help screen.
	 */
	public static Intent createMainIntent(Context context) {
		Intent intent = new Intent(context, cz.almeto.SharedLibrary.UI.About.class);
		intent.putExtra("INTENT_TAG", "MKK");
		intent.putExtra("INTENT_PKG_NAME", context.getPackageName());
		intent.putExtra("INTENT_WHICH_MARKET", 0);
		intent.putExtra("INTENT_THEME", activityTheme);
		intent.putExtra("INTENT_THEME_DLG", dialogTheme);
		intent.putExtra("INTENT_TEXT_HELP", "help.html");
		intent.putExtra("INTENT_TEXT_NEW", "new.html");
		intent.putExtra("INTENT_TEXT_QUICKGUIDE", "qguide.html");
		intent.putExtra("INTENT_PREFERENCES", PREFS_NAME);
		intent.putExtra("INTENT_KEY_SHOWNOMORE", "showWelcomeKey");
		intent.putExtra("INTENT_ADDRESS_APP", "market://details?id=" + context.getPackageName());
		intent.putExtra("INTENT_ADDRESS_DONATE_MARKET", "market://details?id=cz.almeto.MKCommander_donation1");
		// The news address comes from the newsUrlKey preference, with a built-in default.
		intent.putExtra("INTENT_ADDRESS_WEB_MESSAGE", context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString("newsUrlKey", "www.updates.example/mkc/html_message.txt"));
		return intent;
	}

	public static void addToHistory(ArrayList list, String entry) {
		// A null list, a null entry or an empty entry is ignored.
		if (list == null || entry == null || entry.length() <= 0)
			return;
		// The entry moves to the front without duplicates, and the list is cut to 20. Adding b to
		// [a, b, c] gives [b, a, c]; a 21st distinct entry drops the oldest.
		list.remove(entry);
		list.add(0, entry);
		while (list.size() > 20)
			list.remove(list.size() - 1);
	}

	/**
	 * A preset of the path history carries its path in brackets.
	 */
	public static String formatPath(String item, boolean isPredefined) {
		return resolveFilter(item, isPredefined);
	}

	/**
	 * A preset of the filter history carries its pattern in brackets: "Pictures [*.jpg;*.png]".
	 */
	public static String resolveFilter(String item, boolean isPreset) {
		// Returns the text between the last '[' and the last ']': "Pictures [*.jpg;*.png]" gives
		// "*.jpg;*.png". Without such a pair, or for a non-preset, the item comes back unchanged.
		if (isPreset && item != null) {
			int s = item.lastIndexOf('[');
			int e = item.lastIndexOf(']');
			if (s >= 0 && e > s)
				return item.substring(s + 1, e);
		}
		return item;
	}

	/**
	 * "jpg;png" -> "*.jpg;*.png"; a single extension gives "*.ext"; "*" stays.
	 */
	public static String buildTypePattern(String pattern, boolean isGroup) {
		// null and "*" come back unchanged. Empty parts are skipped and parts already starting
		// with '*' are kept. With isGroup false only the first non-empty part is used: "jpg;png"
		// gives "*.jpg".
		if (pattern == null || pattern.equals("*"))
			return pattern;
		String[] parts = pattern.split(";");
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < parts.length; i++) {
			if (parts[i].length() <= 0)
				continue;
			if (sb.length() > 0)
				sb.append(';');
			sb.append(parts[i].startsWith("*") ? parts[i] : "*." + parts[i]);
			if (!isGroup)
				break;
		}
		return sb.toString();
	}

	/**
	 * "rwxr-xr-x" from the low nine permission bits; empty when unknown.
	 */
	public static String formatPermissions(int flags, int permissions) {
		// -1, all bits set as on the ".." entry, gives an empty string.
		if (permissions == -1)
			return "";
		final char[] c = { 'r', 'w', 'x' };
		StringBuilder sb = new StringBuilder(9);
		// Bit 8 maps to the first character and bit 0 to the last, and (8 - i) % 3 cycles r, w, x.
		// 0755 (binary 111101101) gives "rwxr-xr-x". Higher bits are ignored.
		for (int i = 8; i >= 0; i--)
			sb.append((permissions & (1 << i)) != 0 ? c[(8 - i) % 3] : '-');
		return sb.toString();
	}

	/**
	 * Index of the user storage (internal or SD card) holding the path, -1 when none.
	 */
	public static int getStorageIndex(String path) {
		if (path == null)
			return -1;
		return StorageUtils.findMountIndex(storageRoots, path);
	}

	/**
	 * Index of the system mount holding the path when it is not writable without root, -1 otherwise.
	 */
	public static int getVolumeIndex(String path) {
		// A path that is writable without root gives -1 even inside a mount.
		int index = StorageUtils.findMountIndex(mountPoints, path);
		if (index >= 0 && new File(path).canWrite())
			return -1;
		return index;
	}

	public static boolean isMountPoint(String path) {
		if (path == null)
			return false;
		// One trailing slash is cut, except for "/" itself, so "/system/" matches "/system".
		String p = path.endsWith("/") && path.length() > 1 ? path.substring(0, path.length() - 1) : path;
		for (ListItem item : mountPoints)
			if (p.equals(item.path))
				return true;
		return false;
	}

	/**
	 * Root listing is needed for a folder that root mode reaches but the app cannot read.
	 */
	public static boolean needsRoot(String path) {
		// False whenever root mode is off.
		return rootMode && path != null && !new File(path).canRead();
	}

	public static void initAccessCheck() {
		// Built once per reset of readableMounts in readStorages.
		if (readableMounts == null) {
			readableMounts = new ArrayList<String>();
			for (ListItem item : mountPoints)
				if (StorageUtils.isReadablePath(item.path))
					readableMounts.add(item.path);
		}
	}

	/**
	 * >= 0 when the path is readable without root.
	 */
	public static int checkAccess(String path) {
		if (path == null)
			return -1;
		// 0 means the path is readable directly. Otherwise the result is the index of the first
		// readable mount whose path is a text prefix of the path, which can also be 0. Callers
		// should test only for >= 0.
		if (new File(path).canRead())
			return 0;
		initAccessCheck();
		for (int i = 0; i < readableMounts.size(); i++)
			if (path.startsWith(readableMounts.get(i)))
				return i;
		return -1;
	}

	public static boolean isOnline(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/*==============================
	 * FTP
	 *==============================*/

	/**
	 * Connects and logs in.
	 */
	public static boolean openFtpConnection(FTPClient client, String user, String password, String host, int port, boolean passive) {
		try {
			// 15 s connect timeout; a port of 0 or less means 21.
			client.setConnectTimeout(15000);
			client.connect(host, port > 0 ? port : 21);
			// The server's greeting must be a 2xx reply; otherwise the client disconnects and
			// false is returned.
			if (!FTPReply.isPositiveCompletion(client.getReplyCode())) {
				client.disconnect();
				return false;
			}
			// A refused login logs out and disconnects before returning false.
			if (!client.login(user, password)) {
				client.logout();
				client.disconnect();
				return false;
			}
			// Binary type and passive or active mode are set on each new connection, after login.
			client.setFileType(FTP.BINARY_FILE_TYPE);
			if (passive)
				client.enterLocalPassiveMode();
			else
				client.enterLocalActiveMode();
			return true;
		} catch (Exception e) {
			// Any exception disconnects quietly and returns false after logging.
			AppLogger.fatal("MKK", "openFtpConnection::Error: " + e.getMessage());
			try {
				if (client.isConnected())
					client.disconnect();
			} catch (Exception ex) {
			}
		}
		return false;
	}

	/**
	 * Reconnects and logs in again when the connection dropped.
	 */
	public static void checkFtpConnection(FTPClient client, FolderInfo account, String callerTag) throws Exception {
		boolean alive = false;
		try {
			// A NOOP on a connected client tests the link. An exception counts as a dead link.
			alive = client.isConnected() && client.sendNoOp();
		} catch (Exception e) {
			alive = false;
		}
		if (alive)
			return;
		AppLogger.info("MKK", callerTag + "::FTP reconnect");
		try {
			if (client.isConnected())
				client.disconnect();
		} catch (Exception e) {
		}
		// The account fields are used as extra user, subtitle password, author host, index port
		// and readable passive. A failure throws, so the caller's operation stops with the caller
		// tag in the message.
		if (!openFtpConnection(client, account.extra, account.subtitle, account.author, account.index, account.readable))
			throw new Exception(callerTag + "::FTP connection lost");
	}

	/*==============================
	 * Storage Access Framework
	 *==============================*/

	/**
	 * Keeps the tree picked with ACTION_OPEN_DOCUMENT_TREE.
	 */
	public static void onDocumentTreeResult(Context context, int resultCode, Intent data) {
		// A cancelled pick or a result without a URI changes nothing.
		if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null)
			return;
		Uri treeUri = data.getData();
		try {
			// The persistable grant keeps access after restarts. If it fails, only a warning is
			// logged and the URI is still stored.
			context.getContentResolver().takePersistableUriPermission(treeUri,
					Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		} catch (Exception e) {
			AppLogger.warning("MKK", "onDocumentTreeResult::Error: " + e.getMessage());
		}
		SharedPreferences.Editor ed = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
		ed.putString("extSdTreeUriKey", treeUri.toString());
		ed.commit();
	}

	/**
	 * DocumentFile for a file on the secondary storage, reached through the kept tree.
	 * Missing folders (and the file when isDirectory) are created on the way.
	 */
	public static DocumentFile getDocumentFile(File file, boolean isDirectory, Context context) {
		String base = null;
		String fullPath;
		try {
			// The canonical path resolves links so the prefix test against storagePaths works. On
			// failure the absolute path is used.
			fullPath = file.getCanonicalPath();
		} catch (Exception e) {
			fullPath = file.getAbsolutePath();
		}
		// The first storage root that prefixes the path becomes the base.
		for (int i = 0; i < storagePaths.length; i++) {
			if (storagePaths[i] != null && fullPath.startsWith(storagePaths[i])) {
				base = storagePaths[i];
				break;
			}
		}
		String uri = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString("extSdTreeUriKey", null);
		// null when the file is not on a listed root or no tree has been stored.
		if (base == null || uri == null)
			return null;
		DocumentFile document = DocumentFile.fromTreeUri(context, Uri.parse(uri));
		String relative = fullPath.substring(base.length());
		// With base "/storage/card" and "/storage/card/Music/a.mp3", the relative part
		// "/Music/a.mp3" splits into "", "Music" and "a.mp3"; the leading empty part is skipped.
		String[] parts = relative.split("/");
		for (int i = 0; i < parts.length; i++) {
			if (parts[i].length() <= 0)
				continue;
			DocumentFile next = document.findFile(parts[i]);
			if (next == null) {
				if (i < parts.length - 1 || isDirectory)
					next = document.createDirectory(parts[i]);
				else
					next = document.createFile("*/*", parts[i]);
			}
			document = next;
			// Any failed lookup or creation returns null.
			if (document == null)
				return null;
		}
		return document;
	}

	/*==============================
	 * Helpers
	 *==============================*/

	public static int dp(float value) {
		// Rounds to the nearest px: 25 at density 1.5 is 37.5 + 0.5, giving 38.
		return (int) (value * screenDensity + 0.5f);
	}

	public static int parseInt(String value, int def) {
		try {
			// Surrounding spaces are trimmed. A null value throws inside the try and gives the
			// default.
			return Integer.parseInt(value.trim());
		} catch (Exception e) {
			return def;
		}
	}

	public static float parseFloat(String value, float def) {
		try {
			return Float.parseFloat(value.trim());
		} catch (Exception e) {
			return def;
		}
	}

	public static int parseColor(SharedPreferences prefs, String key, int def) {
		String value = prefs.getString(key, "");
		if (value == null || value.length() <= 0)
			return def;
		try {
			// Accepts "#RRGGBB", "#AARRGGBB" or a colour name such as "red".
			return Color.parseColor(value);
		} catch (Exception e) {
			try {
				// Otherwise a decimal number is read as long and cast to int: 4294967295 gives the
				// bits 0xffffffff, i.e. -1.
				return (int) Long.parseLong(value.trim());
			} catch (Exception ex) {
				return def;
			}
		}
	}

		/**
		 * Listens media mount, unmount and eject events
		 */
		public static class MyMediaMountListener extends BroadcastReceiver { 
			final MKCommander commander;
			/**
			 * Set by an EJECT broadcast. An UNMOUNTED broadcast acts only after an EJECT, and only
			 * then do the toast, the 66677 message and the mount re-read happen.
			 */
			boolean ejected=false;
		    public MyMediaMountListener(final MKCommander commander) { 
		    	this.commander=commander;
			}
			 @Override 
			 public void onReceive(Context context, Intent intent) { 
		       String action = intent.getAction();
		       if (action.equals(Intent.ACTION_MEDIA_MOUNTED)) {
		    	   	Toast.makeText(context, R.string.sd_card_mounted, Toast.LENGTH_LONG).show();
		    	   
		    	   	ejected=false;
	                // Mounts are re-read so storage lookups see the new medium.
	                StorageUtils.readSystemMounts("MKK", context,  MKCommander.mountPoints, MKCommander.storageRoots, new String[]{MKCommander.internalStoragePath, MKCommander.externalStoragePath});
		    	    
		       }
		       else if( action.equals(Intent.ACTION_MEDIA_UNMOUNTED)) {
		    	   
		    	   if(ejected) {
						
				    	   	Toast.makeText(context, R.string.sd_card_unmounted, Toast.LENGTH_LONG).show();
			    	   	
						Message message = Message.obtain(); 
						message.arg1 = 66677;
						// The comment in onCreate says this handler receives the unmount signal.
						commander.uiHandler.sendMessage(message);
			    	    
						ejected=false;
		                StorageUtils.readSystemMounts("MKK", context,  MKCommander.mountPoints, MKCommander.storageRoots, new String[]{MKCommander.internalStoragePath, MKCommander.externalStoragePath});
		    	   }

		    	   	
		       }
		       else if( action.equals(Intent.ACTION_MEDIA_EJECT))
		    	   ejected=true;

			 }
				
		}

	/**
	 * Listens network state broadcasts and starts the message download once connected
	 */
	public static class MyNetworkStateListener extends BroadcastReceiver { 
		final MKCommander commander;
	    public MyNetworkStateListener(final MKCommander commander) {
	    	this.commander=commander;
	    	
		}
		 @Override 
		 public void onReceive(Context context, Intent intent) {
					// EXTRA_NETWORK_INFO may be missing; state UNKNOWN then counts as not
					// connected.
					NetworkInfo info = (NetworkInfo) intent.getParcelableExtra(
					        ConnectivityManager.EXTRA_NETWORK_INFO);
					boolean isConnected = false;
					NetworkInfo.State state = info == null ? NetworkInfo.State.UNKNOWN : info.getState();

					switch (state) {
					case CONNECTED:
					    isConnected = true;
					    break;
					case DISCONNECTING:
						// DISCONNECTING still counts as connected unless the broadcast says there
						// is no connectivity at all.
						isConnected = !intent.getBooleanExtra(
						        ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
						break;
					default:
						break;
					}

					// Only the first connected broadcast starts a download. messageDownloader is
					// not cleared here, so later broadcasts do nothing.
					if(isConnected && MKCommander.messageDownloader==null) {
						// the address is a setting, so that a run can point it at another server
						String url = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString("newsUrlKey", "www.updates.example/mkc/html_message.txt");
						MKCommander.messageDownloader=new DownloadTask(context, url, "MKK", "cz.almeto.MKCommander_beta_preferences", false, commander.uiHandler);
				    	// 3 is below Thread.NORM_PRIORITY (5), so the download yields to
				    	// normal-priority threads.
				    	MKCommander.messageDownloader.setPriority(3);
				    	MKCommander.messageDownloader.start();
					}
		}
			
	}
}
