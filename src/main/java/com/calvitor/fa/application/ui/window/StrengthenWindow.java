/*
 * Builds and runs a two-tab screen. One tab lists the player's package equipment in a 36-cell
 * scrolling grid and lets the user strengthen the selected item with coins or crystals; the other
 * shows four skill upgrade frames. Each entry, whether through onEnter or the package manager's
 * refresh flag seen in update, runs initToShow, which lays out the widgets, clears the selection,
 * fills the grid and shows the chosen tab. Tapping a cell runs selectItem, which fills the
 * property frames and computes the discounted costs kept in _costCoin and _costCrystal. The
 * strengthen buttons then send an RPC and start looping animations until strengthenSuccess or
 * strengthenFail, called from outside this class, stops them and floats a result image. While the
 * guide flag is on, _guideStep (1 to 5) decides which tabs, cells and buttons respond and where
 * the shared guide arrow points.
 */
package com.calvitor.fa.application.ui.window;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.equations.Linear;

import com.game.catapult2.R;
import com.google.analytics.tracking.android.EasyTracker;
import com.calvitor.fa.Sounds;
import com.calvitor.fa.application.activitynotice.ActivityManager;
import com.calvitor.fa.application.client.rpc.RpcClient;
import com.calvitor.fa.application.model.config.ConfigManager;
import com.calvitor.fa.application.model.data.ClientDataManager;
import com.calvitor.fa.application.model.data.PackageManager;
import com.calvitor.fa.application.scenes.StrengthenScene;
import com.calvitor.fa.application.ui.widget.PackageRightItemCell;
import com.calvitor.fa.application.ui.widget.ScrollBarView;
import com.calvitor.fa.application.ui.widget.SkillUpgradeFrame;
import com.calvitor.fa.application.ui.widget.StrengthenButton;
import com.calvitor.fa.application.ui.widget.StrengthenPropertyFrame;
import com.calvitor.fa.application.ui.widget.UserMoney;
import com.calvitor.fa.application.user.GuideManager;
import com.calvitor.fa.application.user.UserInfo;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.font.FontManager;
import com.calvitor.fa.font.ttf.FontStyle;
import com.calvitor.fa.font.ttf.frame.PlainText;
import com.calvitor.fa.model.Player;
import com.calvitor.fa.model.equipment.Equipment;
import com.calvitor.fa.scene.SceneEnum;
import com.calvitor.fa.scene.flat.SceneNode;
import com.calvitor.fa.scene.flat.Sprite;
import com.calvitor.fa.statistics.UMGameAgentManager;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.BaseButton;
import com.calvitor.fa.ui.BitmapButton;
import com.calvitor.fa.ui.ImageView;
import com.calvitor.fa.ui.NinePatch;
import com.calvitor.fa.ui.ProgressBar;
import com.calvitor.fa.ui.TabButton;
import com.calvitor.fa.ui.TextBgTabButton;
import com.calvitor.fa.ui.Window;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.HBoxLayout;
import com.calvitor.fa.ui.layout.LayoutUtil;
import com.calvitor.fa.ui.widget.scrollview.ScrollParam;
import com.calvitor.fa.ui.widget.scrollview.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * The window is its own click listener for both tabs, the close button and both strengthen
 * buttons, and onButtonClick tells them apart by identity.
 */
public class StrengthenWindow extends Window implements BaseButton.ClickListener {
	public static final int SLOT_TWO = 8;
	public static final int SLOT_ONE = 7;
	/**
	 * These keys are read from Android resources when the class is initialised, so HUB.activity
	 * must already be set by then. The constructor registers them as text-pool constants; NEED_KEY
	 * and COST_KEY carry a trailing colon.
	 */
	public static final String DMG_KEY = HUB.activity.getResources()
			.getString(R.string.dmg);
	public static final String POW_KEY = HUB.activity.getResources().getString(
			R.string.pow);
	public static final String NUM_KEY = HUB.activity.getResources().getString(
			R.string.num);
	public static final String NEED_KEY = HUB.activity.getResources()
			.getString(R.string.need) + ":";
	public static final String COST_KEY = HUB.activity.getResources()
			.getString(R.string.cost) + ":";
	/**
	 * This is the fixed number of grid cells built in the constructor. setPackage fills the cells
	 * by list index, so the package list must hold no more entries than this or get(i) throws.
	 */
	private static final int EQUIPMENTS_CAPACITY = 36;

	/**
	 * These are the values for _showWhichTab. initToShow shows the skill tab only for SKILL_TAB
	 * and the equipment tab for any other value.
	 */
	public static final int EQUIPMENT_TAB = 0;
	public static final int SKILL_TAB = 1;
	/**
	 * The equipment id is appended to this prefix to name the purchase reported to
	 * UMGameAgentManager.buy.
	 */
	public static final String EQUIPMENT_KEY = HUB.activity.getResources()
			.getString(R.string.UM_EQUIPMENT);

	private NinePatch _backGround;
	private NinePatch _tabBg;
	private ImageView _rightBg;
	private UserMoney _userMoney;
	private ImageView _strengthenBg;
	private ImageView _strengthenHighlight;
	private ImageView _strengthenNormal;
	private ImageView _equipmentView;
	private TabButton _strengthenTab;
	private TabButton _upgradeTab;
	private BitmapButton _closeButton;
	private ScrollBarView _equipmentScrollView;
	private List<PackageRightItemCell> _equipmentCells;
	private StrengthenPropertyFrame _attackFrame;
	private StrengthenPropertyFrame _defenceFrame;
	private StrengthenPropertyFrame _criticalFrame;
	private StrengthenPropertyFrame _hpFrame;
	private PlainText _equipmentName;
	private StrengthenButton _coinStrengthenButton;
	private StrengthenButton _crystalStrengthenButton;
	private PlainText _costCoinText;
	private PlainText _costCrystalText;
	private PlainText _coinRatioText;
	private PlainText _crystalRatioText;
	private Sprite _leftAni;
	private ImageView _leftQualityFrame;

	/**
	 * These are the discounted prices of one strengthen of the selected item. setEquipmentInfo
	 * sets them, to 0 once the item is at its level cap, and onButtonClick compares them with the
	 * user's coin and crystal balance.
	 */
	private int _costCoin;
	private int _costCrystal;

	private SkillUpgradeFrame _comboFrame;
	private SkillUpgradeFrame _seprateFrame;
	private SkillUpgradeFrame _powerupFrame;
	private SkillUpgradeFrame _powermaxFrame;
	/**
	 * setUpgradeSkillType sets this number before an upgrade reply arrives. upgradeSuccess maps 1
	 * to 4 onto the frames built with the same numbers in the constructor.
	 */
	private int _upgradeSkillType;

	private Sprite _strengtheningTitle;
	private Sprite[] _strengtheningPoint;

	/**
	 * This is the index into _equipmentCells of the selected cell, or -1 for none.
	 * strengthenSuccess and strengthenFail read the cell at this index, so they need a selection.
	 */
	private int _selectedItemIndex = -1;
	/**
	 * This list holds result images whose float-up timeline is still running; each image removes
	 * itself in its END callback.
	 */
	private List<ImageView> _anime = new ArrayList<ImageView>();
	/**
	 * This is the ugid that initToShow tries to preselect, or -1 for none; exit resets it.
	 */
	private int _selectedUgid = -1;
	private boolean _isFromPackage = false;
	/**
	 * This is the sum of dt while a cell is selected, which update turns into the spin of
	 * _strengthenBg.
	 */
	private long _timeCount;
	/**
	 * This is the window's own tutorial step, 0 outside the guide. Only the setGuideStep methods
	 * set it and exit resets it, and its numbers are separate from GuideManager's step numbers.
	 */
	private int _guideStep;
	private int _showWhichTab;

