/*
 * Builds the player profile screen from a background, head icon, money, career text, experience
 * bar, property panel, three play buttons, two decorative stars and a shared bottom bar. The
 * constructor creates and wires the widgets. layoutSelf places them relative to the parent and to
 * each other. setUserInfo refreshes their contents from the UserInfo singleton, and initToShow
 * runs it before the bar's hint check. update may start a random star spin when no guide is
 * active, and reapplies user data after a name change. Clicks go through onButtonClick, and
 * showGuide/hideGuide lock and unlock every button except Play Now.
 */
package com.calvitor.fa.application.ui.window;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.equations.Linear;

import com.game.catapult2.R;
import com.calvitor.fa.Sounds;
import com.calvitor.fa.application.battleInitializer.BattleInitializerFactory;
import com.calvitor.fa.application.model.config.ConfigManager;
import com.calvitor.fa.application.scenes.ProfileScene;
import com.calvitor.fa.application.ui.widget.CommonUIBar;
import com.calvitor.fa.application.ui.widget.PackageUserProperty;
import com.calvitor.fa.application.ui.widget.UserCareerText;
import com.calvitor.fa.application.ui.widget.UserMoney;
import com.calvitor.fa.application.user.GuideManager;
import com.calvitor.fa.application.user.UserInfo;
import com.calvitor.fa.application.util.LoadBattleUtil;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.font.FontManager;
import com.calvitor.fa.font.ttf.FontStyle;
import com.calvitor.fa.font.ttf.frame.PlainText;
import com.calvitor.fa.model.BattleModel;
import com.calvitor.fa.model.config.table.EquipmentsImage;
import com.calvitor.fa.scene.SceneEnum;
import com.calvitor.fa.scene.flat.SceneNode;
import com.calvitor.fa.scene.flat.Sprite;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.BaseButton;
import com.calvitor.fa.ui.BitmapButton;
import com.calvitor.fa.ui.ProgressBar;
import com.calvitor.fa.ui.TextBgButton;
import com.calvitor.fa.ui.Window;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

/**
 * The window listens to all five of its own buttons, so onButtonClick tells them apart by
 * comparing references.
 */
public class ProfileWindow extends Window implements BaseButton.ClickListener {

	private Sprite _bg;
	private Sprite _profileBg;
	private Sprite _iconFg;
	private Sprite _headIcon;
	private UserMoney _userMoney;
	private BitmapButton _closeButton;
	private BitmapButton _playNowButton;
	private BitmapButton _teamPlayButton;
	private BitmapButton _pveButton;
	private BitmapButton _editButton;
	private UserCareerText _userCareerText;
	private PlainText _exp;
	private ProgressBar _expBar;
	private PackageUserProperty _userProperty;
	private Sprite _star1;
	private Sprite _star2;
	/**
	 * Number of the star that spun last: 0 before any spin, then 1 or 2. update uses it so the two
	 * stars take turns.
	 */
	private int _lastStar;
	private CommonUIBar _uiBar;

	public ProfileWindow(String name) {
		super(name);
		
		_bg = new Sprite("ui/main/information_bg");
		_profileBg = new Sprite("ui/main/information_profile_bg");
		_iconFg = new Sprite("ui/main/personal_right_1");
		// The texture path ends in the icon id looked up from the player's headwear and gender;
		// setHeadIcon rebuilds the same path when the data changes.
		_headIcon = new Sprite("ui/equipment/icon/" + getEquipmentIconId());
		// The negative x scale mirrors the icon horizontally while shrinking both axes to 55%.
		_headIcon.setScale(-0.55f, 0.55f);
		
		_userMoney = new UserMoney();
		_closeButton = genBackButton(); 
		_playNowButton = new BitmapButton("ui/main/information_playnow_a", "ui/main/information_playnow_b", "ui/main/information_playnow_a");
		_teamPlayButton = new BitmapButton("ui/main/information_teamplay_a", "ui/main/information_teamplay_b", "ui/main/information_teamplay_a");
		_pveButton = new BitmapButton("ui/main/information_scenario_a", "ui/main/information_scenario_b", "ui/main/information_scenario_a");
		_editButton = genProfileEditButton();
		
		_playNowButton.modifyTouchArea(_playNowButton.getWidth() / 2, _playNowButton.getHeight() / 2);
		
		_closeButton.setClickListener(this);
		_playNowButton.setClickListener(this);
		_pveButton.setClickListener(this);
		_teamPlayButton.setClickListener(this);
		_editButton.setClickListener(this);
		
		_userCareerText = new UserCareerText(1);

		_exp = FontManager.getInstance().getTextPool().getPlainText(new FontStyle("arial_0", 16, true, 0xffffffff));
		_expBar = new ProgressBar("ui/main/information_lv_a", "ui/main/information_lv_b");
		_userProperty = new PackageUserProperty();
		_star1 = new Sprite("ui/main/information_star");
		_star2 = new Sprite("ui/main/information_star");
		_star1.setAnchorPoint(0.5f, 0.5f);
		_star2.setAnchorPoint(0.5f, 0.5f);
		// Both stars start hidden. update only starts a spin while both are hidden, and the
		// tween's end callback hides the star again.
		_star1.setVisible(false);
		_star2.setVisible(false);
		
		_uiBar = new CommonUIBar();
		
		// Must run last, because addUIElement adds every field assigned above as a child.
		addUIElement();
	}
	
