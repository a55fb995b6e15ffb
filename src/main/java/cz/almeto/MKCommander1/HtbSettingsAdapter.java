/*
 * List adapter for the toolbar button settings screen, backed by the activity's buttons list
 * rather than the ArrayAdapter's own items, which is why getCount is overridden. Each row shows
 * the button and click its slot belongs to, the assigned action's title and its icon. It is also
 * the drag-sort list's drop and remove listener: a drop moves an item in the activity's list,
 * refreshes the activity's adapter and marks the settings modified.
 */
package cz.almeto.MKCommander1;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cz.almeto.SharedLibrary.AppLogger;

final class HtbSettingsAdapter extends ArrayAdapter implements com.mobeta.android.dslv.DragSortListView.RemoveListener, com.mobeta.android.dslv.DragSortListView.DropListener {
    final String buttonLabelFormat;
    final String buttonLongClickLabelFormat;
    final HTBSettingsActivity activity;

    public HtbSettingsAdapter(HTBSettingsActivity parent, Context context) {
        super(context, R.layout.htb_settings_row);

        activity = parent;
        buttonLabelFormat = "Button %d";
        buttonLongClickLabelFormat = "Button %d long click";
    }

    @Override
    public final void remove(int which) {
        AppLogger.info("MKK", String.format("Remove %d", which));
    }

    @Override
    public final void drop (int from, int to) {
        AppLogger.info("MKK", String.format("Drop from %d to %d", from, to));
        
        // Dropping an item on its own place changes nothing and leaves the settings unmodified.
        if (from==to) return; 
        final ToolbarItem tbi = (ToolbarItem) activity.buttons.get(from);
        // Removing then inserting at the target index: dragging slot 0 to 2 in [A,B,C,D] gives
        // [B,C,A,D].
        activity.buttons.remove(from);
        activity.buttons.add(to,tbi);
        
        activity.adapter.notifyDataSetChanged();
        activity.modified = true;
    }


    @Override
    public final int getCount() {
        return activity.buttons.size();
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // Rows are recycled; a new one is inflated only when no view is passed in, so each branch
        // below sets colours and icon visibility again.
        if (v==null) {
            LayoutInflater vi = (LayoutInflater)activity.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.htb_settings_row, null);
        }

        // get references
        TextView label = (TextView)v.findViewById(R.id.htb_set_label);
        TextView text = (TextView)v.findViewById(R.id.htb_set_text);
        ImageView icon = (ImageView)v.findViewById(R.id.htb_icon);

        // update
        ToolbarItem tbi = (ToolbarItem) activity.buttons.get(position);
        
        int button=0;
        text.setText(tbi.title);
        // Single mode gives each slot its own button; otherwise slots pair up as click and long
        // click: position 5 gives button 3, long click.
        if (activity.singleButtonMode) {
            button = position + 1;
            label.setText(String.format(buttonLabelFormat, button));
        } else {
            button = position/2 + 1;
            if (position%2==0) label.setText(String.format(buttonLabelFormat, button));
            else label.setText(String.format(buttonLongClickLabelFormat, button));
        }
        
        // Background alternates by button number, so in paired mode both slots of one button share
        // it.
        if (button%2==0) v.setBackgroundResource(activity.sudyBackground);
        else v.setBackgroundResource(activity.lichyBackground);
        
        // Unassigned slots are drawn in red italics with no icon.
        if (tbi.viewId==R.id.tbNotAssignded) {
            text.setTypeface(Typeface.DEFAULT, Typeface.ITALIC);
            label.setTextColor(Color.RED);
            text.setTextColor(Color.RED);
            icon.setVisibility(View.GONE);
        } else {
            label.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            text.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
            label.setTextColor(activity.textColor);
            text.setTextColor(activity.textColor);
            icon.setImageResource(tbi.iconRes);
            icon.setVisibility(View.VISIBLE);
        }

        // return
        return v;
    }

}
