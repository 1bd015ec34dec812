/*
 * Runs one battle on the client: it keeps a HeroController for each player, steps them every frame
 * and moves the stage through Waiting, CameraRound, Battle, BattleEnd and BattleQuit. The scene,
 * stage and battle controller must be bound before init, which builds the camera and the heroes
 * from the battle controller's player list. startToCameraRoundState enters Waiting, update turns
 * the expired countdown into CameraRound, and that round's camera tween sequence enters Battle
 * when it completes. A game-over report from the battle controller leads to BattleEnd after a
 * delay. Button handlers forward moves and shots to the battle controller, whose results come back
 * through startTurn and onBulletExplode.
 */
package com.calvitor.fa.application.map.stage.controller;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;

import com.game.catapult2.R;
import com.calvitor.fa.Sounds;
import com.calvitor.fa.application.client.Constants;
import com.calvitor.fa.application.map.layer.HeroLayer;
import com.calvitor.fa.application.map.sprite.HeroSprite;
import com.calvitor.fa.application.map.sprite.SpriteManager;
import com.calvitor.fa.application.map.sprite.controller.BulletController;
import com.calvitor.fa.application.map.sprite.controller.FaceManager;
import com.calvitor.fa.application.map.sprite.controller.FloatingCombatTextManager;
import com.calvitor.fa.application.map.sprite.controller.HeroController;
import com.calvitor.fa.application.map.sprite.controller.ManController;
import com.calvitor.fa.application.map.sprite.controller.ManControllerFactory;
import com.calvitor.fa.application.map.sprite.controller.monster.BoarBossController;
import com.calvitor.fa.application.map.sprite.controller.monster.BoarBrotherController;
import com.calvitor.fa.application.map.sprite.controller.monster.InquisitorController;
import com.calvitor.fa.application.map.sprite.controller.monster.OgreBossController;
import com.calvitor.fa.application.map.sprite.controller.monster.SnowmanBossController;
import com.calvitor.fa.application.map.sprite.controller.monster.SnowmanBrotherController;
import com.calvitor.fa.application.map.sprite.controller.monster.TankController;
import com.calvitor.fa.application.map.sprite.controller.monster.WorldBossController;
import com.calvitor.fa.application.map.stage.PlayStage;
import com.calvitor.fa.application.model.BaseBattleController;
import com.calvitor.fa.application.model.config.ConfigManager;
import com.calvitor.fa.application.model.data.ClientDataManager;
import com.calvitor.fa.application.scenes.BattleScene;
import com.calvitor.fa.application.ui.window.BattleEndWindow;
import com.calvitor.fa.application.ui.window.GameMenu;
import com.calvitor.fa.application.ui.window.NotifyWindow;
import com.calvitor.fa.application.ui.window.WindowFactory;
import com.calvitor.fa.application.util.LoadBattleUtil;
import com.calvitor.fa.application.util.LogUtil;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.camera.VirtualCamera;
import com.calvitor.fa.math.FastMath;
import com.calvitor.fa.math.Rectangle;
import com.calvitor.fa.math.Vector2f;
import com.calvitor.fa.model.Player;
import com.calvitor.fa.model.PlayerInfo;
import com.calvitor.fa.model.RoomType;
import com.calvitor.fa.model.damage.BulletDamageInfo;
import com.calvitor.fa.model.damage.DamageInfo;
import com.calvitor.fa.statistics.UMGameAgentManager;
import com.calvitor.fa.touch.ControllerFactory;
import com.calvitor.fa.touch.ViewController;
import com.calvitor.fa.ui.layout.AlignType;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses share all state through protected fields. state is null until the first
 * switchBattleState call, so a stage must go through init and a start method before update.
 */
public abstract class BasePlayStageController implements IPlayStageController {
	
	/**
	 * Both analytics key prefixes are read from app resources when the class loads, so
	 * HUB.activity must already be set by then. The battle id is appended to them to form the
	 * level name.
	 */
	private final static String PLAY_NOW_KEY = HUB.activity.getResources().getString(R.string.UM_PLAY_NOW);
	private final static String ROOM_KEY = HUB.activity.getResources().getString(R.string.UM_ROOM);
	/**
	 * Countdowns in the same units as the dt passed to update: the pause in Waiting before the
	 * camera round, and the delay between a game-over report and BattleEnd.
	 */
	private final static int INIT_WAITING_TIME = 200;
	private final static int GAMEOVER_WAITING_TIME = 1000;
	