	/**
	 * The constructor creates every widget, registers the label constants and wires the click and
	 * touch listeners. It then hides the enhancing sprites and adds all children; positions come
	 * later from layoutSelf.
	 */
	public StrengthenWindow(String id) {
		super(id);
		FontStyle style1 = new FontStyle("arial_0", 16, false, 0xff917f5a);
		FontStyle style2 = new FontStyle("arial_0", 20, true, 0xff2c1d05);
		FontManager.getInstance().getTextPool()
				.addContant(NEED_KEY, style1, NEED_KEY);
		FontManager.getInstance().getTextPool()
				.addContant(COST_KEY, style1, COST_KEY);
		FontManager.getInstance().getTextPool()
				.addContant(DMG_KEY, style2, DMG_KEY);
		FontManager.getInstance().getTextPool()
				.addContant(POW_KEY, style2, POW_KEY);
		FontManager.getInstance().getTextPool()
				.addContant(NUM_KEY, style2, NUM_KEY);
		/** 初始化 */
		_backGround = NinePatch.create9P(
				HUB.textureManager.getTextureByName("ui/common/common_bg"),
				0);

		_tabBg = NinePatch
				.create9P(
						HUB.textureManager
								.getTextureByName("ui/main/tab_bg"),
						2);
		_tabBg.setStretchPadding(0);

		_rightBg = new ImageView("ui/main/personal_right_bg");

		_userMoney = new UserMoney();

		_strengthenBg = new ImageView("ui/strengthen/strengthen_03");
		_strengthenBg.setAnchorPoint(0.5f, 0.4473684f);

		_strengthenHighlight = new ImageView("ui/main/strengthen_highlight");
		_strengthenNormal = new ImageView("ui/strengthen/strengthen_01");
		_equipmentView = new ImageView("ui/weapon/icon/10001");

		_strengthenTab = genEquipmentTabButton();

		_upgradeTab = genUpgradeTabButton();

		_closeButton = genBackButton();

		_strengthenTab.setClickListener(this);
		_upgradeTab.setClickListener(this);
		_closeButton.setClickListener(this);

		ScrollParam scrollParam = new ScrollParam(
				ScrollView.FlickableDirection.Vertical,
				ScrollView.BoundsBehavior.StopAtBounds, 1400);

		_equipmentScrollView = new ScrollBarView(scrollParam,
				ScrollBarView.ScrollBarType.vertical, 1);
		HBoxLayout equipmentLayout = new HBoxLayout(4, 10, 14, 13);
		// One listener serves all 36 cells, and selectItem finds the touched cell by comparing
		// identities.
		ItemTouchListener itemTouchListener = new ItemTouchListener();
		_equipmentScrollView.setContainer(equipmentLayout);
		_equipmentScrollView.setWidthHeight(410, 300);

		_equipmentCells = new ArrayList<PackageRightItemCell>();
		for (int i = 0; i < EQUIPMENTS_CAPACITY; i++) {
			PackageRightItemCell equipmentCell = new PackageRightItemCell();
			_equipmentCells.add(equipmentCell);
			equipmentCell.addOnTouchListener(itemTouchListener);
			equipmentLayout.addChild(equipmentCell);
		}

		// Each property frame gets a back and a front progress bar plus a label, and setInfo later
		// fills them from an equipment value and its strengthen level.
		_attackFrame = new StrengthenPropertyFrame(new ProgressBar(
				"ui/main/strengthen_value_atk_b",
				"ui/main/strengthen_value_atk_b"), new ProgressBar(
				"ui/main/strengthen_value_atk_a",
				"ui/main/strengthen_value_atk_a"), "ATK");
		_defenceFrame = new StrengthenPropertyFrame(new ProgressBar(
				"ui/main/strengthen_value_def_b",
				"ui/main/strengthen_value_def_b"), new ProgressBar(
				"ui/main/strengthen_value_def_a",
				"ui/main/strengthen_value_def_a"), "DEF");
		_criticalFrame = new StrengthenPropertyFrame(new ProgressBar(
				"ui/main/strengthen_value_crt_b",
				"ui/main/strengthen_value_crt_b"), new ProgressBar(
				"ui/main/strengthen_value_crt_a",
				"ui/main/strengthen_value_crt_a"), "CRT");
		_hpFrame = new StrengthenPropertyFrame(new ProgressBar(
				"ui/main/strengthen_value_hp_b", "ui/main/strengthen_value_hp_b"),
				new ProgressBar("ui/main/strengthen_value_hp_a",
						"ui/main/strengthen_value_hp_a"), "HP");

		// The name stays empty and is hidden by unSelectItem until a cell is selected.
		_equipmentName = FontManager.getInstance().getTextPool()
				.getPlainText(new FontStyle("arial_0", 20, true, 0xffffffff));
		_equipmentName.setText("");

		_coinStrengthenButton = genCoinStrengthenButton();
		_crystalStrengthenButton = genCrystalStrengthenButton();
		_coinStrengthenButton.setClickListener(this);
		_crystalStrengthenButton.setClickListener(this);
		_costCoinText = FontManager.getInstance().getTextPool()
				.getPlainText(new FontStyle("arial_0", 16, true, 0xffeb6001));
		_costCrystalText = FontManager.getInstance().getTextPool()
				.getPlainText(new FontStyle("arial_0", 16, true, 0xff115085));

		_coinRatioText = FontManager.getInstance().getTextPool()
				.getPlainText(new FontStyle("arial_0", 16, true, 0xffffffff));
		_crystalRatioText = FontManager.getInstance().getTextPool()
				.getPlainText(new FontStyle("arial_0", 16, true, 0xffffffff));

		_leftAni = new Sprite("ui/strengthen/strengthen_02");

		_leftQualityFrame = new ImageView("ui/main/strengthen_green");

		// The numbers passed here are the skill types that upgradeSuccess switches on: 1 powerup,
		// 2 combo, 3 seprate, 4 powermax.
		_comboFrame = new SkillUpgradeFrame(new ImageView("ui/battle/combo"),
				2);
		_seprateFrame = new SkillUpgradeFrame(new ImageView("ui/battle/shotgun"),
				3);
		_powerupFrame = new SkillUpgradeFrame(new ImageView("ui/battle/bash"),
				1);
		_powermaxFrame = new SkillUpgradeFrame(new ImageView(
				"ui/main/upgrade_power_icon"), 4);

		_strengtheningTitle = new Sprite("ui/strengthen/enhancing");
		_strengtheningPoint = new Sprite[3];
		for (int i = 0; i < _strengtheningPoint.length; i++) {
			_strengtheningPoint[i] = new Sprite(
					"ui/strengthen/enhancingf");
		}
		// This only hides the sprites; their looping tweens start in showStrengthening.
		hideEnhancingAni();
		addUIElement();
	}

