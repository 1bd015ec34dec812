/*
 * Sends game-server remote calls from one background worker thread and routes the replies back
 * into the client. Callers hand RpcCall objects to addRpcCall. Between startBatch and endBatch the
 * calls are collected and folded into one RpcBatchCall, which is executed as "BatchCommand.exec".
 * The RpcThreed worker waits while paused, queues a periodic ping when a user id is set and the
 * user is not in battle, polls the queue, and sendRpcCall posts each call over the shared
 * RPCConnection. Every successful response also carries event data and an event bit flag, which
 * update UserInfo and trigger follow-up requests; init must run first because the thread starts
 * paused.
 */
package com.calvitor.fa.application.client.rpc;

import android.util.Log;

import com.google.analytics.tracking.android.EasyTracker;
import com.calvitor.api.rpc.client.RPCConnection;
import com.calvitor.api.rpc.client.exceptions.ClientStatusException;
import com.calvitor.api.rpc.client.exceptions.ServerStatusException;
import com.calvitor.fa.application.client.ErrorCode;
import com.calvitor.fa.application.client.LoginHelper;
import com.calvitor.fa.application.client.rpc.interfaces.RpcAccount;
import com.calvitor.fa.application.client.rpc.interfaces.RpcConfigData;
import com.calvitor.fa.application.client.rpc.interfaces.RpcFriend;
import com.calvitor.fa.application.client.rpc.interfaces.RpcGiftPackage;
import com.calvitor.fa.application.client.rpc.interfaces.RpcGuide;
import com.calvitor.fa.application.client.rpc.interfaces.RpcLevel;
import com.calvitor.fa.application.client.rpc.interfaces.RpcLogin;
import com.calvitor.fa.application.client.rpc.interfaces.RpcMall;
import com.calvitor.fa.application.client.rpc.interfaces.RpcMessage;
import com.calvitor.fa.application.client.rpc.interfaces.RpcMessageNotic;
import com.calvitor.fa.application.client.rpc.interfaces.RpcMission;
import com.calvitor.fa.application.client.rpc.interfaces.RpcPackage;
import com.calvitor.fa.application.client.rpc.interfaces.RpcPlayer;
import com.calvitor.fa.application.client.rpc.interfaces.RpcRank;
import com.calvitor.fa.application.client.rpc.interfaces.RpcSecurity;
import com.calvitor.fa.application.client.rpc.interfaces.RpcSkill;
import com.calvitor.fa.application.client.rpc.interfaces.RpcWorldBoss;
import com.calvitor.fa.application.message.LogicMessages;
import com.calvitor.fa.application.message.NetworkMessages;
import com.calvitor.fa.application.model.data.ClientDataManager;
import com.calvitor.fa.application.user.UserInfo;
import com.calvitor.fa.application.util.LoadBattleUtil;
import com.calvitor.fa.application.util.LogUtil;
import com.calvitor.fa.base.HUB;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Single shared client; RpcClientHolder creates it on the first getInstance call, so the worker
 * thread starts at that moment.
 */
public class RpcClient {

	/**
	 * 10 000 ms between pings; the worker compares this with the time since lastPingTime.
	 */
	private static final long PING_DURATION = 10 * 1000;
	/**
	 * 30 000 ms, used by init for both the connect timeout and the read timeout.
	 */
	private static final int TIME_OUT_DURATION = 30 * 1000;

	private static final String LOG_KEY = "RpcClient";

	private static final String URL_ONLINE = "http://api.example/FAweb/faphp/index.php";
	private static final String URL_117 = "http://203.0.113.117:40080/DDTweb/faphp/index.php";
	private static final String URL_TEST = "http://203.0.113.85/DDTweb/faphp/index.php";
	/**
	 * Only URL_ONLINE is selected; this class never reads URL itself, because init takes its
	 * address as an argument.
	 */
	public static final String URL = URL_ONLINE;

