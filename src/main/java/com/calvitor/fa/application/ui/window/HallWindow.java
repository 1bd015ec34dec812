/*
 * Runs the main hall screen: background halves, five scene buttons with name labels, a gift
 * package button, looping water, flag and bird animations, two windmills, a bottom bar, a guide
 * layer and three reward hints with spinning lights. layoutSelf places nearly everything by
 * offsets from the left background, so the artwork keeps its arrangement at any window size. Each
 * frame, update either moves birds and windmills or, while the guide layer is visible, blinks the
 * guided button, then polls the managers' refresh flags to show or hide hints. _timeCount is
 * shared between the ambient motion and the blink timer. _isShowingAnimation blocks touches and
 * the back key from showBgAnimation until the bar has slid into place.
 */
package com.calvitor.fa.application.ui.window;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.equations.Cubic;
import aurelienribon.tweenengine.equations.Linear;

import com.calvitor.fa.Sounds;
import com.calvitor.fa.animation.FrameAnimation;
import com.calvitor.fa.application.giftpackage.GiftPackageManager;
import com.calvitor.fa.application.map.sprite.SpriteManager;
import com.calvitor.fa.application.model.data.ClientDataManager;
import com.calvitor.fa.application.model.data.MissionsManager;
import com.calvitor.fa.application.model.data.RankManager;
import com.calvitor.fa.application.ui.widget.CommonUIBar;
import com.calvitor.fa.application.ui.widget.WorldBossHallButton;
import com.calvitor.fa.application.user.GuideManager;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.scene.SceneEnum;
import com.calvitor.fa.scene.flat.SceneNode;
import com.calvitor.fa.scene.flat.Sprite;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.BaseButton;
import com.calvitor.fa.ui.BitmapButton;
import com.calvitor.fa.ui.ImageView;
import com.calvitor.fa.ui.Window;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

/**
 * 主UI
 */
public class HallWindow extends Window implements BaseButton.ClickListener
{
	private BitmapButton _arenaButton;// 斗技场
	private BitmapButton _achieveButton;//成就
	private BitmapButton _smithyButton;// 锻造坊
	private BitmapButton _storeButton;// 商城
	private BitmapButton _warehouseButton;// 军团
	private BitmapButton _giftPackageButton; // 礼包

	private Sprite _bgLeft;
	private Sprite _bgRight;

	private Sprite _arenaName;
	private Sprite _profileName;
	private Sprite _smithyName;
	private Sprite _storeName;
	private Sprite _chartsName;

	private CommonUIBar _uiBar;

	private ImageView _windmill1;
	private ImageView _windmill2;

	private SceneNode _guideLayer; // 指引层

	/**
	 * Set by showBgAnimation and cleared when the bar's slide-in tween ends; while true,
	 * onTouchEvent swallows every touch and onKeyBack ignores the key.
	 */
	private boolean _isShowingAnimation;// 播放标记

	private int _testTime = 0;

	private SceneNode _waterAni1;
	private SceneNode _waterAni2;
	private SceneNode _waterAni3;
	private SceneNode _waterAni4;
	private SceneNode _flag1;
	private SceneNode _flag2;
	private SceneNode _bird1;
	private SceneNode _bird2;
	private SceneNode _bird3;
	private SceneNode _bird4;
	private SceneNode _bird5;
	/**
	 * Running sum of the dt values passed to update. Birds and windmills read it while the guide
	 * is hidden; buttonBlink advances and resets it while the guide is shown.
	 */
	private long _timeCount;

	private Sprite giftSprite;
	private Sprite giftLight;

	private Sprite _giftPackageLight;

	private Sprite achieveStar;
	private Sprite achieveLight;

	private boolean _giftShowFlag = false;
	/**
	 * True while the blinking guide button is in its PRESSED half of the cycle.
	 */
	private boolean _guideBlinkFlag = false;
	private RankManager rankManager;
	private MissionsManager achieveManager;
	private GiftPackageManager giftPackageManager;
	private WorldBossHallButton worldBossButton;

	/**
	 * 构造函数
	 * 
	 * @param name
	 */
	public HallWindow(String name)
	{
		super(name);

		// initItems must run first because addChildItems adds the fields it creates. The managers
		// are fetched afterwards but before any update, which reads them every frame.
		initItems();
		addChildItems();

		rankManager = ClientDataManager.getInstance().getRankManager();
		achieveManager = ClientDataManager.getInstance().getMissionsManager();
		giftPackageManager = ClientDataManager.getInstance().getGiftPackageManager();
	}

