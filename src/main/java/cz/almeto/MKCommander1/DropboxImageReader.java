/*
 * Loader thread that fetches an image from a Dropbox folder and decodes it twice from one
 * in-memory copy. prepareSource builds the path from the browser's current folder and the request
 * name and opens a stream. readBounds reads the whole file into a byte array, closes the stream
 * and decodes with the given options. readImage then decodes the bitmap from the same bytes, which
 * the ImageBuffer holds between the two calls, so readBounds must run first.
 */
package cz.almeto.MKCommander1;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;

import com.dropbox.client2.DropboxAPI;

import cz.almeto.MKCommander1.Core.FileEntry;
import cz.almeto.SharedLibrary.AppLogger;
import cz.almeto.SharedLibrary.filebrowser.FilePath;
import cz.almeto.SharedLibrary.scan.CalcThread;
import cz.almeto.SharedLibrary.scan.ImageBuffer;

import java.io.IOException;

final class DropboxImageReader extends CalcThread {

    DropboxAPI.DropboxInputStream stream;
    ImageBuffer byteHolder;
    final ImageViewActivity activity;

	public DropboxImageReader(ImageViewActivity parentActivity, Context c, FilePath fp, FileEntry _fie, int pxs, Handler pHandler) {
		super("DROPBOXImageReaderThread", c, fp, _fie, pxs, pHandler);
        activity = parentActivity;
        byteHolder = new ImageBuffer(this);
	}

    @Override
    protected void readBounds(BitmapFactory.Options opt) throws IOException {
        if (stream != null) {

            // The array is sized from the file size in the stream's metadata, cast to int.
            byte[] buffer = new byte[(int) stream.getFileInfo().getFileSize()];
            int offset = 0;
            int len;

            try {
                do {
                    // Reads chunks of at most 65535 bytes until end of stream or a full array: a
                    // 100000-byte file asks for 65535, then 34465.
                    len = stream.read(buffer, offset, Math.min(65535, buffer.length - offset));

                    if (len > 0) {
                        offset += len;
                    }
                } while (len != -1 && offset < buffer.length);
            } finally {
                try {
                    stream.close();
                } catch (IOException e) {
                    // ignored
                }
                // Clearing the field lets a later prepareSource open a fresh stream, since it
                // opens one only when the field is null.
                stream = null;
            }

            if (byteHolder!=null) byteHolder.data = buffer;
            BitmapFactory.decodeByteArray(buffer, 0, buffer.length, opt);

        } else {
            AppLogger.fatal("MKK", tag + "::computeSampleSize::decodeFile::Cant get file\n" + path);
            return;
        }
    }

    @Override
    protected void cleanAfterRead() {
        // do nothing
    }

    @Override
    protected boolean prepareSource() {
      path = activity.browser.currentPath;

      if (!path.endsWith("/")) path = path + "/";
      path = path + request.getName();

      if (stream==null) {
        stream = activity.browser.dropboxApi.openFile(path);
      }

      return (stream != null);
    }

    @Override
    protected void readImage(BitmapFactory.Options opt) {
        fileSize = request.size;
        bitmap = BitmapFactory.decodeByteArray(byteHolder.data, 0, byteHolder.data.length, opt);
        // No metadata is read for Dropbox images; clearing the reader keeps the drawer from
        // showing the previous image's data.
        activity.metadataReader = null;
    }


}
