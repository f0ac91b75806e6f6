package com.ts.utility;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * The player's profile (name, city, country) and device ID, kept in one row of the playerinfo
 * table of the database at the path given to loadPlayerInfo.
 */
public class gamePlayerdb {
	public String name = "";
	public String city = "";
	public String country = "";
	public String devID = "";
	String dbPath;

	static String CREATE_TABLE = "create table if not exists playerinfo" +
	" (name text not null, city text not null, country text not null, devid text not null);";

	public void loadPlayerInfo(String path)
	{
		dbPath = path;
		SQLiteDatabase db = null;
		try {
			db = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.CREATE_IF_NECESSARY);
			db.execSQL(CREATE_TABLE);
			Cursor cur = db.rawQuery("select name, city, country, devid from playerinfo", new String[] {});
			if (cur.moveToFirst()) {
				name = cur.getString(0);
				city = cur.getString(1);
				country = cur.getString(2);
				devID = cur.getString(3);
			}
			cur.close();
		}
		catch (Exception e) {
		}
		if (db != null)
			db.close();
	}

	// Saves the fields as the one stored profile
	public void updateScore()
	{
		SQLiteDatabase db = null;
		try {
			db = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.CREATE_IF_NECESSARY);
			db.execSQL(CREATE_TABLE);
			db.beginTransaction();
			db.execSQL("DELETE FROM playerinfo");
			db.execSQL("INSERT INTO playerinfo VALUES(?, ?, ?, ?)", new Object[] {name, city, country, devID});
			db.setTransactionSuccessful();
			db.endTransaction();
		}
		catch (Exception e) {
		}
		if (db != null)
			db.close();
	}
}
