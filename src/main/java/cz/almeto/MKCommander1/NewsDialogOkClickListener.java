/*
 * Confirms the shown news item. It records the item's timestamp in preferences, hides the news
 * button, stops the button's blink messages and removes the dialog with id 50069.
 */
package cz.almeto.MKCommander1;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;

import cz.almeto.SharedLibrary.AppLogger;
import cz.almeto.SharedLibrary.ListItem2;

import java.text.SimpleDateFormat;
import java.util.Date;

final class NewsDialogOkClickListener implements View.OnClickListener {
    final MKCommander commander;

    final String newsText;

    NewsDialogOkClickListener(MKCommander commander, String newsText) {
        this.commander = commander;
        this.newsText = newsText;
    }

    @Override
    public final void onClick(View view) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // substring(4, 23) yields 19 characters, exactly the length of the yyyy-MM-dd HH:mm:ss
            // pattern. A shorter text or an unparsable date throws, and the exception is logged
            // below.
            Date dt = sdf.parse(this.newsText.substring(4, 23));
            SharedPreferences prefs = this.commander.getSharedPreferences("cz.almeto.MKCommander_beta_preferences", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            // The timestamp is stored as epoch milliseconds in string form.
            editor.putString("lastMesDateKey", String.valueOf(dt.getTime()));
            editor.commit();
            Button myButton = (Button) this.commander.findViewById(R.id.btnNews222);
            myButton.setVisibility(Button.GONE);
            ListItem2 it = (ListItem2) myButton.getTag();
            it.tag = null;
            // Removing both blink message codes stops the highlight loop that NewsHandler runs.
            this.commander.newsHandler.removeMessages(353345345);
            this.commander.newsHandler.removeMessages(353345346);
        } catch (Exception e) {
            AppLogger.fatal("MKK", "DIALOG_NEWS::Error: " + e.getMessage());
        }
        // This sits outside the try, so the dialog is removed even when saving failed.
        this.commander.removeDialog(50069);
    }

}