	/**
	 * Handles a successful strengthen of the selected cell. It shows the success image, stops the
	 * glow, applies the new type and level to the equipment, rebuilds the labels and costs, stops
	 * the enhancing dots and advances the guide. It needs _selectedItemIndex to be set, because
	 * the equipment is read from that cell.
	 */
	public void strengthenSuccess(int strengthenType, int strengthenLevel) {
		final ImageView strengthenResult = new ImageView(
				"ui/main/strengthen_successful");
		_anime.add(strengthenResult);
		addChild(strengthenResult);
		LayoutUtil.layout(strengthenResult, AlignType.CENTER_BOTTOM,
				_strengthenNormal, AlignType.CENTER_BOTTOM);
		hideStrengthenAni();
		strengthenResult.setVisible(true);
		Equipment equipment = (Equipment) _equipmentCells.get(_selectedItemIndex)
				.getItem();
		// This must run before setEquipmentInfo, which reads the equipment again to rebuild the
		// name, frames and next costs.
		upgradeEquipment(equipment, strengthenType, strengthenLevel);
		setEquipmentInfo(equipment);
		hideStrengthening();
		HUB.soundManager.playSound(Sounds.snd_7_1);
		// The result image is set to y 240, then tweened to 380 over 2. Only the END event kills
		// the image's tweens, removes it and drops it from _anime.
		Timeline.createSequence()
				.push(Tween.set(strengthenResult, SceneNode.SceneNodeAccessor.POSITION_Y)
						.target(240))
				.push(Tween.to(strengthenResult, SceneNode.SceneNodeAccessor.POSITION_Y, 2)
						.target(380).setCallback(new TweenCallback() {
							@Override
							public void onEvent(int type,
									BaseTween<?> source) {
								if (type == TweenCallback.END) {
									HUB.tweenManager
											.killTarget(strengthenResult);
									removeChild(strengthenResult);
									_anime.remove(strengthenResult);
								}
							}

						}).setCallbackTriggers(TweenCallback.ANY)).start(HUB.tweenManager);
		// During the guide this moves on to the skill-upgrade part, while the result image is
		// still floating.
		guideStrengthenFinish();
		EasyTracker.getTracker().trackEvent("Strengthen", "StrengthenSuccess",
				"ugid:" + equipment.getUgid(),
				UserInfo.getInstance().getUserId());
	}

	/**
	 * If the equipment is worn, its UserInfo slot is cleared by position while the item still has
	 * its old values. The slot is set again with the same object after the package manager has
	 * strengthened it.
	 */
	private void upgradeEquipment(Equipment equipment, int strengthenType,
			int strengthenLevel) {
		UserInfo userInfo = UserInfo.getInstance();
		if (equipment.isEquiped()) {
			userInfo.removeEquipment(equipment.getPosition());
		}
		ClientDataManager.getInstance().getPackageManager()
				.strengthenEquipment(equipment, strengthenType, strengthenLevel);
		if (equipment.isEquiped()) {
			userInfo.setPlayerInfoEquipment(equipment);
		}
	}

	/**
	 * Follows the same flow as strengthenSuccess but with the failure image and sound. The
	 * equipment is left unchanged, so only the analytics call reads the selected cell.
	 */
	public void strengthenFail() {
		final ImageView strengthenResult = new ImageView("ui/main/strengthen_failed");
		_anime.add(strengthenResult);
		addChild(strengthenResult);
		LayoutUtil.layout(strengthenResult, AlignType.CENTER_BOTTOM,
				_strengthenNormal, AlignType.CENTER_BOTTOM);
		hideStrengthenAni();
		strengthenResult.setVisible(true);
		hideStrengthening();
		HUB.soundManager.playSound(Sounds.snd_7_2);
		// This uses the same float-up as the success case: the image starts at y 240, rises to 380
		// over 2, and only the END event removes it.
		Timeline.createSequence()
				.push(Tween.set(strengthenResult, SceneNode.SceneNodeAccessor.POSITION_Y)
						.target(240))
				.push(Tween.to(strengthenResult, SceneNode.SceneNodeAccessor.POSITION_Y, 2)
						.target(380).setCallback(new TweenCallback() {
							@Override
							public void onEvent(int type,
									BaseTween<?> source) {
								if (type == TweenCallback.END) {
									HUB.tweenManager
											.killTarget(strengthenResult);
									removeChild(strengthenResult);
									_anime.remove(strengthenResult);
								}
							}

						}).setCallbackTriggers(TweenCallback.ANY)).start(HUB.tweenManager);
		guideStrengthenFinish();
		Equipment equipment = (Equipment) _equipmentCells.get(_selectedItemIndex)
				.getItem();
		EasyTracker.getTracker().trackEvent("Strengthen", "StrengthenFail",
				"ugid:" + equipment.getUgid(),
				UserInfo.getInstance().getUserId());
	}

	/**
	 * Runs just before a strengthen RPC; during the guide it hides the shared arrow and indicator
	 * while the reply is awaited.
	 */
	private void guideStrengthenStart() {
		if (GuideManager.getInstance().getGuideFlag()) {
			HUB.sceneManager.hideGuideArrow();
			HUB.sceneManager.hideIndicatorView();
		}
	}

	/**
	 * After a strengthen result during the guide, this moves GuideManager to its step 5 and points
	 * this window's guide at the upgrade tab, which is local step 3.
	 */
	private void guideStrengthenFinish() {
		if (GuideManager.getInstance().getGuideFlag()) {
			GuideManager.getInstance().setNextGuideStep(5);
			setGuideStepThree();
		}
	}

	@Override
	public void update(long dt) {
		PackageManager packageManager = ClientDataManager.getInstance()
				.getPackageManager();
		if (packageManager.isRefreshViewFlagOn()) {
			initToShow();
			packageManager.resetRefreshViewFlag();
		}
		if (_selectedItemIndex != -1) {
			_strengthenBg.setRotation(-_timeCount / 15);
			if (_timeCount + dt >= Long.MAX_VALUE) {
				_timeCount = 0;
			}
			_timeCount += dt;
		}
		// The base window update runs after this window's own state is refreshed.
		super.update(dt);
	}

	/**
	 * Selects the touched cell if it holds an item. It clears the old selection, marks the cell,
	 * and shows the item's name, frames, icon, quality border, buttons and costs. An empty cell or
	 * a widget that isn't a cell leaves the current selection as it is.
	 */
	private void selectItem(AbstractWidget widget) {
		// By Java precedence this reads as (guide on and not at step 1) or (grid hidden). During
		// the guide only step 1 may pick items, and nothing can be picked while the skill tab
		// hides the grid.
		if (GuideManager.getInstance().getGuideFlag()
				&& _guideStep != 1
				|| !_equipmentScrollView.isVisible()) {
			return;
		}
		for (int i = 0; i < _equipmentCells.size(); i++) {
			PackageRightItemCell equipmentCell = _equipmentCells.get(i);
			if (widget == equipmentCell) {
				if (equipmentCell.getItem() == null) {
					return;
				}
				// Clearing every cell first keeps at most one cell selected.
				unSelectItem();

				equipmentCell.select();
				_selectedItemIndex = i;

				Equipment equipment = (Equipment) equipmentCell.getItem();

				// The quality goes to the frames before setEquipmentInfo fills their values.
				setEquipmentQuality(equipment);
				setEquipmentInfo(equipment);

				_attackFrame.setVisible(true);
				_defenceFrame.setVisible(true);
				_criticalFrame.setVisible(true);
				_hpFrame.setVisible(true);
				_equipmentName.setVisible(true);
				_equipmentView.setVisible(true);

				// Weapons use the weapon icon folder and everything else uses the equipment
				// folder. The icon id depends on gender: GENDER_BOY gets the boy id and any other
				// value gets the girl id.
				if (equipment.getPosition() == Equipment.WEAPON) {
					if (UserInfo.getInstance().getGender() == Player.GENDER_BOY) {
						_equipmentView.setTexture(HUB.textureManager
								.getTextureByName("ui/weapon/icon/"
										+ equipment.getIconIdForBoy()));
					} else {
						_equipmentView.setTexture(HUB.textureManager
								.getTextureByName("ui/weapon/icon/"
										+ equipment.getIconIdForGirl()));
					}

				} else {
					if (UserInfo.getInstance().getGender() == Player.GENDER_BOY) {
						_equipmentView.setTexture(HUB.textureManager
								.getTextureByName("ui/equipment/icon/"
										+ equipment.getIconIdForBoy()));
					} else {
						_equipmentView.setTexture(HUB.textureManager
								.getTextureByName("ui/equipment/icon/"
										+ equipment.getIconIdForGirl()));
					}
				}

				// Qualities 2, 3 and 4 pick the green, purple or gold border. Any other quality
				// leaves the border hidden, as unSelectItem left it.
				if (equipment.getQuality() == 2) {
					_leftQualityFrame.setTexture(HUB.textureManager
							.getTextureByName("ui/main/strengthen_green"));
					_leftQualityFrame.setVisible(true);
				} else if (equipment.getQuality() == 3) {
					_leftQualityFrame.setTexture(HUB.textureManager
							.getTextureByName("ui/main/strengthen_purple"));
					_leftQualityFrame.setVisible(true);
				} else if (equipment.getQuality() == 4) {
					_leftQualityFrame.setTexture(HUB.textureManager
							.getTextureByName("ui/main/strengthen_gold"));
					_leftQualityFrame.setVisible(true);
				}

				_coinStrengthenButton.setVisible(true);
				_crystalStrengthenButton.setVisible(true);
				_costCoinText.setVisible(true);
				_costCrystalText.setVisible(true);
				_coinRatioText.setVisible(true);
				_crystalRatioText.setVisible(true);

				// During the guide, picking an item moves on to step 2, which points at the coin
				// button.
				if (GuideManager.getInstance().getGuideFlag()) {
					setGuideStepTwo();
				}

				break;
			}
		}
	}

