/*
 * Runs the client's networking code against a GameServer started in setUp from local config and
 * assets. Every posted GameMessage is collected in a static list that the await helpers pump and
 * search. RPC replies come as type 7 messages carrying the call, error replies as type 6 with id
 * 102, and socket responses as type 8 carrying a handler. The battle test replays each move and
 * shot into a ClientBattleModel and compares positions, hit points and bullet collisions with what
 * the server sent.
 */
package com.calvitor.fa.server;

import static com.calvitor.fa.model.ModelFixture.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;

import com.calvitor.fa.FAClientActivity;
import com.calvitor.fa.application.client.ErrorCode;
import com.calvitor.fa.application.client.RequestResponseManager;
import com.calvitor.fa.application.client.request.PlayerGameLoadReadyRequest;
import com.calvitor.fa.application.client.request.PlayerShootRequest;
import com.calvitor.fa.application.client.request.UserPlayNowRequest;
import com.calvitor.fa.application.client.response.battle.GameEndResponse;
import com.calvitor.fa.application.client.response.battle.GameLoadingResponse;
import com.calvitor.fa.application.client.response.battle.round.PlayerMoveResponse;
import com.calvitor.fa.application.client.response.battle.round.PlayerShootResponse;
import com.calvitor.fa.application.client.response.battle.round.RoundStartResponse;
import com.calvitor.fa.application.client.rpc.RpcClient;
import com.calvitor.fa.application.client.util.PlayerUtil;
import com.calvitor.fa.application.model.config.ConfigManager;
import com.calvitor.fa.application.user.UserInfo;
import com.calvitor.fa.application.util.LoadBattleUtil;
import com.calvitor.fa.application.util.MapLoadUtil;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.file.FileManager;
import com.calvitor.fa.message.GameMessage;
import com.calvitor.fa.message.MessageManager;
import com.calvitor.fa.model.BulletParabola;
import com.calvitor.fa.model.ClientBattleModel;
import com.calvitor.fa.model.Player;
import com.calvitor.fa.model.PlayerStatus;
import com.calvitor.fa.model.PlayerUpdater;
import com.calvitor.fa.model.StepInfo;
import com.calvitor.fa.model.damage.BulletDamageInfo;
import com.calvitor.fa.model.damage.TurnDamageInfo;
import com.calvitor.fa.model.util.CalcUtil;
import com.calvitor.fa.net.handler.IResponseHandler;
import com.calvitor.fa.net.response.IResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The client's own RpcClient and RequestResponseManager against the game-server stand-in on
 * loopback: login and the login batch, a mall purchase refused for want of coins and then made,
 * and a quick-match battle in which the client's model replays every move and shot the stand-in
 * computed and agrees with it.
 */
@RunWith(RobolectricTestRunner.class)
public class GameServerTest {
	/**
	 * Filled by the collecting handler and drained by the await helpers. A message an await passes
	 * over is removed and lost.
	 */
	private static final List<GameMessage> messages = new ArrayList<GameMessage>();
	/**
	 * Static so that the collecting handler is added to the MessageManager only once, however many
	 * times setUp runs.
	 */
	private static boolean collecting;
	private GameServer server;

	@Before
	public void setUp() throws Exception {
		HUB.activity = Robolectric.buildActivity(FAClientActivity.class).get();
		HUB.mainThreadHandler = new Handler(Looper.getMainLooper());
		HUB.fileManager = new FileManager();
		HUB.fileManager.setAssetManager(HUB.activity.getAssets());
		HUB.messageManager = MessageManager.getInstance();
		ConfigManager.getInstance().load();
		if (!collecting) {
			collecting = true;
			HUB.messageManager.addHandler(new MessageManager.IMessageHandler() {
				@Override
				public boolean handleMessage(GameMessage message) {
					message.isHandled = true;
					messages.add(message);
					return true;
				}
			});
		}
		// Pumps whatever is left in the queue from setup or earlier tests and discards it, so the
		// awaits see only this test's traffic.
		HUB.messageManager.handleMessages();
		messages.clear();
		server = new GameServer(new File("src/main/config"), new File[] { new File("src/main/assets") }, 0, 0);
		RpcClient.getInstance().init(server.rpcUrl());
	}

	@After
	public void tearDown() {
		// Resets the client singletons and stops the server, so the next test starts with no
		// address, battle or RPC state left over.
		RequestResponseManager.getInstance().setServerAddr(null, 0);
		LoadBattleUtil.getInstance().reset();
		RpcClient.getInstance().reset();
		server.stop();
	}

