/*
 * Runs the friends screen against server-side players made by RemotePlayer. Three of them send
 * requests to the device's id, and the client's FriendsManager request count confirms each accept
 * or refuse. Each player's own Friend calls then check the server's view. Rows are tapped at fixed
 * x offsets that pick each row's button. Finally, 49 more accepted requests fill the list, and the
 * next ask must be refused.
 */
package com.calvitor.fa.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.calvitor.fa.application.model.data.ClientDataManager;
import com.calvitor.fa.application.model.data.FriendsManager;
import com.calvitor.fa.application.scenes.FriendsScene;
import com.calvitor.fa.application.ui.window.FriendDetailWindow;
import com.calvitor.fa.application.ui.window.FriendsWindow;
import com.calvitor.fa.application.ui.window.NotifyWindow;
import com.calvitor.fa.math.Rectangle;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Three players ask to be friends; two are accepted, one refused; a friend is viewed and
 * another deleted; a recommended player and one found by name are asked; an empty name is refused,
 * and so is a request once the list is full.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendsJobTest {
	private JobHarness h;

	@After
	public void tearDown() {
		h.stop();
	}

	@Test
	public void acceptRefuseViewDeleteRecommendSearchAndAFullList() throws Exception {
		h = JobHarness.startInHall();
		FriendsManager friends = ClientDataManager.getInstance().getFriendsManager();
		long me = RemotePlayer.device(h).id;
		RemotePlayer bea = RemotePlayer.join(h, "Bea"), cid = RemotePlayer.join(h, "Cid"), dan = RemotePlayer.join(h, "Dan");
		for (RemotePlayer p : new RemotePlayer[] { bea, cid, dan }) {
			p.call("Friend.request", me);
		}
		// The requests reach the client through the server, so the count is waited for, not
		// asserted.
		h.waitFor("three requests", () -> friends.getRequestSum() == 3);
		h.tap("ui/main/hall_friend_a");
		h.waitScene(FriendsScene.class);
		h.tap("ui/friend/request_c");
		// Waiting for Dan's row makes sure the request list has drawn before any row is tapped.
		h.waitShown("Dan");
		// On a request row, x 475 accepts and x 605 refuses, as the falling count shows.
		tapRow("Bea", 475);
		h.waitFor("Bea accepted", () -> friends.getRequestSum() == 2);
		tapRow("Cid", 475);
		h.waitFor("Cid accepted", () -> friends.getRequestSum() == 1);
		tapRow("Dan", 605);
		h.waitFor("Dan refused", () -> friends.getRequestSum() == 0);
		// Bea and Cid together list exactly two friends on the server after both accepts.
		assertEquals(2, bea.call("Friend.getAll").getJSONArray("friendinfos").length()
				+ cid.call("Friend.getAll").getJSONArray("friendinfos").length());
		assertEquals(0, dan.call("Friend.getAll").getJSONArray("friendinfos").length());

		h.tap("ui/friend/friends_c");
		// The heading shows count/limit; 50 is the limit that the full-list check below depends
		// on.
		h.waitShown("Friends 【2/50】");
		tapRow("Bea", 155);
		h.waitWindow(FriendDetailWindow.class);
		h.waitShown("Name:");
		h.cmd("back");
		h.waitWindow(FriendsWindow.class);
		tapRow("Cid", 300);
		h.tap("ui/friend/friend_delete_a");
		h.waitShown("Friends 【1/50】");
		assertEquals(0, cid.call("Friend.getAll").getJSONArray("friendinfos").length());

		h.tap("ui/friend/recommend_c");
		h.waitShown("Storm");
		// On recommended and search rows, x 550 sends a request and leaves FriendsScene in place.
		tapRow("Storm", 550);
		h.waitScene(FriendsScene.class);
		h.tap("ui/friend/search_c");
		h.tap("Search");
		h.waitShown("The name can't be empty.");
		h.tap("OK");
		h.waitInput();
		h.cmd("type Dan");
		h.tap("Search");
		h.waitShown("Dan");
		tapRow("Dan", 550);
		h.waitScene(FriendsScene.class);
		assertEquals(me, dan.call("Friend.getRequestUsers").getJSONArray("userinfos").getJSONObject(0).getLong("userid"));

		// 49 more players take the device's requests: the list is full at 50
		RemotePlayer self = RemotePlayer.device(h);
		// Cid was deleted, so only Bea remains: 1 + 49 = 50 fills the list.
		for (int i = 0; i < 49; i++) {
			RemotePlayer p = RemotePlayer.join(h, "P" + i);
			self.call("Friend.request", p.id);
			p.call("Friend.accept", me);
		}
		h.waitFor("a full list", friends::isFriendsFull);
		h.tap("ui/friend/recommend_c");
		h.waitShown("Blaze");
		tapRow("Blaze", 550);
		h.waitWindow(NotifyWindow.class);
		// Asking Blaze once the list is full must show this notice instead of sending a request.
		assertNotNull(h.find("The friend list is full."));
	}

	/** Taps at x on the list row showing that name. */
	private void tapRow(String name, int x) {
		// The tap goes at the row's vertical middle: for a row at y 200 with height 40, that is
		// 220.
		Rectangle r = h.find(name);
		assertNotNull(name + " is not on the screen:\n" + h.show(), r);
		h.cmd("tap " + x + " " + Math.round(r.y + r.height / 2));
	}
}
