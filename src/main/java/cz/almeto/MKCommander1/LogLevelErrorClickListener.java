package cz.almeto.MKCommander1;

import android.view.View;

/**
 * Click listener to Error level button in LogViewer
 */
final class LogLevelErrorClickListener implements View.OnClickListener {

    /**
     * Parent viewer.
     */
    final LogViewer viewer;

    /**
     * Gets parent viewer.
     * @param viewer parent viewer
     */
    LogLevelErrorClickListener(LogViewer viewer) {
        this.viewer = viewer;
    }

    @Override
    public final void onClick(View view) {
        viewer.minLevel = 4;
        viewer.detailsView.setText("");
        viewer.levelSpinner.setSelection(viewer.minLevel);
        viewer.reloadLog();
    }
}
