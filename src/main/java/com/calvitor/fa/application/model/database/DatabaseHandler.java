/*
 * Writes, updates and deletes ISQLRow objects in SQLite through the shared DatabaseHelper. Each
 * row supplies its table, fills the column values, and gives the key column and id that build the
 * WHERE clause. Each method reports whether any row was written or affected.
 */
package com.calvitor.fa.application.model.database;

import android.content.ContentValues;

import com.calvitor.fa.application.util.LogUtil;

public class DatabaseHandler
{
	private static DatabaseHandler INSTANCE;
	
	DatabaseHelper helper = DatabaseHelper.getInstance();

	public static DatabaseHandler getInstance()
	{
		if (INSTANCE == null)
		{
			INSTANCE = new DatabaseHandler();
		}
		return INSTANCE;
	}
	
	/**
	 * One ContentValues per thread, reused across calls; getTempValues does not clear what an
	 * earlier toSQLData left in it.
	 */
	private static ThreadLocal<ContentValues> threadLocal = new ThreadLocal<ContentValues>() {
		@Override
		protected ContentValues initialValue() {
			return new ContentValues();
		}
	};
	
	public boolean upgrade(ISQLRow data) {
		String table = data.getTableName();
		ContentValues values = data.toSQLData(getTempValues());
		// The filter is built as key=id text; true only when at least one row matched.
		int count = helper.getReadableDatabase().update(table, values, data.getUniqueIdKey() + "=" + data.getUniqueId(), null);
		return count == 0 ? false : true;
	}

	public boolean insert(ISQLRow data) 
	{
		String table = data.getTableName();
		ContentValues values = data.toSQLData(getTempValues());
		LogUtil.d(this, "insert: ", data, " values: ", values);
		// SQLiteDatabase.insert returns -1 on error, mapped here to false.
		long row = helper.getReadableDatabase().insert(table, null, values);
		return row == -1 ? false : true;
	}

	public boolean delete(ISQLRow data) 
	{
		String table = data.getTableName();
		int count = helper.getReadableDatabase().delete(table, data.getUniqueIdKey() + "=" + data.getUniqueId(), null);
		return count == 0 ? false : true;
	}

	private ContentValues getTempValues()
	{
		return threadLocal.get();
	}
}