	/** Registers an account and makes it the client's user, as the cover scene does. */
	private JSONObject login(String passport) throws Exception {
		// The register call is answered as Login.processLogin. Its userinfo fields fill UserInfo,
		// so later calls can read the user id and the coin count.
		RpcClient.getInstance().login.register(passport, "secret");
		JSONObject result = (JSONObject) await("Login.processLogin").result;
		JSONObject info = result.getJSONObject("userinfo");
		UserInfo.getInstance().init(PlayerUtil.readMyJSON(info), info.getInt("userExp"), info.getInt("coin"),
				info.getInt("crystal"), info.getInt("pvpWin"));
		return result;
	}

	@Test
	public void loginAndTheLoginBatchAnswerEveryCommand() throws Exception {
		JSONObject login = login("batch");
		// The login reply gives the client the battle socket port, which the quick-match test
		// connects to.
		assertEquals(server.socketPort(), login.getInt("port"));
		assertEquals(GameServer.DATA_VERSION, login.getInt("dataVersion"));
		long uid = UserInfo.getInstance().getUserId();

		RpcClient.getInstance().batchLoadUserInfo(uid);
		// Each reply is awaited in this order, and await fails on any other command, so the server
		// must answer the batch in the order listed.
		for (String command : new String[] { "Server.selectServer", "Package.getPackageContents", "Buff.loadBuffItemList",
				"Mall.getEquipmentList", "Skill.loadUserSkillsInfo", "BossBattle.loadPveLevelUnlockInfo", "Friend.getAll",
				"Friend.getRequestUsers", "Player.randomGetPlayersInfo", "Message.activityNotice2", "Message.loadNoticeList",
				"Message.loadMails", "BossBattle.loadWorldBossState", "Mission.loadMissionList", "Message.loadGiftPack" }) {
			JSONObject result = (JSONObject) await(command).result;
			if (command.equals("Package.getPackageContents")) {
				assertEquals(4, result.getJSONArray("equipments").length());
			} else if (command.equals("Player.randomGetPlayersInfo")) {
				assertEquals(3, result.getJSONArray("userinfos").length());
			} else if (command.equals("Message.loadMails")) {
				assertEquals(3, result.getJSONArray("mails").length());
			}
		}
	}

