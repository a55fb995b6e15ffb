/*
 * Loader thread that downloads an image over FTP into memory and decodes it twice from the same
 * bytes. prepareSource builds the path from the browser's current folder and the request name,
 * takes the browser's FTP client and checks its connection. readBounds pauses the gallery's
 * thumbnail thread for the length of the download, reports progress in percent, then decodes with
 * the given options. readImage decodes the bitmap and parses the metadata from the bytes
 * readBounds left in the buffer.
 */
package cz.almeto.MKCommander1;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;

import com.drew.imaging.ImageMetadataReader;

import cz.almeto.MKCommander1.Core.FileEntry;
import cz.almeto.SharedLibrary.AppLogger;
import cz.almeto.SharedLibrary.ShellTask;
import cz.almeto.SharedLibrary.filebrowser.FilePath;
import cz.almeto.SharedLibrary.scan.CalcThread;
import cz.almeto.SharedLibrary.scan.ImageBuffer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.apache.commons.net.ftp.FTPClient;

final class FtpImageReader extends CalcThread {
    FTPClient ftpClient;
    ShellTask cacheHelper;
    ImageBuffer buffer;
    final ImageViewActivity activity;

    public FtpImageReader(ImageViewActivity parentActivity, Context context, FilePath fileEntry, FileEntry file, int param, Handler handler) {
        super("FTPImageReaderThread", context, fileEntry, file, param, handler);
        cacheHelper = new ShellTask();
        activity = parentActivity;
        buffer = new ImageBuffer(this);
    }

    @Override
    protected void readBounds(BitmapFactory.Options options) {
        boolean resumeThumbs = false;
        try {
            // A pause is requested, then the loop polls every 200 ms until the thumbnail thread
            // reports waiting or the adapter drops it; resumeThumbs records that this call must
            // resume it.
            if (activity.galleryAdapter.loaderThread != null) {
                ThumbnailThread cachedatabasegenerator = (ThumbnailThread) activity.galleryAdapter.loaderThread;
                cachedatabasegenerator.pause();
                for (; activity.galleryAdapter.loaderThread != null && !((ThumbnailThread) activity.galleryAdapter.loaderThread).isWaiting(); Thread.sleep(200L)) {
                }
                resumeThumbs = true;
            }
        } catch (Exception e) {
            // do nothing
        }

        try {
            long fileSizeInBytes = request.size;

            buffer.outputStream = new ByteArrayOutputStream((int)fileSizeInBytes);
            // allocate the whole file at once; fails early when there is not enough memory

            byte chunk[] = new byte[0x10000];
            long totalRead = 0L;

            buffer.data = new byte[(int) fileSizeInBytes];
            // A null stream means the server refused the transfer; its reply text becomes the
            // logged error.
            final InputStream stream = ftpClient.retrieveFileStream(path);

            if (stream == null) {
                throw new Exception(ftpClient.getReplyString());
            }

            int toRead;
            long lastTime;
            long newTime = lastTime = System.currentTimeMillis(); // initialize to same time
            try {
                while ((toRead = stream.read(chunk)) != -1) {
                    buffer.outputStream.write(chunk, 0, toRead);
                    totalRead += toRead;
                    newTime = System.currentTimeMillis();

                    // Progress goes out at most once a second as a percent of the request size: 3
                    // MB read of 12 MB gives 25.
                    if (newTime - lastTime > 1000) {
                        lastTime = newTime;
                        notifySampleSize((int)(((float)totalRead / (float)fileSizeInBytes)*100f));
                    }
                }
            } finally {
                try {
                    stream.close();
                } finally {
                    // The FTP client needs completePendingCommand after the stream closes to
                    // finish the transfer; it runs even when close throws.
                    ftpClient.completePendingCommand();
                }
            }
            buffer.data = buffer.outputStream.toByteArray();
            BitmapFactory.decodeByteArray(buffer.data, 0, buffer.data.length, options);

        } catch (Exception e) {
            // Any failure is only logged, and the thumbnail thread is still resumed below.
            AppLogger.fatal("MKK", String.format(tag + "::computeSampleSize::Error: %s\n%s", e.getMessage(), request != null ? request.getName() : path));
        }

        // Resumed only when this call paused it and the adapter still holds a loader.
        if (activity.galleryAdapter.loaderThread != null && resumeThumbs) ((ThumbnailThread) activity.galleryAdapter.loaderThread).resumeWork();
    }

    @Override
    protected boolean prepareSource()
    {
        try
        {
            String s = activity.browser.currentPath;
            if(!s.endsWith("/"))
                s = (new StringBuilder()).append(s).append("/").toString();
            path = (new StringBuilder()).append(s).append(request.getName()).toString();
            ftpClient = activity.browser.ftpClient;
            // checkFtpConnection gets the account and a tag for its logs; an exception from it
            // clears path and client, so prepareSource returns false.
            MKCommander.checkFtpConnection(ftpClient, activity.browser.account, (new StringBuilder()).append(tag).append("prepareRead").toString());
        }
        catch(Exception exception)
        {
            path = "";
            ftpClient = null;
            AppLogger.fatal("MKK", (new StringBuilder()).append(tag).append("::readImage::ftp::Error: ").append(exception.getMessage()).toString());
        }
        return ftpClient != null;
    }

    @Override
    protected void cleanAfterRead() {
        // do nothing
    }

    @Override
    protected void readImage(BitmapFactory.Options options) {
        fileSize = request.size;
        ByteArrayInputStream arrayinputstream = new ByteArrayInputStream(buffer.data);
        bitmap = BitmapFactory.decodeStream(arrayinputstream, null, options);
        try {
            // Metadata is parsed from a second stream over the same bytes; on failure only a
            // warning is logged and the activity's previous reader stays.
            activity.metadataReader = ImageMetadataReader.readMetadata(new ByteArrayInputStream(buffer.data));
        } catch (Exception e) {
            AppLogger.warning("MKK", tag + "::loadFromFile::meta::Error: " + e.getMessage());
        }
    }

}
