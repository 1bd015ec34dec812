/*
 * Hall-screen entry button for the world boss. On each frame update it checks a refresh flag on
 * the hall button manager. Only when that flag is set does it recompute the pulsing activity
 * highlight, the locked or unlocked look (from the boss stage id) and the gift badge, and then it
 * clears the flag. The style chosen there decides what a click does: unlocked switches to the
 * world boss scene, locked pushes a notice showing the required level.
 */
package com.calvitor.fa.application.ui.widget;

import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.equations.Linear;

import com.game.catapult2.R;
import com.calvitor.fa.Sounds;
import com.calvitor.fa.animation.FrameAnimation;
import com.calvitor.fa.application.map.sprite.SpriteManager;
import com.calvitor.fa.application.model.data.ClientDataManager;
import com.calvitor.fa.application.model.data.HallWorldBossButtonManager;
import com.calvitor.fa.application.model.data.WorldBossManager;
import com.calvitor.fa.application.model.data.WorldBossRankManager;
import com.calvitor.fa.application.ui.window.NotifyWindow;
import com.calvitor.fa.application.ui.window.WindowFactory;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.scene.SceneEnum;
import com.calvitor.fa.scene.flat.SceneNode;
import com.calvitor.fa.scene.flat.Sprite;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.BaseButton;
import com.calvitor.fa.ui.BitmapButton;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

public class WorldBossHallButton extends BaseButton implements BaseButton.ClickListener {
	private enum WorldBossHallButtonStyle {
		lock, unLock;
	}

	/**
	 * Stays null until the first refresh in update, so a click before then only plays the sound.
	 */
	private WorldBossHallButtonStyle style;
	/**
	 * The three managers are fetched once at construction; update and onButtonClick then read them
	 * on every frame or tap.
	 */
	private HallWorldBossButtonManager hallWorldBossButtonManager = ClientDataManager.getInstance().getHallWorldBossButtonManager();
	private WorldBossRankManager worldBossRankManager = ClientDataManager.getInstance().getWorldBossRankManager();
	private WorldBossManager worldBossManager = ClientDataManager.getInstance().getWorldBossManager();

	private BitmapButton worldBossButton = new BitmapButton("ui/main/worldboss_a", "ui/main/worldboss_b");
	private Sprite bossButtonLock = new Sprite("ui/main/hall_boss_fight_lock");
	private Sprite worldBossName = new Sprite("ui/main/hall_worldboss");
	private Sprite activityEffect = new Sprite("ui/main/worldboss_b");
	private GiftButton giftButton;
	private SceneNode _transmitEffect;

	public WorldBossHallButton() {
		giftButton = new GiftButton();
		giftButton.setScale(0.5f);

		// Looping frame animation, reset to its first frame and started here. Afterwards
		// choseWorldButtonStyle only shows or hides it and never restarts it.
		_transmitEffect = SpriteManager.getInstance().createFrameAnimation("ui/main/transmit_effect_", 1, 10, 0.2f, true);
		((FrameAnimation) _transmitEffect.getAnimation()).setInitFrame(0);
		_transmitEffect.getAnimation().start();

		addChild(worldBossButton);
		addChild(worldBossName);
		addChild(giftButton);
		addChild(_transmitEffect);
		addChild(bossButtonLock);
		addChild(activityEffect);

		setWidthHeight(worldBossButton.getWidth(), worldBossButton.getHeight());

		setOnTouchListener();
		setClickListener(this);
	}

	@Override
	public void update(long dt) {
		super.update(dt);

		// Work runs only while the flag is on, and the flag is reset at the end, so one refresh
		// request updates the view once rather than on every frame.
		if (hallWorldBossButtonManager.isRefreshViewFlagOn() == true) {
			// The highlight needs both the hint flag and the activity time; if either is false it
			// is hidden.
			if (hallWorldBossButtonManager.isNeedShowBossActivityHint() == true && hallWorldBossButtonManager.isInActivityTime() == true) {
				activityEffect.setVisible(true);
				startActivityEffect(activityEffect);
			} else {
				activityEffect.setVisible(false);
			}

			// A stage id of 0 selects the lock style; any other value selects the unlocked style.
			if (worldBossManager.getStageId() == 0) {
				choseWorldButtonStyle(WorldBossHallButtonStyle.lock);
			} else {
				choseWorldButtonStyle(WorldBossHallButtonStyle.unLock);
			}

			if (worldBossRankManager.isHaveGiftReward() == true) {			
				giftButton.setVisible(true);
			} else {
				giftButton.setVisible(false);
			}

			hallWorldBossButtonManager.resetRefreshViewFlag();
		}

	}

