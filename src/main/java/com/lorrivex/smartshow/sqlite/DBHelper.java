/*
 * Sets up the app's local SQLite database: on first open it creates a friend table and a
 * chat_message table, each with an auto-incrementing _id and text columns. When the stored version
 * is older, it adds an other column to both.
 */
package com.lorrivex.smartshow.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper 
{
	private static final String DATABASE_NAME = "visad.db";
	/**
	 * Raising this value makes SQLiteOpenHelper call onUpgrade on databases created with a lower
	 * version.
	 */
	private static final int DATABASE_VERSION = 1;
	public DBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql = "CREATE TABLE IF NOT EXISTS friend(_id INTEGER PRIMARY KEY AUTOINCREMENT, nick_name VARCHAR, auth_id VARCHAR, picture_url VARCHAR,phone VARCHAR,address VARCHAR,sync VARCHAR,remark VARCHAR)";
		db.execSQL(sql);
		String sql2 = "CREATE TABLE IF NOT EXISTS chat_message(_id INTEGER PRIMARY KEY AUTOINCREMENT, date VARCHAR,dateTime VARCHAR, msg_type VARCHAR, from_to VARCHAR,text_content VARCHAR,title VARCHAR,link_url VARCHAR,picture_url VARCHAR,sync VARCHAR)";
		db.execSQL(sql2);
	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("ALTER TABLE friend ADD COLUMN other STRING");
		db.execSQL("ALTER TABLE chat_message ADD COLUMN other STRING");
	}
}
