package com.calvitor.fa.application.model.database;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * A row that DatabaseHandler writes. getUniqueIdKey and getUniqueId build the where clause for
 * update and delete, and toSQLData receives a reused per-thread ContentValues.
 */
public interface ISQLRow 
{
	/**
	 * 得到将要插入到表中的表名  
	 */
	public String getTableName();
	
	/**
	 * 填充ContentValues
	 * @param values
	 * @return
	 */
	public ContentValues toSQLData(ContentValues values);
	
	/**
	 * 从cursor中取出字段的值填充JVBean对象
	 * @param c
	 */
	public void fromSQLData(Cursor c);

	/**
	 * 得到唯一标记的key
	 * @return
	 */
	public String getUniqueIdKey();
	
	/**
	 * 得到唯一id
	 * @return
	 */
	public long getUniqueId();
}