	/**
	 * 初始化显示元素
	 */
	private void initItems()
	{
		_bgLeft = new Sprite("ui/main/hall_bg01");

		_bgRight = new Sprite("ui/main/hall_bg02");

		_arenaName = new Sprite("ui/main/hall_1");
		_profileName = new Sprite("ui/main/hall_2");
		_smithyName = new Sprite("ui/main/hall_3");
		_storeName = new Sprite("ui/main/hall_4");
		_chartsName = new Sprite("ui/main/hall_5");

		// 功能性按键
		_arenaButton = new BitmapButton("ui/main/arena_a", "ui/main/arena_b", "ui/main/arena_a");

		_achieveButton = new BitmapButton("ui/main/package_a", "ui/main/package_b", "ui/main/package_a");

		_smithyButton = new BitmapButton("ui/main/smith_a", "ui/main/smith_b", "ui/main/smith_a");

		_storeButton = new BitmapButton("ui/main/mall_a", "ui/main/mall_b", "ui/main/mall_a");

		_warehouseButton = new BitmapButton("ui/main/guild_a", "ui/main/guild_b", "ui/main/guild_a");
		
		_giftPackageButton = new BitmapButton("ui/main/gift_reward_a", "ui/main/gift_reward_b", "ui/main/gift_reward_a");
		

		_arenaButton.setClickListener(this);
		_achieveButton.setClickListener(this);
		_smithyButton.setClickListener(this);
		_storeButton.setClickListener(this);
		_warehouseButton.setClickListener(this);
		_giftPackageButton.setClickListener(this);

		_guideLayer = new SceneNode();

		// Four nodes from the same water frames; they differ only in the start frame set below and
		// their position in layoutSelf.
		_waterAni1 = SpriteManager.getInstance().createFrameAnimation("ui/main/water_", 1, 6, 0.1f, true);
		_waterAni2 = SpriteManager.getInstance().createFrameAnimation("ui/main/water_", 1, 6, 0.1f, true);
		_waterAni3 = SpriteManager.getInstance().createFrameAnimation("ui/main/water_", 1, 6, 0.1f, true);
		_waterAni4 = SpriteManager.getInstance().createFrameAnimation("ui/main/water_", 1, 6, 0.1f, true);

		_flag1 = SpriteManager.getInstance().createFrameAnimation("ui/main/flag_", 1, 5, 0.1f, true);
		_flag2 = SpriteManager.getInstance().createFrameAnimation("ui/main/flag_", 1, 5, 0.1f, true);

		_bird1 = SpriteManager.getInstance().createFrameAnimation("ui/main/bird_", 1, 3, 0.15f, true);
		_bird2 = SpriteManager.getInstance().createFrameAnimation("ui/main/bird_", 1, 3, 0.15f, true);
		_bird3 = SpriteManager.getInstance().createFrameAnimation("ui/main/bird_", 1, 3, 0.15f, true);
		_bird4 = SpriteManager.getInstance().createFrameAnimation("ui/main/bird_", 1, 3, 0.15f, true);
		_bird5 = SpriteManager.getInstance().createFrameAnimation("ui/main/bird_", 1, 3, 0.15f, true);

		_bird2.setScale(0.7f);
		_bird5.setScale(0.7f);

		((FrameAnimation) _waterAni1.getAnimation()).setInitFrame(0);
		((FrameAnimation) _waterAni2.getAnimation()).setInitFrame(3);
		((FrameAnimation) _waterAni3.getAnimation()).setInitFrame(2);
		((FrameAnimation) _waterAni4.getAnimation()).setInitFrame(4);

		((FrameAnimation) _flag1.getAnimation()).setInitFrame(0);
		((FrameAnimation) _flag2.getAnimation()).setInitFrame(2);

		((FrameAnimation) _bird2.getAnimation()).setInitFrame(1);
		((FrameAnimation) _bird4.getAnimation()).setInitFrame(2);

		// Each animation is started after its initial frame is set. The differing start frames
		// (water 0/3/2/4, flags 0/2, birds 2 and 4 at 1 and 2) keep the identical copies out of
		// step.
		_waterAni1.getAnimation().start();
		_waterAni2.getAnimation().start();
		_waterAni3.getAnimation().start();
		_waterAni4.getAnimation().start();

		_flag1.getAnimation().start();
		_flag2.getAnimation().start();

		_bird1.getAnimation().start();
		_bird2.getAnimation().start();
		_bird3.getAnimation().start();
		_bird4.getAnimation().start();
		_bird5.getAnimation().start();

		_windmill1 = new ImageView("ui/main/windmill");
		_windmill2 = new ImageView("ui/main/windmill");
		// Both windmills get the same anchor because update rotates them and layoutSelf aligns
		// them by CENTER.
		_windmill1.setAnchorPoint(0.4054054f, 0.4625f);
		_windmill2.setAnchorPoint(0.4054054f, 0.4625f);

		_uiBar = new CommonUIBar();

		// Rank reward hint: an icon next to the charts label with a light behind it, hidden until
		// changeRankGiftHit(true).
		giftSprite = new Sprite("ui/rank/ranking_reward");
		giftSprite.setScale(0.7f);
		giftLight = new Sprite("ui/both/level_up_light");
		giftLight.setAnchorPoint(0.5f, 0.5f);
		giftLight.setScale(0.3f);

		giftSprite.setVisible(false);
		giftLight.setVisible(false);

		// Achievement hint placed on the achievement button, hidden until changeAchieveHit(true).
		achieveStar = new Sprite("ui/rank/ranking_reward");
		achieveStar.setScale(0.7f);
		achieveStar.setAnchorPoint(0.5f, 0.5f);
		
		achieveLight = new Sprite("ui/both/level_up_light");
		achieveLight.setAnchorPoint(0.5f, 0.5f);
		achieveLight.setScale(0.3f);

		achieveStar.setVisible(false);
		achieveLight.setVisible(false);
		
		// The gift package button itself starts hidden, together with its light, until
		// changeGiftPackageHit(true).
		_giftPackageLight = new Sprite("ui/main/gift_reward_light");
		_giftPackageLight.setAnchorPoint(0.5f, 0.5f);
		_giftPackageButton.setVisible(false);
		_giftPackageLight.setVisible(false);
		
		worldBossButton = new WorldBossHallButton();

		// Puts the screen in its non-guide state: guide layer hidden, ambient animations visible,
		// buttons touchable and in DEFAULT state. _uiBar must already exist because hideGuide
		// calls enableButtons on it.
		hideGuide();
	}

