package com.calvitor.fa.application.model.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The world boss's state as the screens read it: a strengthening adds the stage's rate to the
 * damage percent, the player's level range decides the fight, the costs come from the tables.
 */
@RunWith(RobolectricTestRunner.class)
public class WorldBossManagerTest {

	@Test
	public void stateStrengthenLevelRangeAndCosts() throws Exception {
		DataFixture.setUp();
		WorldBossManager boss = new WorldBossManager();
		boss.parseWorldBossRpcResponse(DataFixture.call("BossBattle.loadWorldBossState", "{levelid: 1001, cdTime: 30,"
				+ " mobHpRemain: 250, mobHpAll: 1000, permit: 1, mobWeak: 0, strengthAttack: 2, strengthCount: 2,"
				+ " needLevel: 10, startTime: 100, endTime: 200, prepareTime: 40, aid: 1}"));
		assertTrue(boss.isRefreshViewFlagOn());
		assertEquals(0.25f, boss.getBossHpRatio(), 0f);
		assertEquals(30, boss.getWorldBossCdTime());
		assertEquals(10, boss.getStrengthWorldBossAttackNeedCrystal());

		boss.parseWorldBossRpcResponse(DataFixture.call("BossBattle.strengthWorldBossAttackWithCrystal", "{strengthLevel: 3}"));
		assertEquals(3, boss.getStrengthCount());
		assertEquals(3f, boss.getStrengthAttackRate(), 0f);

		assertFalse(boss.isAchieveFightBossLevel(9));
		assertTrue(boss.isAchieveFightBossLevel(10));
		assertEquals(10, boss.getSkipBossCdTimeNeedCrystal(9));
		assertEquals(15, boss.getSkipBossCdTimeNeedCrystal(10));
	}
}
