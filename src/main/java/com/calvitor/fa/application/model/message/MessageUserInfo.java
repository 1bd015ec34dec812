/*
 * Holds the name, gender and avatar type of a messaging partner and maps them to the message_users
 * table. The user id doubles as the row key, so getUniqueId and getUniqueIdKey both point at
 * user_id. toSQLData and fromSQLData must keep the same four column names.
 */
package com.calvitor.fa.application.model.message;

import android.content.ContentValues;
import android.database.Cursor;

import com.calvitor.fa.application.model.database.ISQLRow;

public class MessageUserInfo implements ISQLRow {
	private long userId;
	private String userName;
	private int gender;
	private int avatarType;

	public MessageUserInfo() {
		super();
	}

	public MessageUserInfo(long _userId, String _userName,
			int _gender, int _avatarType) {
		super();
		userId = _userId;
		userName = _userName;
		gender = _gender;
		avatarType = _avatarType;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public int getAvatarType() {
		return avatarType;
	}

	public void setAvatarType(int avatarType) {
		this.avatarType = avatarType;
	}

	
	@Override
	public String getTableName() {
		return "message_users";
	}

	@Override
	public long getUniqueId() {
		return this.userId;
	}

	@Override
	public String getUniqueIdKey() {
		return "user_id";
	}

	@Override
	public ContentValues toSQLData(ContentValues _v) {
		_v.clear();
		
		_v.put("user_id", userId);
		_v.put("user_name", userName);
		_v.put("user_gender", gender);
		_v.put("user_avatar_id", avatarType);
		return _v;
	}

	@Override
	public void fromSQLData(Cursor _c) {
		userId = _c.getLong(_c.getColumnIndex("user_id"));
		userName = _c.getString(_c.getColumnIndex("user_name"));
		gender = _c.getInt(_c.getColumnIndex("user_gender"));
		avatarType = _c.getInt(_c.getColumnIndex("user_avatar_id"));
	}
	
	
	
	
	/**
	 * Updates the display fields in place and leaves userId alone, so this object's row key does
	 * not change.
	 */
	public void setMessageUserInfo(String _name, int _gender, int _avatar) {
		userName = _name;
		gender = _gender;
		avatarType = _avatar;
	}

	@Override
	public String toString() {
		return "UserId: " + userId + " UserName: " + userName + " Gender: "
				+ gender + " avatarType: " + avatarType;
	}

}