	public void checkUIHint()
	{
		_uiBar.checkHint();
	}

	
	/**
	 * 播放背景动画
	 */
	public void showBgAnimation()
	{
		// Raised first so no touch or back key acts during the whole intro. It is lowered only in
		// showUIAnimation's final callback.
		_isShowingAnimation = true;

		_uiBar.setVisible(false);

		_arenaName.setVisible(false);
		_profileName.setVisible(false);
		_smithyName.setVisible(false);
		_storeName.setVisible(false);
		_chartsName.setVisible(false);

		// 渐变背景
		final Sprite w = new Sprite("ui/common/white");
		// A full-window white overlay starting fully opaque, which the timeline below fades to
		// alpha 0 over 0.5s.
		w.setWidthHeight(getWidth(), getHeight());
		w.setAlpha(1.0f);
		addChild(w);

		// With triggers set to ANY, onEvent runs for every tween event. Only END starts the UI
		// animation and detaches the overlay from this window and from the cover window.
		Timeline.createSequence().push(Tween.to(w, SceneNode.SceneNodeAccessor.ALPHA, 0.5f).target(0).setCallback(new TweenCallback()
		{
			@Override
			public void onEvent(int type, BaseTween<?> source)
			{
				if (type == TweenCallback.END)
				{
					showUIAnimation();
					removeChild(w);
					((CoverWindow) WindowFactory.getWindow("CoverWindow")).removeChild(w);
				}

			}
		}).setCallbackTriggers(TweenCallback.ANY)).start(HUB.tweenManager);
	}

	private void showUIAnimation()
	{
		// The bar starts at Y -150 and the timeline below brings it to 0, its laid-out position.
		_uiBar.setPositionY(-150);

		_uiBar.setVisible(true);

		_arenaName.setVisible(true);
		_profileName.setVisible(true);
		_smithyName.setVisible(true);
		_storeName.setVisible(true);
		_chartsName.setVisible(true);

		// Labels are made visible but fully transparent, so createAnime can fade each one in.
		_arenaName.setAlpha(0);
		_profileName.setAlpha(0);
		_smithyName.setAlpha(0);
		_storeName.setAlpha(0);
		_chartsName.setAlpha(0);

		// Sequence: snap the bar to -150, hold it there 0.2s (a tween to the same value), then
		// ease to 0 over 0.5s. At that END, 0.7s in, input is re-enabled.
		Timeline.createSequence().push(Tween.set(_uiBar, SceneNode.SceneNodeAccessor.POSITION_Y).target(-150)).push(Tween.to(_uiBar, SceneNode.SceneNodeAccessor.POSITION_Y, 0.2f).target(-150))
				.push(Tween.to(_uiBar, SceneNode.SceneNodeAccessor.POSITION_Y, 0.5f).target(0).ease(Cubic.INOUT).setCallback(new TweenCallback()
				{
					@Override
					public void onEvent(int type, BaseTween<?> source)
					{
						if (type == TweenCallback.END)
						{
							_isShowingAnimation = false;
						}

					}
				}).setCallbackTriggers(TweenCallback.ANY)).start(HUB.tweenManager);

		// Stagger numbers give each label a hold of 0.5 + 0.3 × n seconds before its 0.7s fade:
		// charts waits 0.8s, profile 1.1s, arena 1.4s, smithy 1.7s, store 2.0s.
		createAnime(_chartsName, 1);
		createAnime(_arenaName, 3);
		createAnime(_profileName, 2);
		createAnime(_smithyName, 4);
		createAnime(_storeName, 5);
	}

