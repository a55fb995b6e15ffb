package cz.almeto.MKCommander1;

import android.view.View;

/**
 * Click listener to Warn level button in LogViewer
 */
final class LogLevelWarnClickListener implements View.OnClickListener {

    /**
     * Parent viewer.
     */
    final LogViewer viewer;

    /**
     * Gets parent viewer.
     * @param viewer parent viewer
     */
    LogLevelWarnClickListener(LogViewer viewer) {
        this.viewer = viewer;
    }

    @Override
    public final void onClick(View view) {
        viewer.minLevel = 3;
        viewer.detailsView.setText("");
        viewer.levelSpinner.setSelection(viewer.minLevel);
        viewer.reloadLog();
    }
}