	private void setEquipmentQuality(Equipment equipment) {
		int quality = equipment.getQuality();
		_attackFrame.setEquipmentQuality(quality);
		_defenceFrame.setEquipmentQuality(quality);
		_criticalFrame.setEquipmentQuality(quality);
		_hpFrame.setEquipmentQuality(quality);
	}

	/**
	 * Sets the name as "<name> +<level>" and fills the four frames, then works out the next
	 * strengthen's costs and the success ratios.
	 */
	private void setEquipmentInfo(Equipment equipment) {
		int strengthLevel = equipment.getStrengthenLevel();
		_equipmentName.setText(equipment.getName() + " " + "+" + strengthLevel);
		_attackFrame.setInfo(equipment.getAttack(), strengthLevel);
		_defenceFrame.setInfo(equipment.getDefence(), strengthLevel);
		_criticalFrame.setInfo(equipment.getCritical(), strengthLevel);
		_hpFrame.setInfo(equipment.getHp(), strengthLevel);

		// Strengthening is still allowed for quality 4 below level 25, or for any quality below
		// level 20. For example, quality 4 at level 22 passes, while quality 3 at level 22 falls
		// to the else branch with zero costs. onButtonClick repeats this same test.
		if (4 == equipment.getQuality()
				&& equipment.getStrengthenLevel() < 25 || 
				equipment.getStrengthenLevel() < 20) {
			// The discount rate is the percentage of the base price to pay, rounded up. A base of
			// 333 at rate 90 gives ceil(299.7) = 300, and rate 100 keeps the full price.
			int discount = ActivityManager.getInstance().getStrengthenDiscountRate();
			int coinBase = ConfigManager.getInstance().getStrengthenNeedCoin(
					equipment.getNeedLevel(), equipment.getQuality(),
					equipment.getStrengthenLevel());
			int crystalBase = ConfigManager.getInstance().getStrengthenNeedCrystal(
					equipment.getNeedLevel(), equipment.getQuality(),
					equipment.getStrengthenLevel());
			_costCoin = (int) Math.ceil(coinBase * discount/100f);
			_costCrystal = (int) Math.ceil(crystalBase * discount/100f);
			// The ratios shown are the configured rates for the next level (current + 1), divided
			// by 10.
			_coinRatioText.setText(""
					+ ConfigManager.getInstance().getCoinStrengthenRate(
							equipment.getStrengthenLevel() + 1) / 10);
			_crystalRatioText.setText(""
					+ ConfigManager.getInstance().getCrystalStrengthenRate(
							equipment.getStrengthenLevel() + 1) / 10);
		} else {
			_costCoin = 0;
			_costCrystal = 0;
			_coinRatioText.setText("0");
			_crystalRatioText.setText("0");
		}
		setCostMoneyText(_costCoin, _costCrystal);

		// layoutText runs again because the ratio texts are right-aligned against the buttons and
		// their strings have just changed.
		layoutText();
	}

	/**
	 * This only writes the two numbers to the cost labels; it doesn't change _costCoin or
	 * _costCrystal.
	 */
	public void setCostMoneyText(int coin, int crystal) {
		_costCoinText.setText("" + coin);
		_costCrystalText.setText("" + crystal);
	}

	/**
	 * Unlike hideStrengthening, this only hides the title and points and leaves their tweens
	 * alone.
	 */
	private void hideEnhancingAni() {
		_strengtheningTitle.setVisible(false);
		for (int i = 0; i < _strengtheningPoint.length; i++) {
			_strengtheningPoint[i].setVisible(false);
		}
	}

	private TabButton genUpgradeTabButton() {
		return new TextBgTabButton("ui/main/strengthen_tab_b",
				"ui/main/strengthen_tab_a", "ui/main/skill");
	}

	/**
	 * The coin and crystal buttons are built the same way and differ only in their four texture
	 * names.
	 */
	private StrengthenButton genCoinStrengthenButton() {
		return new StrengthenButton("ui/main/strengthen_costcoins_a",
				"ui/main/strengthen_costcoins_b",
				"ui/main/strengthen_costcoins_a",
				"ui/main/strengthen_costcoins");
	}

	private StrengthenButton genCrystalStrengthenButton() {
		return new StrengthenButton("ui/main/strengthen_costcrystal_a",
				"ui/main/strengthen_costcrystal_b",
				"ui/main/strengthen_costcrystal_a",
				"ui/main/strengthen_costcrystal");
	}

	/**
	 * Both touch-down and touch-up-inside call selectItem, so one tap selects the same cell twice;
	 * the second call clears it and selects it again with the same result. A cancel does nothing,
	 * and every handler returns true.
	 */
	private class ItemTouchListener extends AbstractWidget.BaseTouchListener {

		@Override
		public boolean onTouchDown(AbstractWidget.WidgetTouchEvent event, AbstractWidget target) {
			selectItem(target);
			return true;
		}

		@Override
		public boolean onTouchCancle(AbstractWidget.WidgetTouchEvent event,
				AbstractWidget target) {
			return true;
		}

		@Override
		public boolean onTouchUpInside(AbstractWidget.WidgetTouchEvent event,
				AbstractWidget target) {
			selectItem(target);
			return true;
		}

	}

	/**
	 * Clears all cells, then puts the package's equipment into cells 0 upward in list order. A
	 * null list leaves the grid empty.
	 */
	public void setPackage() {
		for (int i = 0; i < _equipmentCells.size(); i++) {
			_equipmentCells.get(i).clearContent();
		}
		List<Equipment> equipments = ClientDataManager.getInstance()
				.getPackageManager().getEquipments();
		if (equipments != null) {
			for (int i = 0; i < equipments.size(); i++) {
				Equipment equipment = equipments.get(i);
				_equipmentCells.get(i).setContent(equipment,
						UserInfo.getInstance().getGender());
			}
		}
	}

