/*
 * Exercises the battle model on the fixture's small maps. A client shot's flight is checked
 * against the closed-form parabola, and the crater it cuts is checked against the disc. A server
 * shot's critical damage and its effects on both players are checked. A walker crosses steps, a
 * drop and a wall. Finally a server shot and walk are compared, bit for bit and position for
 * position, with the same run on a client model. Every model is stepped in 20 ms ticks.
 */
package com.calvitor.fa.model;

import static com.calvitor.fa.model.ModelFixture.*;
import static org.junit.Assert.*;

import com.calvitor.fa.model.damage.BulletDamageInfo;
import com.calvitor.fa.model.damage.DamageInfo;
import com.calvitor.fa.model.util.CalcUtil;
import com.calvitor.fa.util.TwoDimensionBitSet;

import org.junit.Test;

public class BattleModelTest {

	@Test
	public void shotFollowsParabolaHitsGroundAndCutsCrater() throws Exception {
		Player a = player(1, 0, 100, 100, 100), b = player(2, 1, 550, 100, 100);
		ClientBattleModel model = client(FLAT, a, b);
		Landform land = model.getLandform();
		TwoDimensionBitSet before = land.getTransparentSet().clone();
		float pow = 45, angle = 60;
		float ox = a.getX() + a.getLaunchOffsetX(), oy = a.getY() + a.getLaunchOffsetY();
		int id = model.launchBullet(1, a.getX(), a.getY(), pow, angle, WEAPON)[0];
		BulletParabola bullet = model.getBulletParabola(id);
		// Launch speed is pow/80 pixels per ms, split by the angle: for 45 at 60°, vx = 45·0.5/80
		// ≈ 0.281 and vy ≈ 0.487, so one 20 ms tick moves x about 5.6.
		double vx = pow * Math.cos(Math.toRadians(angle)) / 80, vy = pow * Math.sin(Math.toRadians(angle)) / 80;
		int t = 0;
		while (!bullet.is_isCollision()) {
			assertFalse(bullet.is_isOut());
			model.updateBullet(20, id);
			t += 20;
			// Each tick is held to the closed form, so error that builds up from step-wise
			// integration fails within 0.05 pixel.
			assertEquals(ox + vx * t, bullet.getX(), 0.05);
			assertEquals(oy + vy * t - BulletParabola._g * t * t / 2, bullet.getY(), 0.05);
		}
		// it stops at the ground top, not above it or deep inside
		assertEquals(100, bullet.getY(), 2 * BULLET_R);
		float cx = bullet.getCollisonX(), cy = bullet.getCollisionY();
		assertTrue(land.contains(cx, cy));

		BulletDamageInfo damage = model.calcBulletDamage(a, bullet);
		model.applyBulletDamageInfo(a, bullet, damage);
		assertTrue(damage.getDamageInfoList().isEmpty());
		assertFalse(land.contains(cx, cy));
		assertFalse(land.contains(cx, cy - CRATER_R + 3));
		// Row r of the bit set holds y = H - 1 - r, so y is turned back before the distance to the
		// impact is taken.
		int cut = 0;
		for (int r = 0; r < H; r++)
			for (int x = 0; x < W; x++)
				if (before.get(r, x) != land.getTransparentSet().get(r, x)) {
					cut++;
					float y = H - 1 - r;
					assertTrue(Math.hypot(x - cx, y - cy) <= CRATER_R + 2);
				}
		// More than a third of the disc's area, π·30²/3 ≈ 942 pixels, must have been removed.
		assertTrue(cut > Math.PI * CRATER_R * CRATER_R / 3);
	}

