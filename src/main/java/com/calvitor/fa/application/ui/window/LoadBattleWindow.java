/*
 * Full-screen window shown while a battle loads. Player figures slide in from the screen edges,
 * then a "V" and an "S" zoom into place with a bullet effect, and a pulsing wait message follows.
 * initPlayerSprites must run first: it builds one PlayerFigureSprite per player, with a side
 * direction and a slot counted per side. startLoadAnimation then resets the VS parts and starts
 * one tween timeline per sprite. Every timeline that ends calls showVS, whose visibility guard
 * starts the VS sequence once per reset. The end of the S tween starts the wait-text loop, and
 * update counts the time field down while isCountDownBegin is set.
 */
package com.calvitor.fa.application.ui.window;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.equations.Back;
import aurelienribon.tweenengine.equations.Linear;
import aurelienribon.tweenengine.equations.Quart;

import com.game.catapult2.R;
import com.calvitor.fa.Sounds;
import com.calvitor.fa.animation.BaseAnimation;
import com.calvitor.fa.application.client.util.PlayerUtil;
import com.calvitor.fa.application.map.sprite.SpriteManager;
import com.calvitor.fa.application.ui.widget.PlayerFigureSprite;
import com.calvitor.fa.application.user.UserInfo;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.font.FontManager;
import com.calvitor.fa.font.ttf.DrawPrefference;
import com.calvitor.fa.font.ttf.FontStyle;
import com.calvitor.fa.font.ttf.frame.PlainText;
import com.calvitor.fa.model.Player;
import com.calvitor.fa.scene.flat.SceneNode;
import com.calvitor.fa.ui.ImageView;
import com.calvitor.fa.ui.NinePatch;
import com.calvitor.fa.ui.TextView;
import com.calvitor.fa.ui.Window;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

import java.util.ArrayList;
import java.util.List;

public class LoadBattleWindow extends Window {

	/**
	 * Passed to setWaitOtherText; checkWaitType picks WAIT_FOR_OTHERS when more than one player
	 * sits outside the local user's group.
	 */
	public static final int WAIT_FOR_OTHER = 0x01; 
	public static final int WAIT_FOR_OTHERS = 0x02; 
	
	private boolean isCountDownBegin;
	/**
	 * Countdown value that update reduces by dt and shows divided by 1000, so 15000 shows as "15";
	 * reset restores it.
	 */
	private float time = 15000f; 
	/**
	 * Last time value written to countDownText, so the text is rebuilt only when time changes.
	 */
	private float timeBuffer;
	
	/**
	 * Sprites built by initPlayerSprites; each call removes the previous ones from the window
	 * before replacing them.
	 */
	private List<PlayerFigureSprite> playerSpriteList = new ArrayList<PlayerFigureSprite>();
	private NinePatch bg;
	private ImageView fg;
	private SceneNode vsEffect;
	private ImageView vImage;
	private ImageView sImage;
	private TextView countDownText;
	
	private PlainText waitForOther;

	public LoadBattleWindow(String name) {
		super(name);
		bg = NinePatch.create9P(HUB.textureManager.getTextureByName("ui/common/common_bg"), 0);
		fg = new ImageView("ui/vsloadding/vs_bg");
		vsEffect = SpriteManager.getInstance().createLoaddingBulletEffect();
		vsEffect.setVisible(false);
		// The animation plays once, and the listener's onStop hides the node again through
		// stopVsEffect.
		vsEffect.getAnimation().setRepeatCount(1);
		vsEffect.getAnimation().setAnimationListener(new BaseAnimation.BaseAnimationListener() {
			@Override
			public void onStop() {
				stopVsEffect();
			}
		});
		
		
		vImage = new ImageView("ui/vsloadding/campaign_battle_animation_effect_v");
		vImage.setAnchorPoint(0.5f, 0.5f);
		// V and S start transparent and hidden; buildVsSequence fades them in once showVS runs.
		vImage.setAlpha(0);
		vImage.setVisible(false);
		sImage = new ImageView("ui/vsloadding/campaign_battle_animation_effect_s");
		sImage.setAnchorPoint(0.5f, 0.5f);
		sImage.setAlpha(0);
		sImage.setVisible(false);
		countDownText = new TextView(FontManager.getInstance().getFont("fonts/texturefont/countdown_1")) {
			// Keeps the countdown text's right-top corner on vImage's right-bottom corner, offset
			// by (0, -30), whenever the text relocates.
			protected void reLocate() {
				LayoutUtil.layout(countDownText, AlignType.RIGHT_TOP, vImage, AlignType.RIGHT_BOTTOM, 0, -30);
			}
		};
		countDownText.setVisible(false);
		countDownText.setAnchorPoint(0.5f, 0.5f);
		
		DrawPrefference preffer = new DrawPrefference();
		preffer.setAline(0.5f);
		// Gold 24-point text taken from the shared text pool, aligned at 0.5; it stays blank and
		// hidden until setWaitOtherText and startReadyState run.
		waitForOther = FontManager.getInstance().getTextPool().getPlainText(new FontStyle("arial_0", 24, true, 0xFFFFE77B), preffer);
		waitForOther.setText("");
		waitForOther.setAlpha(0);
		waitForOther.setVisible(false);
		addChildItems();
	}