	/**
	 * Adds each widget once, in this order, as children of the window; only the constructor calls
	 * it.
	 */
	private void addUIElement() {
		addChild(_backGround);
		addChild(_tabBg);

		addChild(_userMoney);
		addChild(_strengthenBg);
		addChild(_strengthenNormal);
		addChild(_strengthenHighlight);
		addChild(_leftAni);
		addChild(_rightBg);
		addChild(_strengthenTab);
		addChild(_upgradeTab);
		addChild(_closeButton);

		addChild(_equipmentScrollView);
		addChild(_attackFrame);
		addChild(_defenceFrame);
		addChild(_criticalFrame);
		addChild(_hpFrame);
		addChild(_equipmentName);
		addChild(_equipmentView);
		addChild(_coinStrengthenButton);
		addChild(_crystalStrengthenButton);
		addChild(_costCoinText);
		addChild(_costCrystalText);
		addChild(_coinRatioText);
		addChild(_crystalRatioText);

		addChild(_comboFrame);
		addChild(_seprateFrame);
		addChild(_powermaxFrame);
		addChild(_powerupFrame);
		addChild(_leftQualityFrame);

		addChild(_strengtheningTitle);
		for (int i = 0; i < _strengtheningPoint.length; i++) {
			addChild(_strengtheningPoint[i]);
		}
	}

	/**
	 * Refreshes only the frame that matches _upgradeSkillType, and an unknown value refreshes
	 * none, then refreshes the money display. During the guide it points at the close button (step
	 * 5) and advances GuideManager.
	 */
	public void upgradeSuccess() {
		switch (_upgradeSkillType) {
		case 1:
			_powerupFrame.upgradeSuccess();
			break;

		case 2:
			_comboFrame.upgradeSuccess();
			break;

		case 3:
			_seprateFrame.upgradeSuccess();
			break;

		case 4:
			_powermaxFrame.upgradeSuccess();
			break;

		default:
			break;
		}
		setMoney();
		if (GuideManager.getInstance().getGuideFlag()) {
			setGuideStepFive();
			GuideManager.getInstance().toNextGuideStep();
		}
		EasyTracker.getTracker().trackEvent("Strengthen", "UpgradeSkill",
				"skillType:" + _upgradeSkillType,
				UserInfo.getInstance().getUserId());
	}

	public void setUpgradeSkillType(int type) {
		_upgradeSkillType = type;
	}

	/**
	 * Resets the selection to -1 and blanks the info area: the frames are cleared, the name, icon,
	 * glow and quality border are hidden, and the costs and ratios read "0". _costCoin and
	 * _costCrystal keep their values, but the buttons check _selectedItemIndex before using them.
	 */
	public void unSelectItem() {
		for (int i = 0; i < _equipmentCells.size(); i++) {
			_equipmentCells.get(i).unselect();
		}
		_selectedItemIndex = -1;
		_attackFrame.clearInfo();
		_defenceFrame.clearInfo();
		_criticalFrame.clearInfo();
		_hpFrame.clearInfo();
		_equipmentName.setVisible(false);
		_equipmentView.setVisible(false);
		_costCoinText.setText("0");
		_costCrystalText.setText("0");
		_coinRatioText.setText("0");
		_crystalRatioText.setText("0");
		_leftAni.setVisible(false);
		_leftQualityFrame.setVisible(false);
		// The ratio strings just changed, so their right-aligned positions are recomputed.
		layoutText();
	}

	@Override
	protected void onEnter() {
		super.onEnter();
		initToShow();
		ClientDataManager.getInstance().getPackageManager()
				.resetRefreshViewFlag();
	}

	/**
	 * Rebuilds the view in a fixed order: layout, clear the selection and enhancing sprites,
	 * refresh money, fill the grid, apply the discount labels, show the chosen tab (which
	 * unselects again), and finally reselect the item with _selectedUgid.
	 */
	public void initToShow() {
		layoutSelf();
		unSelectItem();
		hideEnhancingAni();
		setMoney();
		setPackage();
		setStengthenDiscount();

		if (_showWhichTab == SKILL_TAB) {
			showUpgradeTab();
		} else {
			showStrengthenTab();
		}
		// Reselection goes through selectItem, so it works only when the grid is visible
		// (equipment tab) and the guide is off or at step 1. The first cell with a matching ugid
		// wins.
		if (_selectedUgid != -1) {
			for (int i = 0; i < _equipmentCells.size(); i++) {
				PackageRightItemCell cell = _equipmentCells.get(i);
				Equipment equipment = (Equipment) cell.getItem();
				if (equipment != null && equipment.getUgid() == _selectedUgid) {
					selectItem(cell);
					break;
				}
			}
		}
	}

	/**
	 * The buttons get 100 minus the rate, which is the share taken off the price: rate 80 gives 20
	 * and rate 100 gives 0.
	 */
	private void setStengthenDiscount() {
		int rate = ActivityManager.getInstance().getStrengthenDiscountRate();
		_coinStrengthenButton.setStrengthenDiscountData(100 - rate);
		_crystalStrengthenButton.setStrengthenDiscountData(100 - rate);
	}

	/**
	 * Restores the guide visuals for the current phase. In the strengthen phase, steps 0 and 1
	 * become step 1 and step 2 is applied again. In the upgrade phase, steps up to 3 become step 3
	 * and steps 4 and 5 are applied again. Outside the guide it makes all buttons touchable and
	 * the grid scrollable again.
	 */
	public void checkGuide() {
		if (GuideManager.getInstance().getGuideFlag()) {
			if (GuideManager.getInstance().inStrengthenStep()) {
				if (_guideStep <= 1) {
					setGuideStepOne();
				} else if (_guideStep == 2) {
					setGuideStepTwo();
				}
			} else if (GuideManager.getInstance().inUpgradeSkillStep()) {
				if (_guideStep <= 3) {
					setGuideStepThree();
				} else if (_guideStep == 4) {
					setGuideStepFour();
				} else if (_guideStep == 5) {
					setGuideStepFive();
				}
			}
		} else {
			enableAllButtons();
		}
	}

	/**
	 * This takes effect on the next initToShow.
	 */
	public void setSelectedUgid(int selectedUgid) {
		_selectedUgid = selectedUgid;
	}

	/**
	 * Chooses which scene exit returns to; exit clears this flag once it has been used.
	 */
	public void setFromPackage(boolean flag) {
		_isFromPackage = flag;
	}

	/**
	 * initToShow reads this value, and exit resets it to EQUIPMENT_TAB.
	 */
	public void showWhichTab(int whichTab) {
		_showWhichTab = whichTab;
	}

	/**
	 * Guide step 1 shows the arrow and a 120 by 120 indicator over the first grid cell. The arrow,
	 * rotated -90, swings between the right panel's x and 70 to its left. Close, both strengthen
	 * buttons and grid scrolling are blocked.
	 */
	private void setGuideStepOne() {
		Sprite arrow = HUB.sceneManager.getGuideArrow();
		HUB.sceneManager.showGuideArrow();
		HUB.sceneManager.showIndicatorView(120, 120, _rightBg.getX() + 17,
				_rightBg.getY() + _rightBg.getHeight() - 42
						- _equipmentCells.get(0).getHeight());
		// Each guide step kills the arrow's running tweens first, so only the new endless yoyo
		// moves it.
		HUB.tweenManager.killTarget(arrow);
		arrow.setRotation(-90);
		arrow.setPositionX(_rightBg.getX());
		arrow.setPositionY(_rightBg.getY() + _rightBg.getHeight() - 60);
		Tween.to(arrow, SceneNode.SceneNodeAccessor.POSITION_X, 0.8f)
				.target(_rightBg.getX() - 70).ease(Linear.INOUT)
				.repeatYoyo(Tween.INFINITY, 0).start(HUB.tweenManager);
		_closeButton.isTouchable(false);
		_coinStrengthenButton.isTouchable(false);
		_crystalStrengthenButton.isTouchable(false);
		_equipmentScrollView.setMoveAble(false);
		_guideStep = 1;
	}

