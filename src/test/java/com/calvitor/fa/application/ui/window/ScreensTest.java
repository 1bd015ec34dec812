package com.calvitor.fa.application.ui.window;

import static com.calvitor.fa.application.ui.window.ScreenFixture.awaitReply;
import static com.calvitor.fa.application.ui.window.ScreenFixture.awaitRequest;
import static com.calvitor.fa.application.ui.window.ScreenFixture.collect;
import static com.calvitor.fa.application.ui.window.ScreenFixture.findText;
import static com.calvitor.fa.application.ui.window.ScreenFixture.frame;
import static com.calvitor.fa.application.ui.window.ScreenFixture.results;
import static com.calvitor.fa.application.ui.window.ScreenFixture.show;
import static com.calvitor.fa.application.ui.window.ScreenFixture.tap;
import static com.calvitor.fa.application.ui.window.ScreenFixture.tapText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calvitor.fa.application.battleInitializer.BattleInitializerFactory;
import com.calvitor.fa.application.client.rpc.RpcClient;
import com.calvitor.fa.application.model.data.ClientDataManager;
import com.calvitor.fa.application.model.data.PackageManager;
import com.calvitor.fa.application.scenes.BattleScene;
import com.calvitor.fa.application.scenes.BattleSceneView;
import com.calvitor.fa.application.scenes.PveMapScene;
import com.calvitor.fa.application.ui.widget.PackageRightItemCell;
import com.calvitor.fa.application.user.GuideManager;
import com.calvitor.fa.application.user.UserInfo;
import com.calvitor.fa.application.util.LoadBattleUtil;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.model.BattleModel;
import com.calvitor.fa.model.BattleReward;
import com.calvitor.fa.model.PlayerEndInfo;
import com.calvitor.fa.model.equipment.Equipment;
import com.calvitor.fa.scene.SceneEnum;
import com.calvitor.fa.scene.flat.FlatNode;
import com.calvitor.fa.scene.flat.Sprite;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The screens' jobs through their own windows, on scenes SceneManager builds, against the RPC server of the fixture. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	@Before
	public void setUp() throws Exception {
		ScreenFixture.setUp();
		GuideManager.getInstance().finishGuide();
	}

	private static List<PackageRightItemCell> cells() {
		List<PackageRightItemCell> cells = new ArrayList<PackageRightItemCell>();
		collect(HUB.getCurrWindowManager(), PackageRightItemCell.class, cells);
		return cells;
	}

	private static Sprite sprite(String textureName) {
		List<Sprite> sprites = new ArrayList<Sprite>();
		collect(HUB.getCurrWindowManager(), Sprite.class, sprites);
		for (Sprite sprite : sprites) {
			if (sprite.getTexture() != null && sprite.getTexture().getName().equals(textureName) && visible(sprite)) {
				return sprite;
			}
		}
		return null;
	}

	private static boolean visible(FlatNode node) {
		return node == null || node.isVisible() && visible(node.getParent());
	}

	private static Equipment equipment(int ugid) {
		for (Equipment equipment : ClientDataManager.getInstance().getPackageManager().getEquipments()) {
			if (equipment.getUgid() == ugid) {
				return equipment;
			}
		}
		return null;
	}

	@Test
	public void aWeaponBoughtInTheMallGoesToThePackageAndTheMoneyShowsTheReply() throws Exception {
		ClientDataManager.getInstance().getMallManager().setMallItems(new JSONObject(
				"{\"timeElapse\":3600,\"needCrystal\":5,\"itemList\":[{\"type\":2,\"id\":1,\"curType\":0}]}"));
		show(SceneEnum.Mall);
		results.put("Mall.buyWeapon", "{\"item\":{\"id\":1,\"ugid\":501,\"count\":1}}");
		ScreenFixture.events.put("Mall.buyWeapon", "{\"curCoin\":3000}");

		tap(cells().get(0));
		tapText("Buy");
		Object[] request = awaitRequest("Mall.buyWeapon");
		assertEquals(Arrays.asList(7, 1, 0), Arrays.asList(((Number) request[1]).intValue(), request[3], request[4]));
		awaitReply("Mall.buyWeapon");

		assertNotNull(equipment(501));
		assertEquals(3000, UserInfo.getInstance().getCoin());
		assertNotNull(findText("3000"));
		assertNotNull(findText("Sold out"));
	}

	@Test
	public void aPieceIsWornAndAnotherSoldAfterTheSellConfirmation() throws Exception {
		PackageManager packageManager = ClientDataManager.getInstance().getPackageManager();
		packageManager.parseJson(new JSONObject("{\"equipments\":["
				+ "{\"id\":1,\"ugid\":11,\"position\":1,\"strength\":1,\"endurance\":100,\"gs\":50,\"equiped\":0},"
				+ "{\"id\":91,\"ugid\":12,\"position\":2,\"strength\":1,\"endurance\":100,\"gs\":30,\"equiped\":0}],\"items\":[]}"));
		show(SceneEnum.Package);

		tap(cells().get(0));
		tapText("Equip");
		Object[] equip = awaitRequest("Package.equip");
		assertEquals(11, equip[3]);
		assertTrue(equipment(11).isEquiped());
		assertEquals(1, UserInfo.getInstance().getPlayerInfo().getWeaponId());

		tap(cells().get(1));
		tapText("Sell");
		assertTrue(HUB.getCurrWindowManager().getFocusedWindow() instanceof SellConfirmWindow);
		results.put("Package.sell", "{\"ugid\":12}");
		tapText("Yes");
		assertEquals(12, awaitRequest("Package.sell")[3]);
		awaitReply("Package.sell");
		assertNull(equipment(12));
		assertNotNull(equipment(11));
	}

	@Test
	public void aFinishedMissionIsClaimedAndLeavesTheList() throws Exception {
		ClientDataManager.getInstance().getMissionsManager().parseMissionRpcResponse(call("Mission.loadMissionList",
				"{\"missions\":[{\"mid\":101,\"type\":1,\"chapter\":0,\"state\":2,\"title\":\"Win three\",\"text\":\"Win battles\","
						+ "\"targets\":[{\"tid\":1,\"text\":\"Win\",\"count\":3,\"need\":3,\"crystal\":5}],"
						+ "\"reward\":{\"coins\":100,\"crystals\":0,\"exp\":20}}]}"), null);
		results.put("Mission.loadMissionNewList", "{\"missions\":[]}");
		show(SceneEnum.Task);
		assertNotNull(findText("Win three"));
		results.put("Mission.rewardMission", "{\"mid\":101,\"goods\":[{\"type\":2,\"id\":2,\"ugid\":77,\"amount\":1}],\"missions\":[]}");

		tap(sprite("ui/main/claim_a"));
		Object[] request = awaitRequest("Mission.rewardMission");
		assertEquals(Arrays.asList(101, 1), Arrays.asList(request[3], request[4]));
		awaitReply("Mission.rewardMission");

		assertTrue(ClientDataManager.getInstance().getMissionsManager().getMissions().isEmpty());
		assertNotNull(equipment(77));
		assertNull(findText("Win three"));
	}

	@Test
	public void theRankTabsSwitchTheList() throws Exception {
		results.put("Rank.loadTodayWinRankList", "{\"ranks\":[" + rank(8, 1, "Bob", "todayWin", 5) + "],\"mine\":"
				+ rank(7, 0, "Ann", "todayWin", 0) + "}");
		results.put("Rank.loadYesterdayWinRankList", "{\"ranks\":[" + rank(9, 1, "Cid", "dailyWin", 9) + "],\"mine\":"
				+ rank(7, 0, "Ann", "dailyWin", 0).replace("}", ",\"state\":0,\"coins\":0,\"crystals\":0}") + "}");
		show(SceneEnum.Rank);
		awaitReply("Rank.loadTodayWinRankList");
		assertNotNull(findText("Bob"));

		tap(sprite("ui/rank/tab_yesterday"));
		awaitReply("Rank.loadYesterdayWinRankList");
		assertNotNull(findText("Cid"));
		assertNull(findText("Bob"));
	}

	private static String rank(long id, int rank, String name, String key, int value) {
		return "{\"userid\":" + id + ",\"rank\":" + rank + ",\"gender\":1,\"userName\":\"" + name + "\",\"userLevel\":3,\""
				+ key + "\":" + value + "}";
	}

	@Test
	public void aSkillIsLearnedOnTheStrengthenSkillTab() throws Exception {
		UserInfo.getInstance().parseSkillInfo(new JSONObject("{\"skillinfos\":[{\"id\":0,\"type\":1},{\"id\":0,\"type\":2},"
				+ "{\"id\":0,\"type\":3},{\"id\":0,\"type\":4}]}"));
		((StrengthenWindow) WindowFactory.getWindow("StrengthenWindow")).showWhichTab(StrengthenWindow.SKILL_TAB);
		show(SceneEnum.Strengthen);
		assertNotNull(findText("Lv.0"));

		tapText("Learn");
		Object[] request = awaitRequest("Skill.upgradeUserSkillLevel");
		int type = (Integer) request[3];
		awaitReply("Skill.upgradeUserSkillLevel");

		assertEquals(1, UserInfo.getInstance().getSkill(type).getLevel());
		assertNotNull(findText("Lv.1"));
	}

	@Test
	public void theLevelUpWindowShowsAfterMessage14() throws Exception {
		show(SceneEnum.Mall);
		HUB.messageManager.sendSimpleMessage(4, 14);
		frame();
		assertTrue(HUB.getCurrWindowManager().getFocusedWindow() instanceof LevelUpWindow);
		tapText("OK");
		frame();
		assertFalse(HUB.getCurrWindowManager().getFocusedWindow() instanceof LevelUpWindow);
	}

	@Test
	public void theBattleEndWindowShowsTheResultAndLeavesForTheSceneTheBattleChooses() throws Exception {
		BattleScene battle = (BattleScene) HUB.sceneManager.getScene(SceneEnum.Battle);
		battle.initBattleScene(BattleInitializerFactory.BattleType.NetBattle);
		// What the stage controller's init would do with a loaded map: the camera's stage.
		battle.getPlayStageController().getViewController().setStage(((BattleSceneView) battle.getSceneView()).getPlayStage());
		LoadBattleUtil.BattleInfo info = LoadBattleUtil.getInstance().getBattleInfo();
		info.setBattleType(BattleInitializerFactory.BattleType.NetBattle);
		info.setBattleMode(BattleModel.BattleMode.PVE_MODE);
		BattleEndWindow window = (BattleEndWindow) WindowFactory.getWindow("GameOverWindow");
		window.setGameResult(BattleEndWindow.BattleEndType.win, new PlayerEndInfo(7, 120, 50, 10, 200,
				Arrays.asList(new BattleReward(0, 0, 0, 350)), new HashMap<Integer, Integer>()));
		battle.getWindowManager().pushWindow(window);
		assertNotNull(findIn(window, "Combat EXP"));
		assertNotNull(findIn(window, "Team reward"));

		window.onButtonClick(null);
		assertTrue(HUB.sceneManager.getNewScene() instanceof PveMapScene);
	}

	private static Object findIn(FlatNode node, String text) {
		List<com.calvitor.fa.font.ttf.frame.PlainText> texts = new ArrayList<com.calvitor.fa.font.ttf.frame.PlainText>();
		collect(node, com.calvitor.fa.font.ttf.frame.PlainText.class, texts);
		for (com.calvitor.fa.font.ttf.frame.PlainText t : texts) {
			if (text.equals(t.getText())) {
				return t;
			}
		}
		return null;
	}

	private static RpcClient.RpcCall call(String command, String json) throws Exception {
		RpcClient.RpcCall call = new RpcClient.RpcCall();
		call.command = command;
		call.result = new JSONObject(json);
		return call;
	}
}
