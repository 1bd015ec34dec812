/*
 * Battle HUD window that builds its widgets, attaches them to the scene tree and routes every
 * button click to one handler. The constructor creates the widgets, adds them and wires their
 * listeners, in that order. bindPlayStageController must run before update or any battle hook,
 * because each of them reads the battle controller through playStageControl. The hooks
 * onBattleInited, onRoundStarted, onBattleResumeBegin and onBattleResumEnd refresh the avatars,
 * potions, wind gauge and countdown. They then call updateActionButtons, which decides which
 * controls accept touches. update polls the round countdown on each frame and restyles the timer
 * only when the whole-second value changes.
 */
package com.calvitor.fa.application.ui.window;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.equations.Linear;
import aurelienribon.tweenengine.equations.Quart;

import com.game.catapult2.R;
import com.calvitor.fa.Sounds;
import com.calvitor.fa.application.map.sprite.Movement;
import com.calvitor.fa.application.map.sprite.WindGageSprite;
import com.calvitor.fa.application.map.stage.PlayStage;
import com.calvitor.fa.application.map.stage.controller.BasePlayStageController;
import com.calvitor.fa.application.model.BaseBattleController;
import com.calvitor.fa.application.model.data.ClientDataManager;
import com.calvitor.fa.application.skill.FirstUseSkillController;
import com.calvitor.fa.application.ui.widget.ASkillButton;
import com.calvitor.fa.application.ui.widget.BaseSkillButton;
import com.calvitor.fa.application.ui.widget.GamePopChatWidget;
import com.calvitor.fa.application.ui.widget.HintMessageWidget;
import com.calvitor.fa.application.ui.widget.PlayerAvatarListView;
import com.calvitor.fa.application.ui.widget.PotionSkillButton;
import com.calvitor.fa.application.ui.widget.RoomChatWidget;
import com.calvitor.fa.application.ui.widget.SkillLabel;
import com.calvitor.fa.application.util.SettingPreferences;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.font.FontManager;
import com.calvitor.fa.font.bitmapfont.BitmapFont;
import com.calvitor.fa.model.BattleModel;
import com.calvitor.fa.model.Player;
import com.calvitor.fa.scene.flat.SceneNode;
import com.calvitor.fa.scene.flat.Sprite;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.BaseButton;
import com.calvitor.fa.ui.BitmapButton;
import com.calvitor.fa.ui.ImageView;
import com.calvitor.fa.ui.NinePatch;
import com.calvitor.fa.ui.ProgressBar;
import com.calvitor.fa.ui.ProgressBarButton;
import com.calvitor.fa.ui.TextView;
import com.calvitor.fa.ui.TwoTextBgButton;
import com.calvitor.fa.ui.Window;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

import java.util.List;

/**
 * Acts as the ClickListener for its own buttons; onButtonClick tells them apart by reference
 * identity, so each button must be the same instance that was registered.
 */
public class GameMenu extends Window implements BaseButton.ClickListener {
	/**
	 * Turn-banner timings fed to the tween manager: slide in 0.8, hold 0.4, slide out 0.8, so one
	 * banner lasts 2.0 time units in total.
	 */
	protected static final float TIME_YOUR_TURN_SLIDE_IN = .8f;
	protected static final float TIME_YOUR_TURN_PAUSE = .4f;
	protected static final float TIME_YOUR_TURN_SLIDE_OUT = .8f;
	/**
	 * Hidden until showTurnHint runs; the END callback of that timeline hides it again.
	 */
	protected Sprite _myTurnView;
	protected WindGageSprite _windGageView;
	protected PlayerAvatarListView playerAvatarListView;
	protected ASkillButton combSkillButton;
	protected ASkillButton bashSkillButton;
	protected ASkillButton shotgunSkillButton;
	protected PotionSkillButton potionOne;
	protected PotionSkillButton potionTwo;
	protected BitmapButton exitButton;
	protected BitmapButton aircraftButton;
	protected BitmapButton passButton;
	protected ImageView actionBar;
	protected BitmapButton shootButton;
	protected NinePatch actionBarNinePatch;
	/**
	 * Its progress bar shows my power divided by 110, and it is enabled only during my own battle
	 * turn.
	 */
	protected ProgressBarButton angryProgressButton;
	protected BasePlayStageController playStageControl;
	protected TextView countdownTextView;
	private BitmapFont defaultFont;
	private BitmapFont warningFont;
	private HintMessageWidget msgWidget;
	/**
	 * Countdowns below this value, 4 down to 0 seconds, switch to warningFont, play the pop
	 * animation once and play tick sounds.
	 */
	private final int COUNT_DOWN_WARNING_TIME = 5;
	private RoomChatWidget roomChatWidget;
	protected BitmapButton gameChatButton;
	protected GamePopChatWidget gamePopChatWidget;
	/**
	 * Set after the first wind reminder so remindWind shows at most once per menu instance;
	 * nothing in this class clears it.
	 */
	boolean isRemainWind;