	/**
	 * Step 2 frames the coin button with a margin of 20 on each side horizontally and 15
	 * vertically. The arrow bounces between 30 and 90 above the button's top, and only the coin
	 * button stays touchable.
	 */
	private void setGuideStepTwo() {
		Sprite arrow = HUB.sceneManager.getGuideArrow();
		HUB.sceneManager.showIndicatorView(40 + _coinStrengthenButton.getWidth(),
				30 + _coinStrengthenButton.getHeight(),
				_coinStrengthenButton.getX() - 20,
				_coinStrengthenButton.getY() - 15);
		HUB.tweenManager.killTarget(arrow);
		arrow.setRotation(0);
		arrow.setPositionX(_coinStrengthenButton.getX() + _coinStrengthenButton.getWidth() / 2f);
		arrow.setPositionY(_coinStrengthenButton.getY() + _coinStrengthenButton.getHeight() + 30);
		Tween.to(arrow, SceneNode.SceneNodeAccessor.POSITION_Y, 0.8f)
				.target(_coinStrengthenButton.getY()
						+ _coinStrengthenButton.getHeight() + 90)
				.ease(Linear.INOUT).repeatYoyo(Tween.INFINITY, 0).start(HUB.tweenManager);
		_closeButton.isTouchable(false);
		_coinStrengthenButton.isTouchable(true);
		_crystalStrengthenButton.isTouchable(false);
		_guideStep = 2;
	}

	/**
	 * Step 3 frames the upgrade tab, and the arrow swings between 30 and 80 to its left. Close and
	 * both strengthen buttons are blocked; the tab itself opens because onButtonClick allows it at
	 * step 3.
	 */
	private void setGuideStepThree() {
		Sprite arrow = HUB.sceneManager.getGuideArrow();
		HUB.sceneManager.showGuideArrow();
		HUB.sceneManager.showIndicatorView(40 + _upgradeTab.getWidth(),
				30 + _upgradeTab.getHeight(),
				_upgradeTab.getX() - 20,
				_upgradeTab.getY() - 15);
		HUB.tweenManager.killTarget(arrow);
		arrow.setRotation(-90);
		arrow.setPositionX(_upgradeTab.getX() - 30);
		arrow.setPositionY(_upgradeTab.getY() + 30);
		Tween.to(arrow, SceneNode.SceneNodeAccessor.POSITION_X, 0.8f)
				.target(_upgradeTab.getX() - 80)
				.ease(Linear.INOUT).repeatYoyo(Tween.INFINITY, 0).start(HUB.tweenManager);
		_closeButton.isTouchable(false);
		_coinStrengthenButton.isTouchable(false);
		_crystalStrengthenButton.isTouchable(false);
		_guideStep = 3;
	}

	/**
	 * Step 4 frames the upgrade button at the right end of the powerup frame, using its button
	 * size plus a margin of 40. The arrow swings between the fixed x positions 480 and 550 at the
	 * frame's height.
	 */
	private void setGuideStepFour() {
		Sprite arrow = HUB.sceneManager.getGuideArrow();
		HUB.sceneManager.showIndicatorView(40 + _powerupFrame.getButtonWidth(),
				40 + _powerupFrame.getButtonHeight(), _powerupFrame.getX()
						+ _powerupFrame.getWidth()
						- _powerupFrame.getButtonWidth() - 50,
				_powerupFrame.getY() + _powerupFrame.getHeight() / 2f
						- _powerupFrame.getButtonHeight() / 2f - 20);
		HUB.tweenManager.killTarget(arrow);
		arrow.setRotation(-90);
		arrow.setPositionX(480);
		arrow.setPositionY(_powerupFrame.getY() + 45);
		Tween.to(arrow, SceneNode.SceneNodeAccessor.POSITION_X, 0.8f).target(550)
				.ease(Linear.INOUT).repeatYoyo(Tween.INFINITY, 0).start(HUB.tweenManager);
		_closeButton.isTouchable(false);
		_coinStrengthenButton.isTouchable(false);
		_crystalStrengthenButton.isTouchable(false);
		_guideStep = 4;
	}

	/**
	 * Step 5 leaves only the close button touchable. The arrow, rotated -180, bounces between 30
	 * and 80 below the close button.
	 */
	private void setGuideStepFive() {
		Sprite arrow = HUB.sceneManager.getGuideArrow();
		HUB.sceneManager.showIndicatorView(40 + _closeButton.getWidth(),
				60 + _closeButton.getHeight(), _closeButton.getX() - 20,
				_closeButton.getY() - 20);
		HUB.tweenManager.killTarget(arrow);
		arrow.setRotation(-180);
		arrow.setPositionX(_closeButton.getX() + _closeButton.getWidth() / 2f);
		arrow.setPositionY(_closeButton.getY() - 30);
		Tween.to(arrow, SceneNode.SceneNodeAccessor.POSITION_Y, 0.8f)
				.target(_closeButton.getY() - 80)
				.ease(Linear.INOUT).repeatYoyo(Tween.INFINITY, 0).start(HUB.tweenManager);
		_closeButton.isTouchable(true);
		_coinStrengthenButton.isTouchable(false);
		_crystalStrengthenButton.isTouchable(false);
		_guideStep = 5;
	}

	/**
	 * This undoes every block the guide steps set, including the grid scroll lock from step 1.
	 */
	private void enableAllButtons() {
		_closeButton.isTouchable(true);
		_coinStrengthenButton.isTouchable(true);
		_crystalStrengthenButton.isTouchable(true);
		_equipmentScrollView.setMoveAble(true);
	}

	public void setMoney() {
		_userMoney.setUserMoney();
	}

	/**
	 * Shows the equipment side and hides the four skill frames. It ends with unSelectItem, so
	 * entering this tab always drops the selection.
	 */
	public void showStrengthenTab() {
		_strengthenTab.switchState(AbstractWidget.WidgetState.PRESSED);
		_upgradeTab.switchState(AbstractWidget.WidgetState.DEFAULT);
		_equipmentScrollView.setVisible(true);
		_rightBg.setVisible(true);
		_strengthenBg.setVisible(true);
		_strengthenNormal.setVisible(true);
		_strengthenHighlight.setVisible(true);
		_attackFrame.setVisible(true);
		_defenceFrame.setVisible(true);
		_criticalFrame.setVisible(true);
		_hpFrame.setVisible(true);
		_coinStrengthenButton.setVisible(true);
		_crystalStrengthenButton.setVisible(true);
		_coinRatioText.setVisible(true);
		_crystalRatioText.setVisible(true);
		_costCoinText.setVisible(true);
		_costCrystalText.setVisible(true);
		_comboFrame.setVisible(false);
		_seprateFrame.setVisible(false);
		_powermaxFrame.setVisible(false);
		_powerupFrame.setVisible(false);
		hideEnhancingAni();
		unSelectItem();
	}

