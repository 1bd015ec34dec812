package com.calvitor.fa.application.model.data;

import com.calvitor.fa.application.client.rpc.RpcClient;
import com.calvitor.fa.application.model.database.DatabaseHandler;
import com.calvitor.fa.application.model.database.tables.TableNotices;
import com.calvitor.fa.application.model.message.NoticeInfo;
import com.calvitor.fa.application.util.LogUtil;
import com.calvitor.fa.application.util.SettingPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps two lists. Public notices are stored in the database and mirrored in serverNotices. Mails
 * exist only in memory and are rebuilt on every mail load. The new-notice flag is set from unread
 * counts in both.
 */
public class NoticeManager extends BaseDataManager {
	private boolean isHaveNewNoticeFlag;

	private List<NoticeInfo> serverNotices = new ArrayList<NoticeInfo>();
	private List<NoticeInfo> noticeWithAttachmentLists = new ArrayList<NoticeInfo>();
	private NoticeEntryComparator noticeEntryComparator = new NoticeEntryComparator();
	/**
	 * Unread mail count from the last Message.loadMails. It is reset on each load and decremented
	 * by updateReadNotice.
	 */
	int noticeWithAttachmentNew = 0;
	public boolean isHaveNewNoticeFlag() {
		return isHaveNewNoticeFlag;
	}

	private void setHaveNewNoticeFlagOn() {
		isHaveNewNoticeFlag = true;
	}

	public void resetHaveNewNoticeFlag() {
		isHaveNewNoticeFlag = false;
	}

