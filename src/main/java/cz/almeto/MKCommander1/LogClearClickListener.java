package cz.almeto.MKCommander1;

import android.view.View;

import cz.almeto.SharedLibrary.AppLogger;

/**
 * Click listener to Clear button in LogViewer
 */
final class LogClearClickListener implements View.OnClickListener {

    /**
     * Parent viewer.
     */
    final LogViewer viewer;

    /**
     * Gets parent viewer.
     * @param viewer parent viewer
     */
    LogClearClickListener(LogViewer viewer) {
        this.viewer = viewer;
    }

    @Override
    public final void onClick(View view) {
        AppLogger.switchFile(AppLogger.logFile);
        viewer.detailsView.setText("");
        viewer.levelSpinner.setSelection(viewer.minLevel);
        viewer.reloadLog();
    }
}
