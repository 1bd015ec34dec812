package com.calvitor.fa.application.model.data;

import static org.junit.Assert.assertEquals;

import com.calvitor.fa.application.client.response.room.RoomInfoResponse;
import com.calvitor.fa.application.client.response.room.RoomKickUserResponse;
import com.calvitor.fa.application.client.response.room.RoomMatchCancelResponse;
import com.calvitor.fa.application.ui.widget.RoomControlButtonWidget.RoomControlButtonType;
import com.calvitor.fa.net.response.IResponse;

import org.apache.mina.core.buffer.IoBuffer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The room's control button from the room's states: the master fights only when every member is
 * ready, and a cancelled match takes the members' ready back; a member readies and cancels; a
 * kick of another member leaves the user in the room.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomManagerTest {
	private RoomManager room;

	@Test
	public void masterAndMemberButtonsCancelAndAnotherMembersKick() throws Exception {
		DataFixture.setUp();
		room = ClientDataManager.getInstance().getRoomManager();
		// the user is 7; room 5 with 7 and 8, the third place closed
		info(7, 0, 0);
		assertEquals(RoomControlButtonType.canNotFight, button());
		info(7, 0, 1);
		assertEquals(RoomControlButtonType.canFight, button());
		room.processMinaResponse(read(new RoomMatchCancelResponse(), IoBuffer.allocate(8).putLong(5)));
		assertEquals(0, room.getRoomUnitInfoById(8).getRoomSlot().getState());
		assertEquals(RoomControlButtonType.canNotFight, button());

		info(8, 0, 0);
		assertEquals(RoomControlButtonType.canReady, button());
		info(8, 1, 0);
		assertEquals(RoomControlButtonType.canCancel, button());
		room.processMinaResponse(read(new RoomKickUserResponse(), IoBuffer.allocate(16).putLong(5).putLong(8)));
		assertEquals(5, room.getRoomId());
	}

	private void info(long master, int state7, int state8) {
		IoBuffer b = IoBuffer.allocate(128).putLong(5).putInt(2).putInt(20001).putLong(master).putInt(3);
		b.put((byte) 1).putLong(7).putInt(0).putInt(state7).put((byte) 1).putLong(8).putInt(0).putInt(state8);
		b.put((byte) 0).putLong(-1).putInt(0).putInt(0);
		room.handleRoomInfoResponse(read(new RoomInfoResponse(), b));
	}

	private static <T extends IResponse> T read(T response, IoBuffer b) {
		b.flip();
		response.read(b.remaining(), b);
		return response;
	}

	private RoomControlButtonType button() {
		return room.getControlButtonManager().getControlButtonState();
	}
}
