/*
 * Dispatches taps on the tbCP_ toolbar buttons to the browser by view id. Delete, zip, copy, cut
 * and paste go through browser.menuChoice with a fixed command number and the browser's own id.
 * Cancel, select and up change the bar or the path directly, and any other id is ignored.
 */
package cz.almeto.MKCommander1;

import android.view.View;

final class ClipboardActionClickListener implements android.view.View.OnClickListener {

    final Browser browser;

    ClipboardActionClickListener(Browser browser1) {
        browser = browser1;
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            default:
                return;

            case R.id.tbCP_delete:
                browser.menuChoice(null, 10009, false, browser.browserId);
                return;

            case R.id.tbCP_zip:
                browser.menuChoice(null, 10031, false, browser.browserId);
                return;

            // After copy or cut, fullScreenMode goes back to 0 and the bar is hidden, as with
            // cancel; paste, delete and zip leave the bar as it is.
            case R.id.tbCP_copy:
                browser.menuChoice(null, 10070, false, browser.browserId);
                browser.fullScreenMode = 0;
                browser.setBarVisible(false);
                return;

            case R.id.tbCP_cut:
                browser.menuChoice(null, 10071, false, browser.browserId);
                browser.fullScreenMode = 0;
                browser.setBarVisible(false);
                return;

            case R.id.tbCP_paste:
                browser.menuChoice(null, 10072, false, browser.browserId);
                return;

            // Only cancel also calls resetState.
            case R.id.tbCP_cancel:
                browser.fullScreenMode = 0;
                browser.setBarVisible(false);
                browser.resetState();
                return;

            case R.id.tbCP_select:
                browser.fullScreenMode = 1;
                browser.setBarVisible(true);
                return;

            // applyFilter runs after navigateUp, so the filter is applied to the listing reached
            // by moving up.
            case R.id.tbCP_up:
                browser.navigateUp();
                browser.applyFilter();
                return;
        }
    }
}