	@Test
	public void mallPurchaseIsRefusedForWantOfCoinsThenMade() throws Exception {
		login("buyer");
		RpcClient rpc = RpcClient.getInstance();
		long uid = UserInfo.getInstance().getUserId();
		// weapon 2 costs 6000 coins; a new account has 5000
		rpc.mall.buyWeapon(uid, 2, 0);
		// A refusal arrives as type 6 with id 102 rather than as a type 7 reply. Only a wait for
		// type 6 accepts it; every other wait fails on it.
		RpcClient.RpcCall refused = awaitMessage(6, 102);
		assertEquals("Mall.buyWeapon", refused.command);
		assertEquals(ErrorCode.COIN_CRYSTAL_NEED_MORE, ((JSONObject) refused.result).getInt("errCode"));

		// The verified purchase of newcoin1 is expected to credit 20000 coins, the amount the coin
		// check below relies on.
		rpc.security.verifyPurchase(uid, "signature", "{\"productId\":\"newcoin1\",\"purchaseToken\":\"t1\"}");
		await("Security.verifyPurchase");
		rpc.mall.buyWeapon(uid, 2, 0);
		assertEquals(2, ((JSONObject) await("Mall.buyWeapon").result).getJSONObject("item").getInt("id"));
		// Coins reach UserInfo after the reply. The loop polls every 20 ms, for up to five
		// seconds, for 5000 + 20000 - 6000 = 19000 before asserting it.
		long end = System.currentTimeMillis() + 5000;
		while (UserInfo.getInstance().getCoin() != 5000 + 20000 - 6000 && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		assertEquals(19000, UserInfo.getInstance().getCoin());
	}

	@Test
	public void quickMatchBattleAgreesShotByShotToItsEnd() throws Exception {
		login("fighter");
		long me = UserInfo.getInstance().getUserId();
		RequestResponseManager net = RequestResponseManager.getInstance();
		net.setServerAddr(GameServer.HOST, server.socketPort());
		net.addRequest(new UserPlayNowRequest(me, false));
		GameLoadingResponse loading = (GameLoadingResponse) awaitResponse(GameLoadingResponse.class);
		List<Player> players = loading.getPlayers();
		MapLoadUtil.MapData map = MapLoadUtil.loadMap(loading.getMapID(), players);
		final ClientBattleModel model = new ClientBattleModel();
		// The client's model is built from the same map and players named in the loading response,
		// so its physics can be compared with the server's.
		model.initForClient(map.getMapWidth(), map.getMapHeight(), map.getLandform(), players, map.getBulletsModel(),
				map.getCratersModel(), ConfigManager.getInstance(), loading.getLandformMode());
		net.addRequest(new PlayerGameLoadReadyRequest(me, loading.getBattleID()));

		int shots = 0, rounds = 0;
		while (true) {
			// Any other response type that arrives while waiting is dropped.
			IResponse r = awaitResponse(RoundStartResponse.class, PlayerMoveResponse.class, PlayerShootResponse.class,
					GameEndResponse.class);
			if (r instanceof GameEndResponse) {
				GameEndResponse end = (GameEndResponse) r;
				assertEquals(me, end.getPlayerEndInfos()[0].getUserID());
				// The victory group is checked only when the model itself decided the battle. If
				// every player outside group 0 is dead, the group must be 0; if the client's
				// player is dead, it must be 1.
				boolean enemiesDead = true;
				for (Player p : model.getPlayerList()) {
					enemiesDead &= p.getGroup() == 0 || p.isDead();
				}
				if (model.getPlayerById(me).isDead() || enemiesDead) {
					assertEquals(enemiesDead ? 0 : 1, end.getVictoryGroup());
				}
				break;
			} else if (r instanceof RoundStartResponse) {
				RoundStartResponse round = (RoundStartResponse) r;
				rounds++;
				// the stand-in's state of every player is the one the client's model reached
				for (PlayerStatus st : round.getPlayerUpdates()) {
					Player p = model.getPlayerById(st.id);
					// Comparing lists of boxed values demands exact equality, so any float drift
					// in x, y or power between server and client fails here.
					assertEquals(Arrays.asList(st.hp, st.orientation, st.x, st.y, st.power),
							Arrays.asList(p.getHp(), p.getOrientation(), p.getX(), p.getY(), p.getPower()));
				}
				// The round's wind and critical flag are set, and the previous turn's skills,
				// damage info and bullets are cleared, before anything in this round is replayed.
				model.setWind(round.getWind());
				model.setCritical(round.isCritical());
				model.resetSkill();
				model.getEachTurnDamageInfo().clear();
				model.invalidateAllBullet();
				// Only the client's own turns send a shot. Other players' turns arrive as move and
				// shoot responses.
				if (round.getActiveUid() == me) {
					float[] shot = aim(model, model.getPlayerById(me));
					net.addRequest(new PlayerShootRequest(loading.getBattleID(), round.getRoundCount(), me, shot[0], shot[1]));
				}
			} else if (r instanceof PlayerMoveResponse) {
				PlayerMoveResponse move = (PlayerMoveResponse) r;
				Player p = model.getPlayerById(move.getPlayerID());
				replaySteps(model, p, move.getStepData());
				// The replayed walk must end exactly on the server's coordinates.
				assertEquals(move.getPlayerStatus().x, p.getX(), 0f);
				assertEquals(move.getPlayerStatus().y, p.getY(), 0f);
			} else {
				replayShot(model, (PlayerShootResponse) r);
				shots++;
			}
		}
		// The battle must have had at least two shots, and no more shots than rounds.
		assertTrue("rounds " + rounds + " shots " + shots, shots >= 2 && rounds >= shots);
	}

	/** Aims at the enemy the way the stand-in opponent does; a plain shot when no pow reaches it. */
	private static float[] aim(ClientBattleModel model, Player me) {
		// Targets the first living player of another group. With none left, it shoots pow 60 at
		// angle 45.
		for (Player p : model.getPlayerList()) {
			if (p.getGroup() != me.getGroup() && !p.isDead()) {
				// A target to the left means angle 135 and a launch point half a width left of the
				// player's x; a target to the right means 45 and half a width right. The aim point
				// is at the target's mid-height.
				int dir = p.getX() < me.getX() ? -1 : 1;
				float angle = dir > 0 ? 45 : 135;
				float[] pa = CalcUtil.getPowAngleByTwoPoints(me.getX() + dir * me.getWidth() / 2f, me.getY() + me.getHeight() / 2f,
						p.getX(), p.getY() + p.getHeight() / 2f, model.getWind(), angle);
				// A null from getPowAngleByTwoPoints means no pow reaches the target, so pow 60 at
				// the chosen angle is sent instead.
				return pa != null ? pa : new float[] { 60, angle };
			}
		}
		return new float[] { 60, 45 };
	}

	/** Another player's steps, tick by tick, as NetBattleController plays them. */
	private static void replaySteps(ClientBattleModel model, Player p, StepInfo[] steps) {
		PlayerUpdater.StepInfoContainer c = new PlayerUpdater.StepInfoContainer();
		c.appendStepInfos(steps);
		ArrayList<StepInfo> instant = new ArrayList<StepInfo>();
		PlayerUpdater.StepUpdateCallback none = new PlayerUpdater.StepUpdateCallback() {
			public void beforeStepInfoApply(Player player, StepInfo step) {
			}

			public void afterStepInfoApply(Player player, StepInfo step) {
			}
		};
		// Each pass is one 20 ms tick. Steps that updateTime puts in instant are applied first,
		// then the current step is applied again while any remain. Once all steps are done the
		// player's state is set to 0, and the players are updated after every tick.
		while (!c.isAllStepDone()) {
			c.updateTime(20, instant);
			for (StepInfo st : instant) {
				PlayerUpdater.applyStepInfo(p, st, model, none);
			}
			if (!c.isAllStepDone()) {
				PlayerUpdater.applyStepInfo(p, c.getCurrStep(), model, none);
			} else {
				p.setState(0);
			}
			model.updatePlayers(20);
		}
		settle(model);
	}

	/**
	 * A shot as NetBattleController plays it: launched from the stand-in's position, each
	 * bullet's damage taken from the stand-in by bullet id where its collision point must be the
	 * one the client's model found.
	 */
	private static void replayShot(final ClientBattleModel model, PlayerShootResponse shot) {
		final Player p = model.getPlayerById(shot.getPlayerID());
		final TurnDamageInfo damage = shot.getTurnDamageInfo();
		PlayerUpdater.ShootInfoContainer c = new PlayerUpdater.ShootInfoContainer();
		// The container starts from the shooter's position in the model, while the bullet below is
		// launched from the position the server reported.
		c.shootInfo.set(p.getId(), shot.getPower(), shot.getAngle(), p.getX(), p.getY());
		c.resetBullets();
		if (p.isOnPlane()) {
			p.setState(3);
		}
		model.launchBullet(p.getId(), shot.getPlayerPosition().x, shot.getPlayerPosition().y, shot.getPower(), shot.getAngle(),
				p.getWeaponId());
		// The server's damage info is set on the model before any bullet moves.
		model.setEachTurnDamageInfo(damage);
		final int[] exploded = { 0 };
		PlayerUpdater.BulletUpdateCallback callback = new PlayerUpdater.BulletUpdateCallback() {
			public void onBulletExplode(Player player, BulletParabola b) {
				BulletDamageInfo info = damage.getBulletDamageInfo(b.getId());
				// Every bullet that explodes on the client must have an entry under its id in the
				// server's info, with exactly the same collision point.
				assertNotNull("bullet " + b.getId() + " exploded only on the client", info);
				assertEquals(info.getBulletCollisionPosition().x, b.getCollisonX(), 0f);
				assertEquals(info.getBulletCollisionPosition().y, b.getCollisionY(), 0f);
				model.applyBulletDamageInfo(player, b, info);
				exploded[0]++;
			}

			public void onAllBulletExploded(Player player) {
				// The turn's damage is applied once, after the last explosion, to the shooter p.
				model.applyTurnDamageInfo(p, damage);
			}

			public void onPlaneEnd(Player player, BulletParabola b) {
			}

			public void onComboShoot(int[] indexes) {
			}
		};
		// Advances players and bullets in 20 ms ticks until the container reports every bullet
		// done.
		while (!c.isAllBulletDone()) {
			model.updatePlayers(20);
			PlayerUpdater.updateBullet(p, 20, c, model, callback);
		}
		// Equal counts show that no bullet exploded only on the server.
		assertEquals(damage.getBulletDamageInfoList().size(), exploded[0]);
		settle(model);
	}

	/** The next RPC reply of this command (message 7); fails on an error reply. */
	private static RpcClient.RpcCall await(String command) throws InterruptedException {
		RpcClient.RpcCall call = awaitMessage(7, -1);
		assertEquals(command, call.command);
		return call;
	}

	private static RpcClient.RpcCall awaitMessage(int type, int id) throws InterruptedException {
		// Pumps and scans the queue for up to 20 seconds, sleeping 10 ms between passes. Messages
		// that don't match are removed and dropped.
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			HUB.messageManager.handleMessages();
			while (!messages.isEmpty()) {
				GameMessage m = messages.remove(0);
				// An error reply aborts the wait unless the caller is itself waiting for type 6.
				if (m.type == 6 && m.id == 102 && type != 6) {
					throw new AssertionError("error reply " + m.data);
				}
				if (m.type == type && (id == -1 || m.id == id)) {
					return (RpcClient.RpcCall) m.data;
				}
			}
			Thread.sleep(10);
		}
		throw new AssertionError("no message " + type + "," + id);
	}

	/** The next socket response of one of these classes (others are skipped). */
	private static IResponse awaitResponse(Class<?>... types) throws InterruptedException {
		long end = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < end) {
			HUB.messageManager.handleMessages();
			while (!messages.isEmpty()) {
				GameMessage m = messages.remove(0);
				// Only type 8 messages carry a response. For any other message r stays null, and
				// null is an instance of no class.
				IResponse r = m.type == 8 ? ((IResponseHandler) m.data).getResponse() : null;
				for (Class<?> t : types) {
					if (t.isInstance(r)) {
						return r;
					}
				}
			}
			Thread.sleep(10);
		}
		throw new AssertionError("no response " + Arrays.toString(types));
	}
}
