/*
 * Calls browser.reloadPath with an empty string, on whatever thread runs it.
 */
package cz.almeto.MKCommander1;

final class RefreshRunnable
        implements Runnable {

    RefreshRunnable(Browser browser1) {
        browser = browser1;
    }

    @Override
    public final void run() {
        browser.reloadPath("");
    }

    final Browser browser;
}