	/**
	 * Holds target's alpha at 0 for the computed delay, then eases it to 1. The target is taken as
	 * Object because Tween accepts any object handled by the accessor.
	 */
	private void createAnime(Object target, int sequence)
	{
		Timeline.createSequence().push(Tween.set(target, SceneNode.SceneNodeAccessor.ALPHA).target(0)).push(Tween.to(target, SceneNode.SceneNodeAccessor.ALPHA, 0.5f + 0.3f * sequence).target(0))
				.push(Tween.to(target, SceneNode.SceneNodeAccessor.ALPHA, 0.7f).target(1).ease(Cubic.OUT)).start(HUB.tweenManager);
	}

	/**
	 * 添加Item
	 */
	private void addChildItems()
	{
		// Backgrounds are added first. The gift package button is added near the end with its
		// light rather than with the other buttons. Each hint light is added before its icon.
		addChild(_bgLeft);
		addChild(_bgRight);

		addChild(_arenaButton);
		addChild(_achieveButton);
		addChild(_smithyButton);
		addChild(_storeButton);
		addChild(_warehouseButton);

		addChild(_chartsName);
		addChild(_arenaName);
		addChild(_profileName);
		addChild(_smithyName);
		addChild(_storeName);

		addChild(_waterAni1);
		addChild(_waterAni2);
		addChild(_waterAni3);
		addChild(_waterAni4);

		addChild(_flag1);
		addChild(_flag2);

		addChild(_bird1);
		addChild(_bird2);
		addChild(_bird3);
		addChild(_bird4);
		addChild(_bird5);

		addChild(_windmill1);
		addChild(_windmill2);

		addChild(_uiBar);

		addChild(_guideLayer);

		addChild(giftLight);
		addChild(giftSprite);

		addChild(achieveLight);
		addChild(achieveStar);
		
		addChild(_giftPackageLight);
		addChild(_giftPackageButton);
		
		addChild(worldBossButton);
	}

