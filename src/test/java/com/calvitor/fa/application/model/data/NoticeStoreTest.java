/*
 * Checks NoticeManager with a notice list reply loaded twice, a mail list reply, and reads done as
 * the detail window does them. Notices go into TableNotices once per noticeid and come back with
 * the newest first. The highest notice id reaches the preferences. Mails stay in memory with their
 * gold and items parsed. Read flags and deletion change the counts of new entries.
 */
package com.calvitor.fa.application.model.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calvitor.fa.application.model.database.tables.TableNotices;
import com.calvitor.fa.application.model.message.NoticeInfo;
import com.calvitor.fa.application.util.SettingPreferences;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Public notices kept in SQLite (TableNotices) and mails held in memory, through NoticeManager. */
@RunWith(RobolectricTestRunner.class)
public class NoticeStoreTest {

	@Test
	public void noticesStoredOnceMailsParsedThenReadAndDeleted() throws Exception {
		DataFixture.setUp();
		NoticeManager notices = new NoticeManager();
		String list = "{\"publicNotices\":[{\"noticeid\":1,\"timestamp\":100,\"title\":\"A\",\"notice\":\"a\"},"
				+ "{\"noticeid\":2,\"timestamp\":200,\"title\":\"B\",\"notice\":\"b\"}]}";
		// a reload adds no second copy
		notices.parseNoticeRpcResponse(DataFixture.call("Message.loadNoticeList", list));
		// The identical second reply adds nothing, so two notices remain.
		notices.parseNoticeRpcResponse(DataFixture.call("Message.loadNoticeList", list));
		notices.initNoticeInfoListFromDB();
		List<NoticeInfo> stored = notices.getServerNotices();
		// B, with timestamp 200, comes before A, with timestamp 100.
		assertEquals("B", stored.get(0).getNoticeTitle());
		assertEquals(2, stored.size());
		// The highest noticeid seen, 2, is saved to the preferences.
		assertEquals(2, SettingPreferences.getMaxNoticeId());

		notices.parseNoticeRpcResponse(DataFixture.call("Message.loadMails", "{\"mails\":["
				+ "{\"mailid\":5,\"title\":\"Read\",\"message\":\"r\",\"time\":50,\"read\":1,\"attachment\":{}},"
				+ "{\"mailid\":6,\"title\":\"Gift\",\"message\":\"g\",\"time\":40,\"read\":0,"
				+ "\"attachment\":{\"golds\":1000,\"items\":[{\"id\":1,\"amount\":2}]}}]}"));
		List<NoticeInfo> mails = notices.getNoticeWithAttachments();
		// Gift comes first although its time of 40 is earlier than the 50 of the read mail, so
		// unread mails come first.
		NoticeInfo gift = mails.get(0);
		assertEquals("Gift", gift.getNoticeTitle());
		assertTrue(gift.getAttachmentFlag() && gift.getNoticeType());
		assertEquals(1000, gift.getGoldNumber());
		// The item with id 1 and amount 2 becomes the map entry 1 to 2.
		assertEquals(Collections.singletonMap(1, 2), gift.getItemMap());
		// An empty attachment object gives no attachment flag.
		assertFalse(mails.get(1).getAttachmentFlag());
		// Only the unread mail counts as new.
		assertEquals(1, notices.getNoticeWithAttachmentNew());

		// read as NoticeDetailWindow does: the mail in memory, the notice in the table
		gift.setNewNotice(false);
		notices.updateNoticeInfo(gift);
		NoticeInfo b = stored.get(0);
		b.setNewNotice(false);
		notices.updateNoticeInfo(b);
		assertEquals(0, notices.getNoticeWithAttachmentNew());
		// A is still new, so the table's count is 1 and the new-notice flag stays on.
		assertEquals(1, TableNotices.getInstance().queryNewNoticeCount());
		assertTrue(notices.isHaveNewNoticeFlag());
		// unread first: A; deleted on the device only
		assertEquals("A", notices.getServerNotices().get(0).getNoticeTitle());
		notices.deleteNoticeInfo(notices.getServerNotices().get(0));
		// Once A is deleted, B is the only notice left.
		assertEquals("B", notices.getServerNotices().get(0).getNoticeTitle());
		assertEquals(1, notices.getServerNotices().size());
		// No new notice remains, so the flag goes off.
		assertFalse(notices.isHaveNewNoticeFlag());
	}
}
