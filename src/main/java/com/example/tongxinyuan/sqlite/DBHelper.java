/*
 * Opens the app database through SDCardSQLiteOpenHelper at schema version 7, creating the tables
 * from DBConst's SQL on first open and adjusting existing databases on upgrade.
 */
package com.example.tongxinyuan.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class DBHelper extends SDCardSQLiteOpenHelper {
	public DBHelper(Context context, String name) {
		super(context, name, null, 7);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(DBConst.create_grade);

		db.execSQL(DBConst.create_contact);

		db.execSQL(DBConst.create_chat);
	
		db.execSQL(DBConst.create_child);

		db.execSQL(DBConst.create_infomation);
		
		db.execSQL(DBConst.create_download);
		
		db.execSQL(DBConst.create_temporaryChat);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        try{
			db.execSQL("alter table CHILD add CUID navrchar");
		} catch(Exception e) {
			// the column may already exist
		}
		// Temporary_CHAT is created with "if not exists", so this is harmless when the table is
		// already present.
		db.execSQL(DBConst.create_temporaryChat);
	}

}