	/**
	 * The order matters: addChildItems and createButtonListener use the widgets that initButtons
	 * and the Movement creation assign, so calling them earlier would add or wire null fields.
	 */
	public GameMenu(String name) {
		super(name);
		initButtons();
		movement = new Movement();
		addChildItems();
		createButtonListener();

	}

	/**
	 * Must be called before the menu updates or receives battle events, since getPlayStage,
	 * getBattleController and update all dereference this field.
	 */
	public void bindPlayStageController(BasePlayStageController controller) {
		this.playStageControl = controller;
	}

	protected PlayStage getPlayStage() {
		return this.playStageControl.getPlayStage();
	}

	protected BaseBattleController getBattleController() {
		return this.playStageControl.getBattleController();
	}
	
	protected Movement movement;
	public void showMovement(Player player){
		movement.show(player);
	}
	public Movement getMovementLayer(){
		return movement;
	}
	
	public RoomChatWidget getChatWidget(){
		return roomChatWidget;
	}
	/**
	 * Clears the shared game chat log plus both chat widgets; onExit calls it so a later battle
	 * starts with empty chat.
	 */
	public void resetGameMenu(){
		ClientDataManager.getInstance().getGameChatManager().resetChatLog();
		roomChatWidget.resetRoomChatWidget();
		gamePopChatWidget.resetPopChatWidget();
	}
	@Override
	protected void onExit() {
		resetGameMenu();
		super.onExit();
	}

	/**
	 * Potions start untouchable with their content hidden until initPotions and updatePotions see
	 * items. actionBar takes the window width as it is now; layoutSelf resizes it later.
	 */
	protected void initButtons() {
		_windGageView = new WindGageSprite();
		this.playerAvatarListView = new PlayerAvatarListView();
		this.combSkillButton = new BaseSkillButton("combo", this);
		this.bashSkillButton = new BaseSkillButton("bash", this);
		this.shotgunSkillButton = new BaseSkillButton("shotgun", this);
		this.potionOne = new PotionSkillButton();
		this.potionTwo = new PotionSkillButton();
		this.potionOne.isTouchable(false);
		this.potionOne.hideContent();
		this.potionTwo.isTouchable(false);
		this.potionTwo.hideContent();
		this.aircraftButton = new BitmapButton("ui/battle/aircraft", "ui/battle/aircraft_not");
		this.shootButton = new BitmapButton("ui/battle/shoot_a", "ui/battle/shoot_b", "ui/battle/shoot_anot");
		this.passButton = genPassButton();
		this.exitButton = new BitmapButton("ui/battle/flee_a", "ui/battle/flee_b");
		exitButton.modifyTouchAreaWithAdditionalValue(5, 5);
		this.angryProgressButton = new ProgressBarButton(ProgressBar.ProgressType.Circle);
		angryProgressButton.disableButton();
		this.actionBar = new ImageView(getWidth(), 150);
		this.actionBarNinePatch = NinePatch.create9P(HUB.textureManager.getTextureByName("ui/battle/game_ui_bg"), 2);
		this.actionBarNinePatch.setStretchPadding(125, 60, 125, 0);
		this.actionBarNinePatch.setWidthHeight(262, 115);
		_myTurnView = new Sprite("ui/battle/turn");
		_myTurnView.setVisible(false);
		
		defaultFont =FontManager.getInstance().getFont("fonts/texturefont/countdown_1");
		warningFont =FontManager.getInstance().getFont("fonts/texturefont/countdown_2");
		// reLocate is overridden so the timer re-anchors 15 below the pass button by itself,
		// matching the placement done in layoutGameMenuTopView.
		countdownTextView = new TextView(defaultFont) {
			@Override
			protected void reLocate() {
				LayoutUtil.layout(countdownTextView, AlignType.CENTER_TOP,
						passButton, AlignType.CENTER_BOTTOM, 0, -15);
			}
		};
		countdownTextView.setText("0");
		countdownTextView.setAnchorPoint(.5f, .5f);
		countdownTextView.setScale(.8f);
		countdownTextView.setVisible(false);
		
		msgWidget = new HintMessageWidget();
		
		gameChatButton= new BitmapButton("ui/main/game_chat_a", "ui/main/game_chat_a");
		gameChatButton.setClickListener(this);
		roomChatWidget= new RoomChatWidget(RoomChatWidget.ChatType.GameChat,ClientDataManager.getInstance().getGameChatManager());
		roomChatWidget.setVisible(false);
		
		// The pass button and the avatar list are both centred at the top, so half the pass
		// button's width is passed as padding; a 120-wide button gives 60.
		playerAvatarListView.setAvatarIconPadding(passButton.getWidth()/2);
		
		gamePopChatWidget= new GamePopChatWidget();
		
	}

