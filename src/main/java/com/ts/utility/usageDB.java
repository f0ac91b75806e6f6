package com.ts.utility;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.util.ArrayList;
import java.util.List;

public class usageDB {
    public static String dbPath;

    void setPath(String str){
    	dbPath = str;
    }
    /*
     * creates the key/value table when it is missing
     */

    static String CREATE_TABLE_FEEDS = "create table keyvalue" +
    " (id integer primary key autoincrement, " +
    "key text not null, value text not null);";
    
    static List<String> recID = new ArrayList<String>();
    
    static String fillValues(Cursor cur,String searchKey){
    	String storedValue = "",key = "";
		cur.moveToFirst();
		int numcols = cur.getColumnCount();
		recID.clear();
		//do one row at a time
		while (cur.getPosition() < cur.getCount()) {
			for(int idx=0; idx<numcols; idx++)
			{
				String name   = cur.getColumnName(idx);
				String val    = cur.getString(idx);	//this lets you retrieve data no matter what the type
				if(name.equalsIgnoreCase("key"))
					key = val;
				if(name.equalsIgnoreCase("value") && key.equalsIgnoreCase(searchKey)){
					// the first non-empty value is kept; every row's id is collected
					if(storedValue.compareToIgnoreCase("")==0)
						storedValue = val;
					break;
				}
				else if(name.equalsIgnoreCase("id")){
					recID.add(val);
				}
			}
			cur.moveToNext();
		}
		return storedValue;
    }
    
    public static String getValue(String searchKey, String value)
    {
        
      String storedValue = "";
      SQLiteDatabase db = null;
      try {
    	  //Query for items from the database and get a cursor back
    	  String query = "select * from keyvalue where key=?";
    	  db = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.CREATE_IF_NECESSARY);
    	  Cursor cur = null;
    	  try{
    		  cur  = db.rawQuery(query, new String[] {searchKey});
        	  if (cur != null) {
        		  storedValue = fillValues(cur,searchKey);
        	  }
    	  }
			catch(SQLiteException se){
				// table does not exist yet
				db.execSQL(CREATE_TABLE_FEEDS);
				storedValue = addNewRecord(db,searchKey,value);
			}
    	  int i=0;
		  if(recID.size()>1)
		  {
			  // drop duplicate records, keeping the first one
    		  db.beginTransaction();
			  for(i=1;i<recID.size();i++)
			  {
   		    	  String recordId = recID.get(i);
   		    	  if(!(recordId.equalsIgnoreCase("")))
   		    		  db.execSQL("DELETE FROM keyvalue WHERE id=" + recordId);
			  }
   		    	db.setTransactionSuccessful();
   		    	db.endTransaction();
			  	// the record left keeps the value found
			  	updateValue(searchKey, storedValue.compareToIgnoreCase("")==0 ? value : storedValue);
		  }
		  else if(recID.size()==0)// record does not exists
		  {
			  storedValue = addNewRecord(db,searchKey,value);
		  }
		  if(cur!=null)
			  cur.close();
      }
      catch (Exception e) {

      }
      if(db!=null)
    	  db.close();
      
      if(storedValue.compareToIgnoreCase("")==0)
    	  storedValue = value;
      return storedValue;
    }
    
    static String addNewRecord(SQLiteDatabase db, String key, String value){
        Cursor cur = null;

        //Query for items from the database and get a cursor back
        String query = "select * from keyvalue";
        db.beginTransaction();
        db.execSQL("INSERT INTO keyvalue VALUES(null, ?, ?)", new Object[] {key, value});
        db.setTransactionSuccessful();
        db.endTransaction();
        cur  = db.rawQuery(query, new String[] {});
  	  if (cur != null) {
  		  value = fillValues(cur, key);
  		  cur.close();
  	  }
  	  return value;
    }

    
    public static void updateValue(String searchKey, String value)
    {
      SQLiteDatabase db = null;
      try {
    	  db = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.CREATE_IF_NECESSARY);
          	db.beginTransaction();
          	db.execSQL("UPDATE keyvalue SET value=? where key=?", new Object[] {value, searchKey});
          	db.setTransactionSuccessful();
      }
      catch (Exception e) { // Table Not Found
      }
      if(db!=null){
    	  db.endTransaction();
    	  db.close();
      }
      
    }
    
}
