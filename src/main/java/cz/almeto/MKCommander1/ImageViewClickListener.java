/*
 * Click handler for the image viewer's buttons, dispatching on the view id. The arrows step
 * through the gallery only in gallery mode with no loader running, so a tap during a load is
 * ignored. The other buttons fit the image, zoom, open the menu, toggle selection of the current
 * file, or start and pause the slideshow. Errors are logged, not thrown.
 */
package cz.almeto.MKCommander1;

import android.view.View;

import cz.almeto.MKCommander1.Core.FileEntry;
import cz.almeto.SharedLibrary.AppLogger;

final class ImageViewClickListener implements View.OnClickListener {
    final ImageViewActivity activity;

    ImageViewClickListener(ImageViewActivity imageViewActivity) {
        activity = imageViewActivity;
    }

    @Override
    public final void onClick(View view) {
        try {
            if (view.getId() == R.id.iw_arrowleft) {
                if (activity.inGallery && activity.loaderThread == null) {
                    activity.showOffset(-1);
                }
            } else if (view.getId() == R.id.iw_arrowright) {
                if (activity.inGallery && activity.loaderThread == null) {
                    activity.showOffset(1);
                }
            } else if (view.getId() == R.id.iw_fit) {
                activity.imageView.fitToScreen();
            } else if (view.getId() == R.id.iw_fullscreen) {
                activity.imageView.zoomTo(activity.zoom);
            } else if (view.getId() == R.id.iw_menu) {
                activity.openOptionsMenu();
            } else if (view.getId() == R.id.iw_check) {
                if (activity.inGallery) {
                    try {
                        // The icon is set from the state before the toggle, inverted: selected 1
                        // gets the gray icon, anything else the check icon.
                        FileEntry fileentry = (FileEntry) activity.galleryAdapter.getFileItem(activity.currentIndex);
                        if (fileentry.selected == 1) {
                            activity.checkButton.setBackgroundResource(R.drawable.iconcheck_gray_trans);
                        } else {
                            activity.checkButton.setBackgroundResource(R.drawable.iconcheck);
                        }
                        // The selection changes on the main commander's active panel, then the
                        // gallery is redrawn to show it.
                        MKCommander.getInstance().getMainPanel().getActivePanel().toggleSelection(fileentry);
                        activity.galleryAdapter.notifyDataSetChanged();
                    } catch (Exception exception) {
                        AppLogger.fatal("MKK", "buttonHandler::Error: " + exception.getMessage());
                        // On failure the browser's list is refreshed.
                        activity.browser.refreshList();
                    }
                }
            } else if (view.getId() == R.id.iw_slide) {
                if (activity.inGallery) {
                    // The button toggles between starting with the last chosen delay and pausing.
                    if (!activity.slideshowRunning) {
                        activity.startSlideshow(activity.slideshowDelaySec);
                    } else {
                        activity.pauseSlideshow();
                    }
                }
            }

        } catch (Exception e) {
            AppLogger.fatal("MKK", "buttonHandler::Error: " + e.getMessage());
        }
    }
}