	public void setWaitOtherText(int type) {
		if (type == WAIT_FOR_OTHER) {
			waitForOther.setText(HUB.activity.getResources().getString(R.string.wait_for_other_player));
		} else {
			waitForOther.setText(HUB.activity.getResources().getString(R.string.wait_for_other_player));
		}
	}
	
	public void stopVsEffect() {
		vsEffect.setVisible(false);
		vsEffect.getAnimation().stop();
	}
	
	public void showVsEffect() {
		vsEffect.setVisible(true);
		vsEffect.getAnimation().start();
	}
	

	/**
	 * Slots are counted separately for each side, so groups [left, right, left] give slots 0, 0
	 * and 1. Right-group players face -1 and all others face 1. Sprites start at alpha 0 and stay
	 * invisible until their flash-in timeline sets alpha to 1.
	 */
	public void initPlayerSprites(List<Player> playerList) { 
		checkWaitType(playerList);
		
		// Removing the old sprites from the window before clearing the list keeps sprites from an
		// earlier call from staying attached.
		for (int i = 0; i < playerSpriteList.size(); ++i) {
			removeChild(playerSpriteList.get(i));
		}
		playerSpriteList.clear();
		int rightSlot = 0;
		int leftSlot = 0;
		for (int i = 0; i < playerList.size(); ++i) {
			Player player = playerList.get(i);
			PlayerFigureSprite playerSprite = new PlayerFigureSprite(player.getPlayerInfo());
			playerSprite.setPlayerName(player.getName().trim());
			playerSprite.setPlayerLevel(player.getLevel());
			if (player.getGroup() == Player.GROUP_RIGHT) {
				playerSprite.setDirection(-1);
				playerSprite.setSlot(rightSlot);
				rightSlot++;
			} else {
				playerSprite.setDirection(1);
				playerSprite.setSlot(leftSlot);
				leftSlot++;
			}
			playerSprite.layoutChild(player.getPlayerInfo());
			playerSprite.setAlpha(0);
			
			if (PlayerUtil.isWorldBoss(player.getPlayerInfo())) {
				// World-boss figures get their flash animation scaled to 0.4.
				playerSprite.getFlashAnim().setScale(0.4f);
			}
			addChild(playerSprite);
			
			playerSpriteList.add(playerSprite);
		}
		// Passes the current child count as waitForOther's position, which places it after the
		// sprites just added.
		relocateChild(waitForOther, getChildCount());
	}

	/**
	 * If the local user is not in the list, myGroup stays 0 and every player with a non-zero group
	 * counts as other. In a 2 vs 2 match otherGroupCount is 2, which selects WAIT_FOR_OTHERS.
	 */
	private void checkWaitType(List<Player> playerList) {
		int myGroup = 0;
		int otherGroupCount = 0;
		for (int i = 0; i < playerList.size(); ++i) {
			Player player = playerList.get(i);
			if (player.getId() == UserInfo.getInstance().getUserId()) {
				myGroup = player.getGroup();
				break;
			}
		}
		for (int i = 0; i < playerList.size(); ++i) {
			Player player = playerList.get(i);
			if (player.getGroup() != myGroup) {
				otherGroupCount++;
			}
		}
		
		if (otherGroupCount > 1) {
			setWaitOtherText(WAIT_FOR_OTHERS);
		} else {
			setWaitOtherText(WAIT_FOR_OTHER);
		}
	}

