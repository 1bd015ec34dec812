/*
 * Keeps one shared manager that builds scenes on first request, caches them by SceneEnum, and
 * switches between them through HUB.sceneViewManager. A switch has two steps: switchTo records the
 * target in newScene and starts the view switch, then onViewSwitched makes it currentScene, loads
 * it and unloads the previous scene. While the view manager reports the switch unfinished, model
 * updates are skipped, most messages are dropped and getCurrentScene returns the target scene. It
 * also passes indicator, guide arrow and on-screen log visibility to the view manager.
 */
package com.calvitor.fa.scene;

import com.calvitor.fa.application.scenes.AchievementScene;
import com.calvitor.fa.application.scenes.BattleScene;
import com.calvitor.fa.application.scenes.ChargeScene;
import com.calvitor.fa.application.scenes.CoverScene;
import com.calvitor.fa.application.scenes.FriendsScene;
import com.calvitor.fa.application.scenes.HallScene;
import com.calvitor.fa.application.scenes.LoadBattleScene;
import com.calvitor.fa.application.scenes.MallScene;
import com.calvitor.fa.application.scenes.MessageScene;
import com.calvitor.fa.application.scenes.MissionScene;
import com.calvitor.fa.application.scenes.PackageScene;
import com.calvitor.fa.application.scenes.ProfileScene;
import com.calvitor.fa.application.scenes.PveMapScene;
import com.calvitor.fa.application.scenes.RankScene;
import com.calvitor.fa.application.scenes.RoomScene;
import com.calvitor.fa.application.scenes.SettingScene;
import com.calvitor.fa.application.scenes.StrengthenScene;
import com.calvitor.fa.application.scenes.WorldBossScene;
import com.calvitor.fa.application.ui.widget.IndicatorView;
import com.calvitor.fa.application.user.GuideManager;
import com.calvitor.fa.application.util.LogUtil;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.font.ttf.frame.PlainText;
import com.calvitor.fa.message.GameMessage;
import com.calvitor.fa.scene.flat.Sprite;

import java.util.HashMap;

public class SceneManager {

	/**
	 * Holds one scene instance per type, created by getScene on first use; no code here removes
	 * entries, so a scene and its state are reused on every later switch to that type.
	 */
	private HashMap<SceneEnum, Scene> sceneCache = new HashMap<SceneEnum, Scene>();

	/** The time at which loading of the new scene began. */
	private long sceneLoadBegin;
	/**
	 * The scene the view manager has finished switching to; only onViewSwitched changes it.
	 */
	private Scene currentScene;
	/**
	 * Target of a switch in progress, set by switchTo and set back to null once onViewSwitched
	 * makes it current.
	 */
	private Scene newScene;
	/**
	 * The scene that was current before the last completed switch, kept so it can be unloaded
	 * after the new one loads.
	 */
	private Scene oldScene;

	private SceneManager() {
	}

	/**
	 * Holder idiom: the JVM creates INSTANCE when getInstance first touches this class, so
	 * creation is lazy and thread-safe without locking.
	 */
	private static class SingletonHolder {
		public static final SceneManager INSTANCE = new SceneManager();
	}

	public static SceneManager getInstance() {
		return SingletonHolder.INSTANCE;
	}

	/**
	 * Uses isDynamic true, the flag passed on to the view manager's switchTo.
	 */
	public Scene switchTo(SceneEnum sceneType) {
		return switchTo(sceneType, true);
	}

	public Scene switchTo(SceneEnum sceneType, boolean isDynamic) {
		Scene scene = getScene(sceneType);
		return switchTo(scene, isDynamic);
	}

	public Scene switchTo(Scene scene, boolean isDynamic) {
		HUB.waitingWindowController.resetWaitingStatus();
		LogUtil.d(this, "Swtich to scene: ", scene);
		// Asking for the scene that is already current only resets the waiting status; the view is
		// not switched again.
		if (this.currentScene != scene) {
			this.newScene = scene;
			sceneLoadBegin = System.currentTimeMillis();
			HUB.sceneViewManager.switchTo(this.newScene.getSceneView(), isDynamic);
		}
		return scene;
	}

	/**
	 * Finishes a switch started by switchTo, so newScene must be non-null when it runs. The new
	 * scene is loaded before the old one is unloaded, and oldScene is null on the first switch,
	 * when no scene was current yet.
	 */
	protected void onViewSwitched() {
		this.oldScene = this.currentScene;
		this.currentScene = this.newScene;
		this.newScene = null;
		currentScene.onSceneLoaded();
		if (this.oldScene != null) {
			oldScene.onSceneUnloaded();
		}
		LogUtil.d(this, "## init scene ", currentScene, " ended: ", System.currentTimeMillis() - sceneLoadBegin);
	}