	public void parseNoticeRpcResponse(RpcClient.RpcCall response) throws JSONException {
		JSONObject responseResult = (JSONObject) response.result;
		LogUtil.d("Message", responseResult);
		if (response.command.equals("Message.loadNoticeList")) {
			JSONArray noticeJsonArray = responseResult
					.getJSONArray("publicNotices");
			// Starts from the saved maximum and only grows, so a shorter or older list never
			// lowers the stored id.
			int maxNoticeId = SettingPreferences.getMaxNoticeId();
			for (int i = 0; i < noticeJsonArray.length(); i++) {
				JSONObject notice = noticeJsonArray.getJSONObject(i);
				int noticeId = notice.getInt("noticeid");
				// The server sends seconds and the list stores milliseconds, e.g. 1500 becomes
				// 1500000.
				long noticeSendTime = notice.getLong("timestamp") * 1000;
				String noticeContext = notice.getString("notice");
				String noticeTitle = notice.getString("title");

				if (noticeId > maxNoticeId) {
					maxNoticeId = noticeId;
				}
				NoticeInfo noticeInfo = new NoticeInfo(noticeId, noticeSendTime, noticeTitle, noticeContext, true);
				// Inserts only ids not already in the table, so reloading the list adds no
				// duplicate rows. Existing rows are left as they are.
				if (!TableNotices.getInstance().isExistNotice(
						noticeInfo.getNoticeId())) {
					DatabaseHandler.getInstance().insert(noticeInfo);
				}
			}
			SettingPreferences.saveMaxNoticeId(maxNoticeId);
			refreshNoticeView();
		} else if (response.command.equals("Message.loadMails")) {
			// The mail list and its unread counter are rebuilt together from scratch, so stale
			// mails do not survive a reload.
			noticeWithAttachmentLists.clear();
			noticeWithAttachmentNew = 0;
			JSONArray mailsArray = responseResult.getJSONArray("mails");
			for (int i = 0; i < mailsArray.length(); i++) {
				JSONObject mail = mailsArray.getJSONObject(i);
				int mailId = mail.getInt("mailid");
				String mailTitle = mail.getString("title");
				String mailContext = mail.getString("message");
				long mailSendTime = mail.getLong("time") * 1000;
				int read = mail.getInt("read");
				//附件 中 包含了 所有的附件信息
				boolean hasAttachment = true;
				int crystals = 0;
				int golds = 0;
				HashMap<Integer, Integer> equipmentsMap = new HashMap<Integer, Integer>();
				HashMap<Integer, Integer> weaponsMap = new HashMap<Integer, Integer>();
				HashMap<Integer, Integer> itemsMap = new HashMap<Integer, Integer>();
				Object attachmentJSON = mail.get("attachment");
				// A serialized attachment two characters long, such as "{}" or "[]", counts as no
				// attachment. Anything longer must be a JSON object, or getJSONObject throws
				// JSONException.
				if(attachmentJSON.toString().length() == 2){
					hasAttachment = false;
				}else{
					JSONObject attachment = mail.getJSONObject("attachment");
					// Keys other than crystals, golds, equips, weapons and items are ignored. A
					// repeated id within one list keeps the last amount.
					Iterator<?> itr = attachment.keys();
					while (itr.hasNext()) {
						String key = (String) itr.next();
						if(key.compareTo("crystals") == 0){
							crystals = (Integer)attachment.getInt(key);
						}else if(key.compareTo("golds") == 0){
							golds = (Integer)attachment.getInt("golds");
						}else if(key.compareTo("equips") == 0){
							JSONArray equipArray = attachment.getJSONArray(key);
							for(int j = 0; j < equipArray.length(); ++j){
								JSONObject curObject = equipArray.getJSONObject(j);
								int id = (Integer)curObject.getInt("id");
								int count = (Integer)curObject.getInt("amount");
								equipmentsMap.put(id, count);
							}
						}else if(key.compareTo("weapons") == 0){
							JSONArray weaponArray = attachment.getJSONArray(key);
							for(int j = 0; j < weaponArray.length(); ++j){
								JSONObject curObject = weaponArray.getJSONObject(j);
								int id = (Integer)curObject.getInt("id");
								int count = (Integer)curObject.getInt("amount");
								weaponsMap.put(id, count);
							}
						}else if(key.compareTo("items") == 0){							
							JSONArray itemArray = attachment.getJSONArray(key);
							for(int j = 0; j < itemArray.length(); ++j){
								JSONObject curObject = itemArray.getJSONObject(j);
								int id = (Integer)curObject.getInt("id");
								int count = (Integer)curObject.getInt("amount");
								itemsMap.put(id, count);
							}
						}
					}
				}
				NoticeInfo noticeWithAttachmentInfo;
				// Only read == 0 counts as unread. Any other value is treated as read.
				if(read == 0){
					 noticeWithAttachmentInfo = new NoticeInfo(mailId, mailSendTime, mailTitle, mailContext, true);
					 noticeWithAttachmentNew++;
				}else{
					 noticeWithAttachmentInfo = new NoticeInfo(mailId, mailSendTime, mailTitle, mailContext, false);
				}
				noticeWithAttachmentInfo.setAttachMentInfo(true,hasAttachment,crystals,golds,equipmentsMap,weaponsMap,itemsMap);
				noticeWithAttachmentLists.add(noticeWithAttachmentInfo);
			}		
			// Sorted so that unread mails come first, newest first within each group.
			Collections.sort(noticeWithAttachmentLists, noticeEntryComparator);
			refreshNoticeView();
		}
	}

	/**
	 * The total is unread rows in the notice table plus unread mails in memory. Either one alone
	 * is enough to raise the flag.
	 */
	public void checkHaveNewNotice() {
		// 本地公告
		int newNoticeCount = TableNotices.getInstance().queryNewNoticeCount()+noticeWithAttachmentNew;
			if (newNoticeCount > 0) {
				this.setHaveNewNoticeFlagOn();
			} else {
				this.resetHaveNewNoticeFlag();
		}
	}

	/**
	 * Loads from the database only while the list is empty. Later calls do nothing once notices
	 * are present.
	 */
	public void initNoticeInfoListFromDB() {
		if (serverNotices.size() <= 0) {
			serverNotices = TableNotices.getInstance().queryAllNotice();
			Collections.sort(serverNotices, noticeEntryComparator);
			refreshNoticeView();
		}
	}

	/**
	 * The flag is recomputed before the view is told to refresh, so the refreshed view sees the
	 * current flag.
	 */
	private void refreshNoticeView() {
		checkHaveNewNotice();
		setRefreshViewFlagOn();
	}

