/*
 * Main-thread handler for the image viewer, dispatching on message arg1 rather than what. Results
 * of image loading arrive here as codes for success, failure, out of memory, end of list, a retry
 * and progress. A success swaps the new bitmap, image size and metadata reader into the activity
 * and refreshes the info, check icon and gallery selection. The success, failure and end-of-list
 * paths remove dialog 5001, clear loaderThread so the arrows work again, and restart
 * galleryShownTime, which the gallery hiding and the slideshow timing both measure from.
 */
package cz.almeto.MKCommander1;

import android.view.View;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cz.almeto.MKCommander1.Core.FileEntry;
import cz.almeto.MKCommander1.threads.ThumbnailLoader;
import cz.almeto.SharedLibrary.AppLogger;
import cz.almeto.SharedLibrary.scan.CalcThread;

final class ImageViewHandler extends Handler {
    final ImageViewActivity activity;

    ImageViewHandler(ImageViewActivity imageViewActivity) {
        super();
        activity = imageViewActivity;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.arg1) {
            case 1006:
                // hide the gallery once idle long enough, otherwise check again later
                if (System.currentTimeMillis() - activity.galleryShownTime >= 999000L) {
                    activity.gallery.setVisibility(View.GONE);
                    break;
                }
                // The retry sends 1006 again after a second, so the check repeats each second
                // until the threshold of 999000 ms, that is 16 min 39 s, is met.
                activity.handler.postDelayed(new RetryHideRunnable(this), 1000L);
                break;
            case 89891000:
                // something from image loader
                try {
                    // The old bitmap is recycled before the new one is taken, freeing its pixel
                    // memory at once.
                    if (activity.bitmap != null) {
                        activity.bitmap.recycle();
                        activity.bitmap = null;
                    }
                    CalcThread calcthread = (CalcThread) message.obj;
                    activity.bitmap = calcthread.bitmap;
                    activity.imageWidth = calcthread.width;
                    activity.imageHeight = calcthread.height;
                    activity.fileSize = calcthread.fileSize;
                    // Only a ThumbnailLoader result carries its own decoder; the FTP and Dropbox
                    // readers set metadataReader during their read.
                    if (calcthread instanceof ThumbnailLoader) activity.metadataReader = ((ThumbnailLoader) calcthread).decoder;
                    message.obj = null;
                    if (activity.imageView != null) {
                        activity.imageView.setVisibility(View.VISIBLE);
                        activity.imageView.setImageBitmap(activity.bitmap);
                        // Each new image starts at zoom 1.0.
                        activity.imageView.zoomTo(1.0F);
                    }
                    ImageViewActivity.updateInfo(activity);

                    if (activity.inGallery) {
                        FileEntry imageentry1 = (FileEntry) activity.galleryAdapter.getFileItem(activity.currentIndex);
                        // The check icon mirrors the selected flag: 1 shows the check, anything
                        // else the gray one.
                        if (imageentry1.selected == 1) {
                            activity.checkButton.setBackgroundResource(R.drawable.iconcheck);
                        } else {
                            activity.checkButton.setBackgroundResource(R.drawable.iconcheck_gray_trans);
                        }
                        activity.gallery.setSelection(activity.currentIndex);
                    }
                    // Metadata is shown at once only when the drawer is visible; otherwise
                    // DrawerOpenListener does it on opening.
                    if (activity.metadataReader != null && activity.drawer.isShown()) {
                        activity.prepareExif();
                    }
                } catch (Exception eor) {
                    String mismatch = eor.getMessage();
                    if (mismatch != null) {
                        AppLogger.fatal("MKK", "Handler::Error: " + mismatch);
                    } else {
                        eor.printStackTrace();
                    }
                }
                // These run even when the result could not be shown, so a failed display still
                // closes the dialog and frees the arrows.
                activity.removeDialog(5001);
                activity.loaderThread = null;
                activity.galleryShownTime = System.currentTimeMillis();
                break;
            case 89891001:
                activity.removeDialog(5001);
                activity.loaderThread = null;
                activity.galleryShownTime = System.currentTimeMillis();
                Toast.makeText(activity.getApplicationContext(), R.string.error_occured_see_logviewer_for_details, Toast.LENGTH_LONG).show();
                break;
            case 89891002:
                // Out of memory leaves dialog 5001 and loaderThread as they are; it only resets
                // the idle timer and shows a toast.
                activity.galleryShownTime = System.currentTimeMillis();
                Toast.makeText(activity.getApplicationContext(), R.string.out_of_memory_sorry, Toast.LENGTH_LONG).show();
                break;
            case 89891003:
                activity.removeDialog(5001);
                activity.loaderThread = null;
                activity.galleryShownTime = System.currentTimeMillis();
                // Running out of images also ends a running slideshow.
                if (activity.slideshowRunning) {
                    activity.stopSlideshow();
                    Toast.makeText(activity.getApplicationContext(), R.string.no_more_pic_s_slideshow, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity.getApplicationContext(), R.string.no_more_pic_s, Toast.LENGTH_SHORT).show();
                }
                break;
            case 89891004:
                // arg2 carries the number of the lower-resolution attempt.
                Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.out_of_memory_trying_lower_resolution_attempt_, new Object[]{Integer.valueOf(message.arg2)}), Toast.LENGTH_SHORT).show();
                break;
            case 89891007:
                if (activity.busyDialog != null) {
                    // arg2 is the percent done, appended to the working text.
                    activity.busyDialog.setMessage(activity.getString(R.string.working_) + message.arg2 + "%");
                }
                break;
            case 89892000:
                if (activity.galleryAdapter != null) {
                    activity.galleryAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }

        super.handleMessage(message);

        // lastActionTime is stamped after every message, unknown codes included.
        activity.lastActionTime = System.currentTimeMillis();
    }
}
