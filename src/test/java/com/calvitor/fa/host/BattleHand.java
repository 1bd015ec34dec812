package com.calvitor.fa.host;

import com.calvitor.fa.application.model.BaseBattleController;
import com.calvitor.fa.application.scenes.BattleScene;
import com.calvitor.fa.math.Rectangle;
import com.calvitor.fa.model.Player;
import com.calvitor.fa.model.util.CalcUtil;
import com.calvitor.fa.scene.flat.FlatNode;
import com.calvitor.fa.ui.Window;

/**
 * A player's hand in a battle on the device: waits for the turn, aims the charge bar by dragging
 * near the hero and holds the shoot button, as a finger does. The shoot button's bar rises 2 pow a
 * 40 ms frame, so a pow is even; the angle is found for it with the game's own CalcUtil.
 */
final class BattleHand {
	private BattleHand() {
	}

	static BaseBattleController controller(JobHarness h) {
		return ((BattleScene) h.scene()).getBattleController();
	}

	/** Waits until the local player may shoot (true) or a window of that class ends the battle. */
	static boolean myTurn(JobHarness h, Class<? extends Window> end) {
		h.waitFor("my turn or " + end.getSimpleName(), () -> {
			if (h.find("ui/guide/bg") != null) {
				h.cmd("tap 400 240");
			}
			return end.isInstance(h.topWindow()) || h.find("ui/battle/shoot_a") != null;
		});
		return !end.isInstance(h.topWindow());
	}

	/** Shoots at the target, then waits until the shot has left (the shoot button is off). */
	static void shootAt(JobHarness h, Player target) {
		BaseBattleController c = controller(h);
		Player me = c.getPlayerById(c.getMyId());
		int dir = target.getX() < me.getX() ? -1 : 1;
		float nx = me.getX() + dir * me.getWidth() / 2f, ny = me.getY() + me.getHeight() / 2f;
		float tx = target.getX(), ty = target.getY() + target.getHeight() / 2f;
		// the least pow at 45 degrees, rounded up to a pow the bar holds; then the steeper angle for it
		float[] least = CalcUtil.getPowAngleByTwoPoints(nx, ny, tx, ty, c.getWind(), dir > 0 ? 45 : 135);
		int pow = least == null ? 100 : Math.min(100, ((int) least[0] / 2 + 2) * 2);
		float angle = 45, err = Float.MAX_VALUE;
		for (float a = 45; a < 85; a += 0.05f) {
			float[] pa = CalcUtil.getPowAngleByTwoPoints(nx, ny, tx, ty, c.getWind(), dir > 0 ? a : 180 - a);
			if (pa != null && Math.abs(pa[0] - pow) < err) {
				err = Math.abs(pa[0] - pow);
				angle = a;
			}
		}
		FlatNode sprite = ((BattleScene) h.scene()).getPlayStageController().getActiveHero().getHeroSprite();
		Rectangle hero = h.waitSteady("the camera to settle", () -> Device.screenBounds(sprite));
		double rad = Math.toRadians(angle);
		float x = hero.x + hero.width / 2 + dir * 120 * (float) Math.cos(rad), y = hero.y + hero.height / 2 - 120 * (float) Math.sin(rad);
		h.cmd("down " + x + " " + y, "up " + x + " " + y);
		Rectangle b = h.find("ui/battle/shoot_a");
		String at = Math.round(b.x + b.width / 2) + " " + Math.round(b.y + b.height / 2);
		h.cmd("down " + at, "wait " + (pow * 20 - 40), "up " + at);
		h.waitFor("the shot", () -> h.find("ui/battle/shoot_a") == null);
	}

	/** The first living player of the other group. */
	static Player enemy(JobHarness h) {
		BaseBattleController c = controller(h);
		int group = c.getPlayerById(c.getMyId()).getGroup();
		for (Player p : c.getPlayerList()) {
			if (p.getGroup() != group && !p.isDead()) {
				return p;
			}
		}
		return null;
	}
}
