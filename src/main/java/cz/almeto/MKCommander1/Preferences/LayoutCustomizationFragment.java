/*
 * Shows a live preview of the file list layout. It applies the app theme, inflates the
 * customisation screen, creates a LayoutPreview browser view and adds it to the entryPoint
 * container. The preview is filled with a parent entry plus ten sample listing lines parsed by
 * FileEntry and sorted. A spinner picks the layout mode and a button applies the row layout; both
 * listeners receive this activity. The font size and width value arrays are loaded into fields
 * visible within the package.
 */
package cz.almeto.MKCommander1.Preferences;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import cz.almeto.MKCommander1.Core.FileEntry;
import cz.almeto.MKCommander1.MKCommander;
import cz.almeto.MKCommander1.R;
import cz.almeto.SharedLibrary.MyActivity;
import cz.almeto.SharedLibrary.filebrowser.EntryComparator;
import cz.almeto.SharedLibrary.filebrowser.FileBrowserView;

import java.util.ArrayList;
import java.util.Collections;

public class LayoutCustomizationFragment extends MyActivity
{

    private Context context;
    private Activity activity;
    FileBrowserView layoutView;
    /**
     * The spinner index selected at start; 0 is its first entry.
     */
    final int initialPosition = 0;
    String[] fontSizeValues;
    String[] fontWidthValues;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.initActivity(savedInstanceState, MKCommander.activityTheme, "MKK");

        context = this;
        activity = this;
        setContentView(R.layout.pref_lay_cust_frag);

        Resources res = getResources();
        fontSizeValues = res.getStringArray(R.array.fontSize_val2);
        fontWidthValues = res.getStringArray(R.array.fontWidthFactor_val2);
        layoutView = new LayoutPreview(context, activity);
        // The preview is initialised before it is attached to the container and before any items
        // are added.
        layoutView.initViews();

        LinearLayout entryPoint = (LinearLayout)findViewById(R.id.entryPoint);
        Spinner spinner = (Spinner)findViewById(R.id.spinLayout);
        spinner.setSelection(initialPosition);
        spinner.setOnItemSelectedListener(new LayoutModeSelectedListener(this));

        ((Button)findViewById(R.id.btnSet)).setOnClickListener(new RowLayoutSetClickListener(this));

        entryPoint.addView(layoutView);

        // sample listing lines used to preview the layout
        ArrayList<FileEntry> entries = new ArrayList<FileEntry>();
        // Each line follows a long-listing format: permissions, owner, group, size (a tab where
        // the size of a directory would be), date, time and name. parseLine turns each line into
        // an entry bound to layoutView.
        String[] definition = new String[]
        {
                "-rw-r-----.  u1 u1     12006966 2013-12-01 01:00 04 - Beyond The Invisible.mp3",
                "drwx------.  u1 u1         \t2013-12-01 01:00 Brother Firetribe - Heart full of Fire [2008]",
                "drwx------.  u1 u1         \t2013-12-01 01:00 Schiller - Sehnsucht CD1",
                "drwx------.  u1 u1         \t2013-12-01 01:00 Schiller - Sehnsucht CD2",
                "drwx------.  u1 u1         \t2013-12-01 01:00 Enigma Discography",
                "-rw-r-----.  u1 u1      9000294 2013-12-01 01:00 15. Enigma - Beyond The Invisible.mp3",
                "-rw-r-----.  u1 u1      123294 2013-12-01 01:00 Enigma.jpg",
                "-rw-r-----.  u1 u1      5689 2013-12-01 01:00 text.txt",
                "-rw-r-----.  u1 u1      4590789 2013-12-01 01:00 MKC.apk",
                "-rw-r-----.  u1 u1      26080987 2013-12-01 01:00 Stargate Ark of Truth.avi"
        };

        // The parent entry goes in ahead of the ten samples, so eleven entries are sorted.
        entries.add(FileEntry.createParentEntry((byte) 0));

        FileEntry item;
        for (int i = 0; i < definition.length; i++)
        {
            // The cast requires parseLine to return a FileEntry for every sample line.
            item = (FileEntry)FileEntry.parseLine(layoutView, definition[i]);
            entries.add(item);
        }

        // The comparator is built from layoutView, so the preview follows that view's sorting
        // rather than the order of the definition array.
        Collections.sort(entries, new EntryComparator(layoutView));

        layoutView.setAdapterMode(0);
        layoutView.addItems(entries);

    }
}
