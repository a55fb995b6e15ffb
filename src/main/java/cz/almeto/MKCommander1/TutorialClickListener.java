/*
 * Handles the Prev, Next and Close buttons of the tutorial dialog by changing the dialog's current
 * step index. It then hides the old step and shows the new one.
 */
package cz.almeto.MKCommander1;

import android.view.View;

final class TutorialClickListener implements View.OnClickListener
{

  final TutorialDialog dialog;

  TutorialClickListener(TutorialDialog dialog)
  {
    this.dialog = dialog;
  }

  @Override
  public final void onClick(View view)
  {
    int prev = dialog.index;
    if (view.getId() == R.id.btnPrev)
    {
      if (dialog.index > 0)
        dialog.index--;
      if (dialog.nextButton.getVisibility() != View.VISIBLE)
        dialog.nextButton.setVisibility(View.VISIBLE);
    }
    else if (view.getId() == R.id.btnNext)
    {
      if (dialog.index < (dialog.steps.size() - 1))
      {
        dialog.index++;
      }
      else
      {
        dialog.closeButton.setVisibility(View.VISIBLE);
        dialog.nextButton.setVisibility(View.INVISIBLE);
      }
    }
    else
    {
      dialog.dismiss();
    }

    // The switch happens only when the index really moved. On the last step, Next only shows
    // Close, and Prev on step 0 changes nothing, so no step is hidden or shown in those cases.
    if (prev != dialog.index)
    {
      dialog.steps.get(prev).hide();
      dialog.steps.get(dialog.index).show();
    }
  }
}
