/*
 * Stores and looks up image thumbnails in one SQLite file per folder path and cache type. The
 * constructor only picks that file, under a subfolder of the thumbnail root named by the cache
 * type. It creates the folder with an empty .nomedia marker when missing, and deletes an old file
 * when replace is set. The database is opened lazily by the first save or load, and after a failed
 * open, dbFailed makes every later call return at once. Each successful load returns the same
 * ThumbnailEntry, so its fields are overwritten by the next hit.
 */
package cz.almeto.MKCommander1;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;

import cz.almeto.SharedLibrary.AppLogger;

final class ThumbnailCache {
	Context context = null;
	File cacheDir = null;
	/**
	 * A single shared result object returned by every successful loadThumbnail. Callers must take
	 * what they need before the next load.
	 */
	ThumbnailEntry emptyEntry = new ThumbnailEntry (this);

	final String indexSuffix = ".idx";
	final String dbSuffix = ".db";
	/**
	 * dbReady is true after a successful open. dbFailed is set once an open throws and is never
	 * cleared here, so this instance stays off from then on.
	 */
	boolean dbReady = false;
	boolean dbFailed = false;
	boolean saved = false;
	boolean replaceExisting = false;
	//Database
	public ThumbnailDbHelper helper;
	public SQLiteDatabase database;
	File dbFile;
	/** Constructor **/
	public ThumbnailCache (final Context ctx, final String path, final byte cacheType, final boolean replace) {
		super ();
		context = ctx;
		replaceExisting = replace;

		try {
			File dir = new File (MKCommander.thumbnailRootDir, Byte.toString (cacheType));
			if (!dir.exists ()) {
				dir.mkdirs ();
				try {
					FileWriter w = new FileWriter (new File (dir, ".nomedia"));	
					w.flush ();
					w.close ();
				} catch (Exception ignored) {}
			}
			// Paths are told apart only by hashCode, so different paths with equal hashes map to
			// the same file.
			dbFile = new File (dir, "thumbs-" + path.hashCode () + ".db");
			// With replace, the previous file is deleted up front, so the next open starts with an
			// empty table created by ThumbnailDbHelper.onCreate.
			if (replace) dbFile.delete ();
		} catch (Exception ex) {
			AppLogger.error ("MKK", "ThumbnailDB::Error: " + ex.getMessage () + "@" + path);
		}
	}

	//Otevre databazi
	private void openDatabase () {
		try {
			helper = new ThumbnailDbHelper (this, context, dbFile.getAbsolutePath ());
			database = helper.getWritableDatabase ();
			// getWritableDatabase creates the file and the table on first use.
			if (database != null) dbReady = true;
		} catch (Exception ex) { 
			AppLogger.error ("MKK", "ThumbnailDB::init::Cant create thumbs cache database::Error: " + ex.getMessage ());
			dbReady = false;
			dbFailed = true;

		}

	}
	/*Ulozi thumbnail do db */
	final int saveThumbnail (final String name, final long size, final long date, final short width, final short height, final Bitmap bitmap) {
		try {
			// Opens the database on first use. If the open fails in this same call, the insert
			// below throws and the catch returns -1.
			if (!dbReady && !dbFailed) {
				openDatabase ();
			}
			else if (dbFailed) return -1;
			ByteArrayOutputStream stream = new ByteArrayOutputStream ();
			// The bitmap is stored as JPEG at quality 100, so any transparency in it is not kept.
			bitmap.compress (Bitmap.CompressFormat.JPEG, 100, stream);
			byte[] pic = stream.toByteArray ();

			ContentValues values = new ContentValues ();
			values.put ("QRS", name);
			values.put ("SHZ", size);
			values.put ("DJF", date);
			values.put ("DKC", width);
			values.put ("USM", height);
			values.put ("XJX", pic);
			// insert never replaces a row with the same name, so saving a name twice adds a second
			// row, while loadThumbnail reads only the first match.
			database.insert ("ThumbsDB", null, values);
			saved = true;
			return 0;
		} catch (Exception ex) { 
			AppLogger.error ("MKK", "ThumbnailDB::addToDB::Error: " + ex.getMessage () + " @ " + name);
		} return -1;
	}
	/* Nacte thumbnail s bitmapou nebo null pokud neexistuje nebo se soubor zmenil.
*/
	final ThumbnailEntry loadThumbnail (final String name, final long size, final long date) {
		try {
			if (!dbReady && !dbFailed) {
				openDatabase ();
			}
			else if (dbFailed) return null;

			ThumbnailEntry r = null;
			long itemSize = -1;
			long itemDate = -1;
			short itemWidth = -1;
			short itemHeight = -1;
			Cursor mCursor = null;
			// Rows are matched by name only, and size and date are compared in code afterwards.
			mCursor = database.rawQuery ("SELECT XJX,SHZ,DJF,DKC,USM FROM ThumbsDB WHERE QRS= ?"
				, new String[] {name});
			// No matching row leaves r null, so null is returned.
			if (mCursor.getCount () <= 0) {
				mCursor.close ();
				mCursor = null;
			}
			else  {
				mCursor.moveToFirst ();

				byte[] blob = mCursor.getBlob (0);
				// If reading size or date throws, they stay -1 and the staleness check below is
				// skipped, so the stored thumbnail is returned.
				try {
					itemSize = mCursor.getLong (1);
					itemDate = mCursor.getLong (2);
				} catch (Exception ex) {
					ex.printStackTrace ();
				}
				itemWidth = mCursor.getShort (3);
				itemHeight = mCursor.getShort (4);
				mCursor.close ();
				mCursor = null;
				// A row is stale only when both stored numbers are non-negative and either differs
				// from the caller's. For example, stored size 2048 against 4096 returns null,
				// while a stored -1 always passes.
				if (itemSize >= 0 && itemDate >= 0
					&& (itemSize != size || itemDate != date))
				{
					//Soubor byl zmenen
					r = null;
				}
				else {
					// decodeByteArray returns null for undecodable data, and the entry is then
					// still returned with a null bitmap.
					emptyEntry.bitmap = BitmapFactory.decodeByteArray (blob, 0, blob.length);
					emptyEntry.width = itemWidth;
					emptyEntry.height = itemHeight;
					r = emptyEntry;
				}

			} return r;

		} catch (Exception ex) {
			AppLogger.error ("MKK", "ThumbnailDB::readFromDB::Error: " + ex.getMessage () + "@" + name);
		} return null;
	}

	/** Closes the database; it is opened again on the next use. */
	public void close () {
		// dbFailed is left as it is, so a cache whose open failed stays off after close.
		if (helper != null) helper.close ();
		database = null;
		dbReady = false;
	}

}
