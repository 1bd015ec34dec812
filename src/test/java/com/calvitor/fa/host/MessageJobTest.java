/*
 * Drives the client through JobHarness as a user would, while RemotePlayer plays the sender over
 * the server's RPC. The checks then run against three places in turn: the client's MessageManager,
 * the sender's own message list as the server returns it, and the local TableMessages rows.
 */
package com.calvitor.fa.host;

import static org.junit.Assert.assertEquals;

import com.calvitor.fa.application.model.data.ClientDataManager;
import com.calvitor.fa.application.model.data.MessageManager;
import com.calvitor.fa.application.model.database.tables.TableMessages;
import com.calvitor.fa.application.model.message.MessageEntry;
import com.calvitor.fa.application.scenes.MessageScene;
import com.calvitor.fa.application.ui.window.MessageDetailWindow;

import java.util.List;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Another player's two messages arrive and are listed; the conversation opens, an empty
 * reply is not sent, a reply is; all three are kept in the device's SQLite store.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageJobTest {
	private JobHarness h;

	@After
	public void tearDown() {
		h.stop();
	}

	@Test
	public void twoMessagesArriveAreListedAndAnswered() throws Exception {
		h = JobHarness.startInHall();
		MessageManager messages = ClientDataManager.getInstance().getMessageManager();
		RemotePlayer bea = RemotePlayer.join(h, "Bea");
		long me = RemotePlayer.device(h).id;
		bea.call("Message.sendMessage", me, "Hello there");
		bea.call("Message.sendMessage", me, "Fancy a battle?");
		// Waits on the local table rather than the screen, so both messages are stored before the
		// list is opened; the count is taken for Bea's id only.
		h.waitFor("two messages", () -> TableMessages.getInstance().queryMessageEntriesCount(bea.id) == 2);
		h.tap("ui/main/hall_message_a");
		h.waitScene(MessageScene.class);
		h.tap("ui/message/message_messgae_c");
		h.waitShown("Bea");
		// Both of Bea's messages give a single entry in the manager's list.
		assertEquals(1, messages.getMessages().size());

		h.tap("ui/message/message_reply_a");
		h.waitWindow(MessageDetailWindow.class);
		h.waitShown("Hello there");
		h.waitShown("Fancy a battle?");
		// This first OK comes before any text is typed; the later check that Bea's list holds
		// exactly one message shows that it sent nothing.
		h.tap("OK");
		h.cmd("wait 500");
		h.waitInput();
		h.cmd("type Sure, room 1");
		h.tap("OK");
		h.waitShown("Sure, room 1");
		// Bea's list from the server must hold just the typed reply; a second entry would mean the
		// empty OK went out too.
		JSONArray got = bea.call("Message.loadMessageList").getJSONArray("msgs");
		assertEquals(1, got.length());
		assertEquals("Sure, room 1", got.getJSONObject(0).getString("msg"));

		// The local rows hold both directions in order: the two received messages first, then the
		// reply at index 2 with the device's user id as sender.
		List<MessageEntry> kept = TableMessages.getInstance().queryMyAndFriendMessages(bea.id);
		assertEquals(3, kept.size());
		assertEquals("Sure, room 1", kept.get(2).getMsgEntry());
		assertEquals(me, kept.get(2).getSendUserId());
	}
}
