/*
 * Stand-in for the Dropbox Android SDK v1's com.dropbox.client2.DropboxAPI (the SDK was never on
 * Maven Central, and the v1 web API it spoke to is switched off). A small working replacement:
 * the account's storage is a local folder, named by the system property "dropbox.root" (default:
 * the folder "dropbox" in java.io.tmpdir). A Dropbox path such as "/Photos/a.jpg" is that file
 * below the folder. Listing, reading, thumbnails, folder creation, deletion, download and upload
 * work on those files; the hash and revision arguments of the v1 API are not used.
 */
package com.dropbox.client2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dropbox.client2.exception.DropboxException;
import com.dropbox.client2.session.Session;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DropboxAPI {

	/** System property naming the local folder that holds the account's files. */
	public static final String ROOT_PROPERTY = "dropbox.root";

	/** Date format of Entry.modified, e.g. "Sat, 21 Aug 2010 22:31:20 +0000". */
	private static final String DATE_FORMAT = "EEE, dd MMM yyyy HH:mm:ss Z";

	private final Session session;

	public DropboxAPI(Session session) {
		this.session = session;
	}

	public Session getSession() {
		return session;
	}

	/** One file or folder of the account. */
	public static class Entry {
		/** Size in bytes (0 for a folder). */
		public long bytes;
		/** Path from the account's root, starting with "/". */
		public String path;
		public boolean isDir;
		/** Time of the last change, as "EEE, dd MMM yyyy HH:mm:ss Z" with English names. */
		public String modified;
		/** A folder's entries when they were asked for, else null. */
		public List<Entry> contents;

		/** @return the last part of the path ("" for the root) */
		public String fileName() {
			int slash = path.lastIndexOf('/');
			return slash >= 0 ? path.substring(slash + 1) : path;
		}
	}

	/** Facts about a file that is read. */
	public static class DropboxFileInfo {
		private final long fileSize;

		DropboxFileInfo(long fileSize) {
			this.fileSize = fileSize;
		}

		/** @return the length of the data in bytes */
		public long getFileSize() {
			return fileSize;
		}
	}

	/**
	 * Data of a file or a thumbnail. read(byte[], int, int) reads no more than the room left in
	 * the array after the offset, and answers -1 once all getFileSize() bytes are read.
	 */
	public static class DropboxInputStream extends FilterInputStream {
		private final DropboxFileInfo info;
		private long position;

		DropboxInputStream(InputStream in, long size) {
			super(in);
			info = new DropboxFileInfo(size);
		}

		public DropboxFileInfo getFileInfo() {
			return info;
		}

		@Override
		public int read(byte[] b, int off, int len) throws IOException {
			if (len > 0 && position >= info.getFileSize())
				return -1;
			int n = super.read(b, off, Math.min(len, b.length - off));
			if (n > 0)
				position += n;
			return n;
		}
	}

	/** The account owner. */
	public static class Account {
		public final String displayName;

		Account(String displayName) {
			this.displayName = displayName;
		}
	}

	public enum ThumbSize {
		/** Fits in 64 x 64 pixels. */
		ICON_64x64(64);

		final int size;

		ThumbSize(int size) {
			this.size = size;
		}
	}

	public enum ThumbFormat {
		JPEG
	}

	/** @return the local folder that holds the account's files */
	public static File storageRoot() {
		String root = System.getProperty(ROOT_PROPERTY);
		return root != null && root.length() > 0 ? new File(root) : new File(System.getProperty("java.io.tmpdir"), "dropbox");
	}

	private static File toFile(String path) {
		return path == null || path.length() == 0 ? storageRoot() : new File(storageRoot(), path);
	}

	private static String normalize(String path) {
		if (path == null || path.length() == 0 || path.equals("/"))
			return "";
		String p = path.startsWith("/") ? path : "/" + path;
		return p.endsWith("/") ? p.substring(0, p.length() - 1) : p;
	}

	private static Entry entryOf(String path, File file) {
		Entry entry = new Entry();
		entry.path = path.length() == 0 ? "/" : path;
		entry.isDir = file.isDirectory();
		entry.bytes = entry.isDir ? 0L : file.length();
		SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT, Locale.US);
		entry.modified = format.format(new Date(file.lastModified()));
		return entry;
	}

	private static File existing(String path) throws DropboxException {
		File file = toFile(normalize(path));
		if (!file.exists())
			throw new DropboxException("Path not found: " + path);
		return file;
	}

	/** @return details of the account owner */
	public Account accountInfo() throws DropboxException {
		File root = storageRoot();
		if (!root.isDirectory() && !root.mkdirs())
			throw new DropboxException("No account folder: " + root);
		return new Account(root.getName());
	}

	/**
	 * @param path      the file or folder
	 * @param fileLimit the most entries a folder listing may hold
	 * @param hash      not used by the local stand-in
	 * @param list      true to list a folder's entries in Entry.contents
	 * @param rev       not used by the local stand-in
	 */
	public Entry metadata(String path, int fileLimit, String hash, boolean list, String rev) throws DropboxException {
		String p = normalize(path);
		File file = existing(p);
		Entry entry = entryOf(p, file);
		if (list && entry.isDir) {
			File[] children = file.listFiles();
			if (children == null)
				throw new DropboxException("Cannot list " + path);
			if (children.length > fileLimit)
				throw new DropboxException("Too many entries in " + path + ": " + children.length);
			Arrays.sort(children);
			entry.contents = new ArrayList<Entry>();
			for (File child : children)
				entry.contents.add(entryOf(p + "/" + child.getName(), child));
		}
		return entry;
	}

	/** @return the file's data, or null when it cannot be read */
	public DropboxInputStream openFile(String path) {
		try {
			File file = existing(path);
			if (file.isDirectory())
				return null;
			return new DropboxInputStream(new FileInputStream(file), file.length());
		} catch (Exception e) {
			return null;
		}
	}

	/** Copies the file's data to out. */
	public DropboxFileInfo getFile(String path, String rev, OutputStream out, ProgressListener listener) throws DropboxException {
		File file = existing(path);
		if (file.isDirectory())
			throw new DropboxException("Not a file: " + path);
		try {
			InputStream in = new FileInputStream(file);
			try {
				copy(in, out, listener);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new DropboxException("Cannot read " + path, e);
		}
		return new DropboxFileInfo(file.length());
	}

	/** Stores length bytes of in as the file at path, replacing a file of that name. */
	public Entry putFileOverwrite(String path, InputStream in, long length, ProgressListener listener) throws DropboxException {
		String p = normalize(path);
		File file = toFile(p);
		File parent = file.getParentFile();
		if (file.isDirectory() || parent == null || !parent.isDirectory())
			throw new DropboxException("Cannot write " + path);
		try {
			OutputStream out = new FileOutputStream(file);
			try {
				long copied = copy(in, out, listener);
				if (copied != length)
					throw new DropboxException("Expected " + length + " bytes for " + path + ", got " + copied);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			throw new DropboxException("Cannot write " + path, e);
		}
		return entryOf(p, file);
	}

	private static long copy(InputStream in, OutputStream out, ProgressListener listener) throws IOException {
		byte[] buffer = new byte[65536];
		long total = 0L;
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
			total += n;
			if (listener != null)
				listener.onProgress(total);
		}
		return total;
	}

	/** @return a thumbnail of the image at path */
	public DropboxInputStream getThumbnailStream(String path, ThumbSize size, ThumbFormat format) throws DropboxException {
		File file = existing(path);
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getPath(), bounds);
		if (bounds.outWidth <= 0 || bounds.outHeight <= 0)
			throw new DropboxException("No thumbnail for " + path);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 1;
		while (Math.max(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= size.size)
			options.inSampleSize *= 2;
		Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
		if (bitmap == null)
			throw new DropboxException("No thumbnail for " + path);
		float scale = Math.min(1f, (float) size.size / Math.max(bitmap.getWidth(), bitmap.getHeight()));
		Bitmap thumb = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
				Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		thumb.compress(Bitmap.CompressFormat.JPEG, 90, data);
		byte[] bytes = data.toByteArray();
		return new DropboxInputStream(new ByteArrayInputStream(bytes), bytes.length);
	}

	/** Makes the folder at path; its parent must exist. */
	public Entry createFolder(String path) throws DropboxException {
		String p = normalize(path);
		File folder = toFile(p);
		if (folder.exists())
			throw new DropboxException("Already exists: " + path);
		if (!folder.mkdir())
			throw new DropboxException("Cannot create folder " + path);
		return entryOf(p, folder);
	}

	/** Deletes the file, or the folder with all it holds. */
	public void delete(String path) throws DropboxException {
		File file = existing(path);
		if (normalize(path).length() == 0)
			throw new DropboxException("The root cannot be deleted");
		if (!deleteTree(file))
			throw new DropboxException("Cannot delete " + path);
	}

	private static boolean deleteTree(File file) {
		File[] children = file.listFiles();
		if (children != null)
			for (File child : children)
				if (!deleteTree(child))
					return false;
		return file.delete();
	}
}