	/**
	 * 界面调整
	 */
	@Override
	protected void layoutSelf()
	{
		// Sizes this window and the guide layer to the parent, so the parent must be set before
		// layout runs.
		super.layoutSelf();

		float w = getParent().getWidth();
		float h = getParent().getHeight();

		setWidthHeight(w, h);

		_guideLayer.setWidthHeight(w, h);

		// The left half's right edge and the right half's left edge meet at the parent centre. The
		// -2 offset moves the right half 2 units further left.
		LayoutUtil.layoutToParent(_bgLeft, AlignType.RIGHT_CENTER, AlignType.CENTER);
		LayoutUtil.layoutToParent(_bgRight, AlignType.LEFT_CENTER, AlignType.CENTER, -2, 0);

		// 各个按钮摆放
		LayoutUtil.layout(_arenaButton, AlignType.LEFT_TOP, _bgLeft, AlignType.LEFT_TOP, 405, -61);
		// Buttons are offset from _bgLeft's top-left corner, so they stay over the same spots of
		// the artwork whatever the screen size.
		LayoutUtil.layout(_achieveButton, AlignType.LEFT_TOP, _bgLeft, AlignType.LEFT_TOP, 245, -194);
		// Order matters: the star reads the achievement button's position and the light reads the
		// star's, so each must be laid out after the node it follows.
		LayoutUtil.layout(achieveStar, AlignType.CENTER, _achieveButton, AlignType.CENTER, 50, -16);
		LayoutUtil.layout(achieveLight, AlignType.CENTER, achieveStar, AlignType.CENTER);
		
		LayoutUtil.layout(_storeButton, AlignType.LEFT_TOP, _bgLeft, AlignType.LEFT_TOP, 674, -204);
		LayoutUtil.layout(_warehouseButton, AlignType.LEFT_TOP, _bgLeft, AlignType.LEFT_TOP, 67, -240);

		LayoutUtil.layout(_giftPackageButton, AlignType.RIGHT_TOP, _bgRight, AlignType.RIGHT_TOP, -35, -65);
		
		// Placed after _warehouseButton, which it hangs under. giftSprite and giftLight later
		// chain off this label in the same way.
		LayoutUtil.layout(_chartsName, AlignType.CENTER_TOP, _warehouseButton, AlignType.CENTER_BOTTOM, -10, 25);

		LayoutUtil.layout(_smithyButton, AlignType.LEFT_TOP, _bgLeft, AlignType.LEFT_TOP, 527, -179);

		LayoutUtil.layout(_arenaName, AlignType.CENTER_TOP, _arenaButton, AlignType.CENTER_BOTTOM, -10, 20);
		LayoutUtil.layout(_profileName, AlignType.CENTER_TOP, _achieveButton, AlignType.CENTER_BOTTOM, 10, 30);
		LayoutUtil.layout(worldBossButton, AlignType.LEFT_TOP, _bgLeft, AlignType.LEFT_TOP, 230, -61);

		// Placed after _smithyButton, whose bottom it aligns to.
		LayoutUtil.layout(_smithyName, AlignType.CENTER_TOP, _smithyButton, AlignType.CENTER_BOTTOM, 0, 70);
		LayoutUtil.layout(_storeName, AlignType.CENTER_TOP, _storeButton, AlignType.CENTER_BOTTOM, -10, 30);

		LayoutUtil.layout(giftSprite, AlignType.LEFT_BOTTOM, _chartsName, AlignType.RIGHT_BOTTOM, 7, 0);
		LayoutUtil.layout(giftLight, AlignType.CENTER, giftSprite, AlignType.CENTER);
		
		LayoutUtil.layout(_giftPackageLight, AlignType.CENTER, _giftPackageButton, AlignType.CENTER);

		LayoutUtil.layoutToParent(_uiBar, AlignType.CENTER_BOTTOM, AlignType.CENTER_BOTTOM);

		LayoutUtil.layoutToParent(_guideLayer, AlignType.CENTER, AlignType.CENTER);

		// Water and flags are offset from _bgLeft's right-centre point, the seam between the two
		// background halves.
		LayoutUtil.layout(_waterAni1, AlignType.CENTER, _bgLeft, AlignType.RIGHT_CENTER, -305, 115);
		LayoutUtil.layout(_waterAni2, AlignType.CENTER, _bgLeft, AlignType.RIGHT_CENTER, -305, 55);
		LayoutUtil.layout(_waterAni3, AlignType.CENTER, _bgLeft, AlignType.RIGHT_CENTER, -75, -190);
		LayoutUtil.layout(_waterAni4, AlignType.CENTER, _bgLeft, AlignType.RIGHT_CENTER, -75, -240);

		LayoutUtil.layout(_flag1, AlignType.CENTER, _bgLeft, AlignType.RIGHT_CENTER, -95, 95);
		LayoutUtil.layout(_flag2, AlignType.CENTER, _bgLeft, AlignType.RIGHT_CENTER, 65, 226);

		// Rotation is reset before aligning the windmills. update sets it again from _timeCount on
		// later frames while the guide is hidden.
		_windmill1.setRotation(0);
		_windmill2.setRotation(0);
		// The offsets evaluate to (203, 101) for the first windmill and (261.7, 130) for the
		// second.
		LayoutUtil.layout(_windmill1, AlignType.CENTER, _bgLeft, AlignType.RIGHT_CENTER, 203, 99 + 2);
		LayoutUtil.layout(_windmill2, AlignType.CENTER, _bgLeft, AlignType.RIGHT_CENTER, 263 - 1.3f, 130);
	}

	@Override
	public void update(long dt)
	{
		super.update(dt);

		// Ambient motion runs only while the guide layer is hidden. With the guide shown,
		// _timeCount is used by buttonBlink instead.
		if (!_guideLayer.isVisible())
		{
			// Integer division then % 600 gives x from 0 to 599, and y = base + 0.6x, a diagonal
			// path that jumps back at 600. With _timeCount 3000: 3000/12 = 250, so bird1 is at
			// (250, 390). Bird2 at _timeCount 0 gets x = -125 (Java % keeps the sign) and y = 280
			// - 75 = 205, so it trails behind.
			_bird1.setPosition(_timeCount / 12 % 600, 240 + 0.6f * (_timeCount / 12 % 600));
			_bird2.setPosition((_timeCount / 12 - 125) % 600, 280 + 0.6f * ((_timeCount / 12 - 125) % 600));
			_bird3.setPosition((_timeCount / 12 - 115) % 600, 240 + 0.6f * ((_timeCount / 12 - 115) % 600));

			_bird4.setPosition((_timeCount / 12 - 145) % 600, 245 + 0.6f * ((_timeCount / 12 - 145) % 600));
			_bird5.setPosition((_timeCount / 12 - 195) % 600, 250 + 0.6f * ((_timeCount / 12 - 195) % 600));

			// The long quotient is passed as rotation. With _timeCount 900, windmill1 gets 180 and
			// windmill2 gets 300, so the second turns faster.
			_windmill1.setRotation(_timeCount / 5);
			_windmill2.setRotation(_timeCount / 3);

			if (_timeCount + dt >= Long.MAX_VALUE)
			{
				_timeCount = 0;
			}

			_timeCount += dt;
		}
		else
		{
			// The smithy button blinks during the strengthen and skill-upgrade steps and the arena
			// button during the PVP step. Any other step leaves both still.
			if (GuideManager.getInstance().inStrengthenStep() || GuideManager.getInstance().inUpgradeSkillStep())
			{
				buttonBlink(_smithyButton, dt);
			}
			else if (GuideManager.getInstance().inPVPStep())
			{
				buttonBlink(_arenaButton, dt);
			}
		}

		// Hint polling runs every frame, whether or not the guide is shown.
		updateCheckGiftPackageHit();
		updateCheckAchieveRankHit();
	}

