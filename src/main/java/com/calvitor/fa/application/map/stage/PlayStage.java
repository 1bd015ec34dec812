package com.calvitor.fa.application.map.stage;

import android.view.MotionEvent;

import com.calvitor.fa.application.map.layer.HeroLayer;
import com.calvitor.fa.application.map.layer.LandformLayer;
import com.calvitor.fa.application.map.sprite.HeroSprite;
import com.calvitor.fa.application.map.sprite.controller.HeroController;
import com.calvitor.fa.application.map.stage.controller.BasePlayStageController;
import com.calvitor.fa.application.model.BaseBattleController;
import com.calvitor.fa.math.Vector2f;
import com.calvitor.fa.message.GameMessage;
import com.calvitor.fa.model.Landform;
import com.calvitor.fa.scene.flat.Layer;

/**
 * The battle map seen through its camera. Layers from the bottom: the ground, the craters' cut
 * (kept hidden: the ground layer already leaves it out) and their burnt rims, the heroes, the
 * bullet trails, the bullets and the effects. Touches on the map aim the local hero's charge bar
 * (within its reach) or walk the hero towards the touch until it is lifted.
 */
public class PlayStage extends VirtualStage {
	private BasePlayStageController stageController;

	private LandformLayer landformLayer;
	private Layer destroyAlphaLayer;
	private Layer destroyColorLayer;
	private HeroLayer heroLayer;
	private Layer particleLayer;
	private Layer bulletLayer;
	private Layer effectLayer;
	/** Craters on the destroy layers when the ground was last drawn. */
	private int craterCount;

	private boolean isAiming;
	private boolean isMoving;

	public void bindPlayStageController(BasePlayStageController controller) {
		stageController = controller;
	}

	/**
	 * Builds fresh layers for the bound controller's battle: the map size and the ground come from
	 * its battle model.
	 */
	public void initStage() {
		clearChildren();
		BaseBattleController battle = stageController.getBattleController();
		setWidthHeight(battle.getMapWidth(), battle.getMapHeight());

		landformLayer = new LandformLayer();
		destroyAlphaLayer = new Layer();
		destroyAlphaLayer.setVisible(false);
		destroyColorLayer = new Layer();
		heroLayer = new HeroLayer();
		particleLayer = new Layer();
		bulletLayer = new Layer();
		effectLayer = new Layer();

		addChild(landformLayer);
		addChild(destroyAlphaLayer);
		addChild(destroyColorLayer);
		addChild(heroLayer);
		addChild(particleLayer);
		addChild(bulletLayer);
		addChild(effectLayer);

		craterCount = 0;
		landformLayer.build(battle.getBattleModel().getLandform());
		isAiming = false;
		isMoving = false;
	}

	/**
	 * Redraws the ground when a crater was added or removed, or the model took a new landform (a
	 * resumed battle), so the ground shown is the one the model hits.
	 */
	@Override
	public void update(long interval) {
		if (landformLayer != null) {
			Landform landform = stageController.getBattleController().getBattleModel().getLandform();
			if (landform != landformLayer.getLandform() || destroyAlphaLayer.getChildCount() != craterCount) {
				craterCount = destroyAlphaLayer.getChildCount();
				landformLayer.build(landform);
			}
		}
		super.update(interval);
	}

	public boolean handleTouchMessage(GameMessage message) {
		MotionEvent event = (MotionEvent) message.data;
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			boolean handled = isAiming || isMoving;
			if (isMoving) {
				stageController.handleMoveButtonEnd();
			}
			isAiming = false;
			isMoving = false;
			return handled;
		}
		HeroController hero = stageController.getActiveHero();
		// Before the first turn there is no active hero yet.
		if (hero == null || stageController.isBattlePaused() || !stageController.isMyselfActived()) {
			return false;
		}
		HeroSprite sprite = hero.getHeroSprite();
		Vector2f touch = Vector2f.getTemp().set(event.getX(), event.getY());
		getOpenglPosition(touch, touch);
		// The charge bar turns about the hero's middle.
		Vector2f center = Vector2f.getTemp().set(sprite.getPostion().x, sprite.getPostion().y + sprite.getHeight() / 2);
		if (action == MotionEvent.ACTION_DOWN) {
			// The bar is scaled by the touch zoom, and so is its reach.
			float reach = hero.getChargeBarController().getScropeRadius() * stageController.getTouchZoom();
			if (Vector2f.length(center, touch) <= reach) {
				isAiming = true;
			} else {
				isMoving = true;
				stageController.handleMoveButtonStart(touch.x < center.x ? -1 : 1);
			}
		}
		if (isAiming) {
			hero.rotateChargeBar(center, touch);
		}
		Vector2f.releaseTemp(center);
		Vector2f.releaseTemp(touch);
		return isAiming || isMoving;
	}

	public float getMapWidth() {
		return getWidth();
	}

	public float getMapHight() {
		return getHeight();
	}

	public Layer getDestroyAlphaLayer() {
		return destroyAlphaLayer;
	}

	public Layer getDestroyColorLayer() {
		return destroyColorLayer;
	}

	public HeroLayer getHeroLayer() {
		return heroLayer;
	}

	public Layer getParticleLayer() {
		return particleLayer;
	}

	public Layer getBulletLayer() {
		return bulletLayer;
	}

	public Layer getEffectLayer() {
		return effectLayer;
	}
}
