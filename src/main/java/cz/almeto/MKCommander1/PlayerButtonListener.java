/*
 * Routes the three dialog-footer buttons of AudioPlayerActivity by view id: negative skips to the
 * next track, positive shows the footer bar, and neutral toggles between pause and play.
 */
package cz.almeto.MKCommander1;

import cz.almeto.SharedLibrary.AppLogger;

final class PlayerButtonListener implements android.view.View.OnClickListener {
  final AudioPlayerActivity activity;

  PlayerButtonListener(AudioPlayerActivity activityIn) {
    activity = activityIn;
  }

  public void onClick(android.view.View v) {
    if (v.getId() == R.id.dialog_footer_negative_button) {
      activity.nextTrack(); // >>
    }
    else if (v.getId() == R.id.dialog_footer_positive_button) {
      activity.makeFooterBarVisible();
    }
    else if (v.getId() == R.id.dialog_footer_neutral_button) {
      // Any exception from the media player calls, such as an IllegalStateException in a wrong
      // player state, is logged as fatal with tag "MKK" and otherwise swallowed.
      try {
        if (activity.mediaPlayer.isPlaying())
          activity.mediaPlayer.pause(); // ||
        else
          activity.mediaPlayer.start(); // |>
      }
      catch (Exception e) {
        AppLogger.fatal("MKK", "Error: " + e.getMessage());
      }
    }
  }
}
