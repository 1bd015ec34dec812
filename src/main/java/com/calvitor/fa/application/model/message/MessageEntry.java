/*
 * Models one chat message as a row of the messages table, moving its sender and receiver ids,
 * text, send time and new flag to and from SQLite through the ISQLRow methods. toSQLData and
 * fromSQLData use the same six column names, so renaming a column means changing both. toString
 * formats the timestamp through MessageManager.
 */
package com.calvitor.fa.application.model.message;

import android.content.ContentValues;
import android.database.Cursor;

import com.calvitor.fa.application.model.data.MessageManager;
import com.calvitor.fa.application.model.database.ISQLRow;

public class MessageEntry implements ISQLRow {
	private long uniqueId;
	private long sendUserId;
	private long receiveUserId;
	private String msgEntry;
	private long sendTimeStamp;
	/**
	 * Stored in the table as a short: 1 for true, 0 for false.
	 */
	private boolean isNewMsg;

	public MessageEntry() {
		super();
	}

	public MessageEntry(long _senduserid, long _receiveuserid,
			String _msgcontext, long _sendtime, boolean _isnew) {
		super();
		sendUserId = _senduserid;
		receiveUserId = _receiveuserid;
		msgEntry = _msgcontext;
		sendTimeStamp = _sendtime;
		isNewMsg = _isnew;
	}

	public long getSendUserId() {
		return sendUserId;
	}

	public void setSendUserId(long sendUserId) {
		this.sendUserId = sendUserId;
	}

	public long getReceiveUserId() {
		return receiveUserId;
	}

	public void setReceiveUserId(long receiveUserId) {
		this.receiveUserId = receiveUserId;
	}

	public String getMsgEntry() {
		return msgEntry;
	}

	public void setMsgEntry(String msgEntry) {
		this.msgEntry = msgEntry;
	}

	public long getSendTimeStamp() {
		return sendTimeStamp;
	}

	public void setSendTimeStamp(long sendTimeStamp) {
		this.sendTimeStamp = sendTimeStamp;
	}

	public boolean isNewMsg() {
		return isNewMsg;
	}

	public void setNewMsg(boolean isNewMsg) {
		this.isNewMsg = isNewMsg;
	}

	@Override
	public String getTableName() {
		return "messages";
	}

	@Override
	public String getUniqueIdKey() {
		return "id";
	}

	/**
	 * The full constructor does not take an id, so a message built from its fields keeps id 0
	 * until this or fromSQLData sets it.
	 */
	public void setUniqueId(long uniqueId) {
		this.uniqueId = uniqueId;
	}

	@Override
	public long getUniqueId() {
		return uniqueId;
	}

	@Override
	public ContentValues toSQLData(ContentValues _v) {
		_v.clear();

		_v.put("id", uniqueId);
		_v.put("from_id", sendUserId);
		_v.put("to_id", receiveUserId);
		_v.put("content", msgEntry);
		_v.put("time", sendTimeStamp);
		short isNew = (isNewMsg) ? (short) 1 : (short) 0;
		_v.put("is_new", isNew);

		return _v;

	}

	@Override
	public void fromSQLData(Cursor _c) {
		uniqueId = _c.getLong(_c.getColumnIndex("id"));
		sendUserId = _c.getLong(_c.getColumnIndex("from_id"));
		receiveUserId = _c.getLong(_c.getColumnIndex("to_id"));
		msgEntry = _c.getString(_c.getColumnIndex("content"));
		sendTimeStamp = _c.getLong(_c.getColumnIndex("time"));
		short n = _c.getShort(_c.getColumnIndex("is_new"));
		// Only a stored 1 reads back as new; 0, or any other value such as 2, gives false.
		isNewMsg = (n == 1) ? true : false;
	}

	@Override
	public String toString() {
		return "uniqeId: " + uniqueId + " sendUserId: " + sendUserId
				+ " receiveUserId: " + receiveUserId + " msgContext: "
				+ msgEntry 
				+" Date: "+ MessageManager.formatSendDate(sendTimeStamp)+" Time: "+ MessageManager.formatSendTime(sendTimeStamp)
				;
	}



}