	/**
	 * Exactly two sprites use the two-player layout; any other count uses the layout with up to
	 * three slots per side.
	 */
	private void startPlayerSpritesAnimation() {
		if (playerSpriteList.size() == 2) {
			layoutTwoPlayer();
		} else {
			layoutPlayer();
		}
	}

	/**
	 * Only slot 0 on each side is animated. The left sprite moves from x -100 to 162 at y 97. The
	 * right sprite mirrors this from screenWidth + 100 to screenWidth - 162, and a world boss on
	 * that side uses y 62 and stops at screenWidth - 210.
	 */
	private void layoutTwoPlayer() {
		for (int i = 0; i < playerSpriteList.size(); ++i) {
			PlayerFigureSprite playerSprite = playerSpriteList.get(i); 
			// Stops tweens still running on the sprite from an earlier start, so two timelines
			// never drive the same position.
			HUB.tweenManager.killTarget(playerSprite);
			playerSprite.setDirection(playerSprite.getDirection());
			if (playerSprite.getDirection() == 1) {
				if (playerSprite.getSlot() == 0) {
					float scale = 0.9f;
					// The scale multiplies the base scale setDirection restores above, so repeated
					// calls on the same sprites do not compound.
					playerSprite.setScale(playerSprite.getScale().x * scale, playerSprite.getScale().y * scale);
					playerSprite.setPositionY(97);
					buildFlashSpriteSequence(playerSprite, 1f, -100, 162).start(HUB.tweenManager);
				}
			 } else {
				 // Right-side x values are measured back from the screen width so they mirror the
				 // left side.
				 float screenWidth = HUB.sceneViewManager.getWidth(); 
				 if (playerSprite.getSlot() == 0) {
					float scale = 0.9f;
					playerSprite.setScale(playerSprite.getScale().x * scale, playerSprite.getScale().y * scale);
					
					if (!PlayerUtil.isWorldBoss(playerSprite.getPlayerInfo())) {
					playerSprite.setPositionY(97);
					buildFlashSpriteSequence(playerSprite, 1f, screenWidth + 100, screenWidth - 162).start(HUB.tweenManager);
					} else {
						playerSprite.setPositionY(62);
						buildFlashSpriteSequence(playerSprite, 1f, screenWidth + 100, screenWidth - 210).start(HUB.tweenManager);
					}
				 } 
			 }
		}
	}

	/**
	 * Slots 0, 1 and 2 get scales 0.9, 0.85 and 0.75, y 97, 184 and 75, and stop 266, 152 and 104
	 * in from their own screen edge. A sprite in slot 3 or higher gets no timeline, so it stays at
	 * alpha 0.
	 */
	private void layoutPlayer() {
		for (int i = 0; i < playerSpriteList.size(); ++i) {
			PlayerFigureSprite playerSprite = playerSpriteList.get(i); 
			HUB.tweenManager.killTarget(playerSprite);
			playerSprite.setDirection(playerSprite.getDirection());
			if (playerSprite.getDirection() == 1) {
				if (playerSprite.getSlot() == 0) {
					float scale = 0.9f;
					playerSprite.setScale(playerSprite.getScale().x * scale, playerSprite.getScale().y * scale);
					playerSprite.setPositionY(97);
					buildFlashSpriteSequence(playerSprite, 1f, -100, 266).start(HUB.tweenManager);
				} else if (playerSprite.getSlot() == 1) {
					float scale = 0.85f;
					playerSprite.setScale(playerSprite.getScale().x * scale, playerSprite.getScale().y * scale);
					playerSprite.setPositionY(184);
					buildFlashSpriteSequence(playerSprite, 1f, -100, 152).start(HUB.tweenManager);
				} else if (playerSprite.getSlot() == 2) {
					float scale = 0.75f;
					playerSprite.setScale(playerSprite.getScale().x * scale, playerSprite.getScale().y * scale);
					playerSprite.setPositionY(75);
					buildFlashSpriteSequence(playerSprite, 1f, -100, 104).start(HUB.tweenManager);
				}
			 } else {
				 float screenWidth = HUB.sceneViewManager.getWidth(); 
				 if (playerSprite.getSlot() == 0) {
					float scale = 0.9f;
					playerSprite.setScale(playerSprite.getScale().x * scale, playerSprite.getScale().y * scale);
					playerSprite.setPositionY(97);
					buildFlashSpriteSequence(playerSprite, 1f, screenWidth + 100, screenWidth - 266).start(HUB.tweenManager);
				 } else if (playerSprite.getSlot() == 1) {
					float scale = 0.85f;
					playerSprite.setScale(playerSprite.getScale().x * scale, playerSprite.getScale().y * scale);
					playerSprite.setPositionY(184);
					buildFlashSpriteSequence(playerSprite, 1f, screenWidth + 100, screenWidth - 152).start(HUB.tweenManager);
				 } else if (playerSprite.getSlot() == 2) {
					float scale = 0.75f;
					playerSprite.setScale(playerSprite.getScale().x * scale, playerSprite.getScale().y * scale);
					playerSprite.setPositionY(75);
					buildFlashSpriteSequence(playerSprite, 1f, screenWidth + 100, screenWidth - 104).start(HUB.tweenManager);
				 } 
			 }
		}
	}
	