	private void choseWorldButtonStyle(WorldBossHallButtonStyle style) {
		this.style = style;

		// The two styles are opposites, so after this switch the lock sprite and the transmit
		// effect are never visible together.
		switch (style) {
		case lock:
			bossButtonLock.setVisible(true);
			_transmitEffect.setVisible(false);
			break;

		case unLock:
			bossButtonLock.setVisible(false);
			_transmitEffect.setVisible(true);
			break;
		}
	}

	@Override
	protected void layoutSelf() {
		super.layoutSelf();

		LayoutUtil.layoutToParent(worldBossButton, AlignType.CENTER, AlignType.CENTER);
		// The gift badge, scaled to half size in the constructor, sits in the main button's
		// bottom-right corner, offset by 13.
		LayoutUtil.layout(giftButton, AlignType.RIGHT_BOTTOM, worldBossButton, AlignType.RIGHT_BOTTOM, 0, 13);

		LayoutUtil.layout(_transmitEffect, AlignType.LEFT_TOP, worldBossButton, AlignType.LEFT_TOP, 10, -21);
		LayoutUtil.layout(worldBossName, AlignType.CENTER_TOP, worldBossButton, AlignType.CENTER_BOTTOM, 0, 15);
		LayoutUtil.layout(bossButtonLock, AlignType.CENTER, worldBossButton, AlignType.CENTER);

		// The highlight uses the worldboss_b image centred on the main button, so the pulsing
		// overlay lies exactly over it.
		LayoutUtil.layout(activityEffect, AlignType.CENTER, worldBossButton, AlignType.CENTER);
	}

	@Override
	public void onButtonClick(AbstractWidget button) {
		HUB.soundManager.playSound(Sounds.snd_3);
		if (style == WorldBossHallButtonStyle.unLock) {
			HUB.sceneManager.switchTo(SceneEnum.WorldBoss);
		} else if (style == WorldBossHallButtonStyle.lock) {
			NotifyWindow bossLockHitWindow = (NotifyWindow) WindowFactory.getWindow("NotifyWindow");
			
			String worldBossLockHint = HUB.activity.getResources().getString(R.string.World_boss_lock_Hint);

			// The localized hint is a format string, and the manager's required level is
			// substituted into its placeholder.
			bossLockHitWindow.setText(String.format(worldBossLockHint, worldBossManager.getNeedLevel()));
			bossLockHitWindow.setRunnable(new Runnable() {
				@Override
				public void run() {
					// The notice has left the stack already: popping here took the hall window too.
				}
			});
			HUB.getCurrWindowManager().pushWindow(bossLockHitWindow);
		}
	}

	/**
	 * Only attaches the touch listener; the click listener is set separately in the constructor.
	 */
	protected void setOnTouchListener() {
		ButtonTouchListener listener = new ButtonTouchListener(this);
		addOnTouchListener(listener);
	}
	
	public GiftButton getGiftButton() {
		return giftButton;
	}

	private void startActivityEffect(SceneNode target) {
		// Killing any existing tweens on the target first keeps repeated refreshes from stacking
		// several endless timelines on the same alpha.
		HUB.tweenManager.killTarget(target);
		target.setAlpha(0.1f);
		bulidActivityEffectAnimation(target, 0.5f).start(HUB.tweenManager);
	}

	private Timeline bulidActivityEffectAnimation(SceneNode target, float delay) {
		// Builds three linear alpha tweens, using the delay argument as each tween's duration.
		// With 0.5, the alpha holds at 0.1 for 0.5s (it already starts there), rises to 0.9 over
		// 0.5s and falls back over 0.5s. That 1.5s cycle repeats forever with no pause between
		// rounds.
		Timeline timeline = Timeline.createSequence().push(Tween.to(target, SceneNode.SceneNodeAccessor.ALPHA, delay).target(0.1f).ease(Linear.INOUT)).push(Tween.to(target, SceneNode.SceneNodeAccessor.ALPHA, delay).target(0.9f).ease(Linear.INOUT)).push(Tween.to(target, SceneNode.SceneNodeAccessor.ALPHA, delay).target(0.1f).ease(Linear.INOUT)).repeat(Tween.INFINITY, 0);

		return timeline;
	}
}