	/**
	 * Order of use is Waiting, then CameraRound, then Battle, then BattleEnd. BattleQuit can be
	 * entered from any state through quitBattle.
	 */
	public static enum BattleStageState {
		CameraRound, Waiting, Battle, BattleEnd, BattleQuit;
	}
	
	protected BattleScene battleScene;
	protected PlayStage playStage;
	protected BattleStageState state;
	/**
	 * Holds every hero added by addHero, in player-list order. That order sets the camera round's
	 * path, and lookups by id take the first match.
	 */
	protected ArrayList<HeroController> heroList = new ArrayList<HeroController>();
	protected HeroController activeHero;
	protected BaseBattleController battleController;
	protected GameMenu gameMenu;
	/**
	 * Both managers receive this controller when it is constructed, before any scene or stage is
	 * bound.
	 */
	protected FloatingCombatTextManager combatTextManager = new FloatingCombatTextManager(this);
	protected FaceManager faceManager = new FaceManager(this);
	protected ViewController viewController = ControllerFactory.get();
	
	/**
	 * Holds the inverse of the view scale once the view zooms past 1.0, and stays at 1.0
	 * otherwise; it is set by updateTouchZoom.
	 */
	private float touchZoom = 1.0f;
	/**
	 * Shared by the Waiting delay and the game-over delay. Each state reloads it on entry, so the
	 * two uses never overlap.
	 */
	protected long countdown;
	/**
	 * Starts true and is only cleared by init, so no game-over delay is tracked before the battle
	 * is set up. Battle's update sets it back to true on the first game-over tick.
	 */
	protected boolean localGameOverState = true;
	
	public void bindBattleScene(BattleScene value) {
		battleScene = value;
	}
	
	public BattleScene getBattleScene() {
		return battleScene;
	}
	
	/**
	 * Resets per-battle state so the controller can be reused, then sets up the stage and camera
	 * before the heroes. This order matters because addHero draws onto the stage's hero layer and
	 * uses the menu's movement layer, which gameMenu must already hold.
	 */
	@Override
	public void init() {
		heroList.clear();
		activeHero = null;
		touchZoom = 1.0f;
		
		playStage.initStage();
		initViewController();
		
		gameMenu = (GameMenu)battleScene.getDefaultWindow();
		gameMenu.onBattleInited();
		
		List<Player> playerList = getBattleController().getPlayerList();
		for (int i = 0; i < playerList.size(); i++) {
			Player player = playerList.get(i);
			addHero(player);
		}
		
		localGameOverState = false;

	}
	
	/**
	 * Enters Waiting rather than CameraRound; update switches to CameraRound once
	 * INIT_WAITING_TIME has run down.
	 */
	public void startToCameraRoundState() {
		switchBattleState(BattleStageState.Waiting);
	}
	
	public void startToBattleState() {
		switchBattleState(BattleStageState.Battle);
	}
	
	public HeroController getActiveHero() {
		return activeHero;
	}
	
	public float getTouchZoom() {
		return touchZoom;
	}
	
	public FaceManager getFaceManager() {
		return faceManager;
	}
	
	public FloatingCombatTextManager getCombatTextManager() {
		return combatTextManager;
	}
	
	/**
	 * Deactivates the previous hero before activating the new one, so this method leaves at most
	 * one hero active; hero must not be null. The camera moves only when the sprite's
	 * screen-facing quarter is off screen, and it aims at the sprite position raised by half the
	 * sprite's height.
	 */
	public void activeHero(HeroController hero) {
		if (activeHero != null) {
			activeHero.deactive();
		}
		
		activeHero = hero;
		activeHero.active();
		
		viewController.resetCameraFollowTarget();
		
		if (!isHeroInScreen(activeHero)) {
			getViewController().moveCameraTo(activeHero.getHeroSprite().getPostion().x, 
					activeHero.getHeroSprite().getPostion().y + activeHero.getHeroSprite().getHeight() / 2.0f);
		}
		
		
	}
	
	public PlayStage getPlayStage() {
		return playStage;
	}
	
	public void bindPlayStage(PlayStage view) {
		playStage = view;
	}