	/**
	 * Children are added in this order, with waitForOther passed an index of -1.
	 */
	private void addChildItems() {
		addChild(bg);
		addChild(fg);
        addChild(vsEffect);
		addChild(vImage);
		addChild(sImage);
		addChild(countDownText);
		addChild(waitForOther, -1);
	}
	
	@Override
	public void update(long dt) {
		super.update(dt);
		if (isCountDownBegin) {
			time -= dt;
			if (time < 0) {
				time = 0;
				isCountDownBegin = false;
			}
			
			if (timeBuffer != time) {
				timeBuffer = time;
				countDownText.setText(new StringBuilder().append((int)(timeBuffer / 1000)).toString());
			}
		}
	}
	
	/**
	 * Called at the end of each sprite's flash-in; setting vImage visible makes later calls skip
	 * until reset hides it again. The V zooms in over 0.6. At its end the S becomes visible and
	 * the effect plays centred on V. The S zooms in over 0.5, then the effect replays centred on S
	 * and the ready state begins. The sound starts together with the sequence.
	 */
	private void showVS() {
		if (!vImage.isVisible()) {
			vImage.setVisible(true);
			HUB.tweenManager.killTarget(vImage);
			HUB.tweenManager.killTarget(sImage);
			
			Timeline.createSequence()
			.push(buildVsSequence(vImage, 0.6f).setCallback(new TweenCallback() {
				@Override
				public void onEvent(int type, BaseTween<?> source) {
					// Callbacks fire on ANY trigger, so END is filtered to act only once each
					// tween completes.
					if (type == TweenCallback.END) {
						sImage.setVisible(true);
						LayoutUtil.layout(vsEffect, AlignType.CENTER, vImage, AlignType.CENTER);
						showVsEffect();
					}
				}
			}).setCallbackTriggers(TweenCallback.ANY))
			.push(buildVsSequence(sImage, 0.5f).setCallback(new TweenCallback() {
				@Override
				public void onEvent(int type, BaseTween<?> source) {
					if (type == TweenCallback.END) {
						showVsEffect();
						LayoutUtil.layout(vsEffect, AlignType.CENTER, sImage, AlignType.CENTER);
						startReadyState();
					}
				}

			}).setCallbackTriggers(TweenCallback.ANY))
			.start(HUB.tweenManager);
			HUB.soundManager.playSound(Sounds.snd_9);
		}
	}
	
	/**
	 * Places the wait text under V's left-bottom corner, offset by (20, -60), and restarts its
	 * pulse after removing any loop still running.
	 */
	private void startReadyState() {
		LayoutUtil.layout(waitForOther, AlignType.LEFT_TOP, vImage, AlignType.LEFT_BOTTOM, 20, -60);
		waitForOther.setAlpha(0);
		waitForOther.setVisible(true);
		HUB.tweenManager.killTarget(waitForOther);
		buildWaitOtherSequence(waitForOther, 0.8F).start(HUB.tweenManager);
	}
	