	/**
	 * Bits of the server's eventFlag, tested one by one with masks in processEventFlag; for
	 * example a flag of 0x05 (0x01 | 0x04) reloads the friend request ids and the message and mail
	 * lists.
	 */
	public static final int NOTICE_EVENT_FRIEND_REQUEST = 0x01;// 好友请求
	public static final int NOTICE_EVENT_FRIEND_RESPONSE = 0x02;// 好友回应
	public static final int NOTICE_EVENT_MESSAGE = 0x04;// 新消息
	public static final int NOTICE_EVENT_FIGHT_INVITE = 0x08;// 切磋邀请
	public static final int NOTICE_EVENT_GOODS_FULL = 0x10;// 物品满
	public static final int NOTICE_EVENT_MISSION_NEW = 0x20;// 刷新新任务
	public static final int NOTICE_EVENT_MISSION_DONE = 0x40;// 刷新任务完成状态
	public static final int NOTICE_EVENT_CRYSTAL_CHANGE = 0x80;// 水晶改变
	public static final int NOTICE_EVENT_FRIEND_DELETE = 0x100;// 删除好友
	public static final int NOTICE_EVENT_ONLINE_CHANGE = 0x200;// 好友在线状态变化
	public static final int NOTICE_EVENT_REWARD_DAILY_WIN = 0x400;// 获取连胜排行奖励
	public static final int NOTICE_EVENT_REWARD_WORLD_BOSS = 0x1000;// 获取世界boss战斗奖励排行奖励

	private static class RpcClientHolder {

		/**
		 * The JVM initialises the holder class once, on first access, so only one instance is ever
		 * built, even with concurrent callers.
		 */
		public static final RpcClient INSTANCE = new RpcClient();
	}

	/** RPC 连接 */
	private volatile RPCConnection connection = null;
	/** RPC 线程 */
	private RpcThreed thread = null;

	/**
	 * Stays -1 until processLogin stores the server's sessionid; batch calls send it as their
	 * second argument.
	 */
	private int sessionid = -1;

	private boolean isLogined = false;

	/** 与服务器时间的偏移量, 实际服务器时间为 System.currentTimeMillis() + timeOffset * 1000 */
	private int timeOffset = 0;

	/**
	 * Time the last ping was queued; init sets it to now, so the first ping comes PING_DURATION
	 * after connecting.
	 */
	private long lastPingTime = -1;

	/**
	 * While true, addRpcCall diverts calls into batchRequests instead of the worker queue.
	 */
	private volatile boolean isBatch = false;
	/**
	 * Always accessed under its own monitor, by addRpcCall and appendBatchRequest.
	 */
	private ArrayList<RpcCall> batchRequests = new ArrayList<RpcCall>();

	/**
	 * Feature-specific request builders; batchLoadUserInfo and processEventFlag call them to issue
	 * requests.
	 */
	public RpcLogin login = new RpcLogin();
	public RpcPackage packageMng = new RpcPackage();
	public RpcConfigData configData = new RpcConfigData();
	public RpcMall mall = new RpcMall();
	public RpcPlayer player = new RpcPlayer();
	public RpcFriend friend = new RpcFriend();
	public RpcGuide guide = new RpcGuide();
	public RpcMission mission = new RpcMission();
	public RpcMessage message = new RpcMessage();
	public RpcSkill skill = new RpcSkill();
	public RpcLevel level = new RpcLevel();
	public RpcAccount account = new RpcAccount();
	public RpcRank rank = new RpcRank();
	public RpcMessageNotic messageAndNotice = new RpcMessageNotic();
	public RpcWorldBoss rpcWorldBoss = new RpcWorldBoss();
	public RpcGiftPackage giftPackage = new RpcGiftPackage();
	public RpcSecurity security = new RpcSecurity();

	public static RpcClient getInstance() {

		return RpcClientHolder.INSTANCE;
	}

	/**
	 * Pausing before start makes the new thread block in wait until init resumes it.
	 */
	private RpcClient() {

		// 初始化
		thread = new RpcThreed();

		thread.pauseRpc();
		thread.clearRequests();
		thread.start();
	}

	public int getSessionId() {

		return sessionid;
	}

	/**
	 * True when the queue is empty or holds only a ping, as computed by checkQueue.
	 */
	public boolean isAllRequestsSent() {

		return thread.isAllRequestSent();
	}