	private BitmapButton genPassButton() {
		return new TwoTextBgButton("ui/battle/pass_a", "ui/battle/pass_b",
				"ui/battle/pass_c", "ui/battle/pass_af", "ui/battle/pass_cf");
	}

	/**
	 * Items slot 0 drives potionOne and slot 1 drives potionTwo, so the items array needs at least
	 * two entries. A filled slot only becomes touchable; its texture comes from initPotions, while
	 * an empty slot is disabled and hidden.
	 */
	protected void updatePotions() {
		long id = this.playStageControl.getBattleController().getMyId();
		Player player = getBattleController().getPlayerById(id);
		if (player.getItems()[0] != null) {
			this.potionOne.isTouchable(true);
		} else {
			this.potionOne.isTouchable(false);
			this.potionOne.hideContent();
		}

		if (player.getItems()[1] != null) {
			this.potionTwo.isTouchable(true);
		} else {
			this.potionTwo.isTouchable(false);
			this.potionTwo.hideContent();
		}
	}

	/**
	 * Index 0 goes to potionOne and every other index goes to potionTwo. The second texture id is
	 * the item id modulo 10, for example item 23 gives 3. Null slots leave their button unchanged.
	 */
	protected void initPotions() {
		long id = this.playStageControl.getBattleController().getMyId();
		Player player = getBattleController().getPlayerById(id);

		for (int i = 0; i < player.getItems().length; i++) {
			if (player.getItems()[i] != null) {
				int itemId = player.getItems()[i].getId();
				int disabledTexId = itemId % 10;
				if (i == 0) {
					potionOne.setPotionSkillTexture(itemId, disabledTexId);
					potionOne.hideSketchContent();
				} else {
					potionTwo.setPotionSkillTexture(itemId, disabledTexId);
					potionTwo.hideSketchContent();
				}
			}
		}
	}

	/**
	 * Zeroes the leaving player's HP on their avatar, then shows a default hint built from two
	 * localized strings around the player's name.
	 */
	public void onOtherPlayerQuit(Player player) {
		this.playerAvatarListView.updatePlayerHp(player.getId(), 0, 0);
		String quitInterrupt= HUB.activity.getResources().getString(R.string.player)+"  "+player.getName()+" "+HUB.activity.getResources().getString(R.string.exit_battle)+".";
		msgWidget.showHint(HintMessageWidget.HintMsgStyle.defauleHint, quitInterrupt);
	}

	/**
	 * The countdown in milliseconds is truncated to whole seconds, so 4999 becomes 4. All work
	 * runs only when that second differs from countTime. The font check makes the pop animation
	 * start once, on entering the warning range, and not on each later second.
	 */
	@Override
	public void update(long dt) {
		super.update(dt);
		int countdown = (int) (getBattleController().getRoundCountdown() / 1000);
		if (countTime != countdown) {
			if (countdown < COUNT_DOWN_WARNING_TIME) {// 动态显示倒计时
				if (warningFont != countdownTextView.getFont()) {
					countdownTextView.setFont(warningFont);
					createCountdownAnim(countdownTextView, 1).start(HUB.tweenManager);
				}
			} else {
				if (defaultFont != countdownTextView.getFont()) {
					countdownTextView.setFont(defaultFont);
				}
			}
			countdownTextView.setText(countdown + "");
			countTime= countdown;
			playCountDownTextSound(countdown);
		}
	}
	/**
	 * Last whole second written to the timer; it starts at 0, so the first frame whose countdown
	 * is 0 does not refresh the text.
	 */
	int countTime;
	boolean playCountDownTextSound=false;
	/**
	 * Plays only while the timer is visible, which is during my turn. Seconds 1 to 4 play one tick
	 * sound and 0 plays another; 5 and above, and negative values, stay silent.
	 */
	private void playCountDownTextSound(int countdown) {
		if(countdownTextView.isVisible()){
			if (countdown < 5 && countdown > 0) {
				HUB.soundManager.playSound(Sounds.snd_16_1);
			}else if(countdown<5&&countdown==0){
				HUB.soundManager.playSound(Sounds.snd_16_2);
			}
		}
	}

