/*
 * Shows items as group rows that expand to list their children, and lets the user tick children
 * and hand the ticked ones to the activity. onCreateView inflates the layout, sets viewType 3,
 * then calls initButtons and createListeners. onStart builds the rows through populateView unless
 * they are already populated. Tapping a group row toggles its expansion and redraws. The close
 * button sends the selected children through CheckedItemsClickListener.
 */
package cz.almeto.SharedLibrary.UI;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import cz.almeto.SharedLibrary.AppLogger;
import cz.almeto.SharedLibrary.CommonIds;
import cz.almeto.SharedLibrary.LayoutIds;
import cz.almeto.SharedLibrary.MiscResourceIds;
import cz.almeto.SharedLibrary.filebrowser.FileItem;

public class GroupedListFragment extends BasePropertiesFragment
{
	public static String prefKey = "SP_TUT_TYPES";
	/**
	 * Built in createListeners and passed only to group rows, so tapping a group toggles its
	 * expansion rather than opening details.
	 */
	protected View.OnClickListener itemClickListener;
	boolean expanded = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		rootView = inflater.inflate(LayoutIds.groupedList, container, false);
		viewType = 3;
		TextView textView = (TextView) rootView.findViewById(MiscResourceIds.titleText);
		textView.setText(CommonIds.groupedListTitle);
		initButtons();
		createListeners();
		return rootView;
	}

	@Override
	protected void createListeners()
	{
		super.createListeners();
		itemClickListener = new GroupExpandClickListener(this);
	}

	@Override
	protected final void addItemView(ViewGroup container, int index)
	{
		FileItem item = data[index];
		// Group rows use the fragment's viewType (3), the color at the group's index and only the
		// expand listener, with no long-click or more listener.
		View view = activity.createItemView(viewType, item, colors[index], index, totalSize, itemClickListener, null, null);
		container.addView(view);
		// expanded groups list their children below the group row
		if ((item.expanded) && (item.children != null) && (item.children.size() > 0))
		{
			// Children go into their own TableLayout added right after the group row, at full
			// width and wrapped height.
			TableLayout tblm = new TableLayout(context);
			tblm.setPadding(5, 1, 5, 5);
			for (int f = 0; f < item.children.size(); f++)
			{
				FileItem item2 = (FileItem) item.children.get(f);
				if (item2 != null)
				{
					// Child rows use view type 1, the parent group's color and their own index f;
					// the more listener is passed only while showAll is set.
					View view2 = activity.createItemView(1, item2, colors[index], f, totalSize, onItemClick, onItemLongClick, (showAll ? onMoreClick : null));
					// Children at or beyond maxVisible are created but hidden; with maxVisible 3
					// and five children, indexes 3 and 4 are GONE.
					if (f >= maxVisible)
					{
						view2.setVisibility(View.GONE);
					}
					tblm.addView(view2);
				}
			}
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			container.addView(tblm, params);
		}
	}

	@Override
	protected final void initButtons()
	{
		super.initButtons();
		// Set after super.initButtons, so this collecting listener is the one close ends up with.
		close.setOnClickListener(new CheckedItemsClickListener(this));
	}

	@Override
	protected final void showTutorial()
	{
		TutorialDialog dlg = new TutorialDialog(context, activity, rootView);
		dlg.show();
	}

	@Override
	public void computeColors()
	{
		// addItemView reads colors[index] per group, so this table of six colors covers group
		// indexes 0 to 5.
		colors = new int[] { Color.RED, Color.CYAN, Color.GREEN, Color.GREEN, Color.YELLOW, Color.LTGRAY };
	}

	@Override
	public void onResume()
	{
		super.onResume();
		if (PropertiesActivityBase.debugLevel > 0)
		{
			// The lifecycle trace is logged only when debugLevel is above zero.
			AppLogger.warning(PropertiesActivityBase.logTag2, (new StringBuilder()).append(getClass().getSimpleName()).append("::onResume").toString());
		}
	}

	@Override
	public void onStart()
	{
		super.onStart();
		if (PropertiesActivityBase.debugLevel > 0)
		{
			AppLogger.warning(PropertiesActivityBase.logTag2, (new StringBuilder()).append(getClass().getSimpleName()).append("::onStart").toString());
		}
		// The populated check keeps each start from rebuilding rows that already exist.
		if (!populated)
		{
			populateView();
		}
	}
}