	public BaseBattleController getBattleController() {
		return battleController;
	}
	
	public void bindBattleController(BaseBattleController control) {
		battleController = control;
	}
	
	/**
	 * Bullets are looked up on the active hero's weapon, so the explosion must belong to the hero
	 * whose turn it is. Each damaged player id must match a hero in heroList, because getHeroById
	 * returns null otherwise.
	 */
	public void onBulletExplode(BulletDamageInfo bulletDamageInfo) {
		BulletController bullet = getActiveHero().getWeaponController().getBulletById(bulletDamageInfo.getBulletId());
		Vector2f bulletOrigin = bulletDamageInfo.getBulletCollisionPosition();
		bullet.explode(bulletOrigin.x, bulletOrigin.y);
		
		gameMenu.updateActionButtons();
		
		int damageSize = bulletDamageInfo.getDamageInfoList().size();
		for (int i = 0; i < damageSize; i++) {
			DamageInfo info = bulletDamageInfo.getDamageInfoList().get(i);
			HeroController hero = getHeroById(info.getPlayerId());
			hero.underAttack();
			hero.showDamage(info.isCritical(), info.getDamage(), bullet);
		}
	}
	
	/**
	 * Entry actions run only on a real change: a repeat of the current state returns at once. For
	 * example, calling quitBattle twice does not redo the tween kill or the sound stop.
	 */
	protected void switchBattleState(BattleStageState newState) {
		if (state == newState) return;
		
		BattleStageState oldState = state;
		LogUtil.d(this, "old state: ", oldState, " new: ", newState);
		
		state = newState;
		
		switch (newState) {
		case CameraRound:
			// The camera tour is built first, then each hero is told that the round has started.
			initCameraRound();
			int size = heroList.size();
			for (int i = 0; i < size; i++) {
				HeroController hero = heroList.get(i);
				hero.onCameraRoundStart();
			}
			
			break;
		case Waiting:
			// Reloads the countdown that update's Waiting branch spends.
			countdown = INIT_WAITING_TIME;
			break;
		case Battle:
			gameMenu.updateActionButtons();
			
			
			// Swaps the background track for the battle sound; BattleEnd and BattleQuit both stop
			// that same sound.
			HUB.soundManager.stopBackground(Sounds.snd_29);
			HUB.soundManager.playSound(Sounds.snd_30);
			
			break;
		case BattleEnd:
			// A conclude state of 0 shows the normal result window. Any other value shows an error
			// notice instead, whose runnable exits the battle through the scene.
			if (battleController.getBattleEndConcludeState() == 0) {
				showBattleEndWindow();
			} else {
			    NotifyWindow notifyWindow = (NotifyWindow) WindowFactory.getWindow("NotifyWindow");
			    notifyWindow.setText(HUB.activity.getResources().getString(R.string.battle_end_error));
			    notifyWindow.setRunnable(new Runnable() {
                    @Override
                    public void run() {
                        battleScene.exitBattleImpl(true);
                    }
                });
                HUB.getCurrWindowManager().pushWindow(notifyWindow);
			}
			
			HUB.soundManager.stopBackground(Sounds.snd_30);
			
			break;
		case BattleQuit:
			// Stops tweens still moving the view controller's camera.
			HUB.tweenManager.killTarget(viewController.getCamera());
			
			HUB.soundManager.stopBackground(Sounds.snd_30);
			
			break;
		}
	}
	