	/**
	 * First it snaps the node to scale 1.3, alpha 0.5 and its current Y. Then three tweens run in
	 * parallel over delay: tween type 6 eases to (1, 1) with Quart, alpha eases to 1, and tween
	 * type 2 goes to the same Y. The timeline is returned unstarted, and the caller starts it.
	 */
	public Timeline createCountdownAnim(SceneNode target, float delay) {

		return Timeline.createSequence()
				.push(Tween.set(target, SceneNode.SceneNodeAccessor.SCALE_XY).target(1.3f, 1.3f))
				.push(Tween.set(target, SceneNode.SceneNodeAccessor.ALPHA).target(0.5f))
				.push(Tween.set(target, SceneNode.SceneNodeAccessor.POSITION_Y).target(
						target.getPostion().y))
				.beginParallel()
				.push(Tween
						.to(target, 6, delay)
						.target(1.f, 1.f).ease(Quart.INOUT))
				.push(Tween.to(target, SceneNode.SceneNodeAccessor.ALPHA, delay).target(1.f)
						.ease(Quart.INOUT))
				.push(Tween
						.to(target, 2, delay)
						.target(target.getPostion().y).ease(Linear.INOUT))
				.end();
	}

	public void hideCountdownView() {
		countdownTextView.setVisible(false);
	}

	public boolean isCountDownVisible() {
		return countdownTextView.isVisible();
	}

	public void showCountdownView() {
		countdownTextView.setVisible(true);
	}

	public void resetWind() {
		_windGageView.setWind(0);
	}

	/**
	 * The wind reminder needs a nonzero wind, a wind-hint preference not yet finished, and no
	 * earlier reminder from this menu. finishWindHint is then recorded. The banner and timer
	 * appear only when my player is active, and the buttons are refreshed last so they reflect the
	 * new round.
	 */
	public void onRoundStarted() {
		_windGageView.setWind(getBattleController().getWind());
		if(getBattleController().getWind() != 0 && judgeWindHit()){
			if(!isRemainWind){
				remindWind();
				isRemainWind=true;
			}
			SettingPreferences.finishWindHint();
		}
		if (this.playStageControl.isMyselfActived()) {
			showTurnHint();
			showCountdownView();
		} else {
			hideCountdownView();
		}

		updateActionButtons();
	}

	/**
	 * The avatar list gets the controller before its data so it can use it during initialisation.
	 * Wind is zeroed and the timer and hint are hidden until the first round starts.
	 */
	public void onBattleInited() {
		getMovementLayer().resetMovement();
		List<Player> players = getBattleController().getPlayerList();
		this.playerAvatarListView.setPlayStageControl(this.playStageControl);
		this.initAvatarViewData(players);
		this.initPotions();
		this.resetWind();
		this.hideCountdownView();
		msgWidget.hideHint();
		ClientDataManager.getInstance().getGameChatManager().resetChatLog();
		gamePopChatWidget.resetPopChatWidget();
	}

	protected void initAvatarViewData(List<Player> players) {
		this.playerAvatarListView.initPlayerAvatarView(players);
	}

	/**
	 * A forever hint stays up until onBattleResumEnd hides it.
	 */
	public void onBattleResumeBegin() {
		String tip =HUB.activity.getResources().getString(R.string.mina_reconnecting);
		msgWidget.showHint(HintMessageWidget.HintMsgStyle.foreverHint,tip);
	}

	/**
	 * Rebuilds avatars and potions and restores the wind and timer from the controller's state.
	 * Unlike onRoundStarted, it shows no turn banner and no wind reminder.
	 */
	public void onBattleResumEnd() {
		msgWidget.hideHint();
		List<Player> players = getBattleController().getPlayerList();
		this.initAvatarViewData(players);
		this.initPotions();
		this._windGageView.setWind(getBattleController().getWind());
		if (this.playStageControl.isMyselfActived()) {
			this.showCountdownView();
		} else {
			this.hideCountdownView();
		}
		updateActionButtons();
	}

