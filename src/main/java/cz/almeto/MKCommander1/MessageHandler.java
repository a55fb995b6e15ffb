/*
 * Applies results sent to the text viewer, chosen by the message's arg1. Code 2000 installs a new
 * row adapter over the loaded lines, 2001 and 2002 replace dialog 5001 with error dialog 5002, and
 * 2003 changes the font colour. Other codes do nothing. Any exception or out-of-memory error is
 * logged, not thrown, so a failing message never escapes the handler.
 */
package cz.almeto.MKCommander1;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cz.almeto.SharedLibrary.AppLogger;

final class MessageHandler extends Handler {
	final TextViewActivity2 activity;

	MessageHandler(TextViewActivity2 activity) { this.activity = activity; }

	@Override
    public final void handleMessage(Message msg)
    {
        try
        {
            switch(msg.arg1)
            {
            case 2000:
            {
                try
                {
                    // The adapter is rebuilt, not just refreshed, so its line-number column width
                    // is measured again for the new line count.
                    activity.rowAdapter = new TextRowAdapter(activity, activity.context, activity.lines);
                		activity.textListView.setAdapter(activity.rowAdapter);
                	}
                	catch(OutOfMemoryError e) { AppLogger.fatal("MKK", "TextViewActivity2::viewHandler: Out of memory"); }
                	catch(Exception e)
                	{
                		final String errMsg = e.getMessage();
                		if(errMsg != null) { AppLogger.fatal("MKK", "TextViewActivity2::viewHandler: " + errMsg); }
                		else { AppLogger.fatal("MKK", "TextViewActivity2::viewHandler: " + "Unspecified error"); }
                	}

                	// Dialog 5001 is removed even when building the adapter failed, because the
                	// errors above are only logged.
                	activity.removeDialog(5001);
                	break;
                }
                case 2001:
                {
                	activity.removeDialog(5001);
                	// A fresh bundle carries the error text that dialog 5002 reads; msg.obj is
                	// cast to String for it.
                	activity.dialogBundle = new Bundle();
                	activity.dialogBundle.putString("error", (String)msg.obj);
                	activity.showDialog(5002);
                	break;
                }
                case 2002:
                {
                	activity.removeDialog(5001);
                	activity.dialogBundle = new Bundle();
                	activity.dialogBundle.putString("error", activity.getString(R.string.out_of_memory));
                	activity.showDialog(5002);
                	break;
                }
                case 2003:
                {
                	// The colour arrives in msg.what, and arg2 equal to 1 also saves it to the
                	// preferences.
                	activity.fontColor = msg.what;
                	activity.rowAdapter.notifyDataSetChanged();

                	if(msg.arg2 == 1)
                	{
                		final SharedPreferences prefs = activity.getSharedPreferences("cz.almeto.MKCommander_beta_preferences", android.content.Context.MODE_PRIVATE);
                		SharedPreferences.Editor edit = prefs.edit();
                		// Only the RGB part is stored, so alpha is dropped: 0xFF00FF00 masks to
                		// 0x00FF00 and is written as #00FF00.
                		edit.putString("editorFontColorKey", String.format("#%06X", (0xFFFFFF & msg.what)));
                		edit.commit();
                	}

                	break;
                }
                default:
                	break;
            }

            super.handleMessage(msg);
        }
        catch(Exception e)
        {
			final String errMsg = e.getMessage();
			if(errMsg != null) { AppLogger.fatal("MKK", "TextViewActivity2::handleMessage: " + errMsg); }
			else { AppLogger.fatal("MKK", "TextViewActivity2::handleMessage: " + "Unspecified error"); }
		}
		catch(OutOfMemoryError e) { AppLogger.fatal("MKK", "TextViewActivity2::handleMessage: Out of memory"); }
    }
}