	/**
	 * Win or loss is decided by comparing the victory group with my group. PVE boss and normal
	 * rooms record the stage as passed or failed in local data. Other rooms report the level to
	 * analytics under ROOM_KEY or PLAY_NOW_KEY plus the battle id, chosen by entry type. For
	 * example, a lost room battle with id 42 calls failLevel with ROOM_KEY followed by 42.
	 */
	protected void showBattleEndWindow() {
	    
	    BattleEndWindow gameOverWindow = (BattleEndWindow) WindowFactory.getWindow("GameOverWindow");
        
        LoadBattleUtil.RoomInfo roomInfo = LoadBattleUtil.getInstance().getRoomInfo();
        Constants.EntryType entrytype = LoadBattleUtil.getInstance().getBattleInfo().getEntryType();
        long battleId = LoadBattleUtil.getInstance().getBattleInfo().getBattleId();
        
        if (battleController.getVictoryGroupId() == battleController.getMyGroupId()) {
            
            gameOverWindow.setGameResult(BattleEndWindow.BattleEndType.win, getBattleController().getBattleEndInfo());
            
            if(roomInfo.getRoomType() == RoomType.PVE_BOSS
                    || roomInfo.getRoomType() == RoomType.PVE_NORMAL) {
                
                  ClientDataManager.getInstance().getPveStageManager().passStageByPveStageId(roomInfo.getStageId());
                
            }  else {
                
                if(entrytype == Constants.EntryType.room) {
                    UMGameAgentManager.finishLevel(ROOM_KEY + battleId);
                } else {
                    UMGameAgentManager.finishLevel(PLAY_NOW_KEY + battleId);
                }
            
            }
        } else {
            
            if(roomInfo.getRoomType() == RoomType.PVE_BOSS
                    || roomInfo.getRoomType() == RoomType.PVE_NORMAL) {
                
                ClientDataManager.getInstance().getPveStageManager().failPassStageByPveStageId(roomInfo.getStageId());
                
            } else {
                
                if(entrytype == Constants.EntryType.room) {
                    UMGameAgentManager.failLevel(ROOM_KEY + battleId);
                } else {
                    UMGameAgentManager.failLevel(PLAY_NOW_KEY + battleId);
                }
                
            }
            
            gameOverWindow.setGameResult(BattleEndWindow.BattleEndType.lose, getBattleController().getBattleEndInfo());
        }
        
        HUB.getCurrWindowManager().pushWindow(gameOverWindow);
	}
	
	/**
	 * True once the battle has ended or been quit; Waiting, CameraRound and Battle count as
	 * running.
	 */
	public boolean isBattlePaused() {
		return state == BattleStageState.BattleEnd || state == BattleStageState.BattleQuit;
	}
	
	public BattleStageState getBattleState() {
		return state;
	}
	
	/**
	 * Called once per turn. The battle controller's active player id must match a hero, which
	 * becomes active and is drawn on top by relocating it to the last index. Touch zoom is then
	 * recomputed from the current zoom so that the new hero's charge bar is scaled.
	 */
	@Override
	public void startTurn() {
		long activeHeroId = battleController.getActivePlayerId();
		HeroController hero = getHeroById(activeHeroId);
		activeHero(hero);
		
		// 加入到最上层 
		HeroLayer layer = getPlayStage().getHeroLayer();
		layer.relocateChild(hero.getHeroSprite(), layer.getChildCount());
		
		updateTouchZoom(viewController.getCurrZoom());
		
		gameMenu.onRoundStarted();
		
	}
	
	/**
	 * Heroes and the view are stepped each frame in every state but BattleQuit, where nothing
	 * runs; only Battle advances the battle controller. CameraRound has no exit here, because its
	 * tween sequence switches to Battle.
	 */
	@Override
	public void update(long dt) {
		switch (state) {
		case CameraRound:
			updateHeros(dt);
			viewController.update(dt);
			break;
		case Waiting:
			countdown -= dt;
			if (countdown <= 0) {
				switchBattleState(BattleStageState.CameraRound);
			}
			updateHeros(dt);
			viewController.update(dt);
			break;
		case Battle:
			battleController.update(dt);
			updateHeros(dt);
			viewController.update(dt);
			
			if (battleController.isGameOver()) {
				// The first game-over tick only loads the delay, and later ticks spend it. With dt
				// 16 and a delay of 1000, BattleEnd comes on the 63rd later tick, when countdown
				// reaches -8.
				if (!localGameOverState) {
					countdown = GAMEOVER_WAITING_TIME;
					localGameOverState = true;
				} else {
					countdown -= dt;
					if (countdown <= 0) {
						switchBattleState(BattleStageState.BattleEnd);
					}
				}
			}
			break;
		case BattleEnd:
			updateHeros(dt);
			viewController.update(dt);
			break;
		}
	}
	
	protected void updateHeros(long dt) {
		for (int i = 0; i < heroList.size(); i++) {
			HeroController hero = heroList.get(i);
			hero.update(dt);
		}
	}
	