	/**
	 * Power is scaled by 110, so 55 gives 0.5. Controls open only when it is my turn, the stage is
	 * in Battle and no shot request is pending. Any other case disables every control and hides
	 * the first-use effects, but leaves potion content as it is.
	 */
	public void updateActionButtons() {
		angryProgressButton.getProgressBar().setPercent(
				getBattleController().getMyPower() / 110f);
		if (this.playStageControl.isMyselfActived()
				&& this.playStageControl.getBattleState() == BasePlayStageController.BattleStageState.Battle
				&& !this.getBattleController().isShootRequestTriggered()) {
			this.passButton.isTouchable(true);
			// Restores the click listening that onButtonClick closed after the last skill use, so
			// one skill can be chosen per enabled turn.
			openSkillButtonListen();
			if (getBattleController().canUseCombo()) {
				this.combSkillButton.isTouchable(true);
				if(FirstUseSkillController.getInstance().isFirstTimeUseCombo()){
					this.combSkillButton.showFirstUseEffect();
				}
			} else {
				this.combSkillButton.isTouchable(false);
				this.combSkillButton.hideFirstUseEffect();
			}
			if (getBattleController().canUseSeprate()) {
				this.shotgunSkillButton.isTouchable(true);
				if(FirstUseSkillController.getInstance().isFirstTimeUseScatter()){
					this.shotgunSkillButton.showFirstUseEffect();
				}
			} else {
				this.shotgunSkillButton.isTouchable(false);
				this.shotgunSkillButton.hideFirstUseEffect();
			}
			if (getBattleController().canUsePowerUp()) {
				this.bashSkillButton.isTouchable(true);
				if(FirstUseSkillController.getInstance().isFirstTimeUsePowerup()){
					this.bashSkillButton.showFirstUseEffect();
				}
			} else {
				this.bashSkillButton.isTouchable(false);
				this.bashSkillButton.hideFirstUseEffect();
			}
			
			angryProgressButton.enableButton();
			
			
			if (getBattleController().canUsePowerMax()) {
				this.angryProgressButton.enablePowMax();
			} else {
				this.angryProgressButton.disablePowMax();
			}
			// The aircraft stays touchable only until the plane has been used.
			if (getBattleController().isUsePlane()) {
				this.aircraftButton.isTouchable(false);
			} else {
				this.aircraftButton.isTouchable(true);
			}
			// Potion touchability is decided per slot here, rather than turned on blindly like the
			// shoot button.
			updatePotions();
			shootButton.isTouchable(true);
		} else {
			this.passButton.isTouchable(false);
			this.combSkillButton.isTouchable(false);
			this.shotgunSkillButton.isTouchable(false);
			this.bashSkillButton.isTouchable(false);
			
			this.combSkillButton.hideFirstUseEffect();
			this.shotgunSkillButton.hideFirstUseEffect();
			this.bashSkillButton.hideFirstUseEffect();
			
			angryProgressButton.disableButton();
			this.aircraftButton.isTouchable(false);
			this.potionOne.isTouchable(false);
			this.potionTwo.isTouchable(false);
			
			shootButton.isTouchable(false);
		}

	}

	/**
	 * The skill, potion, aircraft, shoot and rage widgets are children of actionBar, so
	 * layoutToParent positions them inside the bar and not inside the window.
	 */
	protected void addChildItems() {
		addChild(actionBar);
		actionBar.addChild(actionBarNinePatch);
		actionBar.addChild(combSkillButton);
		actionBar.addChild(bashSkillButton);
		actionBar.addChild(shotgunSkillButton);
		actionBar.addChild(potionOne);
		actionBar.addChild(potionTwo);
		actionBar.addChild(aircraftButton);
		actionBar.addChild(shootButton);
		actionBar.addChild(angryProgressButton);

		addChild(_windGageView);
		addChild(exitButton);
		addChild(passButton);
		addChild(countdownTextView);
		addChild(_myTurnView);
		addChild(playerAvatarListView);
		addChild(msgWidget);
		addChild(gameChatButton);
		addChild(gamePopChatWidget);
		addChild(movement);
		addChild(roomChatWidget);
	}
	/**
	 * True while the stored preference says the wind hint has not been finished yet.
	 */
	private boolean judgeWindHit() {
		return !SettingPreferences.isWindHint();
	}
	private void remindWind() {
		String windHint= HUB.activity.getResources().getString(R.string.wind_hint);
		msgWidget.showHint(HintMessageWidget.HintMsgStyle.windHint, windHint);
	}
	/**
	 * Moves the target between gauge x plus 150 and the gauge's right edge and back, then repeats
	 * three more times with no delay. A gauge at x 20 that is 300 wide gives 170, 320, 170. The
	 * timeline is returned unstarted.
	 */
	public Timeline createWindArrowAnimation(SceneNode target, float delay) {
		return Timeline.createSequence()
				.push(Tween.set(target, SceneNode.SceneNodeAccessor.POSITION_X).target(_windGageView.getPostion().x+150))
				.push(Tween.to(target, SceneNode.SceneNodeAccessor.POSITION_X, delay)
						.target(_windGageView.getPostion().x + _windGageView.getWidth())
						.ease(Linear.INOUT))
				.push(Tween.to(target, SceneNode.SceneNodeAccessor.POSITION_X, delay)
						.target(_windGageView.getPostion().x+150)
						.ease(Linear.INOUT))
				.repeat(3, 0);
	}

