/*
 * Renders each log entry as a row holding its time, a one-letter level marker and the message,
 * with all three texts colored by level. getView reads the entry from viewer.entries by position
 * rather than through the adapter's own getItem.
 */
package cz.almeto.MKCommander1;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Array adapter for LogViewer
 * @see ArrayAdapter
 */
final class LogRowAdapter extends ArrayAdapter {

    /**
     * Parent viewer.
     */
    final LogViewer viewer;

    /**
     * Gets parent viewer.
     * @param viewer parent viewer
     * @param context application context for inflate definitions
     * @param entries Entries list for populate list view
     */
    public LogRowAdapter(LogViewer viewer, Context context, ArrayList entries) {
        super(context, R.layout.logview_row, entries);
        this.viewer = viewer;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // A recycled row is reused as it is. A new one is inflated only when the list offers none,
        // and it is inflated without a parent, so the row root's layout attributes are not
        // applied.
        if (v == null) {
            LayoutInflater inflater = (LayoutInflater)
                viewer.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.logview_row, null);
        }
        TextView dateText = (TextView) v.findViewById(R.id.lvrow_dt);
        TextView messageText = (TextView) v.findViewById(R.id.lvrow_tt);
        TextView tt = (TextView) v.findViewById(R.id.lvrow_lt);
        LogEntry info = (LogEntry) viewer.entries.get(position);
        // If the entry is null or the row lacks any of the three text views, the row is returned
        // unchanged, so a recycled row keeps its old content.
        if (info != null && dateText != null && tt != null && messageText != null) {
            dateText.setText(info.dateTime);
            // Levels 0 to 4 map to V, D, I, W and E, colored opaque gray, white, green, magenta
            // and red. Any other level leaves the marker and colors as the recycled or newly
            // inflated row had them, while the date and message are still set.
            switch (info.level) {
                case 0:
                    tt.setText("V");
                    dateText.setTextColor(0xFF888888);
                    tt.setTextColor(0xFF888888);
                    messageText.setTextColor(0xFF888888);
                    break;
                case 1:
                    tt.setText("D");
                    dateText.setTextColor(0xFFFFFFFF);
                    tt.setTextColor(0xFFFFFFFF);
                    messageText.setTextColor(0xFFFFFFFF);
                    break;
                case 2:
                    tt.setText("I");
                    dateText.setTextColor(0xFF00FF00);
                    tt.setTextColor(0xFF00FF00);
                    messageText.setTextColor(0xFF00FF00);
                    break;
                case 3:
                    tt.setText("W");
                    dateText.setTextColor(0xFFFF00FF);
                    tt.setTextColor(0xFFFF00FF);
                    messageText.setTextColor(0xFFFF00FF);
                    break;
                case 4:
                    tt.setText("E");
                    dateText.setTextColor(0xFFFF0000);
                    tt.setTextColor(0xFFFF0000);
                    messageText.setTextColor(0xFFFF0000);
                    break;
            }
            messageText.setText(info.message);
        }
        return v;
    }
}
