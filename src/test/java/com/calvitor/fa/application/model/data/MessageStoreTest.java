/*
 * Checks that received private messages are stored per partner. Conversations must list the
 * partner with the latest message first, and sent messages must merge into a partner's thread in
 * time order. The test also checks the count of unread entries and that deleting one partner's
 * thread removes their user row. The test loads three received messages, inserts one sent entry
 * straight into TableMessages, and rebuilds the list from the database before checking.
 */
package com.calvitor.fa.application.model.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calvitor.fa.application.model.database.tables.TableMessageUser;
import com.calvitor.fa.application.model.database.tables.TableMessages;
import com.calvitor.fa.application.model.message.MessageEntry;
import com.calvitor.fa.application.model.message.MessageInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The private messages kept in SQLite (TableMessages, TableMessageUser) through MessageManager. */
@RunWith(RobolectricTestRunner.class)
public class MessageStoreTest {
	/**
	 * The text and name go into the JSON unescaped, so they must hold no quote or backslash.
	 */
	private static String msg(String text, long seconds, long from, String name) {
		return "{\"msg\":\"" + text + "\",\"time\":" + seconds + ",\"senderInfo\":{\"userid\":" + from + ",\"userName\":\"" + name
				+ "\",\"gender\":1,\"headwear\":92}}";
	}

	@Test
	public void conversationsPerPartnerBothWaysNewFlagsAndDeletion() throws Exception {
		DataFixture.setUp();
		MessageManager messages = new MessageManager();
		// user 7 hears from Bea (8) twice and from Cid (9) once, Cid last
		messages.parseMessageRpcResponse(DataFixture.call("Message.loadMessageList", "{\"msgs\":[" + msg("a", 100, 8, "Bea") + ","
				+ msg("b", 300, 9, "Cid") + "," + msg("c", 200, 8, "Bea") + "]}"));
		// and wrote to Bea in between
		TableMessages.getInstance().insert(new MessageEntry(7, 8, "mine", 150000, false));
		// The list is rebuilt from the tables, so it also holds the entry that was inserted
		// directly.
		messages.initMessageInfoListFromDB();
		List<MessageInfo> list = messages.getMessages();
		// Cid comes first because his one message at 300 s is later than Bea's last message at 200
		// s.
		assertEquals(Arrays.asList(9L, 8L), Arrays.asList(list.get(0).getMessageUserInfo().getUserId(),
				list.get(1).getMessageUserInfo().getUserId()));
		// the conversation as MessageDetailWindow opens it: both ways, oldest first
		MessageInfo bea = messages.queryMessageDetailInfo(new MessageInfo(list.get(1).getMessageUserInfo()));
		// The expected order a, mine, c puts the sent entry's 150000 between 100 s and 200 s, so
		// it reads the received times as milliseconds.
		assertEquals(Arrays.asList("a", "mine", "c"), texts(bea.getMessageEntries()));
		assertEquals("c", TableMessages.getInstance().queryLastMessageEntry(8).getMsgEntry());
		assertEquals("Bea", TableMessageUser.getInstance().queryByUserId(8).getUserName());

		// the three received are new until shown
		assertEquals(3, TableMessages.getInstance().queryNewMessageEntriesCount());
		for (MessageEntry e : bea.getMessageEntries()) {
			if (e.isNewMsg()) {
				e.setNewMsg(false);
				messages.updateMessageEntry(e);
			}
		}
		// Marking Bea's two received entries read leaves Cid's message new, so the count is 1 and
		// the flag stays on.
		assertEquals(1, TableMessages.getInstance().queryNewMessageEntriesCount());
		assertTrue(messages.isHavaNewMessageFlag());

		// deleting Bea's conversation leaves Cid's
		messages.deleteAllMessageContextByMessageInfo(bea);
		// Only Cid's conversation is left in the manager's list.
		assertEquals(1, messages.getMessages().size());
		assertEquals(0, TableMessages.getInstance().queryMessageEntriesCount(8));
		assertEquals(1, TableMessages.getInstance().queryMessageEntriesCount(9));
		// The partner's row in TableMessageUser goes with the conversation.
		assertNull(TableMessageUser.getInstance().queryByUserId(8));
	}

	/**
	 * Collects the texts in the order the entries are held, so the thread order can be compared as
	 * a list.
	 */
	private static List<String> texts(List<MessageEntry> entries) {
		List<String> texts = new ArrayList<String>();
		for (MessageEntry e : entries) {
			texts.add(e.getMsgEntry());
		}
		return texts;
	}
}
