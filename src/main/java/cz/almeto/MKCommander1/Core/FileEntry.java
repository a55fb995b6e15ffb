/*
 * Panel entry built on the shared FileItem. It copies another FileItem, builds the ".." row,
 * parses one line of "ls -l" output, and classifies a name into category and type bits using the
 * extension lists in MKCommander's static settings. For a line it keeps, parseLine also updates
 * the folder count, file count and total size of the view it is given. For a symbolic link it runs
 * a second "ls -lad" on the target to learn whether it is a folder. MKCommander.showHiddenFiles
 * and the extension strings are read at call time, so results follow the current settings.
 */
package cz.almeto.MKCommander1.Core;

import cz.almeto.MKCommander1.MKCommander;
import cz.almeto.SharedLibrary.ShellTask;
import cz.almeto.SharedLibrary.AppLogger;
import cz.almeto.SharedLibrary.StorageUtils;
import cz.almeto.SharedLibrary.filebrowser.FileBrowserView;
import cz.almeto.SharedLibrary.filebrowser.FileItem;

import java.io.File;
import java.util.GregorianCalendar;

public final class FileEntry extends FileItem {

	/** Type bits of "ls -l" entries and of the misc extension list (free bits of FileItem's flags). */
	public static int typeCharDevice = 65536, typeBlockDevice = 131072, typeSocket = 262144, typePipe = 524288;
	
    public FileEntry() {
    }
    
    /**
     * Construct this entry as a direct copy of the supplied one.
     */
    public FileEntry(FileItem fileitem) {
		// The copy is shallow. Object fields such as children, thumbnail, zipEntry, ftpFile and
		// remoteFile are the same objects as in the source, so changing one of those objects shows
		// in both entries.
		this.flags = fileitem.flags;
		this.setName(fileitem.getName());
		this.path = fileitem.path;
		this.linkTarget = fileitem.linkTarget;
		this.owner = fileitem.owner;
		this.group = fileitem.group;
		this.permissions = fileitem.permissions;
		this.modified = fileitem.modified;
		this.size = fileitem.size;
		this.accessed = fileitem.accessed;
		this.childCount = fileitem.childCount;
		this.position = fileitem.position;
		this.isParentItem = fileitem.isParentItem;
		this.isFolder = fileitem.isFolder;
		this.selected = fileitem.selected;
		this.hidden = fileitem.hidden;
		this.thumbnail = fileitem.thumbnail;
		this.iconId = fileitem.iconId;
		this.iconIndex = fileitem.iconIndex;
		this.fileType = fileitem.fileType;
		this.zipEntry = fileitem.zipEntry;
		this.ftpFile = fileitem.ftpFile;
		this.remoteFile = fileitem.remoteFile;
		this.children = fileitem.children;
		this.expanded = fileitem.expanded;
	}

	public FileEntry(File file) {
		this.setFromFile(file);
	}

	/**
	 * Builds the ".." row. Its size uses the Long.MIN_VALUE marker that folders get, and
	 * permissions 0xffffffff equals -1, which MKCommander.formatPermissions shows as an empty
	 * string.
	 */
	public static FileEntry createParentEntry(byte bType) {
		FileEntry fileEntry = new FileEntry();
		fileEntry.isParentItem = true;
		fileEntry.isFolder = true;
		fileEntry.flags |= typeFolder;
		fileEntry.setName("..");
		fileEntry.size = Long.MIN_VALUE;
		fileEntry.permissions = 0xffffffff;
		fileEntry.fileType = bType;
		return fileEntry;
		}

