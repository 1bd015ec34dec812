package com.calvitor.fa.host;

import static org.junit.Assert.assertEquals;

import com.calvitor.fa.application.model.data.ClientDataManager;
import com.calvitor.fa.application.model.data.FriendsManager;
import com.calvitor.fa.application.model.data.RoomManager;
import com.calvitor.fa.application.model.widgetbean.RoomUnitInfo;
import com.calvitor.fa.application.scenes.BattleScene;
import com.calvitor.fa.application.scenes.ProfileScene;
import com.calvitor.fa.application.scenes.RoomScene;
import com.calvitor.fa.application.ui.window.TeamPlayWindow;
import com.calvitor.fa.application.user.UserInfo;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.math.Rectangle;

import java.io.DataInputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Two players in one room: the device, invited to a friend's room that is full, is told
 * so; it creates a room, invites the friend (another player on a socket of its own), who comes in,
 * gets ready and chats; the master picks a quick phrase, closes a place, kicks the friend, takes them
 * back, starts the match and cancels it, then starts it for good: both go into the battle.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomJobTest {
	private JobHarness h;
	private SocketPlayer bea;
	private RoomManager room;

	@After
	public void tearDown() throws Exception {
		bea.close();
		h.stop();
	}

	@Test
	public void fullRoomThenCreateInviteReadyChatCloseKickMatchCancelAndStart() throws Exception {
		h = JobHarness.startInHall();
		long me = UserInfo.getInstance().getUserId();
		room = ClientDataManager.getInstance().getRoomManager();
		FriendsManager friends = ClientDataManager.getInstance().getFriendsManager();
		RemotePlayer friend = RemotePlayer.join(h, "Bea");
		bea = new SocketPlayer(h, friend.id);
		RemotePlayer.device(h).call("Friend.request", bea.id);
		friend.call("Friend.accept", me);
		h.waitFor("Bea a friend, online", () -> friends.getFriendInfo(bea.id) != null && friends.getFriendInfo(bea.id).isOnline() == 1);

		// Bea's room, its two other places closed once the device is invited: full
		bea.send(10020, 2, -1, bea.id);
		long full = bea.await(h, 10031).readLong();
		bea.send(10320, full, bea.id, me);
		h.waitShown("Bea invites you to a battle.");
		bea.send(10240, full, 1, bea.id);
		bea.send(10240, full, 2, bea.id);
		bea.await(h, 10241);
		bea.await(h, 10241);
		h.tap("Join");
		h.waitShown("The room is full.");
		h.tap("OK");

		h.tap("ui/main/arena_a");
		h.waitScene(ProfileScene.class);
		h.tap("ui/main/information_teamplay_a");
		h.waitWindow(TeamPlayWindow.class);
		h.tap("ui/main/team_creat_a");
		h.waitScene(RoomScene.class);
		h.tap("ui/main/room_invite_a");
		h.waitSteady("ui/friend/invite_a");
		h.tap("ui/friend/invite_a");
		long id = bea.await(h, 10321).readLong();
		assertEquals(room.getRoomId(), id);
		h.tap("ui/main/chat_b_close_a");
		h.waitFor("the invite panel gone", () -> h.find("ui/friend/invite_bg") == null);
		enter(id);
		h.tap("ui/main/room_1");
		h.waitFor("the third place closed", () -> !room.getRoomUnitInfoList().get(2).getRoomSlot().isEnable());
		bea.send(10260, 0, bea.id, -1L, "hi");
		h.waitShown("hi");
		// a quick phrase goes to the input when its row is tapped, not when the row is dragged
		h.tap("ui/main/room_chat_a");
		h.waitSteady("ui/main/chat_more_af");
		h.tap("ui/main/chat_more_af");
		Rectangle row = h.waitSteady("Ready?");
		int x = Math.round(row.x + row.width / 2), y = Math.round(row.y + row.height / 2);
		h.cmd("down " + x + " " + y, "move " + x + " " + (y + 60), "up " + x + " " + (y + 60), "wait 300");
		assertEquals("", HUB.activity.getMessageInputDialog().getRoomMsg());
		h.tap("Ready?");
		h.waitFor("the phrase in the input", () -> "Ready?".equals(HUB.activity.getMessageInputDialog().getRoomMsg()));
		h.tap("ui/main/chat_b_close_a");
		h.waitFor("the chat panel gone", () -> h.find("ui/main/chat_b_close_a") == null);

		h.tap("ui/main/room_kick_a");
		DataInputStream kick = bea.await(h, 10081);
		kick.readLong();
		assertEquals(bea.id, kick.readLong());
		h.waitFor("Bea out", () -> room.getRoomUnitInfoById(bea.id) == null);
		enter(id);
		h.tap("ui/main/room_fight");
		// the master's cancel, as RoomControlButtonWidget sends it, before the match is made
		room.getRoomSendRequestUtil().sendUserRoomCancelMatchRequest();
		bea.await(h, 10101);
		h.waitFor("Bea no longer ready", () -> beaSlot().getRoomSlot().getState() == 0);
		bea.send(10040, bea.id, id);
		h.waitFor("Bea ready", () -> beaSlot().getRoomSlot().getState() == 1);
		h.tap("ui/main/room_fight");
		DataInputStream loading = bea.await(h, 10111);
		loading.readLong();
		bea.send(10130, bea.id, loading.readLong());
		h.waitScene(BattleScene.class);
		assertEquals(4, BattleHand.controller(h).getPlayerList().size());
	}

	/** Bea comes into the room by its id and gets ready. */
	private void enter(long id) throws Exception {
		bea.send(10030, bea.id, -1, id, -1);
		bea.await(h, 10031);
		bea.send(10040, bea.id, id);
		h.waitFor("Bea ready in the room", () -> beaSlot() != null && beaSlot().getRoomSlot().getState() == 1);
	}

	private RoomUnitInfo beaSlot() {
		return room.getRoomUnitInfoById(bea.id);
	}
}
