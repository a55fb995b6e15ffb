/*
 * Hosts one or two Browser panes side by side in a horizontal row above an Oddelovac separator,
 * with an optional middle toolbar inserted between them in dual mode. The constructor builds and
 * links the panes; onLoad restores each pane's path and view mode from shared preferences, then
 * applyPanelLayout styles path bars and toolbar buttons and ends in setActivePanel, which colours,
 * sizes or hides the panes by orientation and the MKCommander dual-mode settings. Toolbar clicks
 * reach onToolbarChoice and handleToolbarSignal, which mostly forward to the active pane's
 * menuChoice. The activePanel index, the static toolbarButtons list and static MKCommander
 * settings are read throughout, so layout calls depend on them being set first.
 */
package cz.almeto.MKCommander1;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.provider.DocumentFile;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Toast;

import cz.almeto.MKCommander1.Core.FileCache;
import cz.almeto.MKCommander1.Core.MediaStoreHelper;
import cz.almeto.MKCommander1.Core.Oddelovac;
import cz.almeto.SharedLibrary.AesHelper;
import cz.almeto.SharedLibrary.AppLogger;
import cz.almeto.SharedLibrary.CustomAlertDialog;
import cz.almeto.SharedLibrary.ListItem2;
import cz.almeto.SharedLibrary.ListItem;
import cz.almeto.SharedLibrary.StorageUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class MainPanel extends cz.almeto.SharedLibrary.filebrowser.BrowserBaseView {
	/**
	 * Number of panes built, expected to be 1 or 2 because panels has only two slots; every
	 * dual-pane branch below is guarded by panelCount > 1.
	 */
	byte panelCount;
	float panelWidthRatio;
	float panelHeightRatio;

	Context panelContext;
	/**
	 * Slot 0 is the left pane and slot 1 the right; slot 1 stays null in single-pane mode, so
	 * index 1 must not be read there.
	 */
	Browser[] panels = new Browser[]{null, null};

	byte activePanel; // aktivní panel, 0 - leftPanel, 1 - rightPanel
	/**
	 * Stays null in single-pane mode because setupToolbar runs only for two panes; setActivePanel
	 * checks for null and applyPanelLayout touches it only when panelCount > 1.
	 */
	LinearLayout betweenPanel = null;
	LinearLayout panelRow;
	MKCommander mainActivity;
	Oddelovac separator;
	/**
	 * Static, so it is shared by every MainPanel instance; the order of insertion in setupToolbar
	 * matters because index 0 is the switch button whose arrow setActivePanel updates, and
	 * applyPanelLayout configures slots from index 1 on.
	 */
	public static ArrayList toolbarButtons = new ArrayList();
	/**
	 * Gates saveSettings; it is set by markSettingsChanged and is not reset here after saving.
	 */
	boolean settingsChanged = false;
	OperationThread copyThread = null;
	OperationThread openThread = null;
	FileCache cachedDir = null;

	/**
	 * Builds the view tree: a vertical layout holding the pane row and the separator, then one
	 * Browser per pane. Field initializers such as uiHandler and the two listeners run before this
	 * body, so they are already non-null when handed to the panes.
	 */
	public MainPanel(String TAG, Context ctx, Activity activity, byte panelCount, MKCommander mainActivity2) {
		super(TAG, ctx, activity);
		this.panelContext = ctx;
		this.activity = activity;
		this.mainActivity = mainActivity2;
		this.panelCount = panelCount;
		// Clears buttons left in the static list by an earlier instance before this one adds its
		// own.
		toolbarButtons.clear();

		setOrientation(LinearLayout.VERTICAL);

		panelRow = new LinearLayout(panelContext);
		panelRow.setOrientation(LinearLayout.HORIZONTAL);
		// Zero height with weight 1 lets the pane row take all vertical space left over after the
		// separator.
		LayoutParams lPanels = new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1);

		separator = new Oddelovac(panelContext);
		LayoutParams lOddel = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		addView(panelRow, lPanels); // Horni linLayout je DualPanel
		addView(separator, lOddel); // oddelovac
		// vytvorit panely
		for (byte i = 0; i < panelCount; i++) {
			// initViews must run before the panel is added, since later code reads views such as
			// pathLabel and rootLayout from each pane.
			this.panels[i] = new Browser(TAG, i, ctx, activity, this, uiHandler);
			this.panels[i].initViews();
			Browser panel = this.panels[i];
			if (panelListener != null)
				panel.paneTouchListener = panelListener;
			if (dirListener != null)
				panel.viewMenu = dirListener;
			// Zero width with weight 1 gives each pane an equal share until setActivePanel sets
			// explicit widths.
			panelRow.addView(this.panels[i], new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		// Each pane keeps a reference to its peer; the middle toolbar exists only with two panes,
		// otherwise the separator is hidden.
		if (panelCount > 1) {
			this.panels[0].otherPanel = this.panels[1];
			this.panels[1].otherPanel = this.panels[0];
			setupToolbar();
		} else
			separator.setVisibility(View.GONE);
	}

	/**
	 * Inflates the middle strip and, when the middle toolbar is enabled, fills toolbarButtons in a
	 * fixed order: switch, equal, layout, bookmark, history, select/deselect, then ten generic
	 * slots whose roles applyPanelLayout assigns from preferences.
	 */
	private void setupToolbar() {
		byte i;
		LayoutInflater betweenPanel_inf = (LayoutInflater) panelContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		betweenPanel = (LinearLayout) betweenPanel_inf.inflate(R.layout.main_panel_between, null);
		// Width of the strip when the toolbar is hidden, so it acts only as a thin divider between
		// the panes.
		int myIPDivWidth = 1;
		if (MKCommander.showMiddleToolbar) {
			toolbarButtons.clear();
			Button myButton;
			ListItem2 item;
			myButton = (Button) betweenPanel.findViewById(R.id.btnSwitchPanel);
			item = new ListItem2();
			// Only the switch button gets its tag here, with both indexes set to its own id;
			// applyPanelLayout replaces the tags of every other button.
			myButton.setTag(item);
			item.groupIndex = R.id.btnSwitchPanel;
			item.sortIndex = R.id.btnSwitchPanel;

			toolbarButtons.add(myButton);
			myButton.setOnClickListener(clickListener);
			myButton.setOnLongClickListener(longClickListener);

			myButton = (Button) betweenPanel.findViewById(R.id.btnEqualPanel);
			toolbarButtons.add(myButton);
			myButton.setOnClickListener(clickListener);
			myButton.setOnLongClickListener(longClickListener);
			myButton = (Button) betweenPanel.findViewById(R.id.btnPanelLayout);
			toolbarButtons.add(myButton);
			myButton.setOnClickListener(clickListener);
			myButton.setOnLongClickListener(longClickListener);
			myButton = (Button) betweenPanel.findViewById(R.id.btnBookmark);
			toolbarButtons.add(myButton);
			myButton.setOnClickListener(clickListener);
			myButton.setOnLongClickListener(longClickListener);
			myButton = (Button) betweenPanel.findViewById(R.id.btnHistory);
			toolbarButtons.add(myButton);
			myButton.setOnClickListener(clickListener);
			myButton = (Button) betweenPanel.findViewById(R.id.btnSelDesel);
			toolbarButtons.add(myButton);
			myButton.setOnClickListener(clickListener);
			myButton.setOnLongClickListener(longClickListener);

			toolbarButtons.add(((Button) betweenPanel.findViewById(R.id.btnVScrBarButton6)));
			toolbarButtons.add(((Button) betweenPanel.findViewById(R.id.btnVScrBarButton7)));
			toolbarButtons.add(((Button) betweenPanel.findViewById(R.id.btnVScrBarButton8)));
			toolbarButtons.add(((Button) betweenPanel.findViewById(R.id.btnVScrBarButton9)));
			toolbarButtons.add(((Button) betweenPanel.findViewById(R.id.btnVScrBarButton10)));
			toolbarButtons.add(((Button) betweenPanel.findViewById(R.id.btnVScrBarButton11)));
			toolbarButtons.add(((Button) betweenPanel.findViewById(R.id.btnVScrBarButton12)));
			toolbarButtons.add(((Button) betweenPanel.findViewById(R.id.btnVScrBarButton13)));
			toolbarButtons.add(((Button) betweenPanel.findViewById(R.id.btnVScrBarButton14)));
			toolbarButtons.add(((Button) betweenPanel.findViewById(R.id.btnVScrBarButton15)));

			// Attaches the shared listeners to every collected button, including the generic slots
			// that got none above.
			for (i = 0; i < toolbarButtons.size(); i++) {
				myButton = (Button) toolbarButtons.get(i);
				myButton.setOnClickListener(clickListener);
				myButton.setOnLongClickListener(longClickListener);
			}
			// Replaces the 1-pixel divider width with the configured toolbar width.
			myIPDivWidth = MKCommander.middleToolbarWidth;
		}
		int position = -1;
		for (i = 0; i < panelRow.getChildCount(); i++) {
			View v = getChildAt(i);
			if (v == betweenPanel) {
				position = i;
				break;
			}
		}
		// The strip is inserted only when the lookup above did not find it, which keeps repeated
		// calls from adding it twice.
		if (position == -1) {

			// Index 1 places the strip between pane 0 and pane 1 in the row.
			panelRow.addView(betweenPanel, 1, new LinearLayout.LayoutParams(myIPDivWidth, LayoutParams.MATCH_PARENT));
		}
	}

	/**
	 * Both listeners are handed to each pane in the constructor; they hold this MainPanel so they
	 * can call back into it.
	 */
	PaneTouchCallback dirListener = new PanelSwipeListener(this);
	PaneTouchListener panelListener = new PanelTouchListener(this);

	/**
	 * @category Choice from list Dialog
	 */
	private Dialog showRatioDialog() {
		// Shows a list of width ratios built from two parallel string arrays: the labels shown and
		// the values handed to FloatChoiceItemClickListener, so both arrays must keep the same
		// length and order.
		final CustomAlertDialog dlg = new CustomAlertDialog(panelContext, MKCommander.dialogTheme, "MKK");

		dlg.setContentView(R.layout.dialog_empty);
		dlg.setTitle(R.string.choose_panels_width_ratio);
		LinearLayout myMainL = (LinearLayout) dlg.findViewById(R.id.dialog_empty_MainLayout);
		Resources res = getResources();
		String[] arStrings = res.getStringArray(R.array.landscapeRatio);
		final String[] ratioVal = res.getStringArray(R.array.landscapeRatioVal);

		dlg.setCancelable(true);
		List<String> list = Arrays.asList(arStrings);

		LayoutInflater inflaterInto = (LayoutInflater) panelContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ListView listview = (ListView) inflaterInto.inflate(R.layout.inf_listview, null);
		listview.setAdapter(new ArrayAdapter<String>(panelContext, R.layout.dialog_listitem, list));
		listview.setOnItemClickListener(new FloatChoiceItemClickListener(this, ratioVal, dlg));
		myMainL.addView(listview);
		dlg.setNegativeButton(panelContext.getString(R.string.cancel), new DialogDismissClickListener(this, dlg));
		dlg.setOnCancelListener(new DialogCancelListener(this, dlg));

		// A failure to show is only logged; the dialog is still returned.
		try {
			dlg.show();
		} catch (Exception ex) {
			AppLogger.fatal("MKK", "MainPanel::createDlg::Error: " + ex.getMessage());
		}
		return dlg;
	}

	@Override
	public final void onLoad() {
		byte i;
		// Same key string that saveSettings uses to encrypt, so stored paths decrypt back to what
		// was written.
		String decryptKey = String.format("SELECT %s FROM %s WHERE %s = ?", "@KD0@", "ThumbsDB", "QRS");
		SharedPreferences sp = panelContext.getSharedPreferences("cz.almeto.MKCommander_beta_preferences", Context.MODE_PRIVATE);
		String[] lastCurKey = new String[] { "lastCurDirLKey", "lastCurDirRKey" };
		String[] lastLayKey = new String[] { "lastListviewLayLKey", "lastListviewLayRKey" };
		for (i = 0; i < panelCount; i++) {
			String suggestedPath = null;
			// Start folder mode 1 always opens the home path; any other mode resumes the last
			// saved path for that pane.
			if (MKCommander.startFolderMode == 1) {
				suggestedPath = MKCommander.homePath;
			} else
				try {
					// The home path is passed as the default stored value; if decryption throws,
					// the exception is swallowed and suggestedPath stays null, which the fallback
					// below handles.
					suggestedPath = AesHelper.decrypt(decryptKey, sp.getString(lastCurKey[i], MKCommander.homePath));
				} catch (Exception ex) {
				}
			// The preference is stored as a string and parsed to a byte; it is only the default
			// when no per-pane layout was saved.
			byte mDefaultLayout = Byte.valueOf(sp.getString("rowLayoutKey", "3"));
			this.panels[i].currentPath = suggestedPath;
			this.panels[i].viewMode = (byte) sp.getInt(lastLayKey[i], mDefaultLayout);
			// A null or empty path falls back to the home path, or to "/" when no home path is
			// set.
			if ((this.panels[i].currentPath == null) || (this.panels[i].currentPath != null && this.panels[i].currentPath.length() <= 0)) {
				if (MKCommander.homePath != null && MKCommander.homePath.length() > 0)
					this.panels[i].currentPath = MKCommander.homePath;
				else
					this.panels[i].currentPath = "/";
			}
		}
		// Passing true skips the per-pane onAction(7) call inside applyPanelLayout.
		applyPanelLayout(true);
		uiHandler.postDelayed(new PostSignalRunnable(this), 200);
	}

	/**
	 * 
	 * @param panelIndex
	 *            0 - leftP, 1 - rightP
	 */
	public final void setActivePanel(byte panelIndex) {
		activePanel = panelIndex;
		// Index of the other pane; it is only used when panelCount > 1 because slot 1 is null
		// otherwise.
		int neActiv = panelIndex == 0 ? 1 : 0;
		// Portrait means the stored screen height exceeds the width; a square screen counts as
		// landscape.
		boolean isPortrait = MKCommander.screenHeight > MKCommander.screenWidth;
		if (!MKCommander.useButtonPath) {
			if (panelCount > 1) {
				panels[neActiv].pathLabel.setBackgroundColor(Color.TRANSPARENT);
				panels[neActiv].pathLabel.setTextColor(MKCommander.inactivePathTextColor);
			}
			panels[panelIndex].pathLabel.setBackgroundColor(MKCommander.activePathBackgroundColor);
			panels[panelIndex].pathLabel.setTextColor(MKCommander.activePathTextColor);
		}
		if (!MKCommander.fixedPathBarHeight) { // pokud se nejdna o velky buttonPath
			if (panelCount > 1) {
				panels[neActiv].pathButton.setBackgroundColor(Color.TRANSPARENT);
				panels[neActiv].pathButton.setTextColor(MKCommander.inactivePathTextColor);
			}
			panels[panelIndex].pathButton.setBackgroundColor(MKCommander.activePathBackgroundColor);
			panels[panelIndex].pathButton.setTextColor(MKCommander.activePathTextColor);
		}
		// Nasvit listview z daneho panelu
		panels[panelIndex].updateHighlight();
		if (panelCount > 1) {
			panels[neActiv].updateHighlight();
			// Nastavit oddelovaci panel
			separator.setActivePanel(panelIndex);
		}
		// The first button is the switch button, whose arrow shows ">" when the left pane is
		// active and "<" when the right one is.
		if (toolbarButtons != null && toolbarButtons.size() > 0) {
			Button btnDiv = (Button) toolbarButtons.get(0);
			if (panelIndex == 0)
				btnDiv.setText(">");
			else
				btnDiv.setText("<");
		}

		// Any pending action on either pane is dropped on every activation change.
		panels[panelIndex].pendingAction = -1;
		if (panelCount > 1)
			panels[neActiv].pendingAction = -1;

		if (panelCount > 1) { // pokud muzu pouzit dva panely
			if (!MKCommander.useButtonPath) {
				// nastavit minimalni pocet radku cesty
				if (MKCommander.screenHeight >= 480) {
					panels[0].pathLabel.setMinLines(2);
					panels[1].pathLabel.setMinLines(2);
				} else {
					panels[0].pathLabel.setMinLines(1);
					panels[1].pathLabel.setMinLines(1);
				}
			}
			LinearLayout li1 = panels[0].rootLayout;
			LinearLayout li2 = panels[1].rootLayout;
			View sepView = findViewById(R.id.hTBlinearLayout);
			// Width of the middle strip subtracted from the pane widths below; 2 is used only when
			// the strip does not exist.
			int ConstSepar = 2;
			if (betweenPanel != null)
				ConstSepar = ((LinearLayout.LayoutParams) betweenPanel.getLayoutParams()).width;
			// Side-by-side panes need landscape with a width of at least 480; a narrower landscape
			// screen falls through to the portrait rules.
			if (!isPortrait && MKCommander.screenWidth >= 480) {
				if (MKCommander.landscapeDualMode == 1) {
					float lrRatio = MKCommander.landscapeRatio;
					// Nastavit viditelnost panelu
					li1.setVisibility(View.VISIBLE);
					li2.setVisibility(View.VISIBLE);

					ViewGroup.LayoutParams l1 = li1.getLayoutParams(), l2 = li2.getLayoutParams();

					// The active pane gets the ratio share. Example: width 1280, ratio 0.6, strip
					// 40 gives the active pane 768 - 20 = 748 and the other 1280 - 748 - 40 = 492,
					// which with the strip adds back to 1280.
					if (panelIndex == 1) {
						// Aktivni panel
						l2.width = (int) (MKCommander.screenWidth * MKCommander.landscapeRatio) - (int) (ConstSepar * 0.5f);
						l1.width = MKCommander.screenWidth - l2.width - ConstSepar;
					} else {
						// Aktivni panel
						l1.width = (int) (MKCommander.screenWidth * MKCommander.landscapeRatio) - (int) (ConstSepar * 0.5f);
						l2.width = MKCommander.screenWidth - l1.width - ConstSepar;
					}
					li1.setLayoutParams(l1);
					li2.setLayoutParams(l2);
				} else {
					// Landscape dual mode 0 shows only the active pane at full width and hides the
					// other.
					ViewGroup.LayoutParams l1 = li1.getLayoutParams(), l2 = li2.getLayoutParams();

					if (panelIndex == 0) {
						li1.setVisibility(View.VISIBLE);
						li2.setVisibility(View.GONE);
					} else {
						li2.setVisibility(View.VISIBLE);
						li1.setVisibility(View.GONE);
					}
					l1.width = LayoutParams.MATCH_PARENT;
					l2.width = LayoutParams.MATCH_PARENT;
					li1.setLayoutParams(l1);
					li2.setLayoutParams(l2);
				}
			} else if (MKCommander.portraitDualMode == 0) {
				ViewGroup.LayoutParams l1 = li1.getLayoutParams(), l2 = li2.getLayoutParams();

				if (panelIndex == 0) {
					li1.setVisibility(View.VISIBLE);
					li2.setVisibility(View.GONE);
				} else {
					li2.setVisibility(View.VISIBLE);
					li1.setVisibility(View.GONE);
				}
				l1.width = LayoutParams.MATCH_PARENT;
				l2.width = LayoutParams.MATCH_PARENT;
				li1.setLayoutParams(l1);
				li2.setLayoutParams(l2);
			} else {
				// Any other portrait mode splits the width by the portrait ratio, using the same
				// arithmetic as the landscape split.
				float lrRatio = MKCommander.portraitRatio;
				// Nastavit viditelnost panelu
				li1.setVisibility(View.VISIBLE);
				li2.setVisibility(View.VISIBLE);

				ViewGroup.LayoutParams l1 = li1.getLayoutParams(), l2 = li2.getLayoutParams();

				if (panelIndex == 1) {
					// Aktivni panel
					l2.width = (int) (MKCommander.screenWidth * MKCommander.portraitRatio) - (int) (ConstSepar * 0.5f);
					l1.width = MKCommander.screenWidth - l2.width - ConstSepar;
				} else {
					// Aktivni panel
					l1.width = (int) (MKCommander.screenWidth * MKCommander.portraitRatio) - (int) (ConstSepar * 0.5f);
					l2.width = MKCommander.screenWidth - l1.width - ConstSepar;
				}
				li1.setLayoutParams(l1);
				li2.setLayoutParams(l2);
			}
			if (MKCommander.useButtonPath) {
				// Přichystat a nastavit řádek aktivní cesty
				panels[0].pathScroll.post(new PanelOneScrollRunnable(this));
				if (panelCount > 1)
					panels[1].pathScroll.post(new PanelTwoScrollRunnable(this));
			}
		} // endif panelCount > 1
	}

	/**
	 * @param signal
	 */
	public final void handleToolbarSignal(int signal) {
		String in;
		if (signal == R.id.tbStorage) {
			// Only acts while the active pane is in mode 0; a pane in any other mode ignores the
			// signal.
			if (panels[activePanel].mode == 0) {
				in = null;
				// Picks the first storage root of type 2; if reading the list throws, the error is
				// swallowed and in stays null, so nothing changes.
				try {
					for (ListItem item : MKCommander.storageRoots)
						if (item.storageType == 2) {
							in = item.path;
							break;
						}
				} catch (Exception ex) {
				}
				if (in != null) {
					// Switches the pane into a size-analysis view: size calculation and filtering
					// on, its toolbar and analysis button shown, sort by field 2 descending,
					// progress enabled, then reloads at the chosen root.
					MainPanel.this.getActivePanel().permaCalcSize = 1;
					MainPanel.this.getActivePanel().filterMode = 1;
					((LinearLayout) MainPanel.this.getActivePanel().findViewById(R.id.toolbarL)).setVisibility(View.VISIBLE);
					((Button) MainPanel.this.getActivePanel().findViewById(R.id.stAnLbtn)).setVisibility(View.VISIBLE);
					if (mainActivity != null)
						mainActivity.setToolbarButtonState(R.id.tbPermaCalcSize, MainPanel.this.getActivePanel().permaCalcSize);
					MainPanel.this.getActivePanel().sortField = 2;
					MainPanel.this.getActivePanel().sortDirection = -1;
					((cz.almeto.MKCommander1.adapter.FileListAdapter) MainPanel.this.getActivePanel().adapter).progressEnabled = 1;
					MainPanel.this.getActivePanel().currentPath = in;
					MainPanel.this.getActivePanel().reloadPath("");
				}
			}

		} else if (signal == R.id.tbDelete || signal == 10009 || signal == 10013) {
			// Each of these branches forwards with a null menu item so menuChoice acts on the
			// signal alone.
			panels[activePanel].menuChoice(null, signal, false, activePanel);

		} else if (signal == R.id.tbCopy || signal == 10010 || signal == 10016) {
			panels[activePanel].menuChoice(null, signal, false, activePanel);

		} else if (signal == R.id.tbMove || signal == 10011 || signal == 10017) {
			panels[activePanel].menuChoice(null, signal, false, activePanel);

		} else if (signal == R.id.tbMove || signal == 10011 || signal == 10017) {
			panels[activePanel].menuChoice(null, signal, false, activePanel);

		} else if (signal == R.id.tbMkDir) {
			panels[activePanel].menuChoice(null, signal, false, activePanel);

		} else if (signal == R.id.tbFind) {
			panels[activePanel].menuChoice(null, signal, false, activePanel);

		} else if (signal == R.id.tbZip || signal == 10031) {
			panels[activePanel].menuChoice(null, signal, false, activePanel);

		} else
			AppLogger.fatal("MKK", String.format("HandleEvents::Incorrect signal %d", signal));
	}

	/**
	 * @param signal Signal from handler toolbar buttons
	 */
	public final void onToolbarChoice(int signal, boolean isHandled) {
		try {
			if (signal == R.id.btnSwitchPanel) {
				if (!isHandled) {
					// Primary action toggles between pane 0 and pane 1; the secondary action asks
					// the activity to toggle fullscreen.
					activePanel = (byte) (activePanel == 0 ? 1 : 0);
					setActivePanel(activePanel);
				}else{
					// Fullscreen On/Off
					if (mainActivity != null) {
						mainActivity.onToolbarChoice(R.id.tbFullscreen, !isHandled);
					}
				}
			}
			// Makes the opposite pane show the active pane's path, only when the active pane is in
			// mode 0. The opposite pane first leaves its own mode: modes 6 to 10 are reset to 0,
			// 11, 12 and 21 call their quit methods, and 50 pops its source path.
			if (signal == R.id.btnEqualPanel) {
				if (panels[activePanel].mode == 0) {
					byte oposActive = (byte) (activePanel == 1 ? 0 : 1);
					if (panels[oposActive].mode != 0) {
						if (panels[oposActive].mode >= 6
								&& panels[oposActive].mode <= 10) {
							panels[oposActive].mode = 0;
						} else if (panels[oposActive].mode == 11) {
							panels[oposActive].quitFtpMode();
						} else if (panels[oposActive].mode == 12)
							panels[oposActive].quitSmbMode();
						else if (panels[oposActive].mode == 21)
							panels[oposActive].quitDropboxMode();
						else if (panels[oposActive].mode == 50)
							panels[oposActive].popSourcePath();
						else
							AppLogger.fatal("MKK", "btnEqualPanel::unknown state");
					}

					panels[oposActive].currentPath = panels[activePanel].currentPath;
					panels[oposActive].reloadPath("");
				}
			} else if (signal == R.id.btnPanelLayout || signal == R.id.btnPanelLayout2) {
				// Primary action flips the dual mode for the orientation the display currently
				// has, then re-runs setActivePanel to apply it; the secondary action opens the
				// ratio dialog.
				if (!isHandled) {
					if (panelCount > 1) {
						// Pokud je dvoupanelový režim

						Display display = ((WindowManager) panelContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
						int screenWidth = display.getWidth();
						int screenHeight = display.getHeight();
						// Orientation is taken from the live display size here rather than the
						// sizes stored in MKCommander.
						if (screenHeight > screenWidth) {
							if (MKCommander.portraitDualMode == 1)
								MKCommander.portraitDualMode = 0;
							else
								MKCommander.portraitDualMode = 1;
						} else {
							// Přepínání velikosti v landscape orientaci (řádkové nebo sloupečkové)
							if (MKCommander.landscapeDualMode == 1)
								MKCommander.landscapeDualMode = 0;
							else
								MKCommander.landscapeDualMode = 1;

						}

						setActivePanel(activePanel);
					} else
						Toast.makeText(panelContext, panelContext.getString(R.string.Duapanel_mode_not_enabled), Toast.LENGTH_LONG).show();
				} else {
					showRatioDialog();
				}
			} else if (signal == R.id.btnSelDesel) {

				if (!isHandled) {
					Dialog dlg = panels[activePanel].createDialog(50017, (Bundle) null);
					if (dlg != null)
						dlg.show();
				} else {
					// Secondary action cycles the active pane's selection mode 0 to 1 to 2 and
					// back to 0, updating the button label, the toast and, for modes 0 and 1, the
					// selection bar.
					Button b = cz.almeto.SharedLibrary.StorageUtils.findSelDeselButton(toolbarButtons);
					String selectionKey = "";
					// Text-only toolbar styles (3 and above) prefix the mode label with the button
					// symbol on its own line.
					if (MKCommander.toolbarStyle >= 3)
						selectionKey = "+-\n";
					if (getActivePanel().selectionMode == 0) {
						getActivePanel().selectionMode = 1;
						b.setText(selectionKey + "Sel:ON");
						getActivePanel().setBarVisible(true);
						Toast.makeText(panelContext, R.string.selection_mode_set_to_on, Toast.LENGTH_SHORT).show();
					} else if (getActivePanel().selectionMode == 1) {
						getActivePanel().selectionMode = 2;
						b.setText(selectionKey + "Sel:A");
						Toast.makeText(panelContext, R.string.selection_mode_set_to_auto, Toast.LENGTH_SHORT).show();
					} else if (getActivePanel().selectionMode == 2) {
						getActivePanel().selectionMode = 0;
						b.setText(selectionKey + "Sel:OF");
						getActivePanel().setBarVisible(false);
						Toast.makeText(panelContext, R.string.selection_mode_set_to_off, Toast.LENGTH_SHORT).show();
					}

				}

			} else if (signal == R.id.btnHistory) {

				Dialog dlg = panels[activePanel].createDialog(50019, (Bundle) null);
				if (dlg != null)
					dlg.show();

			} else if (signal == R.id.btnBookmark) {

				if (!isHandled) {
					Dialog dlg = panels[activePanel].createDialog(50021, (Bundle) null);
					if (dlg != null)
						dlg.show();
				} else {
					// Secondary action opens the bookmark screen; its result returns to the
					// activity under request code 10001.
					Intent spBookmark = new Intent(panelContext, BookmarkActivity.class);
					activity.startActivityForResult(spBookmark, 10001);
				}

			} else if (signal == R.id.btnListGrid) {
				panels[activePanel].menuChoice(null, R.id.btnListGrid, isHandled, activePanel);
			}
		} catch (Exception ex) {
			AppLogger.fatal("MKK",
					String.format("MainPanel::toolbarChoise(signal %d)::Error: %s\nStack Trace:\n%s", signal, ex.getMessage(), android.util.Log.getStackTraceString(ex)));
		}
	}

	public final void onMenuItem(MenuItem item) {
		// Menu items go to the active pane with signal -1, so menuChoice works from the item
		// instead.
		panels[activePanel].menuChoice(item, -1, false, activePanel);
	}

	/**
	 * Applies current settings to both panes: path bar type, optional reload, activation, middle
	 * toolbar contents and colours, and finally a new list adapter for each pane.
	 */
	public final void applyPanelLayout(boolean isOverrideDefault) {
		if (MKCommander.useButtonPath) {
			panels[0].pathLabel.setVisibility(View.GONE);
			panels[0].pathScroll.setVisibility(View.VISIBLE);
			if (panelCount > 1) {
				panels[1].pathLabel.setVisibility(View.GONE);
				panels[1].pathScroll.setVisibility(View.VISIBLE);
			}
		} else {
			panels[0].pathLabel.setVisibility(View.VISIBLE);
			panels[0].pathScroll.setVisibility(View.GONE);
			if (panelCount > 1) {
				panels[1].pathLabel.setVisibility(View.VISIBLE);
				panels[1].pathScroll.setVisibility(View.GONE);
			}
		}

		// Passing false makes each pane run onAction with code 7; onLoad passes true to skip this.
		if (!isOverrideDefault) {
			panels[0].onAction("", 7);
			if (panelCount > 1)
				panels[1].onAction("", 7);
		}
		setActivePanel(activePanel);

		if (panelCount > 1) {
			ListItem2 item;
			int divWidthInDP = 1;
			if (MKCommander.showMiddleToolbar) {
				((Button) betweenPanel.findViewById(R.id.btnSwitchPanel)).setVisibility(View.VISIBLE);
				((ScrollView) findViewById(R.id.scrollView1)).setVisibility(View.VISIBLE);

				betweenPanel.setBackgroundColor(Color.TRANSPARENT);

				for (byte so = 0; so < toolbarButtons.size(); so++) {
					Button button = (Button) toolbarButtons.get(so);
					button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MKCommander.toolbarTextSize);
					button.setTextScaleX(MKCommander.toolbarTextScaleX);
					button.setTextColor(MKCommander.toolbarTextColor);
				}
				try {
					Resources res = getResources();
					SharedPreferences sp = panelContext.getSharedPreferences("cz.almeto.MKCommander_beta_preferences",
							Context.MODE_PRIVATE);
					ArrayList<ToolbarItem> items = ToolbarItem.createPanelButtonItems(panelContext);
					int size = 0;
					BitmapDrawable icon = null;
					String value;
					String btnTitle;
					// Icon size is the toolbar width minus 5 for styles 1 and 2; for other styles
					// size stays 0, but icons are only loaded when the style is below 3.
					if (MKCommander.toolbarStyle == 1 || MKCommander.toolbarStyle == 2) {
						if (MKCommander.toolbarStyle == 1) {
							size = MKCommander.iconSize;
							size = MKCommander.middleToolbarWidth - 5; // Reduce
						} else if (MKCommander.toolbarStyle == 2) {
							size = MKCommander.iconSize;
							size = MKCommander.middleToolbarWidth - 5; // Reduce
						}

					}
					// Starts at 1 because slot 0, the switch button, keeps its own tag and setup.
					for (byte ab = 1; ab < toolbarButtons.size(); ab++) {
						btnTitle = "";
						Button myBtn = (Button) toolbarButtons.get(ab);
						item = new ListItem2();
						myBtn.setTag(item);
						// Slot ab reads preference key ab + 1, so slot 1 reads tbVButton2Key; the
						// stored value is a toolbar item key or the unassigned marker.
						value = sp.getString("tbVButton" + (ab + 1) + "Key", "1");
						if (!value.equalsIgnoreCase("tbNotAssignded")) {
							ToolbarItem certainItem = ToolbarItem.findByKey(items, value);
							if (certainItem != null) {
								// A matched item gives the button its view id as both indexes,
								// which is what the click handlers switch on.
								item.groupIndex = item.sortIndex = certainItem.viewId;
								if (MKCommander.toolbarStyle >= 3) {
									btnTitle = certainItem.shortTitle;
									if (btnTitle != null && btnTitle.length() > 0)
										item.title = btnTitle;
									else
										btnTitle = "";
									// The select/deselect button always shows the active pane's
									// selection mode in its label.
									if (item.sortIndex == R.id.btnSelDesel) {
										if (getActivePanel().selectionMode == 0)
											btnTitle += "\nSel:OF";
										else if (getActivePanel().selectionMode == 1)
											btnTitle += "\nSel:ON";
										else if (getActivePanel().selectionMode == 2)
											btnTitle += "\nSel:A";
									}
								} else {
									icon = ToolbarItem.loadScaledDrawable(res, certainItem.iconRes, size);
									btnTitle = "";
									if (item.sortIndex == R.id.btnSelDesel) {
										if (getActivePanel().selectionMode == 0)
											btnTitle = "Sel:OF";
										else if (getActivePanel().selectionMode == 1)
											btnTitle = "Sel:ON";
										else if (getActivePanel().selectionMode == 2)
											btnTitle = "Sel:A";
									}
								}
							}
						}
						int stat = View.GONE;
						// When no item matched and both indexes stay at or below 0, slots 1 to 6
						// fall back to built-in roles and titles and stay visible; slots 7 and
						// above, and unassigned slots, are hidden.
						if (item.sortIndex <= 0 && item.groupIndex <= 0) {
							if (ab > 0 && ab <= 6 && !value.equals("tbNotAssignded")) {
								stat = View.VISIBLE;
								if (ab == 1) {
									item.groupIndex = R.id.btnEqualPanel;
									item.sortIndex = R.id.btnEqualPanel;
									item.title = "=";
								} else if (ab == 2) {
									item.groupIndex = R.id.btnPanelLayout;
									item.sortIndex = R.id.btnPanelLayout;
									item.title = "||";
								} else if (ab == 3) {
									item.groupIndex = R.id.btnBookmark;
									item.sortIndex = R.id.btnBookmark;
									item.title = "B";
								} else if (ab == 4) {
									item.groupIndex = R.id.btnHistory;
									item.sortIndex = R.id.btnHistory;
									item.title = "H";
								} else if (ab == 5) {
									item.groupIndex = R.id.btnSelDesel;
									item.sortIndex = R.id.btnSelDesel;
									item.title = "+-";
								} else if (ab == 6) {
									item.groupIndex = R.id.btnListGrid;
									item.sortIndex = R.id.btnListGrid;
									item.title = "L/G";
								}

							} else
								stat = View.GONE;
						} else {

							// Text styles clear any icon; icon styles put the scaled icon above
							// the label.
							myBtn.setText(btnTitle);
							if (MKCommander.toolbarStyle >= 3)
								myBtn.setCompoundDrawables(null, null, null, null);
							else
								myBtn.setCompoundDrawables(null, icon, null, null);
							stat = View.VISIBLE;
						}

						myBtn.setVisibility(stat);
					}
				} catch (Exception ex) {
					AppLogger.fatal("MKK", "MainPanel::setupToolBarSignals::Error: " + ex.getMessage());
				}
				// Rewrites the select/deselect label after the loop so it matches the active
				// pane's current mode.
				Button myButton = cz.almeto.SharedLibrary.StorageUtils.findSelDeselButton(toolbarButtons);
				if (myButton != null) {
					String selMode = "";
					if (MKCommander.toolbarStyle >= 3)
						selMode = "+-\n";
					if (getActivePanel().selectionMode == 0)
						myButton.setText(selMode + "Sel:OF");
					else if (getActivePanel().selectionMode == 1)
						myButton.setText(selMode + "Sel:ON");
					else if (getActivePanel().selectionMode == 2)
						myButton.setText(selMode + "Sel:A");
				}
				// The strip's colour comes from a theme attribute, one for the visible toolbar and
				// another for the plain divider.
				TypedValue colorToolBarPanels = new TypedValue();
				panelContext.getTheme().resolveAttribute(R.attr.toolbars_panels_background, colorToolBarPanels, true);
				betweenPanel.setBackgroundColor(colorToolBarPanels.data);
				divWidthInDP = MKCommander.middleToolbarWidth;
			} else {
				((Button) betweenPanel.findViewById(R.id.btnSwitchPanel)).setVisibility(View.GONE);
				((ScrollView) findViewById(R.id.scrollView1)).setVisibility(View.GONE);
				TypedValue colorToolBarPanels = new TypedValue();
				panelContext.getTheme().resolveAttribute(R.attr.mid_panel_background, colorToolBarPanels, true);
				betweenPanel.setBackgroundColor(colorToolBarPanels.data);
			}
			// The strip width becomes the toolbar width when shown and 1 when hidden.
			LinearLayout.LayoutParams lp3 = (LinearLayout.LayoutParams) betweenPanel.getLayoutParams();
			lp3.width = divWidthInDP;
			betweenPanel.setLayoutParams(lp3);
		}

		// Runs for every pane after the layout change so toolbar sizes and the adapter match each
		// pane's viewMode.
		for (byte kill = 0; kill < this.panelCount; kill++) {
			this.panels[kill].applyToolbarSizes();
			this.panels[kill].adapter = this.panels[kill].recreateAdapter(this.panels[kill].viewMode, this.panels[kill].adapter);
		}
	}

	/**
	 * Aktualizace listView dle adapteru
	 */
	public final void refreshActivePanel() {
		panels[activePanel].refreshList();
	}

	/**
	 * change is a bit mask of settings to store for the active pane's folder: 1 layout, 2 sort
	 * field, 4 sort direction, 8 fullscreen, 16 single pane, 32 thumbnail mode. A mask of 0 or
	 * less deletes the folder's .mkc file instead. Example: change 6 writes only the SortBy and
	 * SortByDir lines.
	 */
	final void saveFolderSettings(int change) {
		OutputStream os = null;
		cz.almeto.MKCommander1.RowState st = new cz.almeto.MKCommander1.RowState();
		st.changes = change;
		if (st.changes > 0) {
			Browser pn = panels[activePanel];
			File fn = new File(pn.currentPath, ".mkc");
			BufferedWriter out = null;
			try {
				// Files on extra storage are opened through a document URI on API 21 and above and
				// through a media store URI on API 19; all other cases use a plain file stream.
				boolean isExternalStore = StorageUtils.hasStoragePath(fn, MKCommander.instance, MKCommander.storagePaths);
				if (isExternalStore && Build.VERSION.SDK_INT >= 21) {
					DocumentFile docFile = MKCommander.getDocumentFile(fn, false, MKCommander.instance);
					os = MKCommander.instance.getContentResolver().openOutputStream(docFile.getUri());
				} else if (isExternalStore && Build.VERSION.SDK_INT == 19) {
					Uri mediaUri = MediaStoreHelper.getFileUri(fn.getAbsolutePath(), MKCommander.instance);
					os = MKCommander.instance.getContentResolver().openOutputStream(mediaUri);
				} else {
					os = new FileOutputStream(fn);
				}
				out = new BufferedWriter(new OutputStreamWriter(os));
				String enStr = "";
				if ((st.changes & 1) != 0) {
					enStr = "Layout=" + pn.viewMode;
					out.write(enStr + "\n");
				}
				if ((st.changes & 2) != 0) {
					enStr = "SortBy=" + pn.sortField;
					out.write(enStr + "\n");
				}
				if ((st.changes & 4) != 0) {
					enStr = "SortByDir=" + pn.sortDirection;
					out.write(enStr + "\n");
				}
				if ((st.changes & 8) != 0) {
					enStr = "FullScreen";
					out.write(enStr + "\n");
				}
				if ((st.changes & 16) != 0) {
					enStr = "SinglePan";
					out.write(enStr + "\n");
				}
				if ((st.changes & 32) != 0) {
					// Thumbnail mode is looked up by the pane's browserId, not by activePanel.
					enStr = "Thumbs=" + MKCommander.thumbnailModes[pn.browserId];
					out.write(enStr + "\n");
				}
			} catch (Exception ex) {
				AppLogger.fatal("MKK", "SaveFolderSettings::Error: " + ex.getMessage());
			} finally {
				// Both streams are closed separately so a failure on one still lets the other
				// close; each error is only logged.
				try {
					out.close();
				} catch (Exception ex) {
					AppLogger.fatal("MKK", "SaveFolderSettings::Error: " + ex.getMessage());
				}
				try {
					os.close();
				} catch (Exception ex) {
					AppLogger.fatal("MKK", "SaveFolderSettings::Error: " + ex.getMessage());
				}
			}
		} else {
			File f = new File(panels[activePanel].currentPath, ".mkc");
			if (f.exists())
				f.delete();
		}
	}

	/**
	 * No bounds check: position must be 0, or 1 in dual mode.
	 */
	final Browser getPanel(int position) {
		return panels[position];
	}

	public final void saveSettings() {
		if (settingsChanged) {
			try {
				// Ulozeni aktivních cest a rozlozeni panelu
				String decryptKey = String.format("SELECT %s FROM %s WHERE %s = ?", "@KD0@", "ThumbsDB", "QRS");
				SharedPreferences sp = panelContext.getSharedPreferences("cz.almeto.MKCommander_beta_preferences", Context.MODE_PRIVATE);
				SharedPreferences.Editor ed = sp.edit();
				String[] lastCurKey = new String[] { "lastCurDirLKey", "lastCurDirRKey" };
				String[] lastLayKey = new String[] { "lastListviewLayLKey", "lastListviewLayRKey" };
				String currPathTmp = "";
				for (int k = 0; k < panelCount; k++) {
					currPathTmp = "";
					if (panels[k].mode == 11 && panels[k].archivePath != null && panels[k].archivePath.length() > 0)
						currPathTmp = "ftp://" + panels[k].account.extra + "@"
								+ panels[k].archivePath + ":";
					// Pokud se bude jednat o SMB share
					else if (panels[k].mode == 12 && panels[k].archivePath != null && panels[k].archivePath.length() > 0)
						currPathTmp = "smb://" + panels[k].smbSession.getUsername() + "@"
								+ panels[k].archivePath + ":";
					// Pokud se bude jednat o Dropbox
					else if (panels[k].mode == 21)
						currPathTmp = "dropbox://" + panels[k].account.extra + ":";
					else if (panels[k].mode == 50 && panels[k].archivePath != null && panels[k].archivePath.length() > 0)
						currPathTmp = panels[k].archivePath + ":";
					currPathTmp += panels[k].currentPath;
					// An encryption failure skips that pane silently; commit runs for each pane
					// inside the loop, so earlier panes stay saved.
					try {
						ed.putString(lastCurKey[k],
								AesHelper.encrypt(decryptKey, currPathTmp));
						ed.putInt(lastLayKey[k], panels[k].viewMode);
					} catch (Exception ex) {

					}
					ed.commit();
				}
			} catch (Exception ex) {
				AppLogger.fatal("MKK", "saveSettings::Error: " + ex.getMessage());
			}
		}
	}

	final Browser getActivePanel() {
		return panels[activePanel];
	}

	final void markSettingsChanged() {
		settingsChanged = true;
	}

	/**
	 * Created before the constructor body runs, so the constructor can pass it to each Browser.
	 */
	public Handler uiHandler = new MainPanelHandler(this);

	/**
	 * Shared click and long-click listeners attached to toolbar buttons; each holds this MainPanel
	 * so it can call onToolbarChoice.
	 */
	View.OnLongClickListener longClickListener = new ButtonLongClickHandler(this);

	View.OnClickListener clickListener = new ButtonClickHandler(this);
}