	/**
	 * Returns the cached scene for the type, or builds and caches it. Types without a branch here,
	 * such as PVPChoseScene and LoadUI, return null and are not cached, so each call for them
	 * returns null again.
	 */
	public Scene getScene(SceneEnum sceneType) {
		Scene scene = sceneCache.get(sceneType);
		if (scene == null) {
			if (SceneEnum.Battle.equals(sceneType)) {
				scene = new BattleScene();
			} else if (SceneEnum.Cover.equals(sceneType)) {
				scene = new CoverScene();
			} else if (SceneEnum.Hall.equals(sceneType)) {
				scene = new HallScene();
			} else if (SceneEnum.Mall.equals(sceneType)) {
				scene = new MallScene();
			} else if (SceneEnum.Strengthen.equals(sceneType)) {
				scene = new StrengthenScene();
			} else if (SceneEnum.Package.equals(sceneType)) {
				scene = new PackageScene();

			} else if (SceneEnum.Room.equals(sceneType)) {
				scene = new RoomScene();

			} else if (SceneEnum.LoadBattle.equals(sceneType)) {
				scene = new LoadBattleScene();
			} else if (SceneEnum.Task.equals(sceneType)) {
				scene = new MissionScene();
			} else if (SceneEnum.Profile.equals(sceneType)) {
				scene = new ProfileScene();
			} else if (SceneEnum.Setting.equals(sceneType)) {
				scene = new SettingScene();
			} else if (SceneEnum.Rank.equals(sceneType)) {
				scene = new RankScene();
			} else if (SceneEnum.Achievement.equals(sceneType)) {
				scene = new AchievementScene();
			} else if (SceneEnum.PveMapScene.equals(sceneType)) {
				scene = new PveMapScene();
			} else if (SceneEnum.Charge.equals(sceneType)) {
				scene = new ChargeScene();
			} else if (SceneEnum.Message.equals(sceneType)) {
				scene = new MessageScene();
			} else if (SceneEnum.Friends.equals(sceneType)) {
				scene = new FriendsScene();
			} else if (SceneEnum.WorldBoss.equals(sceneType)) {
                scene = new WorldBossScene();
            } else {
				return null;
			}
			sceneCache.put(sceneType, scene);
		}
		return scene;
	}

	/**
	 * While the view manager reports the switch unfinished, no scene is updated, and the elapsed
	 * time of those frames is not kept for later.
	 */
	public void updateModel(long elapsedTime) {
		if (HUB.sceneViewManager.isSwitched()) {
			currentScene.updateModel(elapsedTime);
		}
	}

	/**
	 * Messages reach a scene only when no view switch is pending, and nothing happens before the
	 * first switch completes. During a switch, every type other than the four listed is marked
	 * handled and dropped without reaching any scene.
	 */
	public void handleMessage(GameMessage message) {
		if (currentScene != null) {
			if (!HUB.sceneViewManager.isSwitched()) {
				// message types 7, 6, 8 and 4 stay unhandled while switching
				if (message.type == 7 || message.type == 6
						|| message.type == 8 || message.type == 4) {
					return;
				}
				message.isHandled = true;
			} else { // animation end.
				currentScene.handleMessage(message);
				message.isHandled = true;
			}
		}
	}

	/**
	 * During a switch this returns the target scene, before onViewSwitched has made it current.
	 */
	public Scene getCurrentScene() {
		return !HUB.sceneViewManager.isSwitched() ? newScene : currentScene;
	}

	public Scene getNewScene() {
		return newScene;
	}

	public void onPause() {
	}

	/**
	 * Calls onSceneLoaded again on the current scene, so that hook must cope with running more
	 * than once.
	 */
	public void onResume() {
		if (currentScene != null) {
			currentScene.onSceneLoaded();
		}
	}

	public IndicatorView getIndicatorView() {
		return HUB.sceneViewManager.getIndicatorView();
	}

	public void showIndicatorView() {
		HUB.sceneViewManager.getIndicatorView().setVisible(true);
	}

	public void hideIndicatorView() {
		HUB.sceneViewManager.getIndicatorView().setVisible(false);
	}

	public Sprite getGuideArrow() {
		return HUB.sceneViewManager.getGuideArrow();
	}

	public void showGuideArrow() {
		HUB.sceneViewManager.getGuideArrow().setVisible(true);
	}

	public void hideGuideArrow() {
		HUB.sceneViewManager.getGuideArrow().setVisible(false);
	}

	/**
	 * Sizes and places the indicator before making it visible, so it never appears at its old size
	 * or position.
	 */
	public void showIndicatorView(float width, float height, float x, float y) {
		HUB.sceneManager.getIndicatorView().resizeIndicator(width, height);
		HUB.sceneManager.getIndicatorView().setIndicatorPosition(x, y);
		showIndicatorView();
	}

	/**
	 * Fills the log text with five empty lines instead of clearing it to an empty string.
	 */
	public void clearLog() {
		HUB.sceneViewManager.getLogText().setText("\n\n\n\n\n");
	}

	public void writeLog(final String logStr) {
	}

	public void toggleOnScreenLogVisible() {
		PlainText text = HUB.sceneViewManager.getLogText();
		text.setVisible(!text.isVisible());
	}
	
	public void hideOnScreenLog() {
		HUB.sceneViewManager.getLogText().setVisible(false);
	}
	
	/**
	 * A battle scene counts as real only when the guide flag is off.
	 */
	public boolean isInRealBattle() {
		return this.currentScene instanceof BattleScene && !(GuideManager.getInstance().getGuideFlag());
	}
	
	public boolean isInCover() {
		// Also true while a switch to the cover scene is still in progress.
		return this.currentScene instanceof CoverScene || this.newScene instanceof CoverScene;
	}
}
