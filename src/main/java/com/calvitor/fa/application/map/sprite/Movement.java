package com.calvitor.fa.application.map.sprite;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;

import com.calvitor.fa.base.HUB;
import com.calvitor.fa.model.Player;
import com.calvitor.fa.scene.flat.SceneNode;
import com.calvitor.fa.scene.flat.Sprite;

import java.util.HashMap;

/**
 * The power-max cut-in of the battle menu: a banner across the screen and the player's figure
 * sliding over it, in, a pause, and out. Figures are built once per battle for every man.
 */
public class Movement extends SceneNode {
	private static final float SLIDE_TIME = 0.6f;
	private static final float STAY_TIME = 1.6f;

	private Sprite banner;
	private HashMap<Long, ShowManAnimationSprite> figures = new HashMap<Long, ShowManAnimationSprite>();

	public Movement() {
		banner = new Sprite("battlemap/effect/movement/banner");
		banner.setAnchorPoint(0.5f, 0.5f);
		addChild(banner);
		setVisible(false);
	}

	/**
	 * Builds the hidden figure of a man for a later show.
	 */
	public void initMovement(Player player) {
		ShowManAnimationSprite figure = new ShowManAnimationSprite(player.getPlayerInfo());
		figure.initDefaultActions();
		figure.setVisible(false);
		addChild(figure);
		figures.put(player.getId(), figure);
	}

	/**
	 * Drops the last battle's figures.
	 */
	public void resetMovement() {
		for (SceneNode figure : figures.values()) {
			HUB.tweenManager.killTarget(figure);
			removeChild(figure);
		}
		figures.clear();
		setVisible(false);
	}

	public void show(Player player) {
		float width = HUB.sceneViewManager.getWidth();
		float height = HUB.sceneViewManager.getHeight();
		banner.setPosition(width / 2, height / 2);
		for (SceneNode node : figures.values()) {
			HUB.tweenManager.killTarget(node);
			node.setVisible(false);
		}
		final ShowManAnimationSprite figure = figures.get(player.getId());
		figure.setVisible(true);
		figure.setPosition(-width / 4, height / 2 - banner.getHeight() / 2);
		figure.playAction(ManAnimationSprite.BaseActions.STANDBY);
		setVisible(true);
		Timeline.createSequence()
				.push(Tween.to(figure, SceneNode.SceneNodeAccessor.POSITION_X, SLIDE_TIME).target(width / 2))
				.pushPause(STAY_TIME)
				.push(Tween.to(figure, SceneNode.SceneNodeAccessor.POSITION_X, SLIDE_TIME).target(width + width / 4))
				.setCallback(new TweenCallback() {
					@Override
					public void onEvent(int type, BaseTween<?> source) {
						if (type == TweenCallback.END) {
							figure.setVisible(false);
							setVisible(false);
						}
					}
				}).setCallbackTriggers(TweenCallback.ANY).start(HUB.tweenManager);
	}
}
