/*
 * Moves the tutorial between pages. Prev steps back unless already on the first page, and shows
 * next again. Next steps forward, or on the last page swaps the next button for finish. Any other
 * button dismisses the dialog. When the index changes, the old page's blinker is stopped before
 * the new one starts.
 */
package cz.almeto.SharedLibrary.UI;

import android.view.View;

import cz.almeto.SharedLibrary.MiscResourceIds;
import cz.almeto.SharedLibrary.filebrowser.ViewBlinker;

final class TutorialNavigationListener implements View.OnClickListener
{
	final TutorialDialog dialog;

	TutorialNavigationListener(TutorialDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v)
	{
		ViewBlinker lastView = null;
		ViewBlinker curView = null;
		int prevIndex = dialog.pageIndex;
		if (v.getId() == MiscResourceIds.prevButton)
		{
			if (dialog.pageIndex > 0)
			{
				dialog.pageIndex -= 1;
			}
			if (dialog.nextButton.getVisibility() != View.VISIBLE)
			{
				dialog.nextButton.setVisibility(View.VISIBLE);
			}
		}
		else if (v.getId() == MiscResourceIds.nextButton)
		{
			// With three pages, pressing next on index 2 shows finish and hides next instead of
			// moving; with no pages, it does the same from index 0.
			if (dialog.pageIndex < dialog.pages.size() - 1)
			{
				dialog.pageIndex += 1;
			}
			else
			{
				dialog.finishButton.setVisibility(View.VISIBLE);
				dialog.nextButton.setVisibility(View.INVISIBLE);
			}
		}
		else
		{
			dialog.dismiss();
		}
		// Dismissing, or pressing at either end, leaves the index unchanged, so no page is fetched
		// or restarted.
		if (prevIndex != dialog.pageIndex)
		{
			lastView = (ViewBlinker) dialog.pages.get(prevIndex);
			lastView.stop();
			curView = (ViewBlinker) dialog.pages.get(dialog.pageIndex);
			curView.start();
		}
	}
}
