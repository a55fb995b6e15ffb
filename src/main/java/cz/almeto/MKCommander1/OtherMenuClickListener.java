/*
 * Opens the "Other" popup menu centred over the btnOther view's window. Its items are wired to
 * OtherMenuItemClickListener with the tapped button as anchor.
 */
package cz.almeto.MKCommander1;

import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import cz.almeto.SharedLibrary.ListItem2;
import cz.almeto.SharedLibrary.LogViewerPopup;

final class OtherMenuClickListener implements View.OnClickListener {
    final MKCommander commander;

    OtherMenuClickListener(MKCommander parent) {
        super();
        this.commander = parent;
    }

    @Override
    public final void onClick(View v) {
        View viewRoot = this.commander.findViewById(R.id.btnOther);
        LogViewerPopup lpv = new LogViewerPopup(MKCommander.appContext, R.layout.menu_other);
        ListItem2 logView = (ListItem2) v.getTag();
        // A saved background in the button's ListItem2 tag means the button is currently
        // highlighted, so the popup's log view entry is tinted purple as well.
        if (logView.tag != null) {
            ((Button) lpv.getLogView()).setBackgroundResource(R.drawable.custom_button_flat_purple);
        }
        lpv.setClickListener(new OtherMenuItemClickListener(this, v, lpv));
        lpv.showAtLocation(viewRoot, Gravity.CENTER, 0, 0);
        lpv.setFocusable(true);
        lpv.update();
    }
}
