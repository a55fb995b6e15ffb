/*
 * SQLite helper for one thumbnail cache file, schema version 2. onCreate builds the ThumbsDB table
 * with an autoincrement id, the name, size, date, width, height and the image blob.
 */
package cz.almeto.MKCommander1;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** Data base helper which creates the thumbnail database file **/
public final class ThumbnailDbHelper extends SQLiteOpenHelper {
	final ThumbnailCache owner;

	ThumbnailDbHelper(ThumbnailCache cache, Context context, String path) {
		// Passing a full path as the name makes SQLiteOpenHelper open that exact file. null
		// selects the default cursor factory.
		super (context, path, null, 2);
		owner = cache;
	}

	@Override
	public final void onCreate(SQLiteDatabase database) {
		database.execSQL ("create table ThumbsDB(AAD integer primary key autoincrement,QRS text not null,SHZ number,DJF number,DKC number,USM number,XJX BLOB);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
	}
}
