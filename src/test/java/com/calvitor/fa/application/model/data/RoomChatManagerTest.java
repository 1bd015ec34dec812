/*
 * Checks that a room chat line arriving as a UserChatResponse reaches the game messages as a type
 * 4, id 19 GameMessage carrying a ChatLogInfo. The same line must also be kept in the room's chat
 * log. The room is set up first from a RoomInfoResponse read from a buffer, with the user alone in
 * it. A handler added to HUB.messageManager collects the message when handleMessages runs.
 */
package com.calvitor.fa.application.model.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.calvitor.fa.application.client.response.UserChatResponse;
import com.calvitor.fa.application.client.response.room.RoomInfoResponse;
import com.calvitor.fa.application.model.widgetbean.ChatLogInfo;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.message.GameMessage;
import com.calvitor.fa.message.MessageManager;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.mina.core.buffer.IoBuffer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RoomChatManagerTest {

	@Test
	public void roomChatLineReachesTheRoomSceneAsMessage19() throws Exception {
		DataFixture.setUp();
		RoomManager roomManager = ClientDataManager.getInstance().getRoomManager();
		// Room 5 with the user (id 7) alone in it, as the room's master.
		IoBuffer room = IoBuffer.allocate(64);
		// flip sets the limit to what was written and the position to 0, so read sees exactly
		// these bytes.
		room.putLong(5).putInt(1).putInt(2).putLong(7).putInt(1).put((byte) 1).putLong(7).putInt(1).putInt(0).flip();
		RoomInfoResponse roomInfo = new RoomInfoResponse();
		roomInfo.read(room.remaining(), room);
		roomManager.handleRoomInfoResponse(roomInfo);

		IoBuffer chat = IoBuffer.allocate(64);
		chat.putInt(0).putLong(7).putLong(-1).putLong(0).putString("hello", Charset.forName("UTF-8").newEncoder()).put((byte) 0).flip();
		UserChatResponse response = new UserChatResponse();
		response.read(chat.remaining(), chat);

		final List<GameMessage> received = new ArrayList<GameMessage>();
		// The handler returns false for anything but type 4 with id 19. It marks the chat message
		// handled and keeps it.
		HUB.messageManager.addHandler(new MessageManager.IMessageHandler() {
			@Override
			public boolean handleMessage(GameMessage message) {
				if (message.type != 4 || message.id != 19)
					return false;
				received.add(message);
				message.isHandled = true;
				return true;
			}
		});
		// The response is given to the room manager first, and the handler receives the message
		// only when handleMessages runs after it.
		roomManager.processMinaResponse(response);
		HUB.messageManager.handleMessages();

		assertEquals(1, received.size());
		ChatLogInfo line = (ChatLogInfo) received.get(0).data;
		assertEquals(7, line.getuId());
		// The chat buffer carries no name, so Ann comes from the fixture's user with id 7.
		assertEquals("Ann", line.getUserName());
		assertEquals("hello", line.getUserChat());
		// The log holds the same ChatLogInfo instance that the message carried.
		assertSame(line, roomManager.getRoomChatManager().getChatLogInfos().get(0));
	}
}
