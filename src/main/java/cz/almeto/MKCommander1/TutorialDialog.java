/*
 * Walks the user through the file browser screen one step at a time, in a transparent dialog. The
 * constructor builds the ordered list of TutorialStep objects, each naming a view to point at and
 * an HTML message. Which steps are added depends on the path-bar style, the visibility of the
 * copy/paste bar, list or grid mode, the wide layout and the toolbar. The constructor shows step 0
 * and stores a boolean preference. After that, TutorialClickListener moves the index, and dismiss
 * hides whichever step is current.
 */
package cz.almeto.MKCommander1;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import cz.almeto.SharedLibrary.CustomAlertDialog;

import java.util.ArrayList;

final class TutorialDialog extends CustomAlertDialog
{
  /**
   * Position in steps of the step currently on screen. It is changed only by TutorialClickListener
   * and is read by dismiss.
   */
  int             index           = 0;
  int[]           highlightIds    = { R.id.toolbarL_filterLay,
                                      R.id.dirPathBtn1, R.id.dirPathHScr1, R.id.dirPathClipboardBtn, R.id.cp_toolbar_holder_horizontal,
                                      R.id.selectionBarScrL, R.id.cp_toolbar_holder_vertical, R.id.listView1, R.id.gridView1, R.id.statusbarL,
                                      R.id.statusbarLplain, R.id.statusbarL_obs, R.id.statusbarL_sel, R.id.statusbarL_free };

  /**
   * Order matters: the step at index 0 is shown by the constructor, and the listener moves through
   * the list by position.
   */
  ArrayList<TutorialStep> steps           = new ArrayList<TutorialStep>();

  /**
   * One listener instance serves all three buttons and tells them apart by view id.
   */
  View.OnClickListener    navListener     = new TutorialClickListener(this);
  Button                  prevButton;
  Button                  nextButton;
  Button                  closeButton;
  TextView                tutorialText;

