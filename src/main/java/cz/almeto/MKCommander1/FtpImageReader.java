package cz.almeto.MKCommander1;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;

import com.image.metadata.reader.MetadataReader;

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
    protected void loadImage(BitmapFactory.Options options) {
        boolean resumeThumbs = false;
        try {
            if (activity.fileAdapter.cacheGenerator != null) {
                CacheDatabaseGenerator cachedatabasegenerator = (CacheDatabaseGenerator) activity.fileAdapter.cacheGenerator;
                cachedatabasegenerator.pause();
                for (; activity.fileAdapter.cacheGenerator != null && !((CacheDatabaseGenerator) activity.fileAdapter.cacheGenerator).isWaiting(); Thread.sleep(200L)) {
                }
                resumeThumbs = true;
            }
        } catch (Exception e) {
            // do nothing
        }

        try {
            long fileSizeInBytes = item.size;

            buffer.outputStream = new ByteArrayOutputStream((int)fileSizeInBytes);
            // allocate the whole file at once; fails early when there is not enough memory

            byte chunk[] = new byte[0x10000];
            long totalRead = 0L;

            buffer.data = new byte[(int) fileSizeInBytes];
            final InputStream stream = ftpClient.retrieveFileStream(path);

            if (stream == null) {
                throw new Exception(ftpClient.s());
            }

            int toRead;
            long lastTime;
            long newTime = lastTime = System.currentTimeMillis(); // initialize to same time
            while ((toRead = stream.read(chunk)) != -1) {
                buffer.outputStream.write(chunk, 0, toRead);
                totalRead += toRead;
                newTime = System.currentTimeMillis();

                if (newTime - lastTime > 1000) {
                    lastTime = newTime;
                    publishProgress((int)(((float)totalRead / (float)fileSizeInBytes)*100f));
                }
            }
            buffer.data = buffer.outputStream.toByteArray();
            BitmapFactory.decodeByteArray(buffer.data, 0, buffer.data.length, options);
            ftpClient.C();
            stream.close();

        } catch (Exception e) {
            AppLogger.fatal("MKK", String.format(logTag + "::computeSampleSize::Error: %s\n%s", e.getMessage(), item != null ? item.getName() : path));
        }

        if (activity.fileAdapter.cacheGenerator != null && resumeThumbs) ((CacheDatabaseGenerator) activity.fileAdapter.cacheGenerator).resume();
    }

    @Override
    protected boolean canStart()
    {
        try
        {
            String s = activity.source.currentPath;
            if(!s.endsWith("/"))
                s = (new StringBuilder()).append(s).append("/").toString();
            path = (new StringBuilder()).append(s).append(item.getName()).toString();
            ftpClient = activity.source.ftpClient;
            MKCommander.prepareFtpClient(ftpClient, activity.source.connectionInfo, (new StringBuilder()).append(logTag).append("prepareRead").toString());
        }
        catch(Exception exception)
        {
            path = "";
            ftpClient = null;
            AppLogger.fatal("MKK", (new StringBuilder()).append(logTag).append("::readImage::ftp::Error: ").append(exception.getMessage()).toString());
        }
        return ftpClient != null;
    }

    @Override
    protected void onBeforeScan() {
        // do nothing
    }

    @Override
    protected void applyImage(BitmapFactory.Options options) {
        size = item.size;
        ByteArrayInputStream arrayinputstream = new ByteArrayInputStream(buffer.data);
        bitmap = BitmapFactory.decodeStream(arrayinputstream, null, options);
        try {
            activity.metadata = MetadataReader.readMetadata(arrayinputstream);
        } catch (Exception e) {
            AppLogger.warning("MKK", logTag + "::loadFromFile::meta::Error: " + e.getMessage());
        }
    }

}