	@Test
	public void criticalHitTakesPlayerUtilDamage() throws Exception {
		Player a = player(1, 0, 100, 200, 100), b = player(2, 1, 400, 100, 100);
		ServerBattleModel model = server(FLAT, a, b);
		model.setCritical(1);
		// Aims from a's launch point at b's y plus 45, half its 90-pixel height.
		float[] aim = CalcUtil.getPowAngleByTwoPoints(a.getX() + a.getLaunchOffsetX(), a.getY() + a.getLaunchOffsetY(),
				b.getX(), b.getY() + 45, 0, 50);
		model.calcCraterPosition(1, aim[0], aim[1]);

		DamageInfo hit = model.getEachTurnDamageInfo().getBulletDamageInfoList().get(0).getDamageInfoList().get(0);
		assertEquals(2, hit.getPlayerId());
		assertTrue(hit.isCritical());
		// 200² / (200 + 100) = 133.3, times 1.5 for the critical, within the 5% spread
		assertTrue(hit.getDamage() >= 190 && hit.getDamage() <= 210);
		assertEquals(1000 - hit.getDamage(), b.getHp());
		// The target gains power in proportion to damage taken: 200 of 1000 hp gives 200/1000·80 =
		// 16.
		assertEquals((int) (hit.getDamage() / 1000f * 80), b.getPower());
		assertEquals(1000, a.getHp());
		assertEquals(30, a.getPower());
		assertEquals(0, model.getCritical());
		// One shot and one hit, so the hit rate is 1 and the damage made equals that hit.
		assertEquals(1f, model.getPlayerHitRate(1), 0);
		assertEquals(hit.getDamage(), model.getPlayerMadeDamage(1));
	}

	@Test
	public void playerWalksClimbsFallsAndIsBlocked() throws Exception {
		// ground top 49, a 3-pixel step from x 100, a drop to 19 from x 200, a wall from x 260
		Player p = player(1, 0, 60, 100, 100);
		// Ground tops sit one below each bound (49, 52, 19, 59); the 40-pixel rise at 260 is what
		// blocks.
		ClientBattleModel model = client((x, y) -> y < (x < 100 ? 50 : x < 200 ? 53 : x < 260 ? 20 : 60), p);
		assertEquals(49, p.getY(), 0);
		model.playerMove(1, Player.RIGHT);
		while (p.getX() < 120)
			model.updatePlayers(20);
		// The 3-pixel rise at x 100 is climbed rather than blocking, so y is the step's top.
		assertEquals(52, p.getY(), 0);
		while (p.getState() != Player.FALL)
			model.updatePlayers(20);
		assertTrue(p.getX() >= 200);
		while (p.getState() == Player.FALL)
			model.updatePlayers(20);
		assertEquals(19, p.getY(), 0);
		assertEquals(Player.WALK, p.getState());
		for (int i = 0; i < 100; i++)
			model.updatePlayers(20);
		// Stops just short of the wall at 260, still on the low ground.
		assertTrue(p.getX() < 260 && p.getX() > 255);
		assertEquals(19, p.getY(), 0);
		model.playerStop(1);
	}

	@Test
	public void serverMatchesClientForSameShotAndSteps() throws Exception {
		Player sa = player(1, 0, 100, 100, 100), sb = player(2, 1, 500, 100, 100);
		Player ca = player(1, 0, 100, 100, 100), cb = player(2, 1, 500, 100, 100);
		ServerBattleModel server = server(FLAT, sa, sb);
		ClientBattleModel client = client(FLAT, ca, cb);
		float[] aim = CalcUtil.getPowAngleByTwoPoints(sa.getX() + 26, sa.getY() + 45, 250, 100, 0, 45);

		server.calcCraterPosition(1, aim[0], aim[1]);
		clientShot(client, ca, aim[0], aim[1]);
		TwoDimensionBitSet s = server.getLandform().getTransparentSet(), c = client.getLandform().getTransparentSet();
		int cut = 0;
		for (int r = 0; r < H; r++)
			for (int x = 0; x < W; x++) {
				assertEquals(s.get(r, x), c.get(r, x));
				// r > H - 100 means y < 99, under the ground top, so this counts holes dug in x
				// 201–299.
				cut += (x > 200 && x < 300 && !s.get(r, x) && r > H - 100) ? 1 : 0;
			}
		assertTrue(cut > 1000);

		// walk right into the crater: fall in, stop at its far wall
		PlayerUpdater.StepInfoContainer steps = new PlayerUpdater.StepInfoContainer();
		// 3000 ms of walking right, matched on the client by 150 ticks of 20 ms.
		steps.appendStepInfo(new StepInfo(BattleModel.PlayerActionType.PLAYER_MOVE_RIGHT, 3000));
		PlayerStatus status = server.calcPlayerPosition(1, steps);
		client.playerMove(1, Player.RIGHT);
		for (int i = 0; i < 150; i++)
			client.updatePlayers(20);
		client.playerStop(1);
		settle(client);
		// Ending below 90, under the ground top of 99, shows the walker fell into the crater.
		assertTrue(status.y < 90);
		assertEquals(status.x, ca.getX(), 0);
		assertEquals(status.y, ca.getY(), 0);
		assertEquals(Player.LAY, ca.getState());
	}
}
