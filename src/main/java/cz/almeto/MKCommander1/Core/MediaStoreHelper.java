package cz.almeto.MKCommander1.Core;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Android 4.4 (API 19): writes on the external SD card go through the MediaStore provider,
 * which may write where the app itself may not.
 */
public final class MediaStoreHelper {

	private MediaStoreHelper() {
	}

	/**
	 * The MediaStore.Files content URI of a path; the path is registered if it is not yet known.
	 */
	public static Uri getFileUri(String path, Context context) {
		ContentResolver resolver = context.getContentResolver();
		Uri filesUri = MediaStore.Files.getContentUri("external");
		Cursor cursor = resolver.query(filesUri, new String[] { "_id" }, "_data=?", new String[] { path }, null);
		try {
			if (cursor != null && cursor.moveToFirst())
				return ContentUris.withAppendedId(filesUri, cursor.getLong(0));
		} finally {
			if (cursor != null)
				cursor.close();
		}
		ContentValues values = new ContentValues();
		values.put("_data", path);
		return resolver.insert(filesUri, values);
	}

	/**
	 * Creates an empty file through the provider.
	 */
	public static boolean createFile(Context context, File file) throws IOException {
		if (file.exists())
			return !file.isDirectory();
		Uri uri = getFileUri(file.getAbsolutePath(), context);
		if (uri == null)
			return false;
		OutputStream out = context.getContentResolver().openOutputStream(uri);
		if (out != null)
			out.close();
		return file.exists();
	}

	/**
	 * Creates a folder: registering an image inside it makes the provider create the folder;
	 * the image entry is removed again.
	 */
	public static boolean createDirectory(Context context, File file) throws IOException {
		if (file.exists())
			return file.isDirectory();
		ContentResolver resolver = context.getContentResolver();
		File probe = new File(file, "temp.jpg");
		ContentValues values = new ContentValues();
		values.put("_data", probe.getAbsolutePath());
		Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		if (uri == null)
			return false;
		resolver.delete(MediaStore.Files.getContentUri("external"), "_data=?", new String[] { probe.getAbsolutePath() });
		return file.isDirectory();
	}
}