	public List<NoticeInfo> getServerNotices() {
		return serverNotices;
	}

	public List<NoticeInfo> getNoticeWithAttachments() {
		return noticeWithAttachmentLists;
	}

	public int getNoticeWithAttachmentNew() {
		return noticeWithAttachmentNew;
	}

    /**
     * Returns the last entry whose id matches. If none matches, it returns the first entry. An
     * empty list throws IndexOutOfBoundsException.
     */
    public  NoticeInfo getReadNotice(long mailId){
		NoticeInfo cur = noticeWithAttachmentLists.get(0);
		for(int i = 0; i < noticeWithAttachmentLists.size(); ++i){
			if(noticeWithAttachmentLists.get(i).getNoticeId() == mailId){
				cur = noticeWithAttachmentLists.get(i);
			}
		}
       return cur;
	}
	/**
	 * Stops at the first matching id and lowers the unread counter once per call that finds the
	 * id.
	 */
	public void updateReadNotice(long mailId){
		for(int i = 0; i < noticeWithAttachmentLists.size(); ++i){
			if(noticeWithAttachmentLists.get(i).getNoticeId() == mailId){
				noticeWithAttachmentLists.get(i).setNewNotice(false);
				noticeWithAttachmentNew--;
				break;
			}
		}
	}
	/**
	 * A notice type of true means a mail, handled in memory only. Otherwise the change is written
	 * to the database and the public list is re-sorted.
	 */
	public void updateNoticeInfo(NoticeInfo noticeInfo) {
		if (noticeInfo.getNoticeType() == true) {
			updateReadNotice(noticeInfo.getNoticeId());
			Collections.sort(noticeWithAttachmentLists, noticeEntryComparator);
		} else {
			DatabaseHandler.getInstance().upgrade(noticeInfo);
			Collections.sort(serverNotices, noticeEntryComparator);
		}
		refreshNoticeView();
	}

	/**
	 * After deleting, the whole public list is reloaded from the table. Any in-memory state not in
	 * the database is replaced.
	 */
	public void deleteNoticeInfo(NoticeInfo noticeInfo) {
		DatabaseHandler.getInstance().delete(noticeInfo);
		serverNotices.clear();
		serverNotices = TableNotices.getInstance().queryAllNotice();
		Collections.sort(serverNotices, noticeEntryComparator);
		refreshNoticeView();
	}
	/**
	 * Removes only the first entry with this id. An unknown id removes nothing, but the list is
	 * still re-sorted and the view refreshed.
	 */
	public void deleteNoticeWithAttachmentInfo(long mailId){
		for (int i = 0; i < noticeWithAttachmentLists.size(); i++) {
			if (noticeWithAttachmentLists.get(i).getNoticeId() == mailId) {
				noticeWithAttachmentLists.remove(i);
				break;
			}
		}
		Collections.sort(noticeWithAttachmentLists, noticeEntryComparator);
		refreshNoticeView();
	}
	/**
	 * Unread entries sort before read ones. Within each group, later send time comes first. E.g.
	 * unread@1000, read@5000, unread@3000 sorts to unread@3000, unread@1000, read@5000.
	 */
	class NoticeEntryComparator implements Comparator<NoticeInfo> {
		@Override
		public int compare(NoticeInfo noticeInfo1, NoticeInfo noticeInfo2) {
			if (noticeInfo1.isNewNotice() == true && noticeInfo2.isNewNotice() == true) {
				return Long.compare(noticeInfo2.getNoticeSendTime(), noticeInfo1
						.getNoticeSendTime());
			} else if (noticeInfo1.isNewNotice() == true && noticeInfo2.isNewNotice() != true) {
				return -1;
			} else if (noticeInfo1.isNewNotice() != true && noticeInfo2.isNewNotice() == true) {
				return 1;
			} else {
				return Long.compare(noticeInfo2.getNoticeSendTime(), noticeInfo1
						.getNoticeSendTime());
			}
		}
	}
}
