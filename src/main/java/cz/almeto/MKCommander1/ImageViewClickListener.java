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
                if (activity.browseMode && activity.loaderThread == null) {
                    activity.navigate(-1);
                }
            } else if (view.getId() == R.id.iw_arrowright) {
                if (activity.browseMode && activity.loaderThread == null) {
                    activity.navigate(1);
                }
            } else if (view.getId() == R.id.iw_fit) {
                activity.imageView.fitToScreen();
            } else if (view.getId() == R.id.iw_fullscreen) {
                activity.imageView.zoomTo(activity.fullscreenZoom);
            } else if (view.getId() == R.id.iw_menu) {
                activity.openMenu();
            } else if (view.getId() == R.id.iw_check) {
                if (activity.browseMode) {
                    try {
                        FileEntry fileentry = (FileEntry) activity.fileAdapter.getEntry(activity.position);
                        if (fileentry.selected == 1) {
                            activity.checkButton.setBackgroundResource(R.drawable.iconcheck_gray_trans);
                        } else {
                            activity.checkButton.setBackgroundResource(R.drawable.iconcheck);
                        }
                        MKCommander.getInstance().getMainActivity().getActivePanel().toggleSelection(fileentry);
                        activity.fileAdapter.notifyDataSetChanged();
                    } catch (Exception exception) {
                        AppLogger.fatal("MKK", "buttonHandler::Error: " + exception.getMessage());
                        activity.refreshList();
                    }
                }
            } else if (view.getId() == R.id.iw_slide) {
                if (activity.browseMode) {
                    if (!activity.slideshowRunning) {
                        activity.startSlideshow(activity.slideshowInterval);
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