	/**
	 * Builds one tween sequence that pans the camera from its current eye through each hero that
	 * is not the active player, in heroList order. Each leg lasts its distance divided by 450, so
	 * a 900-unit pan takes 2.0.
	 */
	protected void initCameraRound() {
		// 清除当前 camera 上的动画
		HUB.tweenManager.killTarget(playStage.getCamera());
		
		Timeline sequence = Timeline.createSequence();
		int size = heroList.size();
		
		VirtualCamera camera = playStage.getCamera();
		
		// These temporaries come from a pool and must be released. The tweens receive only the
		// float x and y values, so reusing currV for the next hero does not change earlier
		// targets.
		Vector2f lastV = Vector2f.getTemp();
		Vector2f currV = Vector2f.getTemp();
		lastV.set(camera.getEyeX(), camera.getEyeY());
		for (int i = 0; i < size; i++) {
			HeroController hero = heroList.get(i);
			if (hero.getModelId() != getBattleController().getActivePlayerId()) {
				currV.set(hero.getHeroSprite().getPostion());
				float t = Vector2f.length(lastV, currV) / 450.0f;
				sequence.push(Tween.to(playStage.getCamera(), ViewController.CameraAccessor.EYE_XY, t).target(currV.x, currV.y));
				
				// The next leg starts where this one ends, so its duration measures the hop
				// between consecutive heroes.
				lastV.set(currV);
			}
		}
		Vector2f.releaseTemp(currV);
		Vector2f.releaseTemp(lastV);

		sequence.setCallback(new TweenCallback() {
			@Override
			public void onEvent(int type, BaseTween<?> source) {
				if (type == TweenCallback.END) {
					// Battle is entered only from this sequence callback, so the camera round ends
					// when the sequence reports END.
					switchBattleState(BattleStageState.Battle);
				}
			}
		});
		// Callbacks fire for every event type, but only END changes the state.
		sequence.setCallbackTriggers(TweenCallback.ANY);
		sequence.start(HUB.tweenManager);
	}
	
	/**
	 * Human players get a controller from ManControllerFactory and set up the menu's movement
	 * layer. All other players get a monster controller chosen by their configured image id, which
	 * must be one of the listed cases because hero is used unchecked afterward. Every new hero is
	 * left in standby and inactive until startTurn activates one.
	 */
	public HeroController addHero(Player player) {
		int myGroup = getBattleController().getMyGroupId();
		
		// create sprite
		HeroSprite sprite = SpriteManager.getInstance().createPlayerSprite(player, myGroup);
		
		// create controller
		HeroController hero = null;
		if (player.getPlayerType() == PlayerInfo.TYPE_HUMAN) {
			// 自己控制的主角或其他玩家
			hero = ManControllerFactory.getManController(this, player, sprite);
			gameMenu.getMovementLayer().initMovement(player);
		} else  {
			int imageId = ConfigManager.getInstance().getMonsterImageId(player.getPlayerType());
			switch (imageId) {
			case 101:
				hero = new WorldBossController(this, player, sprite);
				break;
			case 2101:
				hero = new BoarBossController(this, player, sprite);
				break;
			case 2102:
				hero = new BoarBrotherController(this, player, sprite);
				break;
			case 2201:	
				hero = new OgreBossController(this, player, sprite);
				break;
			case 2301:
				hero = new SnowmanBossController(this, player, sprite);
				break;
			case 2302:
				hero = new SnowmanBrotherController(this, player, sprite);
				break;
			case 2401:
				hero = new TankController(this, player, sprite);
				break;
			case 2501:
				hero = new InquisitorController(this, player, sprite);
				break;
			}
		}
		
		hero.initResource();
		addHeroToStage(hero);
		
		// set standmode
		hero.standby();
		hero.deactive();
		
		return hero;
	}
	
	/**
	 * Adds the hero to both heroList and the hero layer; removeHeroFromStage undoes both.
	 */
	private void addHeroToStage(HeroController hero) {
		heroList.add(hero);
		getPlayStage().getHeroLayer().addChild(hero.getHeroSprite());
		
		hero.getHeroSprite().changeToDefault();
	}
	
	private void removeHeroFromStage(HeroController hero) {
		heroList.remove(hero);
		getPlayStage().getHeroLayer().removeChild(hero.getHeroSprite());
	}
	
