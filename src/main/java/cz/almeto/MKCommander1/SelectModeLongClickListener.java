/*
 * A long press on tbCP_select sets fullScreenMode to 2 and shows the bar, where a short tap sets
 * 1. It returns true, consuming the event, only for that button.
 */
package cz.almeto.MKCommander1;

import android.view.View;

final class SelectModeLongClickListener
        implements android.view.View.OnLongClickListener {

    SelectModeLongClickListener(Browser browser1) {
        browser = browser1;
    }

    @Override
    public final boolean onLongClick(View view) {
        boolean flag = true;
        switch (view.getId()) {
            case R.id.tbCP_select:
                browser.fullScreenMode = 2;
                browser.setBarVisible(true);
                break;
            default:
                flag = false;
                break;
        }
        return flag;
    }

    final Browser browser;
}