	/**
	 * Reads getParent, so the window must already be attached. The gap equals (parent width minus
	 * shoot, rage and aircraft widths minus 132 minus five skill widths) divided by 4. With 1280,
	 * 150, 150, 100 and 100 this gives (1280-150-150-132-100-500)/4 = 62. The gap separates the
	 * three skills and, as a negative offset, the two potions.
	 */
	@Override
	protected void layoutSelf() {
		super.layoutSelf();
		layoutGameMenuTopView();
		actionBar.setWidthHeight(getWidth(), actionBar.getHeight());
		actionBarNinePatch.setWidthHeight(getWidth(),
				actionBarNinePatch.getHeight());

		float spadding = (getParent().getWidth() - shootButton.getWidth()
				- angryProgressButton.getWidth() - 132 - aircraftButton
				.getWidth() - combSkillButton.getWidth() * 5) / 4;

		LayoutUtil.layoutToParent(actionBarNinePatch, AlignType.LEFT_BOTTOM,
				AlignType.LEFT_BOTTOM);
		// The left group builds outward from the rage button: bash sits 42 to its right, then
		// combo and shotgun follow one gap apart.
		LayoutUtil.layoutToParent(angryProgressButton, AlignType.LEFT_BOTTOM,
				AlignType.LEFT_BOTTOM, 6, -1);

		LayoutUtil.layout(bashSkillButton, AlignType.LEFT_BOTTOM,
				angryProgressButton, AlignType.RIGHT_BOTTOM, 42, 1);
		LayoutUtil.layout(combSkillButton, AlignType.LEFT_CENTER,
				bashSkillButton, AlignType.RIGHT_CENTER, spadding, 0);
		LayoutUtil.layout(shotgunSkillButton, AlignType.LEFT_CENTER,
				combSkillButton, AlignType.RIGHT_CENTER, spadding, 0);

		// The right group builds leftward from the shoot button: aircraft sits 30 left, potionTwo
		// 22 further left, and potionOne one gap further left.
		LayoutUtil.layoutToParent(shootButton, AlignType.RIGHT_BOTTOM,
				AlignType.RIGHT_BOTTOM, -6, -1);

		LayoutUtil.layout(aircraftButton, AlignType.RIGHT_BOTTOM,
				shootButton, AlignType.LEFT_BOTTOM, -30, 1);

		LayoutUtil.layout(potionTwo, AlignType.RIGHT_BOTTOM, aircraftButton,
				AlignType.LEFT_BOTTOM, -22, 0);
		LayoutUtil.layout(potionOne, AlignType.RIGHT_CENTER, potionTwo,
				AlignType.LEFT_CENTER, -1 * spadding, 0);

	}

	/**
	 * The timer is anchored to passButton, so passButton must be placed first.
	 */
	protected void layoutGameMenuTopView() {
		LayoutUtil.layoutToParent(passButton, AlignType.CENTER_TOP,
				AlignType.CENTER_TOP, 0, -15);
		LayoutUtil.layoutToParent(playerAvatarListView, AlignType.CENTER_TOP,AlignType.CENTER_TOP);

		LayoutUtil.layoutToParent(exitButton, AlignType.RIGHT_TOP,
				AlignType.RIGHT_TOP, -20, -15);

		LayoutUtil.layoutToParent(_windGageView, AlignType.LEFT_TOP,
				AlignType.LEFT_TOP, 20, -10);

		LayoutUtil.layout(gameChatButton, AlignType.LEFT_TOP,
				_windGageView, AlignType.LEFT_BOTTOM, 0, -10);

		LayoutUtil.layout(gamePopChatWidget, AlignType.LEFT_TOP,
				gameChatButton, AlignType.RIGHT_TOP, 20, -20);
		
		LayoutUtil.layout(countdownTextView, AlignType.CENTER_TOP, passButton,
				AlignType.CENTER_BOTTOM, 0, -15);
	}