	/**
	 * One blink cycle: past 500 the button switches to PRESSED, past 1000 it returns to DEFAULT
	 * and the counter restarts. With dt 16, the press comes at 512 and the release at 1008.
	 */
	private void buttonBlink(BitmapButton button, long dt)
	{
		_timeCount += dt;

		if (_timeCount > 500 && !_guideBlinkFlag)
		{
			button.switchState(AbstractWidget.WidgetState.PRESSED);
			_guideBlinkFlag = true;
		}
		else if (_timeCount > 1000 && _guideBlinkFlag)
		{
			button.switchState(AbstractWidget.WidgetState.DEFAULT);
			_timeCount = 0;
			_guideBlinkFlag = false;
		}
	}

	/**
	 * Kills any running arrow tween, recomputes the guide step, then shows the indicator and arrow
	 * for that step. Whatever the step, the achievement, warehouse, gift package and store buttons
	 * end up untouchable. If no step matches, only that last part and the tween kill take effect.
	 */
	public void setGuideElements()
	{
		Sprite guideArrow = HUB.sceneManager.getGuideArrow();

		HUB.tweenManager.killTarget(guideArrow);

		GuideManager guideManager = GuideManager.getInstance();
		guideManager.checkAllGuideStep();

		if (guideManager.inPackageStep())
		{// 背包
			// packageButton有红点
			ClientDataManager.getInstance().getPackageManager().setNewEquipmentFlag();

			// The indicator is the package icon grown by 10 on each side: a 60×60 icon at (100,
			// 20) yields an 80×80 box at (90, 10).
			HUB.sceneManager.showIndicatorView(_uiBar.getPackageIconWidth() + 20, _uiBar.getPackageIconHeight() + 20, _uiBar.getPackageIconX() - 10, _uiBar.getPackageIconY()
					- 10);
			HUB.sceneManager.showGuideArrow();
			_arenaButton.isTouchable(false);
			_smithyButton.isTouchable(false);

			guideArrow.setRotation(0);
			guideArrow.setPositionX(_uiBar.getPackageIconCenterX());
			guideArrow.setPositionY(100);

			// The arrow bobs between Y 100 and 150, one leg every 0.8s, until a later killTarget
			// on it.
			Tween.to(guideArrow, SceneNode.SceneNodeAccessor.POSITION_Y, 0.8f).target(150).ease(Linear.INOUT).repeatYoyo(Tween.INFINITY, 0)
					.start(HUB.tweenManager);
		}
		else if (guideManager.inStrengthenStep() || guideManager.inUpgradeSkillStep())
		{// 锻造坊
			HUB.sceneManager.hideIndicatorView();
			HUB.sceneManager.showGuideArrow();
			
			_arenaButton.isTouchable(false);
			_smithyButton.isTouchable(true);				

			// Rotated -90, the arrow sits at the smithy button's Y + 100 and sweeps between X 400
			// and 450.
			guideArrow.setRotation(-90);
			guideArrow.setPositionX(400);
			guideArrow.setPositionY(_smithyButton.getY() + 100);

			Tween.to(guideArrow, SceneNode.SceneNodeAccessor.POSITION_X, 0.8f).target(450).ease(Linear.INOUT).repeatYoyo(Tween.INFINITY, 0)
					.start(HUB.tweenManager);
		}
		else if (guideManager.inPVEStep() || guideManager.inMissionRewardStep())
		{// 任务奖励
			// The same 10-unit margin around the task icon as in the package step.
			HUB.sceneManager.showIndicatorView(_uiBar.getTaskIconWidth() + 20, _uiBar.getTaskIconHeight() + 20, _uiBar.getTaskIconX() - 10, _uiBar.getTaskIconY() - 10);
			HUB.sceneManager.showGuideArrow();
			_arenaButton.isTouchable(false);
			_smithyButton.isTouchable(false);

			guideArrow.setRotation(0);
			guideArrow.setPositionX(_uiBar.getTaskIconCenterX());
			guideArrow.setPositionY(100);

			Tween.to(guideArrow, SceneNode.SceneNodeAccessor.POSITION_Y, 0.8f).target(150).ease(Linear.INOUT).repeatYoyo(Tween.INFINITY, 0)
					.start(HUB.tweenManager);
		}
		else if (guideManager.inPVPStep())
		{// PVP
			HUB.sceneManager.hideIndicatorView();
			HUB.sceneManager.showGuideArrow();
			_arenaButton.isTouchable(true);
			_smithyButton.isTouchable(false);

			// Here the arrow sits at the arena button's Y + 70 and sweeps between X 280 and 330.
			guideArrow.setRotation(-90);
			guideArrow.setPositionX(280);
			guideArrow.setPositionY(_arenaButton.getY() + 70);

			Tween.to(guideArrow, SceneNode.SceneNodeAccessor.POSITION_X, 0.8f).target(330).ease(Linear.INOUT).repeatYoyo(Tween.INFINITY, 0)
					.start(HUB.tweenManager);
		}
		_achieveButton.isTouchable(false);

		_warehouseButton.isTouchable(false);
		_giftPackageButton.isTouchable(false);
		_storeButton.isTouchable(false);
	}

