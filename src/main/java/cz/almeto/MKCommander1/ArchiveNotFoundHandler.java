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
        errorArgs.putString("error", panel.context.getString(R.string.archive_does_not_exist_or_is_not_accessible, archivePath));
        panel.createDialog(50024, errorArgs);
        panel.navigate("/", null, true);
    }
}