	protected void createButtonListener() {

		// Pressing starts charging only when my player is active. Releasing inside or dragging out
		// ends a charge only if one is running and then refreshes the controls. Every handler
		// returns true.
		shootButton.addOnTouchListener(new AbstractWidget.BaseTouchListener() {
			@Override
			public boolean onTouchDown(AbstractWidget.WidgetTouchEvent event, AbstractWidget choice) {
				if (playStageControl.isMyselfActived()) {
					playStageControl.handleShootButtonStart();
					HUB.soundManager.playSound(Sounds.snd_12);
				}
				return true;
			}

			@Override
			public boolean onTouchUpInside(AbstractWidget.WidgetTouchEvent event, AbstractWidget choice) {
				if (playStageControl.isCharging()) {
					playStageControl.handleShootButtonEnd();
					updateActionButtons();
				}
				return true;
			}

			@Override
			public boolean onTouchMoveOut(AbstractWidget.WidgetTouchEvent event, AbstractWidget choice) {
				if (playStageControl.isCharging()) {
					playStageControl.handleShootButtonEnd();
					updateActionButtons();
				}
				return true;
			}
		});
		this.bashSkillButton.setClickListener(this);
		this.combSkillButton.setClickListener(this);
		this.shotgunSkillButton.setClickListener(this);
		this.potionOne.setClickListener(this);
		this.potionTwo.setClickListener(this);
		this.aircraftButton.setClickListener(this);
		this.angryProgressButton.setClickListener(this);
		this.exitButton.setClickListener(this);
		this.passButton.setClickListener(this);
	}

	/**
	 * Each skill calls the controller, plays the hero animation and then closes skill listening,
	 * so a second skill cannot fire before the next updateActionButtons. A first-time use also
	 * clears its effect and records the use.
	 */
	@Override
	public void onButtonClick(AbstractWidget button) {
		if (button == bashSkillButton) {
			HUB.soundManager.playSound(Sounds.snd_11);
			getBattleController().usePowerUp();
			this.playStageControl.getActiveHero().useSkill(SkillLabel.SkillType.skill,
					BattleModel.PlayerActionType.PLAYER_POWER_UP.getValue());
			closeSkillButtonListen();
			if(FirstUseSkillController.getInstance().isFirstTimeUsePowerup()){
				bashSkillButton.hideFirstUseEffect();
				FirstUseSkillController.getInstance().usedPowerup();
			}
		} else if (button == combSkillButton) {
			HUB.soundManager.playSound(Sounds.snd_11);
			getBattleController().useCombo();
			this.playStageControl.getActiveHero().useSkill(SkillLabel.SkillType.skill,
					BattleModel.PlayerActionType.PLAYER_COMBO.getValue());
			closeSkillButtonListen();
			if(FirstUseSkillController.getInstance().isFirstTimeUseCombo()){
				combSkillButton.hideFirstUseEffect();
				FirstUseSkillController.getInstance().usedCombo();
			}
		} else if (button == shotgunSkillButton) {
			HUB.soundManager.playSound(Sounds.snd_11);
			getBattleController().useSeprate();
			this.playStageControl.getActiveHero().useSkill(SkillLabel.SkillType.skill,
					BattleModel.PlayerActionType.PLAYER_SEPARATE.getValue());
			closeSkillButtonListen();
			if(FirstUseSkillController.getInstance().isFirstTimeUseScatter()){
				shotgunSkillButton.hideFirstUseEffect();
				FirstUseSkillController.getInstance().usedScatter();
			}
		} else if (button == aircraftButton) {
			// Sound, disabling and the hero animation happen only when usePlane reports success.
			if(getBattleController().usePlane()){
				HUB.soundManager.playSound(Sounds.snd_11);
				aircraftButton.isTouchable(false);
				updateActionButtons();
				this.playStageControl.getActiveHero().useSkill(SkillLabel.SkillType.plane, 0);
			}
		} else if (button == angryProgressButton) {
			HUB.soundManager.playSound(Sounds.snd_11);
			getBattleController().usePowerMax();
			this.playStageControl.getActiveHero().usePowMax();
			updateActionButtons();
			angryProgressButton.hideFullEffect();
		} else if (button == exitButton) {
			HUB.soundManager.playSound(Sounds.snd_3);
			showQuitBattleWindow();
		} else if (button == passButton) {
			// A pass is sent only when my id matches the active player id, so a late tap after the
			// turn changes does nothing.
			if (getBattleController().getMyId() == getBattleController()
					.getActivePlayerId()) {
				HUB.soundManager.playSound(Sounds.snd_3);
				getBattleController().pass();
			}
		} else if (button == potionOne) {
			// The button is disabled before the item is used, and the item's slot index matches
			// the potion's index in getItems.
			HUB.soundManager.playSound(Sounds.snd_11);
			potionOne.isTouchable(false);
			this.playStageControl.getActiveHero().usePotion(this.playStageControl.getActiveHero().
					getPlayer().getItems()[0]);
			getBattleController().useItem(0);
			updateBloodAndRage();
		} else if (button == potionTwo) {
			HUB.soundManager.playSound(Sounds.snd_11);
			potionTwo.isTouchable(false);
			this.playStageControl.getActiveHero().usePotion(this.playStageControl.getActiveHero().
					getPlayer().getItems()[1]);
			getBattleController().useItem(1);
			updateBloodAndRage();
		}else if(button==gameChatButton){
			showGameChatWidget();
			gamePopChatWidget.setVisible(false);
		}
	}
	private void showGameChatWidget(){
		roomChatWidget.showChatWidget(75);
	}

