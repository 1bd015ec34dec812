package com.calvitor.fa.application.model.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calvitor.fa.application.util.LoadBattleUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The PVE map's stages: the server's states and cool-downs, a pass opening every next stage of
 * cfg_mob_npc_unlock that is on the map, and a cool-down kept for a boss stage only.
 */
@RunWith(RobolectricTestRunner.class)
public class PVEStageManagerTest {

	@Test
	public void serverStatesPassesAndBossCoolDowns() throws Exception {
		DataFixture.setUp();
		PVEStageManager stages = new PVEStageManager();
		assertEquals(5, stages.getPveStageInfos().size());
		assertEquals(PVEStageManager.LOCK_PVE_STAGE, stages.findMapStageInfoById(103).getPveState());

		stages.parsePveStageRpcResponse(DataFixture.call("BossBattle.loadPveLevelUnlockInfo",
				"{lids: [{lid: 101, state: 2, cdTime: 0}, {lid: 102, state: 1, cdTime: 0}, {lid: 11, state: 0, cdTime: 90.9}]}"));
		assertTrue(stages.isRefreshViewFlagOn());
		assertEquals(PVEStageManager.PASS_PVE_STAGE, stages.findMapStageInfoById(101).getPveState());
		assertEquals(90, stages.findMapStageInfoById(11).getCdTime());

		// 102 opens "103;11"; 12 opens 201, which is not on this map
		stages.passStageByPveStageId(102);
		stages.passStageByPveStageId(12);
		assertEquals(PVEStageManager.PASS_PVE_STAGE, stages.findMapStageInfoById(102).getPveState());
		assertEquals(PVEStageManager.UNLOCK_PVE_STAGE, stages.findMapStageInfoById(103).getPveState());
		assertEquals(PVEStageManager.UNLOCK_PVE_STAGE, stages.findMapStageInfoById(11).getPveState());

		LoadBattleUtil.getInstance().getRoomInfo().setStageId(12);
		stages.updatePveStageCdTime(3600);
		LoadBattleUtil.getInstance().getRoomInfo().setStageId(103);
		stages.updatePveStageCdTime(3600);
		assertEquals(3600, stages.findMapStageInfoById(12).getCdTime());
		assertEquals(0, stages.findMapStageInfoById(103).getCdTime());
	}
}