	/**
	 * Re-enables the six hall buttons only. Unlike hideGuide, it leaves the world boss button and
	 * the bar alone.
	 */
	public void enableButtons()
	{
		_arenaButton.isTouchable(true);
		_achieveButton.isTouchable(true);
		_smithyButton.isTouchable(true);
		_warehouseButton.isTouchable(true);
		_giftPackageButton.isTouchable(true);
		_storeButton.isTouchable(true);
	}
	
	@Override
	protected boolean onTouchEvent(AbstractWidget.WidgetTouchEvent event)
	{
		// Returning true during the intro consumes the touch before any child sees it.
		return _isShowingAnimation ? true : super.onTouchEvent(event);
	}

	@Override
	public void onButtonClick(AbstractWidget button)
	{
		// The click sound plays before dispatch, for every button.
		HUB.soundManager.playSound(Sounds.snd_3);

		if (button == _arenaButton)
		{
			HUB.sceneManager.switchTo(SceneEnum.Profile);
		}
		else if (button == _achieveButton)
		{
			HUB.sceneManager.switchTo(SceneEnum.Achievement);
		}
		else if (button == _warehouseButton)
		{
			HUB.sceneManager.switchTo(SceneEnum.Rank);
		}
		else if (button == _storeButton)
		{
			HUB.sceneManager.switchTo(SceneEnum.Mall);
		}
		else if (button == _smithyButton)
		{
			HUB.sceneManager.switchTo(SceneEnum.Strengthen);
		}
		else if (button == _giftPackageButton)
		{
			// The gift window is fetched from the factory by name, given the manager's current
			// product id, and pushed onto the current window manager.
			GiftPackageWindow giftPackageWindow = (GiftPackageWindow) (WindowFactory.getWindow("GiftPackageWindow"));
			String productId = giftPackageManager.getProductId();
			giftPackageWindow.setChargeInfo(productId);
			HUB.getCurrWindowManager().pushWindow(giftPackageWindow);
		}
	}

	@Override
	protected boolean onKeyBack()
	{
		// The back key always reports handled. During the intro the press is simply dropped
		// instead of opening the quit window.
		if (!_isShowingAnimation)
		{
			getWindowManager().pushWindow("QuitAppWindow");
		}

		return true;
	}

	public void showGuide()
	{
		_guideLayer.setVisible(true);
		// Of the birds, only bird1 is hidden. The others stay visible but stop moving, because
		// update skips ambient motion while the guide layer shows.
		_waterAni1.setVisible(false);
		_waterAni2.setVisible(false);
		_waterAni3.setVisible(false);
		_waterAni4.setVisible(false);

		_flag1.setVisible(false);
		_flag2.setVisible(false);

		_bird1.setVisible(false);
		_windmill1.setVisible(false);
		_windmill2.setVisible(false);

		_achieveButton.isTouchable(false);
		_smithyButton.isTouchable(false);
		_storeButton.isTouchable(false);
		_warehouseButton.isTouchable(false);
		_giftPackageButton.isTouchable(false);
		// The arena button is left for setGuideElements, which enables it only in the PVP step.
		// The bar is disabled after the guide elements are set.
		worldBossButton.isTouchable(false);

		setGuideElements();
		_uiBar.disableButtons();
	}

	public void hideGuide()
	{
		// Reverses showGuide. It also runs from initItems, so a new window starts in this state.
		_guideLayer.setVisible(false);
		_waterAni1.setVisible(true);
		_waterAni2.setVisible(true);
		_waterAni3.setVisible(true);
		_waterAni4.setVisible(true);

		_flag1.setVisible(true);
		_flag2.setVisible(true);

		_bird1.setVisible(true);
		_windmill1.setVisible(true);
		_windmill2.setVisible(true);

		_achieveButton.isTouchable(true);
		_smithyButton.isTouchable(true);
		_storeButton.isTouchable(true);
		_warehouseButton.isTouchable(true);
		_giftPackageButton.isTouchable(true);
		worldBossButton.isTouchable(true);

		_arenaButton.isTouchable(true);
		// The buttons go back to DEFAULT because buttonBlink may have left one PRESSED.
		_arenaButton.switchState(AbstractWidget.WidgetState.DEFAULT);
		_smithyButton.switchState(AbstractWidget.WidgetState.DEFAULT);
		_uiBar.enableButtons();
	}

