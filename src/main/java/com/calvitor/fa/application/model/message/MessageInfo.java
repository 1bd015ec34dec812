/*
 * Groups what the message list needs for one conversation partner: the partner's user info, the
 * newest message, a message count and a list of entries. The three constructors fill different
 * subsets, and nothing keeps the count or last entry in step with the list. updateMessageInfo
 * overwrites all four fields from another instance.
 */
package com.calvitor.fa.application.model.message;

import java.util.ArrayList;
import java.util.List;

public class MessageInfo {
	// 每个message Info 中包含有 对应的朋友的 id,发过来的message context 集合
	private MessageUserInfo messageUserInfo;
	/**
	 * Stays null when the user-only or list constructor is used.
	 */
	private MessageEntry lastMessageContent;
	/**
	 * Only set by callers and never recomputed from messageEntries, so it can differ from the
	 * list's size.
	 */
	private int messageCount;
	private List<MessageEntry> messageEntries = new ArrayList<MessageEntry>();

	public MessageInfo(MessageUserInfo _userInfo) {
		messageUserInfo = _userInfo;
	}
	
	public MessageInfo(MessageUserInfo _userInfo, MessageEntry _msgEntry,
			int _msgCount) {
		super();
		messageUserInfo = _userInfo;
		lastMessageContent = _msgEntry;
		messageCount = _msgCount;
	}

	public MessageInfo(MessageUserInfo _userInfo,
			List<MessageEntry> _msgContexts) {
		super();
		messageUserInfo = _userInfo;
		messageEntries = _msgContexts;
	}

	public MessageUserInfo getMessageUserInfo() {
		return messageUserInfo;
	}

	public void setMessageUserInfo(MessageUserInfo messageUserInfo) {
		this.messageUserInfo = messageUserInfo;
	}

	public List<MessageEntry> getMessageEntries() {
		return messageEntries;
	}

	public void setMessageEntries(List<MessageEntry> messageEntries) {
		this.messageEntries = messageEntries;
	}

	
	
	public MessageEntry getLastMessageEntry() {
		return lastMessageContent;
	}

	public void setLastMessageEntry(MessageEntry messageEntry) {
		this.lastMessageContent = messageEntry;
	}

	public int getMessageCount() {
		return messageCount;
	}

	public void setMessageCount(int messageCount) {
		this.messageCount = messageCount;
	}

	/**
	 * Copies the list reference rather than its items, so afterwards both instances share one list
	 * and a change made through either shows in both.
	 */
	public void updateMessageInfo(MessageInfo _msgInfo) {
		setMessageUserInfo(_msgInfo.getMessageUserInfo());
		setMessageCount(_msgInfo.getMessageCount());
		setLastMessageEntry(_msgInfo.getLastMessageEntry());
		setMessageEntries(_msgInfo.getMessageEntries());
	}

}
