package contacts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;

/**
 * Stand-in for Android's contacts provider (authority com.android.contacts), which Robolectric
 * lacks. It keeps inserted ContactsContract.Data rows in an in-memory SQLite table and answers
 * queries with the caller's projection, selection, arguments and order, so the app's own
 * queries do the filtering. Contacts.CONTENT_URI answers one row per contact from the same rows.
 * Register it with Robolectric.setupContentProvider(ContactsStubProvider.class, "com.android.contacts").
 */
public class ContactsStubProvider extends ContentProvider {

	private static final String CONTACTS = "(SELECT contact_id AS _id, display_name, photo_uri FROM data GROUP BY contact_id)";
	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER, display_name TEXT,"
				+ " mimetype TEXT, data1 TEXT, data2 TEXT, data3 TEXT, photo_uri TEXT)");
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return ContentUris.withAppendedId(uri, db.insert("data", null, values));
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		String table = uri.equals(ContactsContract.Contacts.CONTENT_URI) ? CONTACTS : "data";
		return db.query(table, projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return db.update("data", values, selection, selectionArgs);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return db.delete("data", selection, selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