  public TutorialDialog(Context c, Browser browser, View layout, Handler h)
  {
    // The empty string is passed as the dialog title.
    super(c, R.style.Theme_Transparent, "");
    setContentView(R.layout.tutorial_dialog);

    prevButton = (Button)findViewById(R.id.btnPrev);
    nextButton = (Button)findViewById(R.id.btnNext);
    closeButton = (Button)findViewById(R.id.btnClose);
    tutorialText = (TextView)findViewById(R.id.tutText);

    prevButton.setOnClickListener(navListener);
    nextButton.setOnClickListener(navListener);
    closeButton.setOnClickListener(navListener);

    // An id of -1 gives a step with no target view, used here for the welcome text and below for
    // the closing text.
    steps.add(new TutorialStep(c, layout, -1, Html.fromHtml(c.getString(R.string.tutor_welcome)), this, h));

    steps.add(new TutorialStep(c, layout, R.id.dirPathBtn1, Html.fromHtml(c.getString(R.string.tutor_dirPathBtn1_text)), this, h));

    // Only one of the two path-bar steps is added, chosen by the static useButtonPath flag.
    if (MKCommander.useButtonPath)
    {
      steps.add(new TutorialStep(c, layout, R.id.dirPathHScr1, Html.fromHtml(c.getString(R.string.tutor_dirPathHScr1_text)), this, h));
    }
    else
    {
      steps.add(new TutorialStep(c, layout, R.id.dirPath1, Html.fromHtml(c.getString(R.string.tutor_dirPath1)), this, h));
    }

    // From here on, steps use the longer constructor, which also takes an array of highlight ids
    // and an array of pointer ids; null means no array.
    steps.add(new TutorialStep(c, layout, R.id.toolbarL_filterLay, new int[] {
      R.id.toolbarL, R.id.toolbarL_filterLay }, null, Html.fromHtml(c.getString(R.string.tutor_toolbarL_filterLay)), this, h));
    steps.add(new TutorialStep(c, layout, R.id.toolbarL_filterSimple, new int[] {
      R.id.toolbarL, R.id.toolbarL_filterLay }, null, Html.fromHtml(c.getString(R.string.toolbarL_filterSimple)), this, h));

    steps.add(new TutorialStep(c, layout, R.id.toolbarL_filterEdit, new int[] {
      R.id.toolbarL, R.id.toolbarL_filterLay }, null, Html.fromHtml(c.getString(R.string.toolbarL_filterEdit)), this, h));
    steps.add(new TutorialStep(c, layout, R.id.toolbarL_filterClear, new int[] {
      R.id.toolbarL, R.id.toolbarL_filterLay }, null, Html.fromHtml(c.getString(R.string.toolbarL_filterClear)), this, h));
    // This step swaps the arrays: no highlight ids, and the toolbar ids passed as pointer ids.
    steps.add(new TutorialStep(c, layout, R.id.toolbarL_filterAdvFilter, null, new int[] {
      R.id.toolbarL, R.id.toolbarL_filterLay }, Html.fromHtml(c.getString(R.string.toolbarL_filterAdvFilter)), this, h));

    // Here the same single id is given both as the highlight and as the pointer.
    steps.add(new TutorialStep(c, layout, R.id.dirPathClipboardBtn, new int[] { R.id.dirPathClipboardBtn }, new int[] { R.id.dirPathClipboardBtn }, Html.fromHtml(c.getString(R.string.dirPathClipboardBtn)), this, h));

    steps.add(new TutorialStep(c, layout, R.id.selectionBarScrL, new int[] { R.id.selectionBarScrL }, null, Html.fromHtml(c.getString(R.string.tutor_selectionBarScrL)), this, h));
    steps.add(new TutorialStep(c, layout, R.id.selectionBarL_selAll, new int[] { R.id.selectionBarScrL }, null, Html.fromHtml(c.getString(R.string.selectionBarScrL)), this, h));
    steps.add(new TutorialStep(c, layout, R.id.selectionBarL_UnselAll, new int[] { R.id.selectionBarScrL }, null, Html.fromHtml(c.getString(R.string.selectionBarL_UnselAll)), this, h));
    steps.add(new TutorialStep(c, layout, R.id.selectionBarL_selExt, new int[] { R.id.selectionBarScrL }, null, Html.fromHtml(c.getString(R.string.selectionBarL_selExt)), this, h));
    steps.add(new TutorialStep(c, layout, R.id.selectionBarL_SelType, new int[] { R.id.selectionBarScrL }, null, Html.fromHtml(c.getString(R.string.selectionBarL_SelType)), this, h));
    steps.add(new TutorialStep(c, layout, R.id.selectionBarL_SelTwo, new int[] { R.id.selectionBarScrL }, new int[] { R.id.selectionBarScrL }, Html.fromHtml(c.getString(R.string.selectionBarL_SelTwo)), this, h));
    // The copy/paste steps are added only while that bar is visible when the dialog is built.
    if (browser.copyPasteLayout.getVisibility() == View.VISIBLE)
    {
      steps.add(new TutorialStep(c, layout, R.id.cp_toolbar_holder_horizontal, Html.fromHtml(c.getString(R.string.cp_toolbar_holder_horizontal)), this, h));
      steps.add(new TutorialStep(c, layout, R.id.tbCP_select, Html.fromHtml(c.getString(R.string.tbCP_select)), this, h));
    }

    if (browser.viewMode < 4) // LIST
      steps.add(new TutorialStep(c, layout, R.id.listView1, Html.fromHtml(c.getString(R.string.tutor_listgrid_text)), this, h));
    else
      // GRID
      steps.add(new TutorialStep(c, layout, R.id.gridView1, Html.fromHtml(c.getString(R.string.tutor_listgrid_text)), this, h));
    // The wide layout gets three status-bar steps, each combining two strings; the plain layout
    // gets four steps that target the plainer status-bar views.
    if (browser.isWideLayout())
    {
      steps.add(new TutorialStep(c, layout, R.id.statusbarL_obs, Html.fromHtml(c.getString(R.string.tutor_status_dirinfo_text) + c.getString(R.string.tutor_status_open_filterbar_text)), this, h));
      steps.add(new TutorialStep(c, layout, R.id.statusbarL_sel, Html.fromHtml(c.getString(R.string.tutor_status_selected_text) + c.getString(R.string.tutor_status_button_select_text)), this, h));
      steps.add(new TutorialStep(c, layout, R.id.statusbarL_free, Html.fromHtml(c.getString(R.string.tutor_status_free_text) + c.getString(R.string.tutor_status_button_free_text)), this, h));
    }
    else
    {
      steps.add(new TutorialStep(c, layout, R.id.statusbarLplain, Html.fromHtml(c.getString(R.string.tutor_status_bar_plain_text)), this, h));
      steps.add(new TutorialStep(c, layout, R.id.statusbarLplain_obs, Html.fromHtml(c.getString(R.string.tutor_status_open_filterbar_text)), this, h));
      steps.add(new TutorialStep(c, layout, R.id.statusbarLplain_sel, Html.fromHtml(c.getString(R.string.tutor_status_button_select_text)), this, h));
      steps.add(new TutorialStep(c, layout, R.id.statusbarLplain_free, Html.fromHtml(c.getString(R.string.tutor_status_button_free_text)), this, h));
    }

    steps.add(new TutorialStep(c, layout, R.id.scrollUp, new int[] { R.id.scrollUp, R.id.scrollDn }, new int[] { R.id.scrollUp, R.id.scrollDn }, Html.fromHtml(c.getString(R.string.tutor_scrollUp)), this, h));
    // The toolbar step is added only when the toolbar is visible and toolbarCount is above 1.
    if (MKCommander.toolbarVisible && MKCommander.toolbarCount > 1)
    {
      // The toolbar is looked up from the activity's content root rather than from layout, and
      // that root is also passed to the step as its anchor.
      View l2 = MKCommander.getInstance().findViewById(android.R.id.content);

      HorizontalScrollView sc1 = (HorizontalScrollView)l2.findViewById(R.id.toolBarScrollView);
      HorizontalScrollView sc2 = (HorizontalScrollView)l2.findViewById(R.id.toolBarScrollView2);

      int visibleID = R.id.toolBarScrollView;

      // the toolbar buttons live in whichever scroll view is filled
      if (sc1.getChildCount() > 0)
        visibleID = R.id.toolBarScrollView;
      else
        visibleID = R.id.toolBarScrollView2;

      steps.add(new TutorialStep(c, l2, visibleID, Html.fromHtml(c.getString(R.string.tutor_toolbarButtons)), this, h));
    }
    // The closing text step, with no target view, is always last, so the listener's last-step
    // check reveals Close on it.
    steps.add(new TutorialStep(c, layout, -1, Html.fromHtml(c.getString(R.string.tutor_end)), this, h));

    // Showing the first step here means the constructor's caller does not need to start the
    // tutorial.
    steps.get(index).show();
    // uložení
    SharedPreferences.Editor editor = c.getSharedPreferences("cz.almeto.MKCommander_beta_preferences", Context.MODE_PRIVATE).edit();
    // Uses commit, which writes synchronously, so the flag is already stored when the constructor
    // returns, before any navigation.
    editor.putBoolean("tutorZobrazen", true);
    editor.commit();

  }

  /**
   * Also called by the listener for the Close button; it hides the current step so its state is
   * cleared once the dialog goes away.
   */
  @Override
  public final void dismiss()
  {
    super.dismiss();
    steps.get(index).hide();
  }
}