	private BitmapButton genProfileEditButton() {
		PlainText text = FontManager.getInstance().getTextPool().getPlainText(new FontStyle("arial_0", 20, true, 0xff324b01));
		text.setText(HUB.activity.getResources().getString(R.string.button_text_edit));
		return new TextBgButton("ui/main/information_profile_edit_a", "ui/main/information_profile_edit_b", "ui/main/information_profile_edit_a", text);
	}

	/**
	 * Builds the config key as "headwareId_gender" and returns the icon id from that
	 * cfg_equipments_image entry. For example, headwear 12 and gender 1 give the key "12_1".
	 */
	private int getEquipmentIconId() {
		int headId = UserInfo.getInstance().getPlayerInfo().getHeadwareId();
		int gender = UserInfo.getInstance().getGender();
		String str = new StringBuilder().append(headId).append("_").append(gender).toString();
		EquipmentsImage image = (EquipmentsImage) ConfigManager.getInstance().getConfigEntryByKey("cfg_equipments_image", str);
		return image.getIconid();
	}

	/**
	 * Refreshes every displayed user value first, then lets the bottom bar check its hints.
	 */
	public void initToShow() {
		setUserInfo();
		checkUIHint();
	}
	
	public void checkUIHint() {
		_uiBar.checkHint();
	}

	private void addUIElement() {
		addChild(_bg);
		addChild(_profileBg);
		addChild(_iconFg);
		addChild(_headIcon);
		addChild(_userMoney);
		addChild(_playNowButton);
		addChild(_teamPlayButton);
		addChild(_pveButton);
		addChild(_closeButton);
		addChild(_userCareerText);
		addChild(_editButton);
		addChild(_expBar);
		addChild(_exp);
		addChild(_userProperty);
		addChild(_star1);
		addChild(_star2);
		addChild(_uiBar);
	}
	
	/**
	 * _bg is sized to the parent first because most widgets are placed against _bg or against
	 * widgets already placed from it. The three play buttons are chained top to bottom with no
	 * gap, and each star's centre is offset from a button's top-left corner.
	 */
	protected void layoutSelf() {
		super.layoutSelf();

		
		_bg.setWidthHeight(getParent().getWidth(), getParent().getHeight());
		
		LayoutUtil.layoutToParent(_bg, AlignType.CENTER, AlignType.CENTER);
		LayoutUtil.layout(_profileBg, AlignType.CENTER, _bg, AlignType.LEFT_CENTER, 210, 15);
		LayoutUtil.layout(_iconFg, AlignType.CENTER_TOP, _profileBg, AlignType.CENTER_TOP, 0, -50);
		LayoutUtil.layout(_headIcon, AlignType.CENTER_TOP, _iconFg, AlignType.CENTER_TOP, 0, -7);
		LayoutUtil.layout(_closeButton, AlignType.RIGHT_TOP, _bg, AlignType.RIGHT_TOP, -15, 0);
		LayoutUtil.layout(_userMoney, AlignType.LEFT_TOP, _bg, AlignType.LEFT_TOP, 52, -15);
		LayoutUtil.layout(_playNowButton, AlignType.CENTER, _bg, AlignType.RIGHT_CENTER, -205, 130);
		LayoutUtil.layout(_teamPlayButton, AlignType.CENTER_TOP, _playNowButton, AlignType.CENTER_BOTTOM, 0, 0);
		LayoutUtil.layout(_pveButton, AlignType.CENTER_TOP, _teamPlayButton, AlignType.CENTER_BOTTOM, 0, 0);
		LayoutUtil.layout(_userCareerText, AlignType.LEFT_TOP, _profileBg, AlignType.LEFT_TOP, 35, -145);
		LayoutUtil.layout(_editButton, AlignType.LEFT_BOTTOM, _userCareerText, AlignType.LEFT_TOP, 220, -22);
		LayoutUtil.layout(_expBar, AlignType.LEFT_CENTER, _userCareerText, AlignType.LEFT_TOP, 155, -45);
		LayoutUtil.layout(_exp, AlignType.CENTER, _expBar, AlignType.CENTER, 0, -2);
		LayoutUtil.layout(_userProperty, AlignType.LEFT_TOP, _profileBg, AlignType.LEFT_BOTTOM, 27, 80);
		LayoutUtil.layout(_star1, AlignType.CENTER, _playNowButton, AlignType.LEFT_TOP, 65, -9);
		LayoutUtil.layout(_star2, AlignType.CENTER, _pveButton, AlignType.LEFT_TOP, 70, -28);
		
		LayoutUtil.layoutToParent(_uiBar, AlignType.CENTER_BOTTOM, AlignType.CENTER_BOTTOM);
	}