	/**
	 * Alpha jumps to 0.3, rises to 1 over delay, falls back to 0.3 over delay, and repeats forever
	 * with no gap.
	 */
	private Timeline buildWaitOtherSequence(SceneNode target, float delay) {
		return Timeline.createSequence()
				.push(Tween.set(target, SceneNode.SceneNodeAccessor.ALPHA).target(0.3F))
				.push(Tween.to(target, SceneNode.SceneNodeAccessor.ALPHA, delay).target(1f).ease(Linear.INOUT))
				.push(Tween.to(target, SceneNode.SceneNodeAccessor.ALPHA, delay).target(0.3F).ease(Linear.INOUT))
				.repeat(Tween.INFINITY, 0);
	}
	
	/**
	 * The target jumps to alpha 0 and scale 10, then fades to 1 and shrinks to scale 1 in parallel
	 * over delay with Quart easing.
	 */
	private Timeline buildVsSequence(SceneNode target, float delay) {
		return Timeline.createSequence()
				.push(Tween.set(target, SceneNode.SceneNodeAccessor.ALPHA).target(0.0F))
				.push(Tween.set(target, SceneNode.SceneNodeAccessor.SCALE_XY).target(10, 10))
                .beginParallel()
                .push(Tween.to(target, SceneNode.SceneNodeAccessor.ALPHA, delay).target(1f).ease(Quart.INOUT))
                .push(Tween.to(target, SceneNode.SceneNodeAccessor.SCALE_XY, delay).target(1f, 1f).ease(Quart.INOUT))
                .end();
	}
	
	/**
	 * The target snaps to setPostionX at alpha 1, pauses 0.5, then slides to toPostionX over delay
	 * with Back easing, which overshoots. The END callback calls showVS.
	 */
	private Timeline buildFlashSpriteSequence(SceneNode target, float delay, float setPostionX, float toPostionX) {
		return Timeline.createSequence()
				.beginParallel()
				.push(Tween.set(target, SceneNode.SceneNodeAccessor.POSITION_X).target(setPostionX))
				.push(Tween.set(target, SceneNode.SceneNodeAccessor.ALPHA).target(1f))
				.end()
				.pushPause(0.5F)
				.beginParallel()
				.push(Tween.to(target, SceneNode.SceneNodeAccessor.POSITION_X, delay).target(toPostionX).ease(Back.INOUT))
				.end()
				.setCallback(new TweenCallback() {
					@Override
					public void onEvent(int type, BaseTween<?> source) {
						if (type==TweenCallback.END) {
							showVS();
						}
					}
				}).setCallbackTriggers(TweenCallback.ANY);
		
	}
	
	@Override
	protected void layoutSelf() {
		super.layoutSelf();
		
		float w = getParent().getWidth();
		float h = getParent().getHeight();
		bg.setWidthHeight(w, h);
		LayoutUtil.layoutToParent(bg, AlignType.LEFT_TOP, AlignType.LEFT_TOP);
		LayoutUtil.layout(fg, AlignType.CENTER, bg, AlignType.CENTER);
		LayoutUtil.layout(vsEffect, AlignType.CENTER_TOP, fg, AlignType.CENTER_TOP);
		LayoutUtil.layout(vImage, AlignType.RIGHT_CENTER, vsEffect, AlignType.LEFT_CENTER, vsEffect.getWidth() / 2f + 20, 30);
		LayoutUtil.layout(sImage, AlignType.LEFT_CENTER, vsEffect, AlignType.RIGHT_CENTER, -vsEffect.getWidth() / 2f, 0);
	}
	
	/**
	 * Must follow initPlayerSprites, since it only animates sprites already in the list.
	 */
	public void startLoadAnimation() {
		reset();
		startPlayerSpritesAnimation();
	}

	/**
	 * Hiding vImage here lets showVS's guard pass again on the next run.
	 */
	private void reset() {
		isCountDownBegin = false;
		time = 15000f;
		vsEffect.setVisible(false);
		vImage.setVisible(false);
		vImage.setAlpha(0);
		sImage.setVisible(false);
		sImage.setAlpha(0);
		countDownText.setVisible(false);
		waitForOther.setAlpha(0);
		waitForOther.setVisible(false);
	}
	
	@Override
	protected boolean onKeyBack() {
		return true;
	}
}
