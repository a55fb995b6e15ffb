/*
 * Removes the activity's managed dialog 0xc351, the dialog the create and rename handlers show
 * with showDialog.
 */
package cz.almeto.MKCommander1;

final class RemoveProgressDialogRunnable
        implements Runnable {

    RemoveProgressDialogRunnable(Browser browser1) {
        browser = browser1;
    }

    @Override
    public final void run() {
        browser.activity.removeDialog(0xc351);
    }

    final Browser browser;
}
