/*
 * Checks CalcUtil's AI simulations on a ModelFixture model. Shots end as hit, miss or out, walks
 * end alive with a trailing fall step or dead, and plane rides end landed or out. After each run
 * the test reads the real players and terrain, so anything a simulation changes must be rolled
 * back.
 */
package com.calvitor.fa.model.util;

import static com.calvitor.fa.model.ModelFixture.*;
import static org.junit.Assert.*;

import com.calvitor.fa.ai.AIMoveSimulateResult;
import com.calvitor.fa.ai.AIPlaneSimulateResult;
import com.calvitor.fa.model.BattleModel.PlayerActionType;
import com.calvitor.fa.model.Player;
import com.calvitor.fa.model.ServerBattleModel;
import com.calvitor.fa.model.StepInfo;
import com.calvitor.fa.model.damage.TurnDamageInfo;
import com.calvitor.fa.util.TwoDimensionBitSet;

import org.junit.Test;

public class CalcUtilTest {
	private final Player a = player(1, 0, 100, 100, 100), b = player(2, 1, 400, 100, 100);

	/**
	 * Returns {pow, angle} for a shot from player a's position offset by (26, 45) to the target,
	 * passing 0 and 45 as the last two arguments.
	 */
	private float[] aimAt(float x, float y) {
		return CalcUtil.getPowAngleByTwoPoints(a.getX() + 26, a.getY() + 45, x, y, 0, 45);
	}

	@Test
	public void simulateAIShootGivesHitMissOutAndRollsBack() throws Exception {
		ServerBattleModel model = server(FLAT, a, b);
		// Copied before any simulated shot, so that every cell can be compared at the end to show
		// that craters made during the simulations were undone.
		TwoDimensionBitSet land = model.getLandform().getTransparentSet().clone();
		float[] hit = aimAt(400, 145), miss = aimAt(250, 100);
		StepInfo[] none = new StepInfo[0];

		assertEquals(TurnDamageInfo.SHOOT_HIT, CalcUtil.simulateAIShoot(1, hit[0], hit[1], none, model).getFinalState());
		// The real b keeps 1000 hp after the simulated hit.
		assertEquals(1000, b.getHp());
		assertEquals(TurnDamageInfo.SHOOT_MISS, CalcUtil.simulateAIShoot(1, miss[0], miss[1], none, model).getFinalState());
		// turned left, a low shot leaves the map on the left
		StepInfo[] left = { new StepInfo(PlayerActionType.PLAYER_TURN_LEFT, 0) };
		assertEquals(TurnDamageInfo.SHOOT_OUT, CalcUtil.simulateAIShoot(1, 60, 30, left, model).getFinalState());
		assertEquals(Player.RIGHT, a.getOrientation());
		for (int r = 0; r < H; r++)
			for (int x = 0; x < W; x++)
				assertEquals(land.get(r, x), model.getLandform().getTransparentSet().get(r, x));
	}

	@Test
	public void simulateAIMoveGivesAliveWithFallStepOrDead() throws Exception {
		// a ledge 20 lower from x 200, a bottomless pit from x 300 to 400
		ServerBattleModel model = server((x, y) -> (x < 300 || x >= 400) && y < (x >= 200 && x < 300 ? 80 : 100), a, b);
		StepInfo[] walk = { new StepInfo(PlayerActionType.PLAYER_MOVE_RIGHT, 1000) };
		// From x 140 on the surface at y 99, the walk reaches the ledge at x 200 and drops to y
		// 79. The result is alive (1), with a move step and then a fall step.
		AIMoveSimulateResult alive = CalcUtil.simulateAIMove(1, 140, 99, walk, model);
		assertEquals(1, alive.getFinalState());
		assertEquals(79, alive.getY(), 0);
		assertEquals(2, alive.getSteps().length);
		assertEquals(PlayerActionType.PLAYER_FALL, alive.getSteps()[1].type);
		assertEquals(0, alive.getSteps()[1].duration % 20);

		// From x 250 the walk enters the pit at x 300. The result is dead (0), while the real a
		// stays alive at x 100.
		AIMoveSimulateResult dead = CalcUtil.simulateAIMove(1, 250, 79, walk, model);
		assertEquals(0, dead.getFinalState());
		assertEquals(100, a.getX(), 0);
		assertFalse(a.isDead());
	}

	@Test
	public void simulateAIPlaneGivesLandedOrOut() throws Exception {
		ServerBattleModel model = server(FLAT, a, b);
		float[] aim = aimAt(250, 100);
		AIPlaneSimulateResult landed = CalcUtil.simulateAIPlane(1, aim[0], aim[1], Player.RIGHT, model);
		assertEquals(1, landed.getFinalState());
		assertEquals(250, landed.getX(), 30);
		assertEquals(99, landed.getY(), 1);

		// Out is state 2, and the real a ends at its starting x and off the plane.
		AIPlaneSimulateResult out = CalcUtil.simulateAIPlane(1, 100, 20, Player.LEFT, model);
		assertEquals(2, out.getFinalState());
		assertEquals(100, out.getX(), 0);
		assertEquals(100, a.getX(), 0);
		assertFalse(a.isOnPlane());
	}
}