	/**
	 * Removes any result images still floating; they stay in _anime until their timeline's END
	 * callback runs. It then hides the equipment side, shows and refreshes the four skill frames,
	 * and clears the selection.
	 */
	public void showUpgradeTab() {
		for (int i = 0; i < _anime.size(); i++) {
			removeChild(_anime.get(i));
		}
		_strengthenTab.switchState(AbstractWidget.WidgetState.DEFAULT);
		_upgradeTab.switchState(AbstractWidget.WidgetState.PRESSED);
		_equipmentScrollView.setVisible(false);
		_rightBg.setVisible(false);
		_strengthenBg.setVisible(false);
		_strengthenNormal.setVisible(false);
		_strengthenHighlight.setVisible(false);
		_attackFrame.setVisible(false);
		_defenceFrame.setVisible(false);
		_criticalFrame.setVisible(false);
		_hpFrame.setVisible(false);
		_coinStrengthenButton.setVisible(false);
		_crystalStrengthenButton.setVisible(false);
		_coinRatioText.setVisible(false);
		_crystalRatioText.setVisible(false);
		_costCoinText.setVisible(false);
		_costCrystalText.setVisible(false);
		_comboFrame.setVisible(true);
		_seprateFrame.setVisible(true);
		_powermaxFrame.setVisible(true);
		_powerupFrame.setVisible(true);
		_comboFrame.refreshInfo();
		_seprateFrame.refreshInfo();
		_powermaxFrame.refreshInfo();
		_powerupFrame.refreshInfo();
		hideEnhancingAni();
		unSelectItem();
	}

	@Override
	protected void layoutSelf() {
		super.layoutSelf();
		float width = getWidth();
		float height = getHeight();
		_tabBg.setWidth(width);
		_backGround.setWidthHeight(width, height);

		LayoutUtil.layoutToParent(_tabBg, AlignType.LEFT_TOP,
				AlignType.LEFT_TOP);
		LayoutUtil.layoutToParent(_backGround, AlignType.LEFT_BOTTOM,
				AlignType.LEFT_BOTTOM);
		LayoutUtil.layout(_rightBg, AlignType.RIGHT_CENTER, _backGround,
				AlignType.RIGHT_CENTER, -10, 10);
		LayoutUtil.layout(_closeButton, AlignType.RIGHT_TOP, _tabBg, AlignType.RIGHT_TOP,
				-10, 0);
		LayoutUtil.layoutToParent(_strengthenTab, AlignType.LEFT_TOP,
				AlignType.LEFT_TOP, 20, -4);
		LayoutUtil.layoutToParent(_upgradeTab, AlignType.LEFT_TOP,
				AlignType.LEFT_TOP, 195, -4);
		LayoutUtil.layout(_userMoney, AlignType.LEFT_TOP, _upgradeTab,
				AlignType.RIGHT_TOP, 10, -10);
		LayoutUtil.layout(_strengthenNormal, AlignType.LEFT_CENTER,
				_backGround, AlignType.LEFT_CENTER, 10, 30);
		// update spins this image, so the rotation is reset to 0 before it is centred on
		// _strengthenNormal.
		_strengthenBg.setRotation(0);
		LayoutUtil.layout(_strengthenBg, AlignType.CENTER, _strengthenNormal,
				AlignType.CENTER);
		LayoutUtil.layout(_strengthenHighlight, AlignType.CENTER,
				_strengthenNormal, AlignType.CENTER, 0, -10);

		LayoutUtil.layout(_leftAni, AlignType.CENTER, _strengthenNormal,
				AlignType.CENTER, 0, 0);
		LayoutUtil.layout(_leftQualityFrame, AlignType.CENTER,
				_strengthenNormal,
				AlignType.CENTER, 0, -15);
		LayoutUtil.layout(_equipmentView, AlignType.CENTER,
				_strengthenNormal,
				AlignType.CENTER, 0, -15);

		// The four property frames stack below the base image with a gap of 5, and the name sits
		// just above the attack frame.
		LayoutUtil.layout(_attackFrame, AlignType.CENTER_TOP,
				_strengthenNormal, AlignType.CENTER_BOTTOM, 0, -5);
		LayoutUtil.layout(_defenceFrame, AlignType.LEFT_TOP, _attackFrame,
				AlignType.LEFT_BOTTOM, 0, -5);
		LayoutUtil.layout(_criticalFrame, AlignType.LEFT_TOP, _defenceFrame,
				AlignType.LEFT_BOTTOM, 0, -5);
		LayoutUtil.layout(_hpFrame, AlignType.LEFT_TOP, _criticalFrame,
				AlignType.LEFT_BOTTOM, 0, -5);
		LayoutUtil.layout(_equipmentName, AlignType.LEFT_BOTTOM, _attackFrame,
				AlignType.LEFT_TOP, 3, 5);

		LayoutUtil.layout(_coinStrengthenButton, AlignType.LEFT_TOP, _rightBg,
				AlignType.LEFT_BOTTOM, 10, -5);
		LayoutUtil.layout(_crystalStrengthenButton, AlignType.LEFT_CENTER,
				_coinStrengthenButton, AlignType.RIGHT_CENTER, 25, 0);
		LayoutUtil.layout(_costCoinText, AlignType.LEFT_BOTTOM,
				_coinStrengthenButton, AlignType.LEFT_TOP, 115, -25);
		LayoutUtil.layout(_costCrystalText, AlignType.LEFT_BOTTOM,
				_crystalStrengthenButton, AlignType.LEFT_TOP, 120, -25);

		// Runs here because the ratio texts align to the strengthen buttons placed just above.
		layoutText();

		// The combo frame is centred on the background. Powerup sits above it, and seprate and
		// powermax follow below, each 8 apart.
		LayoutUtil.layout(_comboFrame, AlignType.CENTER_BOTTOM, _backGround,
				AlignType.CENTER, 0, -25);
		LayoutUtil.layout(_powerupFrame, AlignType.CENTER_BOTTOM, _comboFrame,
				AlignType.CENTER_TOP, 0, 8);
		LayoutUtil.layout(_seprateFrame, AlignType.CENTER_TOP, _comboFrame,
				AlignType.CENTER_BOTTOM, 0, -8);
		LayoutUtil.layout(_powermaxFrame, AlignType.CENTER_TOP, _seprateFrame,
				AlignType.CENTER_BOTTOM, 0, -8);

		LayoutUtil.layout(_equipmentScrollView, AlignType.LEFT_TOP, _rightBg,
				AlignType.LEFT_TOP, 25, -15);
		// The grid container is pinned to the top-left of the scroll view.
		LayoutUtil.layoutToParent(_equipmentScrollView.getContainer(),
				AlignType.LEFT_TOP, AlignType.LEFT_TOP);

		LayoutUtil.layout(_strengtheningTitle, AlignType.CENTER_BOTTOM,
				_strengthenNormal, AlignType.CENTER_TOP, 0, -80);
		// The three points follow the title's right edge at offsets 0, 10 and 20.
		for (int i = 0; i < _strengtheningPoint.length; i++) {
			LayoutUtil.layout(_strengtheningPoint[i], AlignType.LEFT_BOTTOM,
					_strengtheningTitle, AlignType.RIGHT_BOTTOM, i * 10, 0);
		}
	}

	/**
	 * Aligns each ratio text's right-bottom corner to its button's left-bottom corner, with an x
	 * offset of 60 for coin and 54 for crystal. It is called whenever the ratio strings change.
	 */
	private void layoutText() {
		LayoutUtil.layout(_coinRatioText, AlignType.RIGHT_BOTTOM,
				_coinStrengthenButton, AlignType.LEFT_BOTTOM, 60, +0);
		LayoutUtil.layout(_crystalRatioText, AlignType.RIGHT_BOTTOM,
				_crystalStrengthenButton, AlignType.LEFT_BOTTOM, 54, +0);
	}