	/**
	 * @return the isLogined
	 */
	public boolean isLogined() {

		return isLogined;
	}

	/**
	 * 获取服务器当前时间
	 */
	public long getCurrTimeMillis() {

		// timeOffset is in seconds, so an offset of 5 adds 5000 ms to the device clock.
		return System.currentTimeMillis() + timeOffset * 1000;
	}

	/**
	 * Pauses the worker, drops queued calls and closes the connection; any call already in
	 * sendRpcCall finds the connection null and is not sent.
	 */
	public void reset() {

		thread.pauseRpc();
		thread.clearRequests();

		isLogined = false;

		if (connection != null) {
			connection.close();
			connection = null;
		}

		timeOffset = 0;
	}

	public void pause() {

		thread.pauseRpc();
	}

	public void resume() {

		thread.resumeRpc();
	}

	/**
	 * Pausing and clearing first keeps calls queued for an earlier connection from being sent on
	 * the new one; a failed connect is only logged, and the worker is resumed anyway.
	 */
	public void init(String url) {

		thread.pauseRpc();
		thread.clearRequests();

		lastPingTime = System.currentTimeMillis();
		connection = new RPCConnection();

		connection.setConnectTimeout(TIME_OUT_DURATION);
		connection.setReadTimeout(TIME_OUT_DURATION);

		connection.setGzipEncoding(true);

		try {
			connection.connect(url);
		} catch (ClientStatusException cse) {
			processClientStatusException(cse);
		}

		thread.resumeRpc();
	}

	public void addRpcCall(RpcCall call) {

		// isBatch is volatile, so a batch started on another thread is seen here.
		if (isBatch) {
			synchronized (batchRequests) {
				batchRequests.add(call);
			}
		} else {
			addSingleRpcCall(call);
		}
	}

	protected void addSingleRpcCall(RpcCall call) {

		thread.addRequest(call);
	}

	public void startBatch() {

		isBatch = true;
	}

	public void endBatch() {

		isBatch = false;
		// isBatch must be cleared before the batch call is built, otherwise addRpcCall would put
		// that call back into the list being assembled.
		appendBatchRequest();
	}

	/**
	 * Folds the collected calls into one RpcBatchCall whose arguments are {userId, sessionId,
	 * params}, with params[i] holding call i's arguments minus index 0; a call with arguments {42,
	 * 3, "x"} contributes {3, "x"}. An empty list still queues a batch with no commands.
	 */
	private void appendBatchRequest() {

		synchronized (batchRequests) {
			RpcBatchCall batchCall = new RpcBatchCall();

			int size = batchRequests.size();
			String[] commands = new String[size];
			Object[] params = new Object[size];
			for (int i = 0; i < size; ++i) {
				RpcCall call = batchRequests.get(i);
				commands[i] = call.command;

				// Each collected call must carry a non-empty Object[]; an empty array gives a
				// negative length here and throws.
				Object[] arguments = (Object[]) call.arguments;
				Object[] param = new Object[arguments.length - 1];

				for (int j = 1; j < arguments.length; ++j) {
					param[j - 1] = arguments[j];
				}

				params[i] = param;
			}

			batchCall.commands = commands;
			batchCall.arguments = new Object[] { UserInfo.getInstance().getUserId(), getSessionId(), params };

			addRpcCall(batchCall);

			// Cleared only after the batch call is queued, so calls added by other threads wait on
			// the lock and land in the next batch.
			batchRequests.clear();
		}

	}