	@Override
	public void update(long dt) {
		// Stars only spin while no guide is active and no star is already spinning.
		if (!GuideManager.getInstance().getGuideFlag()) {
			if (!_star1.isVisible() && !_star2.isVisible()) {
				double sr = Math.random();
				// One random draw per frame makes the stars alternate. After star 1, only the
				// second branch can fire (0.1 ≤ sr < 0.2 is not needed; any sr < 0.2 works), so
				// star 2 has a 0.2 chance per frame. After star 2, only sr < 0.1 starts star 1,
				// since values from 0.1 to 0.2 fail the _lastStar check. From the initial 0, sr =
				// 0.15 starts star 2.
				if (sr < 0.1f && _lastStar != 1) {
					showStarAnime(_star1);
					_lastStar = 1;
				} else if (sr < 0.2f && _lastStar != 2) {
					showStarAnime(_star2);
					_lastStar = 2;
				}
			}
		}
		
		
		// The flag is polled every frame and cleared right after the refresh, so each name change
		// redraws the info only once.
		if (UserInfo.getInstance().isNameChanged()) {
			setUserInfo();
			UserInfo.getInstance().resetNameChangedFlag();
		}
		
		super.update(dt);
	}
	
	/**
	 * Resets the rotation to 0, then turns the star to 90 over a duration of 2 on the shared tween
	 * manager. The callback fires on every event but hides the star only on END, which lets update
	 * pick the next star.
	 */
	private void showStarAnime(final Sprite star) {
		star.setVisible(true);
		Timeline timeline = Timeline.createSequence();
		timeline.push(Tween.set(star, SceneNode.SceneNodeAccessor.ROTATION).target(0));
		timeline.push(Tween.to(star, SceneNode.SceneNodeAccessor.ROTATION, 2).target(90).setCallback(new TweenCallback() {

			@Override
			public void onEvent(int type, BaseTween<?> source) {
				if (type == TweenCallback.END) star.setVisible(false);
			}
		}).setCallbackTriggers(TweenCallback.ANY));
		timeline.start(HUB.tweenManager);
	}

	/**
	 * Each setter pulls fresh values from UserInfo into its own widget. The head icon also repeats
	 * the config lookup used in the constructor.
	 */
	public void setUserInfo() {
		setHeadIcon();
		setMoney();
		setBasicInfo();
		setExp();
		setProperties();
	}
	
	private void setHeadIcon() {
		_headIcon.setTexture(HUB.textureManager.getTextureByName("ui/equipment/icon/" + getEquipmentIconId()));
	}
	
	private void setProperties() {
		_userProperty.setUserProperty();
	}

	private void setBasicInfo() {
		_userCareerText.setUserInfo();
	}

	/**
	 * Below level 70 the bar shows experience earned within the current level. It subtracts the
	 * cumulative total up to the previous level and divides by the current level's requirement;
	 * level 1 uses raw experience. For example, level 3 with 450 total, a level-2 cumulative total
	 * of 300 and a level-3 requirement of 400 shows "150/400" and 0.375. Level 70 and above show a
	 * full bar and the "max" string.
	 */
	private void setExp() {
		if (UserInfo.getInstance().getLevel() < 70) {
			int exp = 0;
			if (UserInfo.getInstance().getLevel() > 1) {
				// 本级的经验
				exp = UserInfo.getInstance().getExp() - ConfigManager.getInstance().getLevelTotalExp(UserInfo.getInstance().getLevel() - 1);
			}
			else {
				exp = UserInfo.getInstance().getExp();
			}
			int maxExp = ConfigManager.getInstance().getLevelExp(UserInfo.getInstance().getLevel());
			// Multiplying by 1f forces float division; integer division would give 0 until the
			// level is complete.
			_expBar.setPercent(1f * exp / maxExp);
			_exp.setText(new StringBuilder().append(exp).append("/").append(maxExp).toString());
		}
		else {
			_expBar.setPercent(1f);
			_exp.setText(HUB.activity.getResources().getString(R.string.max));
		}
		
		// The label is re-laid out because its width changes with the new text, and it is centred
		// on the bar.
		LayoutUtil.layout(_exp, AlignType.CENTER, _expBar, AlignType.CENTER, 0, -2);
	}

