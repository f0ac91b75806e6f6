/*
 * Stores string values by key in a SQLite table named supportkeyvalue, in the database file at the
 * static dbPath, so setPath must run before getValue or updateValue. getValue runs a query, passes
 * the cursor to fillValues, and reads the static recID list that fillValues fills with row ids. It
 * then inserts a row when none was found, or keeps only one when several share the key. If the
 * query throws, the table is created and a first row is inserted.
 */
package com.ts.social;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.util.ArrayList;
import java.util.List;

public class usageDB {

	/**
	 * Static and shared by every instance, so the last setPath call wins for all callers.
	 */
	public static String dbPath;
	static List<String> recID = new ArrayList<String>();
	static String CREATE_TABLE_FEEDS = "create table supportkeyvalue (id integer primary key autoincrement, "
			+ "key text not null, value text not null);";

	void setPath(String path) {
		dbPath = path;
	}

	/**
	 * Returns the first non-empty value of the rows whose key matches, ignoring case, or "" if none
	 * has one. Every row is scanned, so recID holds the ids of all of them.
	 */
	static String fillValues(Cursor cur, String key) {

		String value = "";
		String key1 = "";
		cur.moveToFirst();
		int numcols = cur.getColumnCount();
		recID.clear();
		// With no rows the loop body does not run, so the result is "" and recID stays empty.
		while (cur.getPosition() < cur.getCount()) {
			for (int idx = 0; idx < numcols; idx++) {
				String name = cur.getColumnName(idx);
				String val = cur.getString(idx);
				if (name.equalsIgnoreCase("key"))
					key1 = val;
				
				if (name.equalsIgnoreCase("value")) {
					if (key1.equalsIgnoreCase(key)) {
					if (value.compareToIgnoreCase("") == 0)
						value = val;
					break;
					}
				}
				if (name.equalsIgnoreCase("id"))
					recID.add(val);

			}
			cur.moveToNext();
		}

		return value;

	}

	static String getValue(String key, String value) {
		SQLiteDatabase db = null;
		String query = "";
		String val = "";
		try {
			query = "select * from supportkeyvalue where key=?";
			db = SQLiteDatabase.openDatabase(dbPath, null,
					SQLiteDatabase.CREATE_IF_NECESSARY);
			Cursor cur = null;
			try {

				cur = db.rawQuery(query, new String[]{String.valueOf(key)});
				if (cur != null)
					val = fillValues(cur, key);

			} catch (SQLiteException e) {
				// A failing query is taken to mean the table is missing, so it is created and
				// seeded with the default value.
				db.execSQL(CREATE_TABLE_FEEDS);
				val = addNewRecord(db, key, value);
			}

			// Remove duplicate records for the key, keeping the first one
			if (recID.size() > 1){
					
				db.beginTransaction();	
				
				// Starting at 1 keeps the first id; with ids [3, 7], only row 7 is deleted.
				for (int k = 1; k < recID.size(); k++) {
					String recordId = recID.get(k);
					if(!recordId.equalsIgnoreCase(""))
					db
							.execSQL("DELETE FROM supportkeyvalue"
									+ " WHERE id=" + recordId);
				}
				
				db.setTransactionSuccessful();
				db.endTransaction();
				// After the deletes, the row left takes the value found, or the value passed in if
				// none was.
				updateValue(key, val.compareToIgnoreCase("") == 0 ? value : val);
				
			}
			else if(recID.size() == 0)
				val = addNewRecord(db, key,value);

			if (cur != null)
				cur.close();
		} catch (Exception ex) {
		}

		if (db != null)
			db.close();
		
		// Falls back to the caller's value when nothing was read, including when an exception was
		// swallowed above.
		if (val.compareToIgnoreCase("") == 0)
			val = value;

		return val;
	}

	static String addNewRecord(SQLiteDatabase db, String key,String value) {

		String query = "select * from supportkeyvalue";
		db.beginTransaction();
		db.execSQL("INSERT INTO supportkeyvalue VALUES(null, ? , ?)",
				new Object[]{String.valueOf(key), String.valueOf(value)});
		db.setTransactionSuccessful();
		db.endTransaction();

		// Scans the whole table, not only this key, so recID afterwards holds every row id.
		Cursor cur = db.rawQuery(query, new String[]{});

		if (cur != null) {
			value = fillValues(cur, key);
			cur.close();
		}
		return value;
	}

	static void updateValue(String key, String value) {

		SQLiteDatabase db = null;
		try {
			db = SQLiteDatabase.openDatabase(dbPath, null,
					SQLiteDatabase.CREATE_IF_NECESSARY);
			db.beginTransaction();
			db.execSQL("UPDATE supportkeyvalue SET value=? where key=?",
					new Object[]{String.valueOf(value), String.valueOf(key)});
			db.setTransactionSuccessful();

		} catch (Exception e) {
		}
		// If an exception came before setTransactionSuccessful, endTransaction rolls the update
		// back.
		if (db != null) {
			db.endTransaction();
			db.close();
		}

	}

	

}
