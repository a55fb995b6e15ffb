/*
 * Runnable that reports an inaccessible archive. It puts the formatted message naming archivePath
 * into a Bundle under "error", requests dialog 50024 with it, and then sends the panel to "/"
 * through onPathChanged.
 */
package cz.almeto.MKCommander1;

/**
 * Handles archive not found: shows error dialog, redirects to "/".
 */
final class ArchiveNotFoundHandler implements Runnable {
    final Browser panel;
    final String archivePath;

    ArchiveNotFoundHandler(Browser panel, String archivePath) {
        this.panel = panel;
        this.archivePath = archivePath;
    }

    @Override
    public final void run() {
        android.os.Bundle errorArgs = new android.os.Bundle();
        errorArgs.putString("error", panel.appContext.getString(R.string.archive_does_not_exist_or_is_not_accessible, archivePath));
        panel.createDialog(50024, errorArgs);
        panel.onPathChanged("/", null, true);
    }
}
