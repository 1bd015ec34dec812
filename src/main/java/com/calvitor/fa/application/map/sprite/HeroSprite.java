package com.calvitor.fa.application.map.sprite;

import com.calvitor.fa.application.map.sprite.controller.HeroController;
import com.calvitor.fa.application.ui.widget.SkillLabel;
import com.calvitor.fa.math.Rectangle;
import com.calvitor.fa.model.Player;
import com.calvitor.fa.scene.flat.SceneNode;
import com.calvitor.fa.scene.flat.Sprite;

/**
 * A fighter on the map, the size of its model player and anchored at its feet: the animated
 * figure (or the plane while flying), the name and life bar under the feet, the charge bar about
 * its middle, the turn marker and the labels of the skills used this turn above its head.
 */
public class HeroSprite extends SceneNode {
	private FlashAnimationSprite flashAnimationSprite;
	private Sprite planeSprite;
	private PlayerInfoWidget playerInfoWidget;
	private ChargeBarWidget chargeBarWidget;
	private Sprite marker;
	private SkillWidget skillWidget;
	private SceneNode powerMaxEffect;

	public HeroSprite(FlashAnimationSprite flashAnimationSprite, Player player, int myGroup) {
		setWidthHeight(player.getWidth(), player.getHeight());
		setAnchorPoint(0.5f, 0);
		float midX = getWidth() / 2;
		float midY = getHeight() / 2;

		powerMaxEffect = SpriteManager.getInstance().createFrameAnimationFromXML("battlemap/effect/powermax.xml", "battlemap/effect/");
		powerMaxEffect.setPosition(midX, midY);
		powerMaxEffect.setVisible(false);

		this.flashAnimationSprite = flashAnimationSprite;
		flashAnimationSprite.setPosition(midX, 0);

		planeSprite = new Sprite("battlemap/plane/paperplane");
		planeSprite.setAnchorPoint(0.5f, 0.5f);
		planeSprite.setPosition(midX, midY);
		planeSprite.setVisible(false);

		playerInfoWidget = new PlayerInfoWidget(player.getGroup(), myGroup);
		playerInfoWidget.setPosition(midX, 0);

		chargeBarWidget = new ChargeBarWidget();
		chargeBarWidget.setPosition(midX, midY);

		marker = new Sprite("battlemap/marker/1");
		marker.setAnchorPoint(0.5f, 0);
		marker.setPosition(midX, getHeight() + 10);
		marker.setVisible(false);

		skillWidget = new SkillWidget();
		skillWidget.setPosition(midX, getHeight() + 50);

		addChild(powerMaxEffect);
		addChild(flashAnimationSprite);
		addChild(planeSprite);
		addChild(playerInfoWidget);
		addChild(chargeBarWidget);
		addChild(marker);
		addChild(skillWidget);
	}

	/**
	 * The hero's box on the stage.
	 */
	public Rectangle getRect(Rectangle result) {
		return getBoundingBox(result);
	}

	public void setHeroController(HeroController controller) {
	}

	public FlashAnimationSprite getFlashAnimationSprite() {
		return flashAnimationSprite;
	}

	public PlayerInfoWidget getPlayerInfoWidget() {
		return playerInfoWidget;
	}

	public ChargeBarWidget getChargeBarWidget() {
		return chargeBarWidget;
	}

	public SceneNode getMarker() {
		return marker;
	}

	public SkillWidget getSkillWidget() {
		return skillWidget;
	}

	/**
	 * 1 faces right, -1 left; the figure and the plane are mirrored, the labels are not.
	 */
	public void setDirection(int direction) {
		flashAnimationSprite.setScaleX(direction);
		planeSprite.setScaleX(direction);
	}

	public void changeActiveState(boolean active) {
		marker.setVisible(active);
	}

	public void changeToPlane() {
		flashAnimationSprite.setVisible(false);
		planeSprite.setVisible(true);
	}

	public void changeToDefault() {
		planeSprite.setVisible(false);
		flashAnimationSprite.setVisible(true);
	}

	/**
	 * A one-off flash over the hero for an item or a skill.
	 */
	public void showPropEffect() {
		SceneNode effect = SpriteManager.getInstance().createSelfRemoveFrameAnimationFromeXML("battlemap/effect/prop.xml", "battlemap/effect/");
		effect.setPosition(getWidth() / 2, getHeight() / 2);
		addChild(effect);
		effect.getAnimation().start();
	}

	/**
	 * The glow that stays on the hero from power max until its shot is fired.
	 */
	public void showPowerMaxEffect() {
		powerMaxEffect.setVisible(true);
		powerMaxEffect.getAnimation().start();
	}

	public void hidePowerMaxEffect() {
		powerMaxEffect.setVisible(false);
		powerMaxEffect.getAnimation().stop();
	}

	public void layoutSkillWidget() {
		skillWidget.layout();
	}

	/**
	 * Labels for the skills used in a turn, one per skill (combo, scatter, power up, plane), stacked
	 * upwards in the order used.
	 */
	public static class SkillWidget extends SceneNode {
		private SkillLabel[] labels = new SkillLabel[4];
		private int used;

		public SkillWidget() {
			for (int i = 0; i < labels.length; i++) {
				labels[i] = new SkillLabel();
				labels[i].setVisible(false);
				addChild(labels[i]);
			}
		}

		/**
		 * The next free label, shown, or null once every label is in use.
		 */
		public SkillLabel getUseableSkillLabel() {
			if (used == labels.length) {
				return null;
			}
			SkillLabel label = labels[used++];
			label.setVisible(true);
			return label;
		}

		public void resetSkillLabels() {
			for (int i = 0; i < labels.length; i++) {
				labels[i].setVisible(false);
			}
			used = 0;
		}

		private void layout() {
			float y = 0;
			for (int i = 0; i < used; i++) {
				labels[i].setPosition(0, y);
				y += labels[i].getHeight();
			}
		}
	}
}
