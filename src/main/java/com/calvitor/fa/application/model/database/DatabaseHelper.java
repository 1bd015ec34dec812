/*
 * Opens the app's SQLite file "fa.db" and creates its three tables for messages, message users and
 * notices. A single lazily created instance is built from HUB.activity and shared by
 * DatabaseHandler. onCreate runs when the file has no schema yet, and raising DATABASE_VERSION
 * makes SQLiteOpenHelper call onUpgrade, which rebuilds the schema.
 */
package com.calvitor.fa.application.model.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.calvitor.fa.application.util.LogUtil;
import com.calvitor.fa.base.HUB;

public class DatabaseHelper extends SQLiteOpenHelper 
{
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "fa.db";
	public static final String TABLE_USERS = "message_users";
	public static final String TABLE_MESSAGES = "messages";
	public static final String TABLE_NOTICES = "notices";

	private static DatabaseHelper INSTANCE;

	public static DatabaseHelper getInstance()
	{
		if (INSTANCE == null)
		{
			// HUB.activity must be set before the first call, since the helper is built from that
			// context.
			INSTANCE = new DatabaseHelper(HUB.activity);
		}
		return INSTANCE;
	}

	public DatabaseHelper(Context context) 
	{
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) 
	{
		// The table names in these statements must match the constants that onUpgrade drops; _id
		// INTEGER PRIMARY KEY becomes the SQLite rowid.
		db.execSQL("CREATE TABLE messages " +
				"(_id INTEGER PRIMARY KEY," +
				"id INTEGER," +
				"from_id INTEGER," +
				"to_id INTEGER," +
				"content TEXT," +
				"time LONG," +
				"is_new BOOLEAN);");

		db.execSQL("CREATE TABLE message_users " +
				"(_id INTEGER PRIMARY KEY," +
				"user_id INTEGER," +
				"user_name VARCHAR," +
				"user_gender INTEGER," +
				"user_avatar_id INTEGER);");

		db.execSQL("CREATE TABLE notices " +
				"(_id INTEGER PRIMARY KEY," +
				"notice_id INTEGER," +
				"notice_title VARCHAR," +
				"notice_context TEXT," +
				"notice_send_time LONG," +
				"is_new BOOLEAN);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
	{
		// An upgrade discards stored users, messages and notices instead of migrating them, then recreates
		// the schema through onCreate.
		if (oldVersion < newVersion) 
		{
			LogUtil.d(this, "Upgrading database from version ",oldVersion, " to ",newVersion, ", which will destroy all old data");
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_USERS);
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_MESSAGES);
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NOTICES);
			onCreate(db);
		}
	}

}