	/**
	 * Throws rather than ignoring a missing player, and refuses to remove the active hero so that
	 * activeHero never points at a removed sprite.
	 */
	public void removeHero(Player player) {
		HeroController hero = getHeroById(player.getId());
		if (hero == null) {
			throw new RuntimeException("can't get a hero to remove. player: " + player);
		}
		if (hero == getActiveHero()) {
			throw new RuntimeException("can't remove a active hero. player: " + player);
		}
		removeHeroFromStage(hero);
	}
	
	/**
	 * A linear search that returns the first hero whose model id matches, or null when none does.
	 */
	public HeroController getHeroById(long id) {
		int size = heroList.size();
		for (int i = 0; i < size; i++) {
			HeroController hero = heroList.get(i);
			if (hero.getModelId() == id) {
				return hero;
			}
		}
		return null;
	}
	
	/**
	 * Returns the live list, so changes made by callers affect the stage.
	 */
	public ArrayList<HeroController> getHeros() {
		return heroList;
	}
	
	@Override
	public void handleMoveButtonStart(int direction) {
		battleController.moveMyPlayer(direction);
	}
	
	@Override
	public void handleMoveButtonEnd() {
		battleController.stopMyPlayer();
	}
	
	/**
	 * isCharging is raised on every press, but only the local player's turn hides the countdown
	 * and starts charging.
	 */
	@Override
	public void handleShootButtonStart() {
		isCharging = true;
		if (isMyselfActived()) {
			gameMenu.hideCountdownView();
			getActiveHero().charge();
		}
	}
	
	/**
	 * A shot is requested only when it is the local player's turn and the hero is in the Charging
	 * state, so a release without a charge just clears isCharging. The local activeHero and
	 * this.activeHero are the same hero, since getActiveHero returns the field.
	 */
	@Override
	public void handleShootButtonEnd() {
		isCharging = false;
		
		HeroController activeHero = getActiveHero();
		if (isMyselfActived() && activeHero.getState() == HeroController.HeroState.Charging) {
			float power = getActiveHero().getChargeBarController().getShootPower();
			float angle = getActiveHero().getChargeBarController().getShootAngle();
			battleController.requestLanchBullet(
					activeHero.getModelId(), 
					power, 
					angle);
			
			this.activeHero.getChargeBarController().recordPowerAndAngle();
			activeHero.getHeroSprite().getSkillWidget().resetSkillLabels();
		}
	}
	
	/**
     * 是否正在拉距条
     */
    boolean isCharging;
	
	public boolean isCharging() {
		return isCharging;
	}
	
	protected void resetChargeState() {
		isCharging = false;
	}
	
	/**
	 * Turn ownership is decided by the battle controller's active player id, not by the activeHero
	 * field.
	 */
	public boolean isHeroActived(HeroController hero) {
		return battleController.getActivePlayerId() == hero.getModelId();
	}
	
	public boolean isMyselfActived() {
		return battleController.getActivePlayerId() == battleController.getMyId();
	}
	
	/**
	 * Fits the camera's view to the map along the tighter axis while keeping the screen's aspect
	 * ratio. For a 3000 by 1000 map on an 800 by 480 screen, wRatio 3.75 beats hRatio of about
	 * 2.08, so viewH is 1000 and viewW is about 1667. The eye starts at the centre of that view,
	 * and zoom is limited to the range 1.2 to 2.0.
	 */
	protected void initViewController() {
		float viewPortWidth = HUB.sceneViewManager.getWidth();
		float viewPortHeight = HUB.sceneViewManager.getHeight();
		float width = playStage.getMapWidth();
		float height = playStage.getMapHight();
		
		float wRatio = width / viewPortWidth;
		float hRatio = height / viewPortHeight;
		
		float viewW, viewH;
		float min = 1.2f, max = 2.0f;
		if (wRatio > hRatio) {
			viewH = height;
			viewW = viewH / viewPortHeight * viewPortWidth;
		} else {
			viewW = width;
			viewH = viewW / viewPortWidth * viewPortHeight; 
		}
		
		playStage.getCamera().setOrtho(viewW, viewH, viewPortWidth, viewPortHeight);
		playStage.getCamera().setScale(1.6f);
		playStage.getCamera().setEye(viewW / 2, viewH / 2);
		
		viewController.setStage(playStage);
		viewController.setMapSize(width, height);
		viewController.setZoomRange(min, max);
		// Every zoom gesture refreshes touchZoom before the default listener handling runs.
		viewController.setListener(new ViewController.BaseViewControllerListener() {
			@Override
			public void onViewZoom(float zoomFactor, float scale) {
				updateTouchZoom(scale);
				super.onViewZoom(zoomFactor, scale);
			};
		});
	}
	
