/*
 * Sends the browser's handler a message with what -1, arg1 66707 and the stored byte code widened
 * to int as arg2.
 */
package cz.almeto.MKCommander1;

final class StatusMessageRunnable
        implements Runnable {

    StatusMessageRunnable(Browser browser1, byte byte0) {
        browser = browser1;
        code = byte0;
    }

    @Override
    public final void run() {
        browser.handler.sendMessage(browser.handler.obtainMessage(-1, 66707, code));
    }

    final Browser browser;
    final byte code;
}
