/*
 * Handler for delete messages that logs each message at info level and then passes it to the
 * default Handler processing, with no other effect.
 */
package cz.almeto.MKCommander1;

import android.os.Handler;
import android.os.Message;

import cz.almeto.SharedLibrary.AppLogger;

/**
 * Logs messages sent to the delete handler.
 */
final class DeleteMessageHandler extends Handler {
    final Browser panel;

    DeleteMessageHandler(Browser panel) {
        this.panel = panel;
    }

    @Override
    public final void handleMessage(Message msg) {
        AppLogger.info("MKK", "delHandler::handleMessage");
        super.handleMessage(msg);
    }
}
