/*
 * Closes the shared menu popup if it is flagged as shown and logs any failure from the dismiss.
 */
package cz.almeto.MKCommander1;

import cz.almeto.SharedLibrary.AppLogger;

final class DismissMenuRunnable implements Runnable {
    final MKCommander commander;

    DismissMenuRunnable(MKCommander commander) {
        this.commander = commander;
    }

    @Override
    public final void run() {
        if (MKCommander.menuPopupShown && MKCommander.menuPopup != null) {
            try {
                MKCommander.menuPopup.dismiss();
            } catch (Exception e) {
                AppLogger.fatal("MKK", "onKeyDown::Error: " + e.getMessage());
            }
            // The flag is cleared even if dismissing threw, so later runs skip the popup.
            MKCommander.menuPopupShown = false;
        }
    }
}