	private void setMoney() {
		_userMoney.setUserMoney();
	}

	@Override
	protected boolean onKeyBack() {
		if (!GuideManager.getInstance().getGuideFlag()) {
			HUB.sceneManager.switchTo(SceneEnum.Hall);
		}
		return true;
	}
	
	@Override
	public void onButtonClick(AbstractWidget button) {
		HUB.soundManager.playSound(Sounds.snd_3);
		if (button == _closeButton) {
			HUB.sceneManager.switchTo(SceneEnum.Hall);
		}
		else if (button == _playNowButton) {
			// final so that the anonymous Runnable can capture the scene.
			final ProfileScene scene = ((ProfileScene) getScene());
			scene.checkPackageState(new Runnable() {

				@Override
				public void run() {
					scene.playNow();
				}
			});
		}
		else if (button == _teamPlayButton) {
			ProfileScene scene = ((ProfileScene) getScene());
			scene.checkPackageState(new Runnable() {

				@Override
				public void run() {
					// Marks the coming battle as a networked PVP match on destructible terrain
					// before pushing the opponent-choice window, so that window finds the battle
					// info already set.
					LoadBattleUtil.BattleInfo battleInfo = LoadBattleUtil.getInstance().getBattleInfo();
					
					// set battle info
					battleInfo.setBattleType(BattleInitializerFactory.BattleType.NetBattle);
					battleInfo.setBattleMode(BattleModel.BattleMode.PVP_MODE);
					battleInfo.setLandformMode(BattleModel.LandformMode.DESTORY_LAND_MODE);
					
					HUB.getCurrWindowManager().pushWindow(WindowFactory.getWindow("PVPChooseWindow"));
				}
			});
		}
		else if (button == _pveButton) {
			ProfileScene scene = ((ProfileScene) getScene());
			scene.checkPackageState(new Runnable() {

				@Override
				public void run() {
					HUB.sceneManager.switchTo(SceneEnum.PveMapScene);
				}
			});
		}
		else if (button == _editButton) {
			HUB.getCurrWindowManager().pushWindow(WindowFactory.getWindow("SelectCharacterWindow"));
		}
		
	}

	/**
	 * Points the guide arrow and a highlight rectangle at Play Now. The rectangle is 40 wider and
	 * 30 taller than the button and shifted by half of each, giving margins of 20 and 15 on each
	 * side.
	 */
	public void showGuide() {
		final Sprite guideArrow = HUB.sceneManager.getGuideArrow();
		
		HUB.sceneManager.showGuideArrow();
		HUB.sceneManager.showIndicatorView(_playNowButton.getWidth() + 40, _playNowButton.getHeight() + 30, _playNowButton.getX() - 20, _playNowButton.getY() - 15);
		
		// Clears any tweens still running on the shared arrow so this yoyo does not stack on an
		// earlier one.
		HUB.tweenManager.killTarget(guideArrow);
		guideArrow.setRotation(-90);
		guideArrow.setPositionX(_playNowButton.getX() - 30);
		guideArrow.setPositionY(_playNowButton.getY() + 60);
		// The yoyo runs until the arrow's tweens are killed.
		Tween.to(guideArrow, SceneNode.SceneNodeAccessor.POSITION_X, 0.8f).target(_playNowButton.getX() - 100).ease(Linear.INOUT).repeatYoyo(Tween.INFINITY, 0.0f).start(HUB.tweenManager);
		
		// Leaves only Play Now touchable, so the guide can only continue through it.
		_uiBar.disableButtons();
		_closeButton.isTouchable(false);
		_editButton.isTouchable(false);
		_teamPlayButton.isTouchable(false);
		_pveButton.isTouchable(false);
	}
	
	/**
	 * Re-enables exactly the widgets that showGuide disabled.
	 */
	public void hideGuide() {
		_uiBar.enableButtons();
		_closeButton.isTouchable(true);
		_editButton.isTouchable(true);
		_teamPlayButton.isTouchable(true);
		_pveButton.isTouchable(true);
	}
	
}
