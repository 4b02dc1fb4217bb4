package com.tool.calendar;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Shares one database connection between callers: openDatabase opens it for the first caller and
 * closeDatabase closes it when the last one is done.
 */
public class DatabaseManager {

	private static DatabaseManager instance;
	private SQLiteOpenHelper helper;
	private SQLiteDatabase database;
	private int openCounter = 0;

	/**
	 * Keeps the helper whose database is shared. A different helper (another DbHelper, or the
	 * same file under a new context) takes over once no caller holds the connection open. path
	 * names the helper's own database file, which the helper already opens.
	 */
	public static synchronized void initializeInstance(SQLiteOpenHelper helper, String path) {
		if (instance == null) {
			instance = new DatabaseManager();
		}
		if (instance.helper != helper && instance.openCounter == 0) {
			instance.helper = helper;
		}
	}

	public static synchronized DatabaseManager getInstance() {
		if (instance == null) {
			throw new IllegalStateException(DatabaseManager.class.getSimpleName()
					+ " is not initialized, call initializeInstance(..) first.");
		}
		return instance;
	}

	public synchronized SQLiteDatabase openDatabase() {
		openCounter++;
		if (openCounter == 1 || database == null || !database.isOpen()) {
			database = helper.getWritableDatabase();
		}
		return database;
	}

	public synchronized void closeDatabase() {
		if (openCounter > 0) openCounter--;
		if (openCounter == 0 && database != null) {
			database.close();
		}
	}
}