	public GamePopChatWidget getGamePopChatWidget() {
		return gamePopChatWidget;
	}

	/**
	 * Refreshes the active hero's blood display and then re-gates the buttons after a potion.
	 */
	protected void updateBloodAndRage() {
		this.playStageControl.getActiveHero().updatePlayerBlood();
		updateActionButtons();

	}

	protected void updatePlayersBlood() {
	}

	/**
	 * Pairs with openSkillButtonListen; onButtonClick closes all three skill buttons after any one
	 * of them is used.
	 */
	protected void closeSkillButtonListen() {
		this.bashSkillButton.closeClickListen();
		this.combSkillButton.closeClickListen();
		this.shotgunSkillButton.closeClickListen();
	}

	protected void openSkillButtonListen() {
		this.bashSkillButton.openClickListen();
		this.combSkillButton.openClickListen();
		this.shotgunSkillButton.openClickListen();
	}

	/**
	 * The banner starts just past the parent's right edge, centred vertically. With width 1280 and
	 * a 400-wide banner it moves from 1280 to 440, pauses, then goes to -400. killTarget first
	 * cancels any banner still running, so back-to-back turns restart it cleanly. Tween type 1
	 * drives the slide out, and its callback hides the banner on END only.
	 */
	public void showTurnHint() {
		float width=this.getParent().getWidth();
		_myTurnView.setPosition(width, this.getParent().getHeight()/2-_myTurnView.getHeight()/2);
		_myTurnView.setVisible(true);

		HUB.tweenManager.killTarget(_myTurnView);
		HUB.soundManager.playSound(Sounds.snd_17);

		Timeline.createSequence()
				.push(Tween.set(_myTurnView, SceneNode.SceneNodeAccessor.POSITION_X).target(width))
				.push(Tween.to(_myTurnView, SceneNode.SceneNodeAccessor.POSITION_X,
						TIME_YOUR_TURN_SLIDE_IN).target(
						width / 2 - _myTurnView.getWidth() / 2))
				.pushPause(TIME_YOUR_TURN_PAUSE)
				.push(Tween
						.to(_myTurnView, 1, TIME_YOUR_TURN_SLIDE_OUT)
						.target(-_myTurnView.getWidth())
						.setCallback(new TweenCallback() {

							@Override
							public void onEvent(int type, BaseTween<?> source) {
								if (type == TweenCallback.END) {
									_myTurnView.setVisible(false);
								}
							}
						}).setCallbackTriggers(TweenCallback.ANY))
				.start(HUB.tweenManager);
	}

	/**
	 * The back key opens the same flee window as the exit button and is reported as handled.
	 */
	@Override
	protected boolean onKeyBack() {
		showQuitBattleWindow();
		return true;
	}

	/**
	 * Opens the flee window through the window manager by its registered name.
	 */
	private void showQuitBattleWindow() {
		getWindowManager().pushWindow("FleeGameWindow");
	}

	public PlayerAvatarListView getPlayerAvatarListView() {
		return playerAvatarListView;
	}
}
