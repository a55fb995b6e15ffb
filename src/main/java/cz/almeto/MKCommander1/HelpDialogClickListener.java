/*
 * Builds and shows a new cancelable alert with a fixed message each time the attached view is
 * clicked.
 */
package cz.almeto.MKCommander1;

import android.view.View;

import cz.almeto.SharedLibrary.CustomAlertDialog;

final class HelpDialogClickListener implements View.OnClickListener {
    final MKCommander commander;

    HelpDialogClickListener(MKCommander commander) {
        this.commander = commander;
    }

    @Override
    public final void onClick(View v) {
        CustomAlertDialog alert = new CustomAlertDialog(MKCommander.appContext, MKCommander.dialogTheme, "MKK");
        alert.setContentView(R.layout.dialog_alert);
        alert.setCancelable(true);
        alert.setTitle(R.string.btnHelp_);
        alert.setMessage("You can open news anytime also from About dialog");
        // The OK button and cancelling both route to listeners that only dismiss this same alert
        // instance, so each click creates a fresh dialog rather than reusing one.
        alert.setPositiveButton(this.commander.getString(R.string.OK), new HelpDialogOkClickListener(this, alert));
        alert.setOnCancelListener(new HelpDialogCancelListener(this, alert));
        alert.show();
    }
}
