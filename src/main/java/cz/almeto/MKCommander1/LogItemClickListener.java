/*
 * When a log row is tapped, shows that entry's full message in the viewer's details text, colored
 * by the entry's level.
 */
package cz.almeto.MKCommander1;

import android.view.View;
import android.widget.AdapterView;

/**
 * ItemClick listener for LogViewer
 */
final class LogItemClickListener implements AdapterView.OnItemClickListener {

    /**
     * Parent viewer.
     */
    final LogViewer viewer;

    /**
     * Gets parent viewer.
     * @param viewer parent viewer
     */
    LogItemClickListener(LogViewer viewer) {
        this.viewer = viewer;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The position indexes viewer.entries directly, so it must match the list the adapter is
        // showing.
        LogEntry clickedItem = (LogEntry) viewer.entries.get(i);
        // Colors follow LogRowAdapter for levels 0 to 3. Level 4 uses the red_dark color resource
        // instead of pure red, and any other level keeps the previous text color.
        switch (clickedItem.level) {
            case 0:
                viewer.detailsView.setTextColor(0xFF888888);
                break;
            case 1:
                viewer.detailsView.setTextColor(0xFFFFFFFF);
                break;
            case 2:
                viewer.detailsView.setTextColor(0xFF00FF00);
                break;
            case 3:
                viewer.detailsView.setTextColor(0xFFFF00FF);
                break;
            case 4:
                viewer.detailsView.setTextColor(viewer.getResources().getColor(R.color.red_dark));
                break;
        }
        viewer.detailsView.setText(clickedItem.message);
    }
}