	/**
	 * Each living ManController outside the attacker's group has a 40% chance to react. It shows a
	 * win face when the shot hit no enemy and a fail face when it did. activeHero must be set.
	 */
	public void showFaces() {
		int attackGroup = activeHero.getPlayer().getGroup();
		for (int i = 0; i < heroList.size(); i++) {
			HeroController hero = heroList.get(i);
			if (FastMath.nextRandomFloat() < 0.4f 
					&& hero.getPlayer().getGroup() != attackGroup 
					&& !hero.getPlayer().isDead() 
					&& (hero instanceof ManController)) {
				if (!battleController.isHitEnemy()) {
					int index = FastMath.nextRandomInt(FaceManager.WIN_FACES.length);
					hero.showFace(FaceManager.WIN_FACES[index]);
				} else {
					int index = FastMath.nextRandomInt(FaceManager.FAIL_FACES.length);
					hero.showFace(FaceManager.FAIL_FACES[index]);
				}
			}
		}
	}
	
	/**
	 * A scale at or below 1.0 leaves touchZoom unchanged, while a scale of 2.0 sets it to 0.5.
	 * activeHero must be set, because its charge bar is rescaled.
	 */
	protected void updateTouchZoom(float scale) {
		// 根据视图缩放比 调整 touchZoom
		if (scale > 1.0f) {
			touchZoom = 1.0f / scale;
			activeHero.getChargeBarController().scale(touchZoom);
		}
	}
	
	public void quitBattle() {
		switchBattleState(BattleStageState.BattleQuit);
	}
	
	public ViewController getViewController() {
		return viewController;
	}
	
	public GameMenu getGameMenu() {
		return gameMenu;
	}
	
	/**
	 * Tests only the quarter of the sprite's rectangle that lies between its centre and the edges
	 * nearer the screen centre. A hero therefore counts as on screen when that quarter fits the
	 * visible rectangle, even if the outer part is cut off. All pooled temporaries are released
	 * before returning.
	 */
	private boolean isHeroInScreen(HeroController hero) {
		boolean inScreen = false;
		HeroSprite heroNode = hero.getHeroSprite();
		
		Rectangle heroRect = Rectangle.getTemp();
		Rectangle screenRect = Rectangle.getTemp();
		Rectangle targetRect = Rectangle.getTemp();
		
		Vector2f heroCenterV = Vector2f.getTemp();
		Vector2f screenCenterV = Vector2f.getTemp();
		
		heroNode.getRect(heroRect);
		getViewController().getCamera().getVisableRect(screenRect);
		
		heroRect.getVertex(AlignType.CENTER, heroCenterV);
		screenRect.getVertex(AlignType.CENTER, screenCenterV);
		
		if (heroCenterV.x > screenCenterV.x) {
			if (heroCenterV.y > screenCenterV.y) {
				targetRect.setFromVertices(heroRect.getLeft(), heroRect.getBottom(), heroCenterV.x, heroCenterV.y);
			} else {
				targetRect.setFromVertices(heroRect.getLeft(), heroCenterV.y, heroCenterV.x, heroRect.getTop());
			}
		} else {
			if (heroCenterV.y > screenCenterV.y) {
				targetRect.setFromVertices(heroCenterV.x, heroRect.getBottom(), heroRect.getRight(), heroCenterV.y);
			} else {
				targetRect.setFromVertices(heroCenterV.x, heroCenterV.y, heroRect.getRight(), heroRect.getTop());
			}
		}
		
		if (screenRect.contains(targetRect)) {
			inScreen = true;
		}
		
		Vector2f.releaseTemp(heroCenterV);
		Vector2f.releaseTemp(screenCenterV);
		
		Rectangle.releaseTemp(targetRect);
		Rectangle.releaseTemp(screenRect);
		Rectangle.releaseTemp(heroRect);
		
		return inScreen;
	}
}
