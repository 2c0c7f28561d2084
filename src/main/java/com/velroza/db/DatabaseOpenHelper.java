/*
 * Defines the names and schema of the app's four SQLite tables, and creates and seeds them when
 * the database file is first opened. SQLiteOpenHelper calls onCreate only when the database does
 * not yet exist, so the seed rows are written once. DatabaseAdapter's status setters depend on
 * these rows because they UPDATE by name and never insert.
 */
package com.velroza.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseOpenHelper extends SQLiteOpenHelper {

	public static final String DB_NAME = "ULTRASOUNDINDIA_DB";
	
	public static final String TABLE_STATUS = "STATUS_TABLE";
	public static final String TABLE_STORE = "STORE_TABLE";
	public static final String TABLE_CATEGORIES = "CATEGORIES_TABLE";
	public static final String TABLE_PNDT = "PNDT_TABLE";
	
	/**
	 * Status holds one key-value row per setting, looked up by name rather than by id.
	 */
	public static final String SQL_STATUS = "CREATE TABLE IF NOT EXISTS "+TABLE_STATUS+"(id INTEGER PRIMARY KEY AUTOINCREMENT, "+
			"name VARCHAR(10) NOT NULL, value VARCHAR(1000) NOT NULL);";
	
	public static final String SQL_STORE = "CREATE TABLE IF NOT EXISTS "+TABLE_STORE+"(id INTEGER PRIMARY KEY AUTOINCREMENT, "+
			"model VARCHAR(50) NOT NULL,year_of_manufacture VARCHAR(30) NOT NULL,monitor VARCHAR(30) NOT NULL,"+
			"software_version VARCHAR(30) NOT NULL,available_features VARCHAR(200) NOT NULL,"+
			"probes VARCHAR(30) NOT NULL,price VARCHAR(50) NOT NULL, image blob,category INTEGER NOT NULL);";
	
	public static final String SQL_CATEGORIES = "CREATE TABLE IF NOT EXISTS "+TABLE_CATEGORIES+"(id INTEGER PRIMARY KEY AUTOINCREMENT, "+
			"name VARCHAR(10) NOT NULL);";
	
	public static final String SQL_PNDT = "CREATE TABLE IF NOT EXISTS "+TABLE_PNDT+"(id INTEGER PRIMARY KEY AUTOINCREMENT, "+
			"name VARCHAR(100) NOT NULL, value VARCHAR(100) NOT NULL);";
	
	public DatabaseOpenHelper(Context context) {
		// Version 1: raising this number would send existing databases to onUpgrade instead of
		// onCreate.
		super(context, DB_NAME, null, 1);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(SQL_STATUS);
		// Every status key that DatabaseAdapter reads or updates is seeded here with a starting
		// value, because its getters expect the row to exist.
		db.execSQL("INSERT INTO "+TABLE_STATUS+"(id,name,value) VALUES (1,'status','false');");
		db.execSQL("INSERT INTO "+TABLE_STATUS+"(id,name,value) VALUES (2,'mobile','false');");
		db.execSQL("INSERT INTO "+TABLE_STATUS+"(id,name,value) VALUES (3,'email','false');");
		db.execSQL("INSERT INTO "+TABLE_STATUS+"(id,name,value) VALUES (4,'gcmid','false');");
		db.execSQL("INSERT INTO "+TABLE_STATUS+"(id,name,value) VALUES (5,'gcmok','false');");
		db.execSQL("INSERT INTO "+TABLE_STATUS+"(id,name,value) VALUES (6,'lastupdate','2014-05-19 00:00:00');");
		db.execSQL("INSERT INTO "+TABLE_STATUS+"(id,name,value) VALUES (7,'emailusername','mailer@shop.example');");
		db.execSQL("INSERT INTO "+TABLE_STATUS+"(id,name,value) VALUES (8,'emailpassword','YOUR_EMAIL_PASSWORD');");
		db.execSQL("INSERT INTO "+TABLE_STATUS+"(id,name,value) VALUES (9,'notification','false');");
		db.execSQL("INSERT INTO "+TABLE_STATUS+"(id,name,value) VALUES (10,'init','false');");
		db.execSQL(SQL_CATEGORIES);
		// The starter category and PNDT entry use id 1. A later sync updates them in place when
		// the server also lists id 1, and removes them when the server's list covers higher ids
		// but not 1.
		db.execSQL("INSERT INTO "+TABLE_CATEGORIES+"(id,name) VALUES (1,'4D Machines');");
		db.execSQL(SQL_PNDT);
		db.execSQL("INSERT INTO "+TABLE_PNDT+"(id,name,value) VALUES (1,'MCI on PNDT','http://www.shop.example/MCI.pdf');");
		db.execSQL(SQL_STORE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

}
