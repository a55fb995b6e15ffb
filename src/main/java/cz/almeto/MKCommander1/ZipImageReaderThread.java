package cz.almeto.MKCommander1;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;

import cz.almeto.MKCommander1.Core.FileEntry;
import cz.almeto.SharedLibrary.AppLogger;
import cz.almeto.SharedLibrary.filebrowser.FilePath;

import java.io.IOException;
import java.util.zip.ZipFile;

/**
 * Thread for image decode from ZIP entry
 * @see cz.almeto.SharedLibrary.scan.CalcThread
 */
final class ZipImageReaderThread extends cz.almeto.SharedLibrary.scan.CalcThread {
    /**
     * Opened zip file.
     */
    ZipFile zipFile = null;

    /**
     * Parent activity.
     */
    final ImageViewActivity activity;

    /**
     * Constructor
     * @param parent parent activity
     * @param context context
     * @param path path of file
     * @param entry file description
     * @param maxHeight maximal bitmap height
     * @param uiHandler handler for result messages
     */
    public ZipImageReaderThread(ImageViewActivity parent, Context context, FilePath path, FileEntry entry, int maxHeight, Handler uiHandler) {
        super("ZIPImageReaderThread", context, path, entry, maxHeight, uiHandler);
        this.activity = parent;
    }

    /**
     * Create desired stream and tries to read from for Bitmap size compute
     * @param options for decoding
     */
    @Override
    protected final void readBounds(BitmapFactory.Options options){
        try {
            BitmapFactory.decodeStream(zipFile.getInputStream(request.zipEntry),null,options);
        } catch (Exception e) { //Can not create inputStream or decode
           AppLogger.fatal("MKK", String.format(tag + "::readStream4Compute::Error: %s\n%s", e.getMessage(), request != null ? request.getName() : path));
        }
    }

    /**
     * Can use for initialize or alocate streams, files etc. before read
     * @return <b>false</b> if detect error
     */
    @Override
    protected final boolean prepareSource() {
        try {
            zipFile = new ZipFile(provider.getFullPath());
        } catch (IOException e) {
            AppLogger.fatal("MKK", tag + "::prepareRead::zip==null");
            stop();
        }
        return zipFile != null;
    }

    /**
     * Can use for release allocated files or streams
     */
    @Override
    protected final void cleanAfterRead(){
        if (zipFile != null) {
            try {
                zipFile.close();
            } catch (IOException e) {
                AppLogger.warning("MKK", tag + "::cleanAfterRead::Error: " + e.getMessage());
            }
        }
        zipFile = null;
    }

    /**
     * Tries to decode file stream to Bitmap and meta data to activity member
     * @param options for decoding
     * @throws IOException on zip entry read error
     */
    @Override
    protected final void readImage(BitmapFactory.Options options) throws IOException{
        fileSize = request.size;
        bitmap = BitmapFactory.decodeStream(zipFile.getInputStream(request.zipEntry), null, options);
        try {
            activity.metadataReader = com.drew.imaging.ImageMetadataReader.readMetadata(zipFile.getInputStream(request.zipEntry));
        } catch (Exception e) {
            AppLogger.warning("MKK", tag + "::readStream::meta::Error: " + e.getMessage());
        }
    }
}
