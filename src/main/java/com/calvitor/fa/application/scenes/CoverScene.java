/*
 * Drives the startup screen through a login and loading sequence kept in the state field. It waits
 * for config loading, logs in over RPC, fetches newer config data when needed, requests user info,
 * waits for texture parsing, pushes character selection when needed, waits for the cover window's
 * progress bar and finally leaves for the battle or hall scene. updateModel advances the stages
 * that wait on the static completion flags or the progress bar, while handleRpcMessageImpl
 * advances on specific RPC responses. switchState runs exit work for the old stage, then entry
 * work for the new one. When leaving for the hall in Flash style, a white fade plays on the cover
 * window before the hall's own entry animation.
 */
package com.calvitor.fa.application.scenes;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;

import com.game.catapult2.R;
import com.elvetro.offerwall.OfferWall;
import com.calvitor.fa.application.activitynotice.ActivityManager;
import com.calvitor.fa.application.client.LoginHelper;
import com.calvitor.fa.application.client.RequestResponseManager;
import com.calvitor.fa.application.client.rpc.DeviceIdUtil;
import com.calvitor.fa.application.client.rpc.RpcClient;
import com.calvitor.fa.application.client.util.PlayerUtil;
import com.calvitor.fa.application.download.DownloadManager;
import com.calvitor.fa.application.giftpackage.GiftPackageManager;
import com.calvitor.fa.application.message.LogicMessages;
import com.calvitor.fa.application.message.NetworkMessages;
import com.calvitor.fa.application.model.config.ConfigManager;
import com.calvitor.fa.application.model.config.StringCompresser;
import com.calvitor.fa.application.model.data.ClientDataManager;
import com.calvitor.fa.application.model.data.PackageManager;
import com.calvitor.fa.application.ui.window.CoverWindow;
import com.calvitor.fa.application.ui.window.WaitingWindow;
import com.calvitor.fa.application.ui.window.WindowFactory;
import com.calvitor.fa.application.user.GuideManager;
import com.calvitor.fa.application.user.UserInfo;
import com.calvitor.fa.application.util.LoadBattleUtil;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.message.GameMessage;
import com.calvitor.fa.model.PlayerInfo;
import com.calvitor.fa.scene.IAnimationView;
import com.calvitor.fa.scene.SceneEnum;
import com.calvitor.fa.scene.flat.SceneNode;
import com.calvitor.fa.scene.flat.Sprite;
import com.calvitor.fa.statistics.StatisticsManager;
import com.tapjoy.TapjoyConnect;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CoverScene extends SimpleScene {

	/**
	 * Static completion flags set from logic messages in handleLogicMessage. Neither reset method
	 * here clears them, so they keep their value if the scene loads again, and restartLoading
	 * resumes parsing only while one is still false.
	 */
	private static boolean isFinishParserTexture = false;
	private static boolean isFinishLoadConfig = false;

	/**
	 * Public static flag set when the character selection window is pushed and cleared by
	 * resetLoadingMark on load and unload.
	 */
	public static boolean _showSelectCharacterWindow = false;

	private boolean isPause;

	/**
	 * Stages in order: INIT until the scene loads, then WAITING_CONFIG, RPC_REQUST_LOGIN,
	 * optionally RPC_REQUST_NEW_CONFIG_DATA, RPC_REQUEST_USER_INFO, WAITING_TEXTURE, optionally
	 * SELECT_CHARACTER, WAITING_PROGRESS and LOAD_NEW_SCENE.
	 */
	public enum CoverState {
		INIT,
		WAITING_CONFIG,
		RPC_REQUST_LOGIN,
		RPC_REQUST_NEW_CONFIG_DATA,
		RPC_REQUEST_USER_INFO,
		WAITING_TEXTURE,
		SELECT_CHARACTER,
		WAITING_PROGRESS,
		LOAD_NEW_SCENE,
	}

	private CoverState state = CoverState.INIT;

	/**
	 * Binds the cover texture group and registers a listener that starts the white fade into the
	 * hall whenever this scene's hide animation begins in Flash style.
	 */
	public CoverScene() {

		super("CoverWindow");

		getSceneView().bindTextureGroup(
				HUB.activity.getResourceParserManager().coverGroup);

		HUB.sceneManager.hideOnScreenLog();

		// Flash 离场动画开始时播放进入大厅的白屏动画
		getSceneView().addAnimationListener(new IAnimationView.BaseViewAnimListener() {

			@Override
			public void onHideAnimationStart(IAnimationView view) {

				if (getSceneView().getAnimStyle() == IAnimationView.AnimStyle.Flash) {
					playEnterHallAnim();
				}
			}

		});
	}

	/**
	 * Switching to the current state does nothing, so entry work such as sending an RPC or pushing
	 * a window runs once per stage. State is assigned last, so during entry work getCoverState
	 * still reports the old stage.
	 */
	private void switchState(CoverState newState) {
		if (state == newState) {
			return;
		}
		// 离开旧状态时做处理
		switch (state) {
		case WAITING_CONFIG:
			CoverWindow window = (CoverWindow) getDefaultWindow();
			window.setTips();
			break;
		// Leaving the user info stage starts statistics with the device id and the current level,
		// and passes the user id to the ad SDK.
		case RPC_REQUEST_USER_INFO:
			StatisticsManager.getInstance().onStart(
					DeviceIdUtil.getDeviceID(), "", UserInfo.getInstance()
							.getLevel());
			TapjoyConnect.getTapjoyConnectInstance().setUserID(
					String.valueOf(UserInfo.getInstance().getUserId()));
			break;
		// Leaving texture wait and entering progress wait both speed up the cover window's
		// progress bar.
		case WAITING_TEXTURE:
			((CoverWindow) getDefaultWindow()).speedUpProgress();
			break;
		}

		// 转到新状态时做处理
		switch (newState) {
		case WAITING_CONFIG: {
			restartLoading();
		}
			break;
		case RPC_REQUST_LOGIN: {
			startRpcLogin();
		}
			break;
		case RPC_REQUST_NEW_CONFIG_DATA: {
			RpcClient.getInstance().configData.loadConfigRevisionData(
					UserInfo.getInstance().getUserId());
		}
			break;
		// Download tasks are initialised before the batched user info request. This stage ends
		// when the Mission.loadMissionList response arrives in handleRpcMessageImpl.
		case RPC_REQUEST_USER_INFO: {
			DownloadManager.getInstance().initTasks();
			RpcClient.getInstance().batchLoadUserInfo(
					UserInfo.getInstance().getUserId());
		}
			break;
		case SELECT_CHARACTER: {
			getWindowManager().pushWindow("SelectCharacterWindow");
			_showSelectCharacterWindow = true;
		}
			break;
		case WAITING_PROGRESS:
			((CoverWindow) getDefaultWindow()).speedUpProgress();
			break;
		case LOAD_NEW_SCENE:
			enterGame();
			break;

		default:
			break;
		}
		state = newState;
	}

	public CoverState getCoverState() {
		return state;
	}

	@Override
	public void updateModel(long dt) {
		super.updateModel(dt);

		// Only these three stages advance by polling; the others advance from RPC responses.
		switch (state) {
		case WAITING_CONFIG:
			if (isFinishLoadConfig) {
				switchState(CoverState.RPC_REQUST_LOGIN);
			}
			break;
		case WAITING_TEXTURE:
			// Example: with the guide flag on and the guide at its create-user step, finished
			// textures lead to character selection; in any other case the scene goes straight to
			// waiting for the progress bar.
			if (isFinishParserTexture) {
				// 判断是否需要创建用户
				if (GuideManager.getInstance().getGuideFlag()
						&& GuideManager.getInstance().inCreateUserStep()) {
					switchState(CoverState.SELECT_CHARACTER);
				} else {
					switchState(CoverState.WAITING_PROGRESS);
				}
			}
			break;
		case WAITING_PROGRESS: {
			if (((CoverWindow) getDefaultWindow()).isProgressDone()) {
				switchState(CoverState.LOAD_NEW_SCENE);
			}
		}
			break;
		}
	}

	/**
	 * True for every stage after the login request, such as RPC_REQUST_NEW_CONFIG_DATA or
	 * WAITING_PROGRESS; false for INIT, WAITING_CONFIG and RPC_REQUST_LOGIN.
	 */
	public boolean isLoginSuccess() {
		boolean v = (state == CoverState.INIT
				|| state == CoverState.RPC_REQUST_LOGIN || state == CoverState.WAITING_CONFIG);
		return !v;
	}

	@Override
	protected void onSceneLoaded() {
		super.onSceneLoaded();

		// The RPC and loading marks are cleared before the first transition, so the login starts
		// from a reset helper, client and server address.
		resetRpcMark();
		resetLoadingMark();

		// 等待配置表加载
		switchState(CoverState.WAITING_CONFIG);

		LoadBattleUtil.getInstance().reset();
	}

	protected void onSceneUnLoaded() {
		super.onSceneUnloaded();
		resetRpcMark();
		resetLoadingMark();
	}

	/**
	 * Parsing resumes only while a completion flag is still false; the waiting window status is
	 * reset either way.
	 */
	private void restartLoading() {
		if (!isFinishLoadConfig || !isFinishParserTexture) {
			// 继续资源解析工作
			HUB.activity.getResourceParserManager().resume();
		}
		HUB.waitingWindowController.resetWaitingStatus();
	}

	/**
	 * Waits for LOGIN_SUCCESS with no visible waiting view, then connects the login helper. The
	 * reply is handled as Login.processLogin.
	 */
	private void startRpcLogin() {
		HUB.waitingWindowController.startWaitingForLogic(LogicMessages.LOGIN_SUCCESS,
				WaitingWindow.WaitingViewType.nothing);
		HUB.sceneManager.hideOnScreenLog();
		LoginHelper.getInstance().connect("https://server.example/web/index.php");
	}

	@Override
	protected boolean handleLogicMessage(GameMessage message) {
		// The flags set here cause no transition directly; updateModel reads them on later frames.
		// The superclass handles each message first, and true is returned for every message.
		super.handleLogicMessage(message);

		if (message.id == LogicMessages.MSG_FINISH_PARSER_TEXTURES) {
			// 纹理解析完成
			isFinishParserTexture = true;
		} else if (message.id == LogicMessages.MSG_FINISH_LOAD_CONFIG) {
			// 配置表加载完成
			isFinishLoadConfig = true;
		}
		else if (message.id == LogicMessages.MSG_NOTICE_APK_VERSION_LOW) {

			// The message data is cast to the package name string and stored on the login helper,
			// where HallScene reads it to show the low-version notice.
			String packageName = (String) message.data;
			LoginHelper.getInstance().setVersionLowFlag(packageName);

		}
		else if (message.id == LogicMessages.MSG_CONFIG_INFO_LOAD_FAIL) {
			this.showNotifyWindow(R.string.config_load_fail, exitRun);
		}

		return true;

	}

	@Override
	protected boolean handleNetworkMessage(GameMessage message) {
		// Error-coded responses are checked before the superclass sees the message; false is
		// returned for every message.
		if (message.id == NetworkMessages.PHP_RESPONSE_WITH_ERROR_CODE) {
			RpcClient.RpcCall call = (RpcClient.RpcCall) message.data;
			handleRPCServerErrorCode(call);
		}

		super.handleNetworkMessage(message);

		return false;
	}

	/**
	 * Only checks that errCode is present and ignores its value. A missing key is uploaded as a
	 * client exception and rethrown unchecked, which stops handling of that message.
	 */
	private void handleRPCServerErrorCode(RpcClient.RpcCall call) {
		JSONObject result = (JSONObject) call.result;
		// 缺少错误码时当成异常处理,并抛出
		try {
			result.getInt("errCode");
		} catch (JSONException e) {
			RpcClient.getInstance().message.uploadClientException(e, null);
			throw new RuntimeException(e);
		}
	}

	@Override
	protected boolean handleRpcMessageImpl(RpcClient.RpcCall response)
			throws JSONException {
		super.handleRpcMessageImpl(response);
		final JSONObject responseResult = (JSONObject) response.result;
		final String common = response.command;

		// Stores the socket server and port, initialises UserInfo from the userinfo object, pings,
		// sets item ids and asks the offer wall for rewards and ads, then picks the next stage
		// from the config version.
		if (common.equals("Login.processLogin")) {
			// 登陆成功
			String server = responseResult.getString("server");
			int port = responseResult.getInt("port");
			LoginHelper.getInstance().setMinaServerAndPort(server, port);

			// 收到登入消息,保存用户信息
			JSONObject userinfo = responseResult
					.getJSONObject("userinfo");
			PlayerInfo info = PlayerUtil.readMyJSON(userinfo);
			UserInfo meInfo = UserInfo.getInstance();
			int userExp = userinfo.getInt("userExp");
			int userCoin = userinfo.getInt("coin");
			int userCrystal = userinfo.getInt("crystal");
			int userPvpWin = userinfo.getInt("pvpWin");
			meInfo.init(info, userExp, userCoin, userCrystal, userPvpWin);
			meInfo.setBattleScore(userinfo
					.getInt("battleScore"));
			RpcClient.getInstance().message.ping(meInfo.getUserId());

			GuideManager guidManager = GuideManager.getInstance();
			// Players still in the guide's teach-battle or create-user step are set to level 1
			// with 0 exp locally, whatever the server sent.
			boolean isInTeachBattleStep = (guidManager.getGuideFlag() && (guidManager
					.inTeachBattleStep() || guidManager.inCreateUserStep()));
			if (isInTeachBattleStep) {
				meInfo.setLevel(1);
				meInfo.setExp(0);
			}

			PackageManager packageManager = ClientDataManager.getInstance()
					.getPackageManager();
			packageManager.initItemUgid(
					userinfo.getInt("item0"),
					userinfo.getInt("item1"));

			String uid = String.valueOf(info.getId());
			ArrayList<String> uids = new ArrayList<String>();
			uids.add(uid);
			OfferWall.getInstance(HUB.activity).getAdReward(
					ActivityManager.getInstance(), uids);
			OfferWall.getInstance(HUB.activity).getAd(uid);

			// 检查游戏配置表版本
			int serverDataVersion = responseResult.getInt("dataVersion");
			// 对比是否需要下载新的数据文件
			if (serverDataVersion > ConfigManager.getInstance()
					.getDataVersion()) {

				switchState(CoverState.RPC_REQUST_NEW_CONFIG_DATA);

			} else {

				// 获取用户其他信息
				switchState(CoverState.RPC_REQUEST_USER_INFO);

			}
		} else if (response.command.equals("Mission.loadMissionList")) {

			// 释放已加载完成的字符串资源
			StringCompresser.releaseAllResources();

			switchState(CoverState.WAITING_TEXTURE);
		}
		else if (common.equals("LoadData.loadConfigRevisionData")) {

			// The new config is applied before the user info stage starts.
			ConfigManager.getInstance().applyData(
					(JSONObject) response.result);

			// 获取用户其他信息
			switchState(CoverState.RPC_REQUEST_USER_INFO);
		} else if (common.equals("Skill.loadUserSkillsInfo")) {
			UserInfo.getInstance().parseSkillInfo(responseResult);
		} else if (common.equals("Message.activityNotice2")) {
			ActivityManager activityMng = ActivityManager.getInstance();
			activityMng.parseAndSetActivityNotice(responseResult
					.getJSONObject("noticeInfos"));
			activityMng.downloadNoticeUrlImage();
		} else if (common.equals("Player.updatePlayerName")) {

			// Renaming advances the guide and moves on to progress wait only while the guide flag
			// is on; otherwise the stage stays unchanged.
			UserInfo.getInstance().applyEditName();
			if (GuideManager.getInstance().getGuideFlag()) {
				GuideManager.getInstance().toNextGuideStep();
				switchState(CoverState.WAITING_PROGRESS);
			}
		} else if (common.equals("Message.loadGiftPack")) {
			GiftPackageManager giftPackageManager = GiftPackageManager
					.getInstance();
			giftPackageManager
					.parseAndSetGiftPackageNotice(responseResult);

			ClientDataManager.getInstance().getGiftPackageManager()
					.reflashGiftPackageFlag();

			giftPackageManager.downloadGiftPackageUrlImage();
		}
		return false;
	}

	/**
	 * 重置加载过程中的标志位
	 */
	private void resetLoadingMark() {
		isPause = false;
		_showSelectCharacterWindow = false;
	}

	/**
	 * 重置与Rpc相关的标志位
	 */
	private void resetRpcMark() {
		LoginHelper.getInstance().reset();

		RpcClient.getInstance().reset();

		// A null address and port 0 clear the stored server address.
		RequestResponseManager.getInstance().setServerAddr(null, 0);
	}

	@Override
	public void dealUnprocessedBackKey() {
		killMyself();
	}

	private void enterGame() {

		// Guide players in the teaching battle go to the battle scene with its guide initialised.
		// Other guide players switch to the hall without the fade. Players outside the guide get
		// the Flash transition.
		if (GuideManager.getInstance().getGuideFlag()) {
			if (GuideManager.getInstance().inTeachBattleStep()) {
				BattleScene battleScene = (BattleScene) HUB.sceneManager
						.getScene(SceneEnum.Battle);
				battleScene.initGuide();
				HUB.sceneManager.switchTo(SceneEnum.Battle);
			} else {
				HUB.sceneManager.switchTo(SceneEnum.Hall);
			}
		} else {
			switchToHallWidthAnim();
		}

	}

	/**
	 * Setting Flash before switching makes the constructor's listener start the white fade when
	 * this scene's hide animation begins.
	 */
	public void switchToHallWidthAnim() {

		getSceneView().setAnimStyle(IAnimationView.AnimStyle.Flash);
		HUB.sceneManager.switchTo(SceneEnum.Hall);
	}

	/**
	 * Adds a full-window white sprite at alpha 0 and tweens it to alpha 1 over 0.7 tween-manager
	 * time units. Callbacks fire for every event type, but only END removes the sprite and
	 * finishes the transition.
	 */
	private void playEnterHallAnim() {

		final CoverWindow coverWindow = (CoverWindow) WindowFactory
				.getWindow("CoverWindow");
		final Sprite whitebg = new Sprite("ui/common/white");
		whitebg.setWidthHeight(coverWindow.getWidth(), coverWindow.getHeight());
		whitebg.setAlpha(0f);
		coverWindow.addChild(whitebg);

		// 白色遮罩透明度渐变
		Timeline.createSequence()
				.push(Tween.set(whitebg, SceneNode.SceneNodeAccessor.ALPHA).target(0f))
				.push(Tween.to(whitebg, SceneNode.SceneNodeAccessor.ALPHA, 0.7f)
						.target(1f).setCallback(new TweenCallback() {
							@Override
							public void onEvent(int type, BaseTween<?> source) {
								// 动画结束
								if (type == TweenCallback.END) {
									coverWindow.removeChild(whitebg);
									onEnterHallAnimEnded();
								}
							}
						}).setCallbackTriggers(TweenCallback.ANY)).start(HUB.tweenManager);
	}

	/**
	 * Ends the hide animation by hand and resets the style to Immediately, so later transitions do
	 * not fade. The current scene is cast to HallScene, so the switch to the hall must already
	 * have happened, as it has after switchToHallWidthAnim.
	 */
	public void onEnterHallAnimEnded() {
		getSceneView().onHideAnimationEnd(getSceneView());
		getSceneView().setAnimStyle(IAnimationView.AnimStyle.Immediately);
		HallScene scene = (HallScene) HUB.sceneManager.getCurrentScene();
		scene.showEnterAnimation();
	}
}
