/*
 * Holds one directory entry's metadata: name, extension, size, dates, Unix-style permission bits,
 * and type and category flags. It can also link to a zip, FTP or SMB source, a thumbnail and child
 * entries. setName requires flags to already carry a type bit such as typeFolder or typeFile. It
 * splits off the extension and ORs in the media and category flags from computeTypeFlags.
 * setFromFile and createParentItem set that type bit before they call setName. parsePermissions
 * turns an ls-style mode string into the permission bits.
 */
package cz.almeto.SharedLibrary.filebrowser;

import jcifs.smb.SmbFile;

import android.graphics.Bitmap;

import java.io.File;
import java.util.ArrayList;
import java.util.zip.ZipEntry;

import org.apache.commons.net.ftp.FTPFile;

import cz.almeto.SharedLibrary.AppLogger;

public class FileItem {

    /**
     * These are the standard Unix mode bits, from setuid (04000) down to other-execute (01).
     * permMask (07777) covers all twelve.
     */
    public static int permSetuid = 2048;
    public static int permSetgid = 1024;
    public static int permSticky = 512;
    public static int permUserRead = 256;
    public static int permUserWrite = 128;
    public static int permUserExec = 64;
    public static int permGroupRead = 32;
    public static int permGroupWrite = 16;
    public static int permGroupExec = 8;
    public static int permOtherRead = 4;
    public static int permOtherWrite = 2;
    public static int permOtherExec = 1;
    public static int permMask = 4095;

    /**
     * Bits for the flags field. typeFolder or typeFile must be set before setName is called.
     */
    public static int typeFolder = 1;
    public static int typeFile = 2;
    public static int flagReadable = 4, flagWritable = 8, flagExecutable = 16, flagHidden = 32, categoryAudioFlag = 64;

    public static int typeDocument = 128, typeAudio = 256, typeVideo = 512, typeArchive = 1024, typeMisc = 2048, typeImage = 4096;
    public static int flagLink = 8192, flagSpecial = 16384, flagDevice = 32768, categoryMusic = 1048576, categoryVideo = 2097152, categoryPictures = 4194304, categoryDocuments = 8388608, categoryDownloads = 16777216;

    public int position;
    public int depth;
    public boolean isFolder;
    /**
     * -1 means no icon has been chosen.
     */
    public short iconId = -1;
    public short iconIndex = -1;
    public boolean isParentItem;

    public ZipEntry zipEntry = null;
    public FTPFile ftpFile = null;
    public SmbFile remoteFile = null;
    public ArrayList children = null;
    public boolean expanded = false;
    /**
     * Stays -1 unless setFromFile can list the folder's contents.
     */
    public int childCount = -1;
    public int fileCount = 0;
    /**
     * Set only through setName, which keeps extension lowercased and consistent with name.
     */
    private String name = null, extension = null;
    public String path = null;
    public String owner = null, group = null;
    public String linkTarget = null;
    public boolean hidden;
    public short permissions = 0;
    /**
     * Folders and the ".." entry use Long.MIN_VALUE, which the size sums in FileBrowserView leave
     * out.
     */
    public long size, modified;
    /**
     * FileBrowserView treats 1 as selected and 0 as not selected.
     */
    public byte selected;
    public byte fileType;
    public int flags;
    public long accessed;
    public Bitmap thumbnail;

    /**
     * Reads characters 1 to 9 of an ls-style string and skips the type character at index 0. For
     * example, "-rwxr-x---" gives 256+128+64+32+8 = 488. A string shorter than ten characters, or
     * null, makes the result -1, which has every bit set.
     */
    public static short parsePermissions(String perm) {
        short s = 0;
        try {
            switch (perm.charAt(1)) {
                case 'r':
                    s |= permUserRead;
                    break;
            }

            switch (perm.charAt(2)) {
                case 'w':
                    s |= permUserWrite;
                    break;
            }

            switch (perm.charAt(3)) {
                case 'x':
                    s |= permUserExec;
                    break;
                case 's':
                    // A lowercase "s" means setuid together with execute. An uppercase "S" means
                    // setuid without execute.
                    s |= (permUserExec | permSetuid);
                    break;
                case 'S':
                    s |= permSetuid;
                    break;
            }

            /* Group */
            switch (perm.charAt(4)) {
                case 'r':
                    s |= permGroupRead;
                    break;
            }

            switch (perm.charAt(5)) {
                case 'w':
                    s |= permGroupWrite;
                    break;
            }

            switch (perm.charAt(6)) {
                case 'x':
                    s |= permGroupExec;
                    break;

                case 's':
                    s |= (permGroupExec | permSetgid);
                    break;
                case 'S':
                    s |= permSetgid;
                    break;
            }

            /* World */
            switch (perm.charAt(7)) {
                case 'r':
                    s |= permOtherRead;
                    break;
            }

            switch (perm.charAt(8)) {
                case 'w':
                    s |= permOtherWrite;
                    break;
            }

            switch (perm.charAt(9)) {
                case 'x':
                    s |= permOtherExec;
                    break;

                case 't':
                    // A lowercase "t" sets the sticky bit and other-execute. An uppercase "T" sets
                    // the sticky bit only.
                    s |= (permOtherExec | permSticky);
                    break;
                case 'T':
                    s |= permSticky;
                    break;
            }

        } catch (Exception x) {
            s = (short) -1;
            AppLogger.fatal("rvn4/SouborBase", "lsPermToSouborPerm::Error: " + x.getMessage());
        }
        return s;
    }

