/*
 * Stores a SQLite database on external storage under tongxinyuan/database/. Subclasses supply the
 * schema steps.
 */
package com.example.tongxinyuan.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.os.Environment;

import java.io.File;

/**
 * 和SQLiteOpenHelper一样，但数据库文件放在SD卡上（tongxinyuan/database/）
 */
public abstract class SDCardSQLiteOpenHelper {

	private final String mName;
	private final CursorFactory mFactory;
	private final int mNewVersion;

	public SDCardSQLiteOpenHelper(Context context, String name,
			CursorFactory factory, int version) {
		mName = name;
		mFactory = factory;
		mNewVersion = version;
	}

	public synchronized SQLiteDatabase getReadableDatabase() {
		File file = new File(Environment.getExternalStorageDirectory(),
				"tongxinyuan/database/" + mName);
		// Creates the folder on first use, because opening fails if the parent directory is
		// missing.
		file.getParentFile().mkdirs();
		// Each call opens a new handle on the file.
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, mFactory);
		int version = db.getVersion();
		// A stored version of 0 marks a new file, so onCreate runs. Any other mismatch, a lower
		// one included, goes to onUpgrade.
		if (version != mNewVersion) {
			db.beginTransaction();
			try {
				if (version == 0) {
					onCreate(db);
				} else {
					onUpgrade(db, version, mNewVersion);
				}
				// The version is set inside the transaction, so a failed onCreate or onUpgrade
				// leaves the old version, and the step is retried on the next open.
				db.setVersion(mNewVersion);
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}
		return db;
	}

	public abstract void onCreate(SQLiteDatabase db);

	public abstract void onUpgrade(SQLiteDatabase db, int oldVersion,
			int newVersion);

}
