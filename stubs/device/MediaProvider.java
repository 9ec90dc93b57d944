/*
 * Stand-in for the phone's media provider (MediaStore.Images, authority "media"), which is the host's
 * and doesn't answer under Robolectric; the tests register it. It lists the image files (.png, .jpg)
 * of the folder named by the system property "media.folder" and its subfolders, each folder a bucket
 * (bucket_id the hash of its lower-cased path, as Android makes it, bucket_display_name its name),
 * leaving out the apps' own folders (Android/) as the phone does, and answers a query with SQL over
 * a table of them, wrapping the selection in parentheses as the real provider does.
 */
package device;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.io.File;
import java.util.Arrays;

public final class MediaProvider extends ContentProvider {
	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		SQLiteDatabase db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, bucket_id INTEGER, bucket_display_name TEXT,"
				+ " datetaken INTEGER, date_added INTEGER)");
		String folder = System.getProperty("media.folder");
		if (folder != null)
			add(db, new File(folder));
		return db.rawQuery("SELECT " + (projection == null ? "*" : String.join(", ", projection)) + " FROM images"
				+ (selection == null ? "" : " WHERE (" + selection + ")") + (sortOrder == null ? "" : " ORDER BY " + sortOrder),
				selectionArgs);
	}

	private static void add(SQLiteDatabase db, File folder) {
		File[] files = folder.listFiles();
		if (files == null)
			return;
		Arrays.sort(files);
		for (File file : files) {
			if (file.isDirectory()) {
				if (!file.getName().equals("Android"))
					add(db, file);
			} else if (file.getName().toLowerCase().matches(".*\\.(png|jpe?g)")) {
				ContentValues values = new ContentValues();
				values.put("_data", file.getAbsolutePath());
				values.put("bucket_id", folder.getAbsolutePath().toLowerCase().hashCode());
				values.put("bucket_display_name", folder.getName());
				values.put("datetaken", file.lastModified());
				values.put("date_added", file.lastModified() / 1000);
				db.insert("images", null, values);
			}
		}
	}

	@Override
	public String getType(Uri uri) {
		return "image/*";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}
}
