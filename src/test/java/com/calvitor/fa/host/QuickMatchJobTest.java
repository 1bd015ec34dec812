/*
 * Plays one whole play-now battle, with BattleHand handling turns and targets and JobHarness
 * handling taps and raw touch commands. Each step waits on controller or player state (position,
 * power, the plane flag, the round count) rather than on the screen. The test then closes the
 * client's MINA session, found by reflection, and checks that a new session replaced it while the
 * scene stayed BattleScene. Quitting must leave the battle id at -1.
 */
package com.calvitor.fa.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.calvitor.fa.application.client.RequestResponseManager;
import com.calvitor.fa.application.scenes.BattleScene;
import com.calvitor.fa.application.scenes.ProfileScene;
import com.calvitor.fa.application.ui.window.BattleEndWindow;
import com.calvitor.fa.application.ui.window.QuitBattleWindow;
import com.calvitor.fa.application.util.LoadBattleUtil;
import com.calvitor.fa.model.Player;

import org.apache.mina.core.session.IoSession;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Play-now matches the player against a stand-in opponent; on the player's turns the hero
 * walks, chats, drinks the power potion and shoots, then takes the plane and shoots, then passes;
 * the connection drops and the battle resumes; the player quits to the profile.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickMatchJobTest {
	private JobHarness h;

	@After
	public void tearDown() {
		h.stop();
	}

	@Test
	public void moveChatItemShootSkillPassDropResumeAndQuit() throws Exception {
		h = JobHarness.startInHall();
		h.tap("ui/main/arena_a");
		h.waitScene(ProfileScene.class);
		h.tap("ui/main/information_playnow_a");
		h.waitScene(BattleScene.class);
		assertTrue(BattleHand.myTurn(h, BattleEndWindow.class));
		// The player object is read once; the later waits poll this same object and so see its
		// state change.
		Player me = BattleHand.controller(h).getPlayerById(BattleHand.controller(h).getMyId());
		// The start x is kept so the wait can prove the hero moved right by more than 10.
		float x = me.getX();
		// A press held for 600 ms walks the hero; the wait also needs his state back at 0, so the
		// walk has ended.
		h.cmd("down 790 240", "wait 600", "up 790 240");
		h.waitFor("the walk", () -> me.getX() > x + 10 && me.getState() == 0);

		h.tap("ui/main/game_chat_a");
		// The input is tapped only once its place on screen stops changing.
		h.waitSteady("ui/main/chat_b_input");
		h.tap("ui/main/chat_b_input");
		h.waitInput();
		h.cmd("type gl hf");
		h.tap("ui/main/chat_b_ok_a");
		h.waitShown("gl hf");
		h.tap("ui/main/chat_b_close_a");

		h.tap("ui/main/11");
		// The potion's effect is read from the player's power value.
		h.waitFor("the power potion", () -> me.getPower() == 20);
		BattleHand.shootAt(h, BattleHand.enemy(h));

		// Each shot ends the turn, so every next action first waits for myTurn again.
		assertTrue(BattleHand.myTurn(h, BattleEndWindow.class));
		h.tap("ui/battle/aircraft");
		h.waitFor("the plane", BattleHand.controller(h)::isUsePlane);
		BattleHand.shootAt(h, BattleHand.enemy(h));

		assertTrue(BattleHand.myTurn(h, BattleEndWindow.class));
		// The round is read before the pass so the wait can see it grow.
		int round = BattleHand.controller(h).getRoundCount();
		h.tap("ui/battle/pass_a");
		h.waitFor("the next round", () -> BattleHand.controller(h).getRoundCount() > round);

		// the connection drops: the client connects again and the server resumes the battle
		IoSession dropped = (IoSession) JobHarness.field(RequestResponseManager.getInstance(), "session");
		// closeNow drops the connection at once; the client has to notice this and connect again
		// by itself.
		dropped.closeNow();
		h.waitShown("Reconnecting…");
		h.waitFor("the resumed battle", () -> h.find("Reconnecting…") == null);
		// assertNotSame proves that a new session object is in use, not the old one.
		assertNotSame(dropped, JobHarness.field(RequestResponseManager.getInstance(), "session"));
		assertTrue(h.scene() instanceof BattleScene);

		h.tap("ui/battle/flee_a");
		h.waitWindow(QuitBattleWindow.class);
		h.tap("Yes");
		h.waitScene(ProfileScene.class);
		assertEquals(-1, LoadBattleUtil.getInstance().getBattleInfo().getBattleId());
	}
}