	/**
	 * Queues the whole post-login load as one batch, so the login selection and every data load
	 * reach the server in a single "BatchCommand.exec" request.
	 */
	public void batchLoadUserInfo(long userId) {

		startBatch();

		// 登陆
		login.selectServer(userId);

		// 物品包裹数据
		packageMng.getPackageContents(userId);
		// 包裹中 buff 信息
		packageMng.getBuffItem(userId);
		// 装备
		mall.getEquipMentList(userId);
		// 角色技能信息
		skill.loadUserSkillsInfo(userId);
		// PVE 过关状态
		level.loadPveLevelUnlockInfo(userId);

		// 所有好友数据
		friend.getAllFriends(userId);

		friend.getRequestIds(userId);

		player.randomGetPlayersInfo(userId);
		message.activityNotice(userId);
		messageAndNotice.loadNoticeList(userId);
		messageAndNotice.loadMailsList(userId);
		// 加载世界boss
		rpcWorldBoss.loadWorldBossState(UserInfo.getInstance().getUserId());
		// 加载任务
		mission.loadMissionList(userId);
		// 加载礼包信息
		giftPackage.getGiftPackageInformation(userId);

		endBatch();

		// The net state changes as soon as the batch is queued, not when its reply arrives.
		LoginHelper.getInstance().setNetState(LoginHelper.NetState.NET_STATE_RPC_REQUST_LOGIN);
	}

	/**
	 * 批量加载消息与邮件列表
	 */
	public void batchLoadUserMessageNoticeList(long userId) {
		startBatch();
		messageAndNotice.loadMessageList(userId);
		messageAndNotice.loadMailsList(userId);
		endBatch();
	}

	/**
	 * 通过RPC 一次执行多个服务器接口调用
	 */
	public void batchUpdatePlayer(long userId, int gender, String name) {
		startBatch();
		player.setPlayerGender(userId, gender);
		player.updatePlayerName(userId, name);
		endBatch();
	}

	/**
	 * 通过RPC 一次执行多个服务器接口调用
	 */
	public void batchPackageOperation(long userId, String[] commands, Object[] params) {
		// The caller supplies ready-made commands and params, so the {userId, sessionId, params}
		// layout is built directly without trimming any arguments.
		RpcBatchCall call = new RpcBatchCall();
		call.commands = commands;
		call.arguments = new Object[] { userId, getSessionId(), params };
		addRpcCall(call);
	}

	/**
	 * Each set bit is handled independently; FRIEND_RESPONSE also reloads request ids, so a flag
	 * of 0x03 requests them twice.
	 */
	private void processEventFlag(int flag) {

		long userId = UserInfo.getInstance().getUserId();
		if ((flag & NOTICE_EVENT_FRIEND_REQUEST) == NOTICE_EVENT_FRIEND_REQUEST) {
			friend.getRequestIds(userId);
		}
		if ((flag & NOTICE_EVENT_FRIEND_RESPONSE) == NOTICE_EVENT_FRIEND_RESPONSE) {
			friend.getResponseUsers(userId);
			friend.getRequestIds(userId);
		}
		if ((flag & NOTICE_EVENT_FIGHT_INVITE) == NOTICE_EVENT_FIGHT_INVITE) {
			friend.getFightInvite(userId);
		}
		if ((flag & NOTICE_EVENT_FRIEND_DELETE) == NOTICE_EVENT_FRIEND_DELETE) {
			friend.getAllFriends(userId);
		}
		if ((flag & NOTICE_EVENT_ONLINE_CHANGE) == NOTICE_EVENT_ONLINE_CHANGE) {
			friend.getFriendState(userId);
		}
		if ((flag & NOTICE_EVENT_REWARD_DAILY_WIN) == NOTICE_EVENT_REWARD_DAILY_WIN) {
			ClientDataManager.getInstance().getRankManager().openHaveYesterdayRewardFlag();
		}
		if ((flag & NOTICE_EVENT_MESSAGE) == NOTICE_EVENT_MESSAGE) {
			messageAndNotice.loadMessageList(userId);
			messageAndNotice.loadMailsList(userId);
		}
		if ((flag & NOTICE_EVENT_REWARD_WORLD_BOSS) == NOTICE_EVENT_REWARD_WORLD_BOSS) {
			ClientDataManager.getInstance().getWorldBossRankManager().openGiftRewardFlagOn();
		}
	}

