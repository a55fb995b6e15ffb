package cz.almeto.MKCommander1;

import android.view.View;

/**
 * Click listener to Info level button in LogViewer
 */
final class LogLevelInfoClickListener implements View.OnClickListener {

    /**
     * Parent viewer.
     */
    final LogViewer viewer;

    /**
     * Gets parent viewer.
     * @param viewer parent viewer
     */
    LogLevelInfoClickListener(LogViewer viewer) {
        this.viewer = viewer;
    }

    @Override
    public final void onClick(View view) {
        viewer.minLevel = 2;
        viewer.detailsView.setText("");
        viewer.levelSpinner.setSelection(viewer.minLevel);
        viewer.reloadLog();
    }
}
