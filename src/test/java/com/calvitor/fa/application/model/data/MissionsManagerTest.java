/*
 * Drives MissionsManager with mission JSON built by mission(): a list reply, event data and a
 * finishTargetWithCrystal reply. setUp loads missions 101 (type 1) and 201 (type 2) and
 * achievement 311 (type 3, chapter 11). The tests check which list each lands in and that updates
 * replace entries in place. They also check the refresh and change flags, and that the guide moves
 * on when mission 201 finishes.
 */
package com.calvitor.fa.application.model.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.calvitor.fa.application.mission.MissionData;
import com.calvitor.fa.application.user.GuideManager;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MissionsManagerTest {

	private MissionsManager missionsManager;

	/**
	 * Each mission has one target needing 3, and count is its progress, so a count of 3 must read
	 * as finished.
	 */
	private static String mission(int mid, int type, int chapter, int state, int count) {
		return "{\"mid\":" + mid + ",\"type\":" + type + ",\"chapter\":" + chapter + ",\"state\":" + state
				+ ",\"title\":\"T" + mid + "\",\"text\":\"Win battles\",\"targets\":[{\"tid\":1,\"text\":\"Win\",\"count\":"
				+ count + ",\"need\":3,\"crystal\":5}],\"reward\":{\"coins\":100,\"crystals\":0,\"exp\":20}}";
	}

	@Before
	public void setUp() throws Exception {
		DataFixture.setUp();
		missionsManager = new MissionsManager();
		missionsManager.parseMissionRpcResponse(DataFixture.call("Mission.loadMissionList", "{\"missions\":["
				+ mission(101, 1, 0, 1, 1) + "," + mission(201, 2, 0, 1, 0) + "," + mission(311, 3, 11, 1, 2) + "]}"), null);
	}

	@Test
	public void listReplyAndEventDataChangeWhatTheMissionWindowReads() throws Exception {
		// Types 1 and 2 go to the missions and type 3 to the achievements.
		assertEquals(2, missionsManager.getMissions().size());
		MissionData first = missionsManager.getMissions().get(0);
		assertEquals("T101", first.getTitle());
		assertEquals(1, first.getTargets().get(0).getCount());
		// A count of 1 out of the 3 needed leaves the target unfinished.
		assertFalse(first.getTargets().get(0).isFinish());
		assertEquals(1, missionsManager.getAchievements().size());
		assertTrue(missionsManager.isRefreshViewFlagOn());
		assertTrue(missionsManager.getMissionChangeFlag());
		// Saving the mission size clears the change flag, and the refresh flag is reset next. This
		// lets the later update be seen setting both again.
		missionsManager.saveMissionSizeToConfig();
		assertFalse(missionsManager.getMissionChangeFlag());
		missionsManager.resetRefreshViewFlag();

		// The event data's mission finishes 101; the window's list holds the update in place.
		missionsManager.parseMissionLogicMessages(new JSONArray("[" + mission(101, 1, 0, 2, 3) + "]"), null);
		// The event with the same mid 101 replaces the entry at index 0, and the list size stays
		// 2.
		MissionData updated = missionsManager.getMissions().get(0);
		assertEquals(2, missionsManager.getMissions().size());
		assertEquals(MissionData.STATE_FINISHED, updated.getState());
		assertTrue(updated.getTargets().get(0).isFinish());
		assertTrue(missionsManager.isRefreshViewFlagOn());
		assertTrue(missionsManager.getMissionChangeFlag());
		// Only a mission changed, so no achievement counts as finished.
		assertFalse(missionsManager.isAchievementFinish());
	}

	@Test
	public void achievementStageReplacesTheOneBeforeIt() throws Exception {
		missionsManager.resetRefreshAchieveViewFlag();
		// Achievement 312 of chapter 12 takes the place of 311 instead of being added beside it.
		missionsManager.parseMissionRpcResponse(DataFixture.call("Mission.finishTargetWithCrystal",
				"{\"missions\":[" + mission(312, 3, 12, 2, 3) + "]}"), null);
		assertEquals(1, missionsManager.getAchievements().size());
		// Asking for chapter 15 returns the stage held, although that stage's chapter is 12.
		assertSame(missionsManager.getAchievements().get(0), missionsManager.findAchieveByChapter(15));
		assertEquals(12, missionsManager.findAchieveByChapter(15).getChapter());
		assertTrue(missionsManager.isAchievementFinish());
		assertTrue(missionsManager.isRefreshAchieveViewFlagOn() && missionsManager.isRefreshHallAchieveHintFlag());
	}

	@Test
	public void aFinishedMissionMovesTheGuideFromPveToTheReward() throws Exception {
		// With the guide set to step 6, the open mission 201 leaves it in the PVE step. The same
		// mission finished, with state 2 and count 3, moves it to the reward step.
		GuideManager.getInstance().setNextGuideStep(6);
		missionsManager.parseMissionLogicMessages(new JSONArray("[" + mission(201, 2, 0, 1, 2) + "]"), null);
		assertTrue(GuideManager.getInstance().inPVEStep());
		missionsManager.parseMissionLogicMessages(new JSONArray("[" + mission(201, 2, 0, 2, 3) + "]"), null);
		assertTrue(GuideManager.getInstance().inMissionRewardStep());
	}
}
