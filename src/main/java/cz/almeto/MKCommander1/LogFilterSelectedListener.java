package cz.almeto.MKCommander1;

import android.view.View;
import android.widget.AdapterView;

/**
 * Filter spinner selection listener for LogViewer
 */
final class LogFilterSelectedListener implements AdapterView.OnItemSelectedListener {

    /**
     * Parent viewer.
     */
    final LogViewer viewer;

    /**
     * Gets parent viewer.
     * @param viewer parent viewer
     */
    LogFilterSelectedListener(LogViewer viewer) {
        this.viewer = viewer;
    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        viewer.minLevel = i;
        viewer.detailsView.setText("");
        viewer.reloadLog();
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {

    }
}