    /**
     * Builds an entry from one line of "ls -l" output; hidden entries may be skipped (null).
     */
    public static FileEntry parseLine(FileBrowserView fileBrowserView, String line) {
        // The columns read below are: 0 mode string, 1 owner, 2 group. For regular files 3 is the
        // size, then the date and time. For other types there is no size column and the date comes
        // third.
        String columns[] = line.split("\\s+");
        FileEntry fileEntry = null;
        int columnOffset = 0;
        boolean isDirectory = false;
        String name = null;
        String target = null;
        int byteFlags = 0;
        long size = Long.MIN_VALUE;
        // The first character of the mode string picks the branch: '-' regular file, 'l' link,
        // anything else a folder, device, socket, pipe or untyped entry.
        if (columns[0].charAt(0) == '-' || columns[0].charAt(0) == 'l') {
            if (columns[0].charAt(0) == 'l') {
                // symbolic link: "<name> -> <target>"
                int nameStart = line.indexOf(":");
                // The name starts after the first space following the first ':', the one in the
                // HH:MM time. It ends before " -> ", and the text after the arrow is the link
                // target.
                nameStart = line.indexOf(" ", nameStart + 1) + 1;
                int arrowIndex = line.indexOf(" -> ", nameStart);
                name = line.substring(nameStart, arrowIndex);
                target = line.substring(arrowIndex + 4);
                // Same quoting as the root listing, so a target that contains a single quote stays
                // one argument.
                String command = "ls -lad '" + target.replace("'", "'\\''") + "'";
                try {
                    // Without a view, the shell task gets a null context.
                    ShellTask shellTask = new ShellTask("rvn4/SouborBase", fileBrowserView == null ? null : fileBrowserView.appContext, command, 10000L);
                    StorageUtils.runCommand(shellTask, true);
                    // Only output starting with 'd' marks the link as a folder. A failed command
                    // or empty output leaves it a non-folder link.
                    if (shellTask.output != null && shellTask.output.length() > 0 && shellTask.output.charAt(0) == 'd') {
                        isDirectory = true;
                        byteFlags |= typeFolder;
                    }
                }
                catch (Exception exception) {
                    AppLogger.fatal("rvn4/SouborBase", "CreateSouborFromLine::Error: " + exception.getMessage());
                }
                // The link bit is set even when the target check threw.
                byteFlags |= flagLink;
            	} else {
                int nameStart = line.indexOf(":");
                nameStart = line.indexOf(" ", nameStart + 1);
                // The name is cut from the raw line, not from the split columns, so a name that
                // contains spaces stays whole.
                name = line.substring(nameStart + 1);
                // The size column is read only for regular files. A non-number there throws
                // NumberFormatException out of parseLine.
                size = Long.valueOf(columns[3]);
                byteFlags |= typeFile;
                // The size column shifts date and time one column right: columns 4 and 5 instead
                // of 3 and 4.
                columnOffset = 1;
            	}
        } else {
        	int nameStart = line.indexOf(":");
            nameStart = line.indexOf(" ", nameStart + 1) + 1;
            name = line.substring(nameStart);
            // Only d, c, b, s and p set a type bit. Any other first character leaves the entry
            // without one.
            if (columns[0].charAt(0) == 'd') {
                isDirectory = true;
                byteFlags |= typeFolder;
            }  else if (columns[0].charAt(0) == 'c') {
                byteFlags |= typeCharDevice;
            }  else if (columns[0].charAt(0) == 'b') {
                byteFlags |= typeBlockDevice;
            }  else if (columns[0].charAt(0) == 's') {
                byteFlags |= typeSocket;
            }  else if (columns[0].charAt(0) == 'p') {
                byteFlags |= typePipe;
            }
        }
        // The entry is kept when the name is not a dot-name, when hidden files are shown, or when
        // no view is given. Otherwise parseLine returns null and no view counter changes.
        if (!name.startsWith(".") || MKCommander.showHiddenFiles != 0 || fileBrowserView == null) {
        	fileEntry = new FileEntry();
        	// linkTarget is set only for links.
        	if ((byteFlags & flagLink) != 0 && target != null) fileEntry.linkTarget = target;
        	fileEntry.flags |= byteFlags;
        	fileEntry.isFolder = isDirectory;
        	fileEntry.setName(name);
        	fileEntry.fileType = 0;
        	try {
            	// The date "YYYY-MM-DD" is cut at fixed offsets 0-4, 5-7 and 8-10, and the time
            	// "HH:MM" at 0-2 and 3-5. The text month is 1-based but GregorianCalendar counts
            	// from 0, hence the -1. The default time zone applies. Any parse failure leaves
            	// modified as it was.
            	fileEntry.modified = new GregorianCalendar(Integer.valueOf(columns[columnOffset + 3].substring(0, 4)).intValue(),
                Integer.valueOf(columns[columnOffset + 3].substring(5, 7)).intValue() - 1,
                Integer.valueOf(columns[columnOffset + 3].substring(8, 10)).intValue(),
                Integer.valueOf(columns[columnOffset + 4].substring(0, 2)).intValue(),
                Integer.valueOf(columns[columnOffset + 4].substring(3, 5)).intValue()).getTimeInMillis();
        	}
        	catch (Exception exception1) {}
            fileEntry.owner = columns[1];
            fileEntry.group = columns[2];
            	if (isDirectory) {
                // Long.MIN_VALUE marks a folder whose size was not computed.
                fileEntry.size = Long.MIN_VALUE;
                if (fileBrowserView != null) fileBrowserView.folderCount++;
                if (MKCommander.folderSizeMode != 1) fileEntry.size = Long.MIN_VALUE;
            	} else {
                fileEntry.size = size;
                if (fileBrowserView != null) {
                    fileBrowserView.fileCount++;
                    // Only positive sizes are added to the total. Links and devices keep the
                    // Long.MIN_VALUE start value, so they count as files without changing
                    // totalSize.
                    if (fileEntry.size>0) fileBrowserView.totalSize += fileEntry.size;
                }
            	}
            // The permission bits come from the whole line through the inherited parsePermissions.
            fileEntry.permissions = parsePermissions(line);
        }
        return fileEntry;
    }

    
    /**
     * Folders get a category bit from a few case-insensitive names such as "DCIM" or "Downloads".
     * Files get the bit of the first list, in the order written, whose text contains the
     * extension. lastIndexOf is a plain substring search on the ';'-joined string, so a match
     * needs no whole-item equality: "mp" is found inside "mp3;wav;..." and counts as audio.
     */
    @Override
    protected final int computeTypeFlags() {
    	String name = this.getName();
    	String extension = this.getExtension();
    	int flags = 0;
    	if (this.isFolder) {
            if (name.equalsIgnoreCase("Music") || name.equalsIgnoreCase("MP3")) flags |= categoryMusic;
            else if (name.equalsIgnoreCase("Video") || name.equalsIgnoreCase("Video") || name.equalsIgnoreCase("Movies")) flags |= categoryVideo;
            else if (name.equalsIgnoreCase("Pictures") || name.equalsIgnoreCase("DCIM")) flags |= categoryPictures;
            else if (name.equalsIgnoreCase("Documents") || name.equalsIgnoreCase("My Documents")) flags |= categoryDocuments;
            else if (name.equalsIgnoreCase("Download") || name.equalsIgnoreCase("Downloads")) flags |= categoryDownloads;
    	} else if (extension.length() > 0) {
            if (MKCommander.audioExtensions.lastIndexOf(extension) >= 0) flags |= typeAudio;
            else if (MKCommander.archiveExtensions.lastIndexOf(extension) >= 0) flags |= typeArchive;
            else if (MKCommander.videoExtensions.lastIndexOf(extension) >= 0) flags |= typeVideo;
            else if (MKCommander.imageExtensions.lastIndexOf(extension) >= 0) flags |= typeImage;
            else if (MKCommander.documentExtensions.lastIndexOf(extension) >= 0) flags |= typeDocument;
            else if (MKCommander.miscExtensions.lastIndexOf(extension) >= 0) flags |= typeMisc;
            else if (MKCommander.specialExtensions.lastIndexOf(extension) >= 0) flags |= flagSpecial;
            else if (MKCommander.deviceExtensions.lastIndexOf(extension) >= 0) flags |= flagDevice;
        }
    	// 0 when a folder name is not listed, a file has no extension, or no list matched.
    	return flags;
    }
}
