/*
 * Runnable that reports an SMB bookmark whose server is absent from the SMB list. It puts that
 * message into a Bundle under "error", requests dialog 50024, and then sends the panel to "/".
 */
package cz.almeto.MKCommander1;

/**
 * Handles SMB server not found: shows error dialog, redirects to "/".
 */
final class SmbServerNotFoundHandler implements Runnable {
    final Browser panel;

    SmbServerNotFoundHandler(Browser panel) {
        this.panel = panel;
    }

    @Override
    public final void run() {
        android.os.Bundle errorArgs = new android.os.Bundle();
        errorArgs.putString("error", panel.appContext.getString(R.string.Server_in_the_bookmarks_was_not_found_in_smb_list_));
        panel.createDialog(50024, errorArgs);
        panel.onPathChanged("/", null, true);
    }
}
