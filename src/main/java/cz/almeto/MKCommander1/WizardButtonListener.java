/*
 * Drives the setup wizard's Next, Previous and cancel buttons over the activity's page views. Next
 * first reads the current page's controls into fields of WizardActivity. It then shows the
 * following page, or on the last step applies all stored choices through ThemeDialog and
 * MKCommander and finishes with RESULT_OK. Previous only moves back a page, and any other button
 * cancels. The activity's step field is the shared cursor: it selects both which controls are read
 * and which page is shown.
 */
package cz.almeto.MKCommander1;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioGroup;

import cz.almeto.SharedLibrary.AppLogger;

final class WizardButtonListener implements View.OnClickListener {
    final WizardActivity activity;

    WizardButtonListener(WizardActivity wizardActivity) {
        activity = wizardActivity;
    }

    @Override
    public void onClick(View view) {
        RadioGroup radGroup;

        if (view.getId() == R.id.wiz_btnNext) {
            // Choices are read from pages[step] before step is advanced, so each case reads the
            // page the user has just filled in; step 0 has nothing to read.
            switch (activity.step) {
                case 0:
                    break;
                case 1: // interface
                    radGroup = (RadioGroup) activity.pages[activity.step].findViewById(R.id.wiz_interface);
                    // The first radio button selects mode 1, and any other selection, including
                    // none, selects mode 2.
                    if (radGroup.getCheckedRadioButtonId() == R.id.wiz_int_radio0) activity.interfaceMode = 1; else activity.interfaceMode = 2;
                    break;
                case 2: // theme
                    radGroup = (RadioGroup) activity.pages[activity.step].findViewById(R.id.wiz_themeF);
                    // Index 3 is the fallback when none of the first three buttons is checked.
                    if (radGroup.getCheckedRadioButtonId() == R.id.wiz_Black_based_Lighter) activity.themeFIndex = 0;
                    else if (radGroup.getCheckedRadioButtonId() == R.id.wiz_Black_based_Darker) activity.themeFIndex = 1;
                    else if (radGroup.getCheckedRadioButtonId() == R.id.wiz_White_based_Lighter) activity.themeFIndex = 2;
                         else activity.themeFIndex = 3;
                    radGroup = (RadioGroup) activity.pages[activity.step].findViewById(R.id.wiz_themeW);
                    // Unlike the other groups, this chain has no final else, so when none of the
                    // listed buttons is checked themeWIndex keeps its previous value.
                    if (radGroup.getCheckedRadioButtonId() == R.id.wiz_thLight) activity.themeWIndex = 0;
                    else if (radGroup.getCheckedRadioButtonId() == R.id.wiz_thDark) activity.themeWIndex = 1;
                         else if (radGroup.getCheckedRadioButtonId() == R.id.wiz_thNeon) activity.themeWIndex = 2;
                    break;
                case 3: // resolution
                    radGroup = (RadioGroup) activity.pages[activity.step].findViewById(R.id.wiz_display_res);
                    // The resolution index runs from 0 to 5, and 5 is used when none of the first
                    // five buttons is checked.
                    if (radGroup.getCheckedRadioButtonId() == R.id.wiz_res_qvga) activity.resolutionIndex = 0;
                    else if (radGroup.getCheckedRadioButtonId() == R.id.wiz_res_hvga) activity.resolutionIndex = 1;
                    else if (radGroup.getCheckedRadioButtonId() == R.id.wiz_res_phone_large) activity.resolutionIndex = 2;
                    else if (radGroup.getCheckedRadioButtonId() == R.id.wiz_res_fablet) activity.resolutionIndex = 3;
                    else if (radGroup.getCheckedRadioButtonId() == R.id.wiz_res_tablet) activity.resolutionIndex = 4;
                    else activity.resolutionIndex = 5;
                    break;
                case 4: // help
                    CheckBox chkHelp = (CheckBox) activity.pages[activity.step].findViewById(R.id.wiz_help);
                    if (chkHelp.isChecked()) activity.showHelp = true; else activity.showHelp = false;
                    break;
            }
            // Progress and step text are 1-based: moving from step 0 to step 1 sets progress 2 and
            // formats the text with 2 and totalSteps.
            if (activity.step < activity.totalSteps - 1) {
                activity.pagesContainer.removeAllViews();
                activity.pagesContainer.addView(activity.pages[++activity.step]);
                activity.progressBar.setProgress(activity.step + 1);
                activity.stepsText.setText(activity.getString(R.string.Wiz_Step_1_of_3, activity.step + 1, activity.totalSteps));
            } else try {
                // On HD the chosen mode is stored as it is. Otherwise mode 1 keeps the default
                // layout, while mode 2 is stored as panel layout 2 with the interface mode set
                // back to 1.
                if (activity.isHd) {
                    ThemeDialog.savePanelLayout(activity.isHd, -1);
                    MKCommander.getInstance().setInterfaceMode(activity.interfaceMode);
                } else {
                    if (activity.interfaceMode == 1) ThemeDialog.savePanelLayout(activity.isHd, -1);
                    else {
                        ThemeDialog.savePanelLayout(false, 2);
                        MKCommander.getInstance().setInterfaceMode(1);
                    }
                }
                // Wallpaper theme index 2 gets a plain black colour wallpaper of type 0; every
                // other index uses type 1 with no colour.
                if (activity.themeWIndex != 2) {
                    ThemeDialog.saveWallpaper(activity.context, 1, null, null);
                } else { // color
                    ThemeDialog.saveWallpaper(activity.context, 0, String.valueOf(Color.BLACK), null);
                }
                ThemeDialog.applyTheme(activity.themeFIndex, activity.themeWIndex);
                // The indices this listener assigns run from 0 to 3, so they fit in a byte
                // unchanged.
                MKCommander.setTheme((byte) activity.themeFIndex, (byte) activity.themeWIndex);
                ThemeDialog.applyDpiSettings(activity.resolutionIndex);
                activity.intent.putExtra("showHelp", activity.showHelp);
            } catch (Exception e) {
                AppLogger.fatal("MKK", "Wizard::btnHandler::Error: " + e.getMessage());
            } finally {
                // The finally block returns RESULT_OK and closes the wizard even when applying the
                // settings threw; the error is only logged.
                activity.setResult(Activity.RESULT_OK, activity.intent);
                activity.finish();
            }
        } else if (view.getId() == R.id.wiz_btnPrev) {
            // At step 0, Previous does nothing.
            if (activity.step > 0) {
                activity.pagesContainer.removeAllViews();
                activity.pagesContainer.addView(activity.pages[--activity.step]);
                activity.progressBar.setProgress(activity.step + 1);
                activity.stepsText.setText(activity.getString(R.string.Wiz_Step_1_of_3, activity.step + 1, activity.totalSteps));
            }
        } else {
            // Any other button finishes with RESULT_CANCELED, so none of the choices is applied.
            activity.setResult(Activity.RESULT_CANCELED, activity.intent);
            activity.finish();
        }
    }
}
