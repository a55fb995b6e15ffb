/*
 * Runnable that reports a missing or inaccessible directory. It puts the formatted message naming
 * path into a Bundle under "error", requests dialog 50024 with it, and then sends the panel to
 * "/".
 */
package cz.almeto.MKCommander1;

/**
 * Handles directory not found: shows error dialog, redirects to "/".
 */
final class DirectoryNotFoundHandler implements Runnable {
    final Browser panel;
    final String path;

    DirectoryNotFoundHandler(Browser panel, String path) {
        this.panel = panel;
        this.path = path;
    }

    @Override
    public final void run() {
        android.os.Bundle errorArgs = new android.os.Bundle();
        errorArgs.putString("error", panel.appContext.getString(R.string.directory_does_not_exist_or_is_not_accessible, path));
        panel.createDialog(50024, errorArgs);
        panel.onPathChanged("/", null, true);
    }
}