    /**
     * Builds the ".." entry. It is flagged as a folder before setName, which setName requires.
     * FileBrowserView skips this entry when counting and selecting.
     */
    public static FileItem createParentItem() {
        FileItem parentItem = new FileItem();
        parentItem.isParentItem = true;
        parentItem.isFolder = true;
        parentItem.flags |= typeFolder;
        parentItem.setName("..");
        parentItem.size = Long.MIN_VALUE;
        parentItem.permissions = (short) -1;
        parentItem.fileType = 0;
        return parentItem;
    }

    /**
     * Folders get a category flag when their name matches one of the listed names, ignoring case.
     * Files get a media type from their lowercased extension. An empty extension adds nothing.
     */
    protected int computeTypeFlags() {
        String n = name;
        String ext = extension;
        int fl = 0;
        if (isFolder) {
            if (n.equalsIgnoreCase("Music") || n.equalsIgnoreCase("MP3"))
                fl |= categoryMusic;
            else if (n.equalsIgnoreCase("Video") || n.equalsIgnoreCase("Video") || n.equalsIgnoreCase("Movies"))
                fl |= categoryVideo;
            else if (n.equalsIgnoreCase("Pictures") || n.equalsIgnoreCase("DCIM"))
                fl |= categoryPictures;
            else if (n.equalsIgnoreCase("Documents") || n.equalsIgnoreCase("My Documents"))
                fl |= categoryDocuments;
            else if (n.equalsIgnoreCase("Download") || n.equalsIgnoreCase("Downloads"))
                fl |= categoryDownloads;
        } else if (ext.length() > 0) {
            // Wrapping both the extension and the list in semicolons limits the match to whole
            // entries. For example, "mp" is looked up as ";mp;" and does not match "mp3".
            if (";mp3;wav;ogg;flac;".lastIndexOf(";" + ext + ";") >= 0)
                fl |= typeAudio;
            else if (";zip;rar;7z;tar;gzip;bz;tgz;cab;".lastIndexOf(";" + ext + ";") >= 0)
                fl |= typeArchive;
            else if (";avi;mp4;mpg;mpeg;3gp;flv;mts;wmv;".lastIndexOf(";" + ext + ";") >= 0)
                fl |= typeVideo;
            else if (";jpeg;jpg;png;gif;bmp;".lastIndexOf(";" + ext + ";") >= 0)
                fl |= typeImage;
            else if (";txt;odf;ods;doc;docx;xls;xlsx;ppt;pdf;rtf;htm;html;".lastIndexOf(";" + ext + ";") >= 0) {
                fl |= typeDocument;
            }

        }
        return fl;
    }

    public final void setModified(long modified) {
        this.modified = modified;
    }

    /**
     * Fills the item from a local file. The type bit is set before setName, which needs it.
     */
    public final void setFromFile(File f) {
        String fileName = f.getName();
        this.fileType = 0;
        if (f.isDirectory()) {
            this.isFolder = true;
            flags |= typeFolder;
            this.size = Long.MIN_VALUE;
            // listFiles returns null when the folder cannot be listed, and childCount then keeps
            // its -1.
            File[] files = f.listFiles();
            if (files != null)
                childCount = files.length;
        } else {
            this.isFolder = false;
            flags |= typeFile;
            this.size = f.length();
        }

        this.setName(fileName);
        this.setModified(f.lastModified());

        // Only the other-read and other-write bits are filled in, taken from what this process can
        // read and write.
        short perm = 0;
        if (f.canRead())
            perm = (short) (perm | FileItem.permOtherRead);
        if (f.canWrite())
            perm = (short) (perm | FileItem.permOtherWrite);
        this.setPermissions(perm);

    }

    /**
     * Stores the name and derives the extension and the type flags from it. If no type bit has
     * been set yet, it logs a stack trace and throws an Error.
     */
    public final void setName(String nameV) {
        if (flags == 0) {
            AppLogger.fatal("rvn4/SouborBase", String.format("setName:Type==null (%s)\n%s", nameV, android.util.Log.getStackTraceString(new Throwable())));
            throw new Error("FixME");
        }
        this.name = nameV;
        // The extension is the text after the last dot, lowercased. "a.Tar.GZ" gives "gz".
        // ".bashrc" and "file." both give an empty extension.
        int p = name.lastIndexOf(".");
        if (p > 0 && name.length() > p)
            this.extension = name.substring(p + 1).toLowerCase();
        else
            this.extension = "";
        // Flags are only ORed in, so renaming an item does not clear bits set for an earlier name.
        flags |= computeTypeFlags();
    }

    public final void setPermissions(short perm) {
        this.permissions = perm;
    }

    public final void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public final String getName() {
        return this.name;
    }

    public final void setFileType(byte fileType) {
        this.fileType = fileType;
    }

    public final void setPath(String path) {
        this.path = path;
    }

    /**
     * Cuts at the last dot under the same rule as setName. "a.tar.gz" gives "a.tar", and ".bashrc"
     * stays whole.
     */
    public final String getBaseName() {
        String baseName = name;

        int p = name.lastIndexOf(".");
        if (p > 0 && name.length() > p)
            baseName = name.substring(0, p);
        return baseName;

    }

    public final String getExtension() {
        return extension;
    }

    public final long getModified() {
        return modified;
    }

    public final boolean isParentItem() {
        return isParentItem;
    }


    public final Bitmap getThumbnail() {
        return thumbnail;
    }

    public final void clearThumbnail() {
        thumbnail = null;
    }

    public final boolean isHidden() {
        return hidden;
    }

    /**
     * True only when fileType is 0 or 6. Both setFromFile and createParentItem set 0.
     */
    public final boolean isPlainFile() {
        return this.fileType == 0 || this.fileType == 6;
    }

}
