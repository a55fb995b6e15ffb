/*
 * A dialog that lays out a Menu as horizontal rows of weighted buttons, one row per item order
 * value. setMenu turns each plain item into a colored button and each submenu item into a text
 * header. A header can mark its row as always shown or as hidden until expanded. The header toggle
 * button, run by MenuToggleListener, shows or hides those rows using the shared rows array and
 * expanded flag. Rows are cleared when the dialog is built and when it stops, so each setMenu call
 * starts from an empty layout.
 */
package cz.almeto.MKCommander1;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cz.almeto.SharedLibrary.AppLogger;
import cz.almeto.SharedLibrary.CustomAlertDialog;

public final class MenuDialog extends CustomAlertDialog {
	Menu menu = null;
	/**
	 * Item order values 0 to 14 are valid row indices; higher orders are logged and skipped.
	 */
	static int rowCount = 15;
	LinearLayout rootLayout = null;
	LinearLayout[] rows = new LinearLayout[rowCount];
	/**
	 * Starts collapsed, to match the down icon set as the toggle's first image.
	 */
	boolean expanded = false;
	ImageButton toggleButton = null;
	Context context;

	public MenuDialog(Context context, String title) {
		super(context, MKCommander.dialogTheme, "MKK");
		this.context = context;
		setContentView(R.layout.dialog_menu);
		setTitle(title);
		setHeaderIcon(R.drawable.ab_info2);
		Bitmap b1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.ab_down2);
		// Both icons are decoded once here and handed to the toggle listener, which swaps between
		// them.
		final Bitmap b2 = BitmapFactory.decodeResource(context.getResources(), R.drawable.ab_up2);
		toggleButton = addHeaderButton(b1, new MenuToggleListener(this, b1,b2));
		rootLayout = (LinearLayout) findViewById(R.id.dlgMenu_rootL);
		makeTitleBarVisible();
	}

	private void makeTitleBarVisible() {
		// Clears both the attached views and the rows array, since setMenu creates a row only
		// where the slot is null.
		rootLayout.removeAllViews();
		for (int i = 0; i < rowCount; i++)
			rows[i] = null;
	}

	void setMenu(Menu m, View.OnClickListener l) {
		Resources resources = context.getResources();

		try {
			Boolean landscape = false;
			if (MKCommander.screenWidth > MKCommander.screenHeight)
				landscape = true;
			// The row height is raised by a fifth in landscape: a 40 px row becomes (int)(40 *
			// 1.2) = 48 px.
			Integer item_row_h = Integer.valueOf(resources.getDimensionPixelSize(R.dimen.menu_dialog_row_h));
			Integer item_row_fontsize = Integer.valueOf(resources.getDimensionPixelSize(R.dimen.menu_dialog_row_fontsize));
			Integer item_row_btn_padding = Integer.valueOf(resources.getDimensionPixelSize(R.dimen.menu_dialog_row_btn_padding));
			if (landscape) {
				item_row_h = (int) ((double) item_row_h * 1.2);
			}
			menu = m;
			int rowNo = -1;

			for (int i = 0; i < menu.size(); i++) {
				MenuItem item = menu.getItem(i);
				// Items with the same order share a row and are added in menu order, left to
				// right.
				rowNo = item.getOrder();
				if (rowNo >= rowCount) {
					AppLogger.fatal("MKK", "MyMenuDialog::setMenu:Error: Invalid row");
					continue;
				}
				// The first item with a given order creates that row; later ones reuse it.
				if (rows[rowNo] == null)
					rows[rowNo] = new LinearLayout(context);

				if (item.getSubMenu() == null) {
					Button b = new Button(context);
					b.setTextSize(TypedValue.COMPLEX_UNIT_PX, item_row_fontsize);
					b.setPadding(item_row_btn_padding, item_row_btn_padding, item_row_btn_padding, item_row_btn_padding);
					b.setMaxLines(2);
					// The background color follows the item order, so every button in a row has
					// the same color.
					switch (item.getOrder()) {

					case 5: // green
					case 6:
					case 9:
						b.setBackgroundResource(R.drawable.custom_button_flat_green);
						break;
					case 0: // blue
					case 1:
					case 2:
						b.setBackgroundResource(R.drawable.custom_button_flat_blue);
						break;
					case 14:
						b.setBackgroundResource(R.drawable.custom_button_flat_yellow);
						break;
					case 7:
						b.setBackgroundResource(R.drawable.custom_button_flat_white2);
						break;
					case 4:
						b.setBackgroundResource(R.drawable.custom_button_flat_ltgreen);
						break;
					case 3:
						b.setBackgroundResource(R.drawable.custom_button_flat_purple);
						break;
					default:
						b.setBackgroundResource(R.drawable.custom_button_flat);
						break;
					}
					b.setText(item.getTitle());
					if (item.getIcon() != null) {
						b.setCompoundDrawablesWithIntrinsicBounds(item.getIcon(), null, null, null);
					}
					b.setTag(item);
					b.setOnClickListener(l);
					LinearLayout.LayoutParams blp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
					blp.weight = 1.0f;
					// Weight 1 with wrap width lets buttons split the row width, and match-parent
					// fills the row height.
					rows[rowNo].addView(b, blp);
				} else {
					TextView tv = new TextView(context);
					tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, item_row_fontsize);
					tv.setGravity(Gravity.CENTER_VERTICAL);
					tv.setPadding(item_row_btn_padding, item_row_btn_padding, item_row_btn_padding, item_row_btn_padding);
					tv.setMaxLines(2);
					tv.setText(item.getTitle());
					tv.setTag(item);
					LinearLayout.LayoutParams tvlp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, item_row_h);
					tvlp.weight = 1.0f;
					rows[rowNo].addView(tv, tvlp);
					// Whichever of id 1 or id 2 tags a row first decides it, except that id 1
					// always overrides.
					if (item.getItemId() == 1) { // always visible, never hidden when collapsing
						rows[rowNo].setVisibility(View.VISIBLE);
						rows[rowNo].setTag(R.id.MyMenuDialog_showhide_tag_canHide, new Boolean(false));
					} else if (item.getItemId() == 2) {
							// A row already tagged, for example by an id 1 header, is left
							// visible.
							if (rows[rowNo].getTag(R.id.MyMenuDialog_showhide_tag_canHide) == null) {
								rows[rowNo].setVisibility(View.GONE); // collapse this row
								rows[rowNo].setTag(R.id.MyMenuDialog_showhide_tag_canHide, new Boolean(true)); // this row may be hidden/shown when (un)collapsing
							}
					}

				}
			}
			// Rows are attached only in this second loop, so if an exception interrupts the first
			// loop, nothing is added to rootLayout.
			LinearLayout.LayoutParams rlp;
			int customIdx = 0;

			// Every row gets the same height. Landscape adjustment applies here too.
			int rowHeight = item_row_h;
			// Walks the rows in order index, skipping empty slots.
			for (LinearLayout row : rows) {
				if (row == null)
					continue;
				// The stripe index counts only rows that exist, so stripes alternate even when
				// order values have gaps. Rows 0, 3 and 4, for example, get the first, second and
				// first stripe.
				if (theme == R.style.Dark || theme == R.style.Dark_Dialog) {
					if (customIdx % 2 == 0)
						row.setBackgroundResource(R.drawable.prop_stat_dark_lichy);
					else
						row.setBackgroundResource(R.drawable.prop_stat_dark_sudy);
				} else {
					if (customIdx % 2 == 0)
						row.setBackgroundResource(R.drawable.prop_stat_light_lichy);
					else
						row.setBackgroundResource(R.drawable.prop_stat_light_sudy);
				}
				rlp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight);
				rootLayout.addView(row, rlp);
				customIdx++;
			}
		} catch (Exception e) {
			AppLogger.fatal("MKK", "MyMenuDialog::setMenu:Error: " + e.getMessage());
		}

	}

	@Override
	protected void onStop() {
		// Cleared on stop so the next setMenu call does not stack new buttons onto old rows.
		makeTitleBarVisible();
		super.onStop();
	}

	@Override
	public void show() {
		super.show();
	}
}