	/**
	 * Values of -1 are skipped as unchanged. A missing key throws JSONException, which reaches
	 * run's generic handler. Without player info the method returns before the missions are read.
	 */
	private void processEventData(JSONObject eventData) throws JSONException {
		LogUtil.d(LOG_KEY, new Object[] { "## RPC event data: ", eventData });

		int curExp = eventData.getInt("curExp");// 当前玩家经验
		int curCoin = eventData.getInt("curCoin");// 当前角色金币
		int curCrystal = eventData.getInt("curCrystal");// 当前角色水晶
		int curLevel = eventData.getInt("curLevel");// 当前角色战斗等级
		int curScore = eventData.getInt("curBattleScore");// RPG战斗力评分
		int curPvpWin = eventData.getInt("curPvpWin");// 角色PVP最高连胜纪录
		int hp = eventData.getInt("curHp");

		boolean dataDirty = false;
		UserInfo info = UserInfo.getInstance();
		if (info.getPlayerInfo() == null) {
			return;
		}
		if (curExp != info.getExp() && curExp != -1) {// 经验值变化
			info.setExp(curExp);
			dataDirty = true;
		}
		if (curCoin != info.getCoin() && curCoin != -1) {// 金币变化
			info.setCoin(curCoin);
			dataDirty = true;
			EasyTracker.getTracker().trackEvent("User", "UpdateCoin", "CurrentCoin:" + curCoin,
					UserInfo.getInstance().getUserId());
		}
		if (curCrystal != info.getCrystal() && curCrystal != -1) {// 水晶变化
			info.setCrystal(curCrystal);
			dataDirty = true;
			EasyTracker.getTracker().trackEvent("User", "UpdateCrystal", "CurrentCrystal:" + curCrystal,
					UserInfo.getInstance().getUserId());
		}
		if (curLevel != info.getLevel() && curLevel != -1) {// 人物等级变化
			info.setLevel(curLevel);
			dataDirty = true;
			// 升级时发送消息
			HUB.messageManager.sendSimpleMessage(4, LogicMessages.MSG_USER_LEVEL_UP);
			ClientDataManager.getInstance().getPackageManager().updateEquipmentNewFlagByUserLevelUp(curLevel);
			EasyTracker.getTracker().trackEvent("User", "LevelUp", "CurrentLevel: " + curLevel,
					UserInfo.getInstance().getUserId());
		}
		if (curScore != info.getBattleScore() && curScore != -1) {
			info.setBattleScore(curScore);
			dataDirty = true;
		}
		if (curPvpWin != info.getPVPWin() && curPvpWin != -1) {// pvp连胜纪录
			info.setPVPWin(curPvpWin);
			dataDirty = true;
		}

		// The server hp excludes equipment; the stored hp adds the equipped bonus, so with server
		// 100 and bonus 20 a stored 120 counts as unchanged.
		if (hp + info.getEquipedEquipmentsHP() != info.getHp() && hp != -1) {
			info.setHp(info.getEquipedEquipmentsHP() + hp);
			dataDirty = true;
		}

		// One change message covers every field updated above.
		if (dataDirty) {
			HUB.messageManager.sendSimpleMessage(4, LogicMessages.MSG_USER_INFO_CHANGED);
		}

		JSONArray missions = eventData.getJSONArray("missions");
		if (missions.length() != 0) {
			HUB.messageManager.sendMessage(4, LogicMessages.MSG_MISSIONS_DATA_ARRIVE, missions);
		}

	}

	/**
	 * The error response is kept in call.result, so receivers of PHP_RESPONSE_WITH_ERROR_CODE can
	 * read it from the call.
	 */
	private void processErrorCode(int errCode, JSONObject result, RpcCall call) {
		call.result = result;

		Log.e(LOG_KEY, "## RPC Error code: " + errCode + " result: " + result + " call: " + call);

		HUB.messageManager.sendMessage(6, NetworkMessages.PHP_RESPONSE_WITH_ERROR_CODE, call);
	}

	/**
	 * 服务器时间获取
	 */
	private void processPingCall(RpcCall call) throws JSONException {

		// Replaces the offset set at login with the server-reported difference between its time
		// and the client time.
		JSONObject result = (JSONObject) call.result;
		int clientTime = result.getInt("clientTime");
		int serverTime = result.getInt("serverTime");// 服务器时间

		// 未考虑发送及接收信息造成的延时
		timeOffset = serverTime - clientTime;
	}

