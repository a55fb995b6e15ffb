/*
 * A page fragment that inflates the tutorial-page layout and sets its title, then calls
 * initButtons and createListeners in that order. It fills its content through populateView on
 * onStart unless already populated. Its tutorial is a plain TutorialDialog over the root view.
 * onResume and onStart log a lifecycle trace when debugLevel is above zero.
 */
package cz.almeto.SharedLibrary.UI;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cz.almeto.SharedLibrary.AppLogger;
import cz.almeto.SharedLibrary.CommonIds;
import cz.almeto.SharedLibrary.LayoutIds;
import cz.almeto.SharedLibrary.MiscResourceIds;

public class TutorialPageFragment extends BasePropertiesFragment
{
	boolean initialized = false;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// self is set in onCreate, before any view of this fragment exists.
		self = this;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		rootView = inflater.inflate(LayoutIds.tutorialPage, container, false);
		TextView textView = (TextView) rootView.findViewById(MiscResourceIds.titleText);
		textView.setText(CommonIds.tutorialTitle);
		initButtons();
		createListeners();
		return rootView;
	}

	@Override
	protected final void showTutorial()
	{
		// The base TutorialDialog's createPages adds nothing, so this dialog opens with no pages
		// and nothing blinks.
		TutorialDialog dlg = new TutorialDialog(context, activity, rootView);
		dlg.show();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		if (PropertiesActivityBase.debugLevel > 0)
		{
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
		if (!populated)
		{
			populateView();
		}
	}
}
