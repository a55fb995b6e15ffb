package cz.almeto.MKCommander1;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;

import cz.almeto.MKCommander1.Core.FileEntry;
import cz.almeto.SharedLibrary.AppLogger;
import cz.almeto.SharedLibrary.filebrowser.FilePath;

/**
 * Thread for image decode from SMB entry
 * @see cz.almeto.SharedLibrary.scan.CalcThread
 */
final class SmbImageReaderThread extends cz.almeto.SharedLibrary.scan.CalcThread {
    /**
     * Parent activity.
     */
    final ImageViewActivity activity;

    /**
     * Remote SMB file.
     */
    jcifs.smb.SmbFile file;

    /**
     * Constructor
     * @param parent parent activity
     * @param context context
     * @param path path of file
     * @param entry file description
     * @param maxHeight maximal bitmap height
     * @param uiHandler handler for result messages
     */
    public SmbImageReaderThread(ImageViewActivity parent, Context context, FilePath path, FileEntry entry, int maxHeight, Handler uiHandler) {
        super("SMBImageReaderThread", context, path, entry, maxHeight, uiHandler);
        this.activity = parent;
    }

    /**
     * Create desired stream and tries to read from for Bitmap size compute
     * @param options for decoding
     */
    @Override
    protected final void readBounds(BitmapFactory.Options options){
        InputStream boundsIn = null;
        try {
            boundsIn = file.getInputStream();
            BitmapFactory.decodeStream(boundsIn,null,options);
        } catch (Exception e) { //Can not create inputStream or decode
           AppLogger.fatal("MKK", String.format(tag + "::computeSampleSize::Error: %s\n%s", e.getMessage(), request != null ? request.getName() : path));
        } finally {
            if (boundsIn != null) try { boundsIn.close(); } catch (IOException ignored) { }
        }
    }

    /**
     * Can use for initialize or alocate streams, files etc. before read
     * @return <b>false</b> if detect error
     */
    @Override
    protected final boolean prepareSource() {
        try {
            path = "smb://" + activity.browser.archivePath + activity.browser.currentPath;
            if (!path.endsWith("/")) path += "/";
            path += request.getName();
            file = new jcifs.smb.SmbFile(path, activity.browser.smbSession);
        } catch (Exception e) {
            path = "";
            file = null;
            AppLogger.fatal("MKK", tag + "::prepareRead::smbf::Error: " + e.getMessage());
        }
        return file != null;
    }

    /**
     * Can use for release allocated files or streams
     */
    @Override
    protected final void cleanAfterRead(){
        file = null;
    }

    /**
     * Tries to decode file stream to Bitmap and meta data to activity member
     * @param options for decoding
     * @throws IOException on stream access error
     */
    @Override
    protected final void readImage(BitmapFactory.Options options) throws IOException {
        fileSize = request.size;
        InputStream imageIn = file.getInputStream();
        try {
            bitmap = BitmapFactory.decodeStream(imageIn, null, options);
        } finally {
            try { imageIn.close(); } catch (IOException ignored) { }
        }
        InputStream metaIn = null;
        try {
            metaIn = file.getInputStream();
            activity.metadataReader = com.drew.imaging.ImageMetadataReader.readMetadata(metaIn);
        } catch (Exception e) {
            AppLogger.warning("MKK", tag + "::loadFromFile::meta::Error: " + e.getMessage());
        } finally {
            if (metaIn != null) try { metaIn.close(); } catch (IOException ignored) { }
        }
    }
}
