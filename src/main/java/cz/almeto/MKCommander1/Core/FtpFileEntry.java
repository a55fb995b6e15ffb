/*
 * Presents a remote FTP path as a FileEntry, reading size, name, type, timestamp and permissions
 * from a wrapped FTPFile. The public constructor wraps an empty FTPFile, so only its path and
 * client carry data until children are listed. listChildren asks the client for the listing of the
 * path and builds one entry per result, each with the joined path and the same client.
 */
package cz.almeto.MKCommander1.Core;

import cz.almeto.SharedLibrary.filebrowser.FileEntry;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;

public final class FtpFileEntry extends FileEntry {

	String path;
    FTPFile ftpFile;
    FTPClient client;

    public FtpFileEntry(String path, FTPClient client) {
    	ftpFile = new FTPFile();
    	this.path = path;
    	this.client = client;
    }
    /**
     * Leaves path and client unset; listChildren assigns both right after construction.
     */
    private FtpFileEntry(FTPFile file) {
    	ftpFile = file;
    }

    @Override
    public final long getLength() {
        return ftpFile.getSize();
    }

    @Override
    public final String getName() {
        return ftpFile.getName();
    }

    @Override
    public final boolean isDirectory() {
        return ftpFile.isDirectory();
    }

    @Override
    public final String getPath() {
        return path;
    }

    @Override
    public final long getLastModified() {
        return ftpFile.getTimestamp().getTimeInMillis();
    }

    @Override
    public final boolean canRead() {
        // Checks the user-access read permission (access 0, permission 0 in commons-net).
        return ftpFile.hasPermission(0, 0);
    }

    @Override
    public final boolean canWrite() {
        // Checks the user-access write permission (access 0, permission 1).
        return ftpFile.hasPermission(0, 1);
    }

    @Override
    public final FileEntry[] listChildren() {
    	FileEntry entries[] = null;
        try {
            FTPFile[] files = client.listFiles(path);
            entries = new FileEntry[files.length];
            for(int i = 0; i < files.length; i++) {
            	FtpFileEntry child = new FtpFileEntry(files[i]);
            	// A separator is added only when needed: /pub with file.txt gives /pub/file.txt,
            	// while / gives /file.txt.
            	child.path = path.endsWith("/") ? path + files[i].getName() : path + "/" + files[i].getName();
            	child.client = client;
            	entries[i] = child;
            }
        }
        catch(Exception exception) {
        	// Any exception during listing makes the result null rather than an empty or partial
        	// array.
        	entries = null;
        }
        return entries;
        }
}