	private void updateCheckGiftPackageHit()
	{
		// The flag is reset only after a decision. If the package is neither shown nor finished
		// (not yet received and still in progress), the flag stays set and the check repeats next
		// frame.
		if (giftPackageManager.isGiftPackageFlagOn())
		{
			if (giftPackageManager.isShowGiftPackage())
			{
				changeGiftPackageHit(true);
				giftPackageManager.resetRefreshGiftPackageFlag();
			}
			else
			{
				if (giftPackageManager.getAlreadyGetGiftFlag() || !giftPackageManager.isInProgress())
				{
					changeGiftPackageHit(false);
					giftPackageManager.resetRefreshGiftPackageFlag();
				}
			}
		}
	}

	private void updateCheckAchieveRankHit()
	{
		// Each branch resets its refresh flag after acting, so the show or hide, and the restart
		// of an endless rotation, happens once per refresh.
		if (achieveManager.isRefreshHallAchieveHintFlag())
		{
			if(achieveManager.isAchievementFinish())
			{
				changeAchieveHit(true);
			}
			else
			{
				changeAchieveHit(false);
			}
			
			achieveManager.resetRefreshHallAchieveHintFlag();
		}
		
		// The rank reward hint follows yesterday's reward from the rank manager, handled the same
		// way as the achievement hint above.
		if(rankManager.isRefreshHallEquipmentHint())
		{
			if (rankManager.isHaveYesterdayReward())
			{
				changeRankGiftHit(true);
			}
			else
			{
				changeRankGiftHit(false);
			}
			rankManager.resetRefreshHallEquipmentHintFlag();
		}
	}
	
	/**
	 * Each call with true restarts the endless rotation; this is reached when a refresh flag is
	 * set.
	 */
	public void changeAchieveHit(boolean isHit)
	{
		if (isHit)
		{
			achieveStar.setVisible(true);
			achieveLight.setVisible(true);
			rotateAchieveStar();
		}
		else
		{
			achieveStar.setVisible(false);
			achieveLight.setVisible(false);
			HUB.tweenManager.killTarget(achieveLight);
		}
	}
	
	/**
	 * Hiding also kills the light's tween, so no endless rotation keeps running on an invisible
	 * sprite.
	 */
	public void changeRankGiftHit(boolean isHit)
	{
		if (isHit)
		{
			giftSprite.setVisible(true);
			giftLight.setVisible(true);
			rotateGiftLight();
		}
		else
		{
			giftSprite.setVisible(false);
			giftLight.setVisible(false);
			HUB.tweenManager.killTarget(giftLight);
		}
	}
	
	/**
	 * Here the button itself is shown or hidden, so the gift package entry only exists on screen
	 * while a package is offered.
	 */
	public void changeGiftPackageHit(boolean isHit)
	{
		if (isHit)
		{
			_giftPackageButton.setVisible(true);
			_giftPackageLight.setVisible(true);
			rotateGiftPackageLight();
		}
		else
		{
			_giftPackageButton.setVisible(false);
			_giftPackageLight.setVisible(false);
			HUB.tweenManager.killTarget(_giftPackageLight);
		}
	}

	private void rotateGiftLight()
	{
		// The old timeline is killed first, so a second call never leaves two endless rotations
		// writing the same light.
		HUB.tweenManager.killTarget(giftLight);
		buildGiftLightAnimate(giftLight, 4).repeat(Tween.INFINITY, 0).start(HUB.tweenManager);
	}
	
	private void rotateAchieveStar()
	{
		HUB.tweenManager.killTarget(achieveLight);
		buildGiftLightAnimate(achieveLight, 4).repeat(Tween.INFINITY, 0).start(HUB.tweenManager);
	}
	
	private void rotateGiftPackageLight()
	{
		HUB.tweenManager.killTarget(_giftPackageLight);
		buildGiftLightAnimate(_giftPackageLight, 4).repeat(Tween.INFINITY, 0).start(HUB.tweenManager);
	}

	/**
	 * Snaps rotation to 0, then turns the target to 360 linearly. The delay argument is used as
	 * that turn's duration, 4s from each caller. The callers repeat the whole sequence forever, so
	 * every lap restarts at 0.
	 */
	private Timeline buildGiftLightAnimate(SceneNode target, float delay)
	{
		return Timeline.createSequence().push(Tween.set(target, SceneNode.SceneNodeAccessor.ROTATION).target(0)).beginParallel()
				.push(Tween.to(target, SceneNode.SceneNodeAccessor.ROTATION, delay).target(360).ease(Linear.INOUT)).end();
	}
}
