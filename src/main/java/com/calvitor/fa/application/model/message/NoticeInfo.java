/*
 * Carries one system notice: id, send time, title, text and a new flag, which go to and from the
 * notices table, plus attachment data set afterwards through setAttachMentInfo. Only the five
 * basic fields take part in toSQLData and fromSQLData. A fresh object filled from the table
 * therefore has the attachment defaults: no attachment, not from server, zero crystals and gold,
 * and empty maps.
 */
package com.calvitor.fa.application.model.message;

import android.content.ContentValues;
import android.database.Cursor;

import com.calvitor.fa.application.model.database.ISQLRow;

import java.util.HashMap;

public class NoticeInfo implements ISQLRow {
	private long noticeId;
	private long noticeSendTime;
	private String noticeTitle;
	private String noticeContext;
	private boolean isNewNotice;
	
	//------- for attachment
	private boolean hasAttachment = false;
	/**
	 * Returned by getNoticeType, which names the flag differently.
	 */
	private boolean noticeFromServer = false;
	private int crystalNumber = 0;
	private int goldNumber = 0;
	/**
	 * The three maps start empty; setAttachMentInfo replaces them rather than filling them.
	 */
	private HashMap<Integer, Integer> _equipmentMap = new HashMap<Integer, Integer>();
	private HashMap<Integer, Integer> _weaponMap = new HashMap<Integer, Integer>();
	private HashMap<Integer, Integer> _itemMap = new HashMap<Integer, Integer>();
	
	

	public NoticeInfo() {
		super();
	}

	

	/**
	 * Leaves every attachment field at its default; call setAttachMentInfo to add them.
	 */
	public NoticeInfo(long noticeId, long noticeSendTime,
			String noticeTitle, String noticeContext, boolean isNewNotice) {
		this.noticeId = noticeId;
		this.noticeSendTime = noticeSendTime;
		this.noticeTitle = noticeTitle;
		this.noticeContext = noticeContext;
		this.isNewNotice = isNewNotice;
	}



	/**
	 * Stores the given map objects themselves, so later changes the caller makes to them show
	 * through the getters. Passing null makes the matching getter return null.
	 */
	public void setAttachMentInfo(boolean _noticeType,boolean _hasAttach, int _crystalNum,
			int _goldNum, HashMap<Integer, Integer> _equipMap,
			HashMap<Integer, Integer> _weaponMap,
			HashMap<Integer, Integer> _itemMap) {
		noticeFromServer = _noticeType;
		hasAttachment = _hasAttach;
		crystalNumber = _crystalNum;
		goldNumber = _goldNum;
		this._equipmentMap = _equipMap;
		this._weaponMap = _weaponMap;
		this._itemMap = _itemMap;
	}



	public boolean getAttachmentFlag() {
		return hasAttachment;
	}

	public boolean getNoticeType() {
		return noticeFromServer;
	}

	public int getCrystalNumber() {
		return crystalNumber;
	}

	public int getGoldNumber() {
		return goldNumber;
	}

	public HashMap<Integer, Integer> getEquipmentMap() {
		return _equipmentMap;
	}

	public HashMap<Integer, Integer> getWeaponMap() {
		return _weaponMap;
	}

	public HashMap<Integer, Integer> getItemMap() {
		return _itemMap;
	}


	
	
	

	public String getNoticeTitle() {
		return noticeTitle;
	}


	public void setNoticeTitle(String noticeTitle) {
		this.noticeTitle = noticeTitle;
	}


	public long getNoticeId() {
		return noticeId;
	}

	public void setNoticeId(long noticeId) {
		this.noticeId = noticeId;
	}

	public long getNoticeSendTime() {
		return noticeSendTime;
	}

	public void setNoticeSendTime(long noticeSendTime) {
		this.noticeSendTime = noticeSendTime;
	}

	public String getNoticeContext() {
		return noticeContext;
	}

	public void setNoticeContext(String noticeContext) {
		this.noticeContext = noticeContext;
	}

	public boolean isNewNotice() {
		return isNewNotice;
	}

	public void setNewNotice(boolean isNewNotice) {
		this.isNewNotice = isNewNotice;
	}

	@Override
	public String getTableName() {
		return "notices";
	}

	@Override
	public long getUniqueId() {
		return noticeId;
	}

	@Override
	public String getUniqueIdKey() {
		return "notice_id";
	}

	@Override
	public ContentValues toSQLData(ContentValues _v) {
		_v.clear();

		_v.put("notice_id", noticeId);
		_v.put("notice_title", noticeTitle);
		_v.put("notice_context", noticeContext);
		_v.put("notice_send_time", noticeSendTime);
		short isNew = (isNewNotice) ? (short) 1 : (short) 0;
		_v.put("is_new", isNew);

		return _v;
	}

	@Override
	public void fromSQLData(Cursor _c) {
		this.noticeId = _c.getLong(_c.getColumnIndex("notice_id"));
		this.noticeTitle = _c.getString(_c.getColumnIndex("notice_title"));
		this.noticeContext = _c.getString(_c.getColumnIndex("notice_context"));
		this.noticeSendTime = _c.getLong(_c.getColumnIndex("notice_send_time"));
		short n = _c.getShort(_c.getColumnIndex("is_new"));
		// Only a stored 1 reads as new; any other value gives false.
		this.isNewNotice = (n == 1) ? true : false;
	}

}
