/*
 * Turns messages from the activity's stat task into the count and size texts of its info fragment,
 * and polls until that fragment is ready. For both 444466696 and 444466703 the counts and size are
 * refreshed, but only 444466703 appends "...calculating..." to the size. Only 444466696 builds the
 * media and storage item lists, passes them to updateFragments and updates the title. Code 1000
 * updates the fields once the fragment is ready.
 */
package cz.almeto.MKCommander1;

import android.os.Handler;
import android.os.Message;

import cz.almeto.SharedLibrary.StorageUtils;
import cz.almeto.SharedLibrary.filebrowser.FileItem;

final class PropertiesSizeHandler extends Handler {
	final PropertiesActivityMKC activity;

	PropertiesSizeHandler(PropertiesActivityMKC activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		long size;
		switch (msg.arg1) {
		case 444466696:
		case 444466703:
			int f = msg.arg2;
			StringBuilder sb = new StringBuilder();
			if (activity.statTask != null) {
                activity.infoFragment.countText = activity.context.getString(R.string.Folders_files_inside_, new Object[]{Long.valueOf(activity.statTask.stats.folderCount), Long.valueOf(activity.statTask.stats.fileCount)});
				sb.delete(0, 9999);
				// Scan types above 10 other than 11 and 12 show size, compressed size and ratio,
				// but only up to 50, and types above 50 get no size text; types up to 10, 11 and
				// 12 take the plain size path.
				if (activity.statTask.scanType > 10 && activity.statTask.scanType != 12 && activity.statTask.scanType != 11) {
					if (activity.statTask.scanType <= 50) {
						size = activity.statTask.stats.totalBytes;
						activity.currentItem.size = size;
						String szSize = "";
						// A zero or negative size leaves szSize empty, and a formatting error is
						// ignored, also leaving it empty.
						if (size > 0L) {
							try {
								szSize = StorageUtils.formatSize(activity.sizeFormat, size, (byte) 1);
							} catch (Exception e) {
							}
							if (msg.arg1 != 444466696) {
								szSize = szSize + "...calculating...";
							}
						}
						long compressedSize = activity.statTask.stats.compressedBytes;
						String szCompressed = "";
						if (compressedSize > 0L) {
							try {
								szCompressed = StorageUtils.formatSize(activity.sizeFormat, compressedSize, (byte) 1);
							} catch (Exception e) {
							}
						}
						// The ratio is compressed over total as a percent; for example 250 of 1000
						// bytes gives 25.0, and a zero size gives 0 instead of an infinite or NaN
						// float.
						float ratio = size > 0L ? (float) compressedSize / (float) size * 100.0F : 0.0F;
                        activity.infoFragment.sizeText = activity.context.getString(R.string.Properties_size_compressed, szSize, szCompressed, Float.valueOf(ratio));
					}
				} else {
					size = activity.statTask.stats.totalBytes;
					activity.currentItem.size = size;
					// Unlike the compressed path, this one accepts a size of zero, so an empty
					// folder still gets a formatted size.
					if (size >= 0L) {
						try {
							sb.append(StorageUtils.formatSize(activity.sizeFormat, size, (byte) 1));
						} catch (Exception e) {
						}
						if (msg.arg1 != 444466696) {
							sb.append("...calculating...");
						} else {
							FileItem[] fileList = null;
							if (activity.statTask.topAny != null) {
								fileList = activity.buildMediaItems(activity.statTask);
							}
							FileItem[] oFileList = null;
							// Storage items are built only for scan types up to 6, and only when
							// the info fragment has statFs.
							if (activity.statTask.scanType <= 6 && activity.infoFragment.statFs != null) {
								oFileList = activity.buildStorageItems(activity.infoFragment.statFs, size);
							}
							activity.updateFragments(oFileList, activity.statTask.topAny, activity.statTask.topAll, fileList, size);
						}
					}
                    activity.infoFragment.sizeText = sb.toString();
				}
				// Refreshes on every message of these two codes while a stat task exists, so the
				// display follows the scan as it runs.
				activity.requestRefresh();
				if (activity.fileEntry != null) {
					activity.fileEntry.adapter.notifyDataSetChanged();
				}
			}
			if (msg.arg1 == 444466696) {
				activity.updateTitle(false);
			}
			break;
        case 1000:
            // poll until the info fragment is ready
            if (activity.infoFragment.isReady()) {
                activity.infoFragment.updateFields();
			} else {
				// Reposts code 1000 as both what and arg1, so this case runs again 125 ms later
				// and keeps repeating until isReady returns true.
				Message msg2 = activity.progressHandler.obtainMessage(1000, 1000, -1, null);
                activity.progressHandler.sendMessageDelayed(msg2, 125L);
			}
			break;
		}
		// Every message also reaches the base Handler after the cases above.
		super.handleMessage(msg);
	}
}