	@Override
	protected boolean onKeyBack() {
		// The back key leaves the screen the same way as the close button.
		exit();
		return true;
	}

	/**
	 * Resets the tab, the preselected ugid and the guide step before switching scenes, so the next
	 * entry starts fresh. It returns to the Package scene only when setFromPackage(true) was
	 * called, and to the Hall scene otherwise.
	 */
	private void exit() {
		showWhichTab(EQUIPMENT_TAB);
		_selectedUgid = -1;
		_guideStep = 0;
		if (_isFromPackage) {
			HUB.sceneManager.switchTo(SceneEnum.Package);
		} else {
			HUB.sceneManager.switchTo(SceneEnum.Hall);
		}
		_isFromPackage = false;
	}

	/**
	 * Starts an endless timeline for each point: it holds alpha 0 for (i+1)/3, shows the point for
	 * (3-i)/3, then hides it again. Every cycle lasts 4/3: point 0 waits 1/3 and shows for 1,
	 * while point 2 waits 1 and shows for 1/3. The points therefore appear one by one and vanish
	 * together.
	 */
	private void showStrengthening() {
		_strengtheningTitle.setVisible(true);
		for (int i = 0; i < _strengtheningPoint.length; i++) {
			_strengtheningPoint[i].setVisible(true);
			_strengtheningPoint[i].setAlpha(0);
			Timeline.createSequence()
					.push(Tween.set(_strengtheningPoint[i], SceneNode.SceneNodeAccessor.ALPHA).target(0))
					.push(Tween
							.to(_strengtheningPoint[i], 10, (i + 1) / 3f)
							.target(0))
					.push(Tween.to(_strengtheningPoint[i], SceneNode.SceneNodeAccessor.ALPHA, 0).target(1))
					.push(Tween
							.to(_strengtheningPoint[i], 10, (3 - i) / 3f)
							.target(1))
					.push(Tween.to(_strengtheningPoint[i], SceneNode.SceneNodeAccessor.ALPHA, 0).target(0))
					.repeat(Tween.INFINITY, 0).start(HUB.tweenManager);
		}
	}

	/**
	 * killTarget also stops the looping timelines that showStrengthening started on the points.
	 */
	private void hideStrengthening() {
		_strengtheningTitle.setVisible(false);
		HUB.tweenManager.killTarget(_strengtheningTitle);
		for (int i = 0; i < _strengtheningPoint.length; i++) {
			_strengtheningPoint[i].setVisible(false);
			HUB.tweenManager.killTarget(_strengtheningPoint[i]);
		}
	}

	/**
	 * Older tweens on _leftAni are killed first so repeated presses don't stack fades. It then
	 * fades from 0 to 1 over 1 and back, endlessly.
	 */
	private void showStrengthenAni() {
		HUB.tweenManager.killTarget(_leftAni);
		_leftAni.setVisible(true);
		_leftAni.setAlpha(0);
		Tween.to(_leftAni, SceneNode.SceneNodeAccessor.ALPHA, 1).target(1)
				.ease(Linear.INOUT).repeatYoyo(Tween.INFINITY, 0)
				.start(HUB.tweenManager);
	}

	private void hideStrengthenAni() {
		_leftAni.setVisible(false);
		HUB.tweenManager.killTarget(_leftAni);
	}

	@Override
	public void onButtonClick(AbstractWidget button) {
		if (button == _closeButton) {
			exit();
		} else if (button == _strengthenTab) {
			// Switching back to the equipment tab is blocked for the whole guide.
			if (GuideManager.getInstance().getGuideFlag()) {
				return;
			}
			showStrengthenTab();
		} else if (button == _upgradeTab) {
			// During the guide the skill tab opens only at step 3, and opening it moves the guide
			// to step 4.
			if (GuideManager.getInstance().getGuideFlag()
					&& _guideStep != 3) {
				return;
			}
			showUpgradeTab();
			if (GuideManager.getInstance().getGuideFlag()) {
				setGuideStepFour();
			}
		} else if (button == _coinStrengthenButton) {
			// A click with no selection is ignored. With enough coins and an item under the same
			// level caps as setEquipmentInfo, it sends the strengthen RPC and starts the glow, the
			// enhancing dots and the waiting window. With too few coins the scene shows its
			// notice, and an item at its cap gets no action.
			if(_selectedItemIndex != -1) {
				Equipment equipment = (Equipment)_equipmentCells.get(_selectedItemIndex).getItem();
				if (UserInfo.getInstance().getCoin() >= _costCoin) {
					if (4 == equipment.getQuality()
							&& equipment.getStrengthenLevel() < 25 ||
							equipment.getStrengthenLevel() < 20) {
						guideStrengthenStart();
						RpcClient.getInstance().packageMng.strengthenByCoin(
								UserInfo.getInstance().getUserId(),
								equipment.getUgid());
						showStrengthenAni();
						showStrengthening();
						HUB.waitingWindowController
								.startWaitingForRpc(
										"Package.strengthenByCoin",
										WaitingWindow.WaitingViewType.nothing);
						HUB.soundManager.playSound(Sounds.snd_6);
						// The purchase is reported as one unit of the equipment id at the current
						// discounted coin cost.
						String name = EQUIPMENT_KEY + equipment.getId();
						UMGameAgentManager.buy(name, 1, _costCoin);
						EasyTracker.getTracker().trackEvent(
								"Strengthen",
								"StrengthenByCoin",
								"ugid:" + equipment.getUgid(),
								UserInfo.getInstance().getUserId());
					}
				} else if (UserInfo.getInstance().getCoin() < _costCoin) {
					((StrengthenScene)getScene()).noticeCoins();
				}
			}
		} else if (button == _crystalStrengthenButton) {
			// Follows the same flow as the coin button, but it checks crystals against
			// _costCrystal and uses the crystal RPC and its own waiting key.
			if (_selectedItemIndex != -1) {
				Equipment equipment = (Equipment) _equipmentCells.get(
						_selectedItemIndex).getItem();
				if (UserInfo.getInstance().getCrystal() >= _costCrystal) {
					if (4 == equipment.getQuality()
							&& equipment.getStrengthenLevel() < 25 ||
							equipment.getStrengthenLevel() < 20) {
						guideStrengthenStart();
						RpcClient.getInstance().packageMng.strengthenByCrystal(
								UserInfo.getInstance().getUserId(),
								equipment.getUgid());
						showStrengthenAni();
						showStrengthening();
						HUB.waitingWindowController
								.startWaitingForRpc(
										"Package.strengthenByCry",
										WaitingWindow.WaitingViewType.nothing);
						HUB.soundManager.playSound(Sounds.snd_6);
						String name = EQUIPMENT_KEY + equipment.getId();
						UMGameAgentManager.buy(name, 1, _costCrystal);
						EasyTracker.getTracker().trackEvent(
								"Strengthen",
								"StrengthenByCrystal",
								"ugid:" + equipment.getUgid(),
								UserInfo.getInstance().getUserId());
					}
				} else if (UserInfo.getInstance().getCrystal() < _costCrystal) {
					((StrengthenScene) getScene()).noticeCrystals();
				}
			}
		}
		// Every click reaches this sound except the guide-blocked tab clicks, which return before
		// it.
		HUB.soundManager.playSound(Sounds.snd_3);
	}

}
