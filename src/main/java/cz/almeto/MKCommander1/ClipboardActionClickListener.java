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
                browser.performAction(null, 10009, false, browser.selection);
                return;

            case R.id.tbCP_zip:
                browser.performAction(null, 10031, false, browser.selection);
                return;

            case R.id.tbCP_copy:
                browser.performAction(null, 10070, false, browser.selection);
                browser.selectMode = 0;
                browser.setSelectMode(false);
                return;

            case R.id.tbCP_cut:
                browser.performAction(null, 10071, false, browser.selection);
                browser.selectMode = 0;
                browser.setSelectMode(false);
                return;

            case R.id.tbCP_paste:
                browser.performAction(null, 10072, false, browser.selection);
                return;

            case R.id.tbCP_cancel:
                browser.selectMode = 0;
                browser.setSelectMode(false);
                browser.resetState();
                return;

            case R.id.tbCP_select:
                browser.selectMode = 1;
                browser.setSelectMode(true);
                return;

            case R.id.tbCP_up:
                browser.goUp(1);
                browser.refresh();
                return;
        }
    }
}