	private void processLogin(RpcCall call) throws JSONException {

		JSONObject loginResult = (JSONObject) call.result;

		// Later batch calls send this sessionid as their second argument.
		sessionid = loginResult.getInt("sessionid");
		isLogined = true;

		int serverTime = loginResult.getInt("serverTime");
		// The device time is converted to seconds before subtracting; server 1000 and device 990
		// give an offset of 10, so getCurrTimeMillis adds 10 000 ms.
		timeOffset = (int) (serverTime - System.currentTimeMillis() / 1000);

		int currVersion = loginResult.getInt("versionCur");
		if (HUB.apkVersion < currVersion) {
			// 版本过低, 通知更新
			String packageName = loginResult.getString("packageName");
			HUB.messageManager.sendMessage(4, LogicMessages.MSG_NOTICE_APK_VERSION_LOW, packageName);
		}

		// Runs after every successful login reply, whether or not a newer version exists.
		HUB.activity.initPurchase();

	}

	/**
	 * Logs the stack trace and, when an HTTP response is attached, the response body, rewound with
	 * reset and read byte by byte.
	 */
	private void processClientStatusException(ClientStatusException cse) {

		cse.printStackTrace();

		if (cse.getHttpResponseInfo() != null) {
			InputStream is = cse.getHttpResponseInfo().getResponseInputStream();
			String s = "";

			if (is != null) {
				try {
					is.reset();
					while (true) {
						int ch = is.read();
						if (ch == -1) {
							break;
						} else {
							s += (char) ch;
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			Log.e(LOG_KEY, "ClientStatusException: " + s);
		}
	}

	/**
	 * Single consumer of requestQueue; every send, reply handling and error report runs on this
	 * thread.
	 */
	private class RpcThreed extends Thread {

		/**
		 * Starts true so the thread waits until resumeRpc; volatile so flag changes made on other
		 * threads are seen in run.
		 */
		private volatile boolean threadSuspended = true;
		private volatile boolean isEmpty = false;

		/** RPC 请求列表 */
		private BlockingQueue<RpcCall> requestQueue = new ArrayBlockingQueue<RpcCall>(256);

		public boolean isAllRequestSent() {

			return isEmpty;
		}

		protected BlockingQueue<RpcCall> getRequestQueue() {

			return requestQueue;
		}

		/**
		 * addTime is set after the call is queued; an interrupt while blocked is reported to the
		 * server and rethrown unchecked.
		 */
		public void addRequest(RpcCall call) {

			try {
				requestQueue.put(call);
				call.addTime = System.currentTimeMillis();

				checkQueue();

			} catch (InterruptedException e) {
				message.uploadClientException(e, null);

				throw new RuntimeException(e);
			}
		}

		public void clearRequests() {

			requestQueue.clear();
			isEmpty = true;
		}

		/**
		 * Only sets the flag; the worker finishes its current iteration and waits at the top of
		 * the loop.
		 */
		public void pauseRpc() {

			if (!threadSuspended) {
				threadSuspended = true;
			}
		}

		/**
		 * notify must be called while holding this monitor; it wakes the wait in run.
		 */
		public void resumeRpc() {

			if (threadSuspended) {
				threadSuspended = false;
				synchronized (this) {
					notify();
				}
			}
		}

		@Override
		public void run() {

			RpcCall call = null;
			while (true) {

				try {
					// The inner while re-checks the flag after every wakeup, so a spurious wakeup
					// leaves the thread waiting.
					if (threadSuspended) {
						synchronized (this) {
							while (threadSuspended) {
								wait();
							}
						}
					}

					// The ping goes through addSingleRpcCall, so it is queued directly even during
					// a batch.
					if(LoadBattleUtil.getInstance().getState() != LoadBattleUtil.NetState.IN_BATTLE && UserInfo.getInstance().getUserId() != -1L){
						if (System.currentTimeMillis() - lastPingTime >= PING_DURATION) {
							RpcCall pingCall = message.getPingCall(UserInfo.getInstance().getUserId());
							addSingleRpcCall(pingCall);
							lastPingTime = System.currentTimeMillis();
						}
					}

					// An empty queue makes the loop sleep 500 ms, which also spaces out the ping
					// checks.
					if (requestQueue.isEmpty()) {
						isEmpty = true;
						sleep(500L);
						continue;
					} else {
						call = requestQueue.poll();
					}

					if (call != null) {
						// call 在 sendRpcCall 中会被填充,此时如果发生异常,
						// 说明此call 数据可能不完整,但 isBackgroundCall 标识需要填充,
						// 仍然使用之前 call 变量
						sendRpcCall(call);

						checkQueue();
					}
				} catch (InterruptedException e) {

					// An interrupt is reported like a timeout, and the loop continues.
					handleRpcException(call, true, e);

					continue;
				} catch (ClientStatusException e) {

					processClientStatusException(e);

					// Only a socket timeout counts as a timeout; other client status errors are
					// reported as network errors.
					if (e.getCause() instanceof SocketTimeoutException) {
						handleRpcException(call, true, e);
						continue;
					} else {
						handleRpcException(call, false, e);
					}
				} catch (ServerStatusException e) {

					handleRpcException(call, false, e);
				} catch (Exception e) {

					handleRpcException(call, false, e);
				}

			}
		}

		/**
		 * Ping failures produce no message. Background or null calls always report
		 * PHP_NETWORK_ERROR, and other calls report PHP_TIME_OUT when isTimeOut is set. Only
		 * exceptions that are not IO or status errors are uploaded, and never for a failed upload
		 * call itself, so an upload failure cannot trigger another upload.
		 */
		private void handleRpcException(RpcCall call, boolean isTimeOut, Exception e) {
			Log.e(LOG_KEY, "## RPC handle exception: " + e + " call: " + call);
			e.printStackTrace();

			if (call != null && call.command != null && call.command.equals("Message.ping")) {
				return;
			}

			int id;

			if (null == call || call.isBackgroundCall) {
				id = NetworkMessages.PHP_NETWORK_ERROR;
			} else if (isTimeOut) {
				id = NetworkMessages.PHP_TIME_OUT;
				LogUtil.d(LOG_KEY, new Object[] { "## RPC send php_time_out.", " couse: ", e });
			} else {
				id = NetworkMessages.PHP_NETWORK_ERROR;
				LogUtil.d(LOG_KEY, new Object[] { "## RPC send php_network_error.", " couse: ", e });
			}
			HUB.messageManager.sendMessage(6, id, e);

			// 非网络及服务器类异常上传至服务器
			if (id == NetworkMessages.PHP_NETWORK_ERROR && !(e instanceof IOException)
					&& !(e instanceof ClientStatusException) && !(e instanceof ServerStatusException)
					&& (call == null || !"Message.uploadClientException".equals(call.command))) {
				message.uploadClientException(e, String.valueOf(call));
			}
		}

		/**
		 * 根据服务器接口返回内容,解析执行逻辑
		 */
		protected void sendRpcCall(RpcCall call) throws ClientStatusException, ServerStatusException, JSONException {
			call.callTime = System.currentTimeMillis();

			JSONObject result;
			LogUtil.d(LOG_KEY, new Object[] { "## RPC send call: ", call });
			// 接口调用
			// reset may drop the connection meanwhile; its requests are dropped with it
			RPCConnection connection = RpcClient.this.connection;
			// The field is read once into a local, so a concurrent reset cannot null it between
			// the check and the call.
			if (connection == null) {
				return;
			}
			if (call instanceof RpcBatchCall) {
				// Batch payload: userId, sessionId, command names, per-command params, app version
				// and 1.
				result = (JSONObject) connection.call("BatchCommand.exec", new Object[] {
						((Object[]) call.arguments)[0], ((Object[]) call.arguments)[1], ((RpcBatchCall) call).commands,
						((Object[]) call.arguments)[2], HUB.apkVersion, 1 });
			} else {
				result = (JSONObject) connection.call("Command.exec", new Object[] { call.arguments,
						HUB.apkVersion, 1 });
			}

			call.callFinishTime = System.currentTimeMillis();

			// 返回数据解析
			LogUtil.d(LOG_KEY, new Object[] { "## RPC received result: ", call, " RPC result: ", result });
			int errCode = result.getInt("errCode");// 错误代码
			if (errCode == ErrorCode.PHP_OK) {
				if (call instanceof RpcBatchCall) {
					RpcBatchCall batchCall = (RpcBatchCall) call;
					JSONArray results = result.getJSONArray("result");

					String[] commonds = batchCall.commands;

					int size = commonds.length;
					for (int i = 0; i < size; ++i) {

						// Results are matched to commands by index, so the server must return one
						// result per command, in the same order.
						JSONObject childResult = (JSONObject) results.get(i);

						RpcCall childCall = new RpcCall();

						// Child calls copy the timing and the background flag but not the
						// arguments; receivers see only the command and the result.
						childCall.isBackgroundCall = call.isBackgroundCall;
						childCall.addTime = call.addTime;
						childCall.callTime = call.callTime;
						childCall.callFinishTime = call.callFinishTime;

						childCall.command = commonds[i];

						cacheChildCall(childCall, childResult);
					}
				} else {
					JSONObject childResult = result.getJSONObject("result");// 数据内容
					cacheChildCall(call, childResult);
				}

				// Event data and flags are processed only when the top-level errCode is OK, even
				// if individual children failed.
				processEventData(result.getJSONObject("eventData"));// 事件内容
				processEventFlag(result.getInt("eventFlag"));// 事件标志位

			} else {
				processErrorCode(errCode, result, call);
			}
		}

		private void cacheChildCall(RpcCall call, JSONObject childResult) throws JSONException {
			int childErrCode = childResult.getInt("errCode");// 错误代码

			if (childErrCode == ErrorCode.PHP_OK) {
				call.result = childResult;

				// Login and ping are processed before the generic message is sent, so listeners
				// already see the new session and offset.
				if ("Login.processLogin".equals(call.command)) {
					processLogin(call);
				} else if ("Message.ping".equals(call.command)) {
					processPingCall(call);
				}

				HUB.messageManager.sendNoKeyMessage(7, call);

				LogUtil.d(LOG_KEY, new Object[] { "## RPC received single call: ", call });
			} else {
				processErrorCode(childErrCode, childResult, call);
			}
		}

		/**
		 * A queue holding only a ping counts as empty, so isAllRequestsSent ignores pending pings.
		 */
		private void checkQueue() {

			if (requestQueue.isEmpty()) {
				isEmpty = true;
			} else if (requestQueue.size() == 1) {
				RpcCall call = requestQueue.peek();
				if (call == null || isPingCall(call)) {
					isEmpty = true;
				} else {
					isEmpty = false;
				}
			} else {
				isEmpty = false;
			}

		}

		private boolean isPingCall(RpcCall call) {

			return call.command != null && call.command.equals("Message.ping");
		}
	}

	/**
	 * remote call 接口说明
	 */
	public static class RpcCall {

		/**
		 * Server command name; "Login.processLogin" and "Message.ping" get special handling in
		 * cacheChildCall.
		 */
		public String command;

		/** 将发送远端 */
		public Object arguments;
		/** 将接受远端数据 */
		public Object result;

		public Object requestSource;
		/**
		 * When set, a failure is reported as PHP_NETWORK_ERROR, never as PHP_TIME_OUT.
		 */
		public boolean isBackgroundCall;

		/** 加入请求队列的时间 */
		public long addTime;

		/** 执行时间(发送到远端) */
		public long callTime;
		/** 执行完时间 */
		public long callFinishTime;

		@Override
		public String toString() {
			return "call:" + command + " Time: " + (callFinishTime - callTime) + " args: "
					+ Arrays.toString((Object[]) arguments) + " result: " + result;
		}
	}

	/**
	 * 调用批处理执行接口
	 */
	public static class RpcBatchCall extends RpcCall {
		public String[] commands;

		public RpcBatchCall() {

			// Batch calls default to background, so their failures report network errors.
			isBackgroundCall = true;
		}

		@Override
		public String toString() {
			return "Batch call: " + Arrays.toString(commands) + " Time: " + (callFinishTime - callTime) + " args: "
					+ Arrays.toString((Object[]) arguments) + " result: " + result;
		}
	}

}
