/*
 * Draws the enemy slot of a room: a background plus either a placeholder sprite or an animated
 * boss figure picked from a map id. setEnemyUnitFigureByMapId maps the id to a boss type through a
 * fixed table, asks SpriteManager for that monster's animation and places it in the playerSeat
 * node, scaled per type. Unknown ids and resets fall back to the placeholder. choseEnemyType keeps
 * exactly one of the placeholder and the seat visible.
 */
package com.calvitor.fa.application.ui.widget;

import com.calvitor.fa.application.map.sprite.FlashAnimationSprite;
import com.calvitor.fa.application.map.sprite.SpriteManager;
import com.calvitor.fa.scene.flat.SceneNode;
import com.calvitor.fa.scene.flat.Sprite;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

public class RoomEnemyUnitWidget extends AbstractWidget {

	public enum EnemyType {
		UnKnow, Boss
	}

	private Sprite bg;
	private Sprite unKnowPlayer;
	private SceneNode playerSeat;

	public RoomEnemyUnitWidget() {
		super();
		bg = new Sprite("ui/main/room_enemy");
		unKnowPlayer = new Sprite("ui/main/room_unknow");
		playerSeat = new SceneNode();

		// choseEnemyType just below makes the placeholder visible again, so the net start state is
		// placeholder shown and seat hidden.
		unKnowPlayer.setVisible(false);
		playerSeat.setVisible(false);
		choseEnemyType(EnemyType.UnKnow);

		addChild(bg);
		addChild(unKnowPlayer);
		addChild(playerSeat);

		setWidthHeight(bg.getWidth(), bg.getHeight());
	}

	public void setEnemyUnitFigureByMapId(int mapId) {
		int bossType = findPlayerTypeByMapId(mapId);
		if (bossType == -1) {
			choseEnemyType(EnemyType.UnKnow);
		} else {
			choseEnemyType(EnemyType.Boss);
			setPlayerFigureByBossType(bossType);
		}
	}

	/**
	 * Only visibility changes here; the last boss figure stays inside playerSeat until the next
	 * boss type replaces it.
	 */
	public void resetEnemyUnitFigure() {
		choseEnemyType(EnemyType.UnKnow);
	}

	/**
	 * Map ids come in pairs that share one boss type: 11/12, 21/22, 31/32, 41/42 and 51/52. For
	 * example 32 gives 2301, while 33 or 0 gives -1, which the caller treats as unknown.
	 */
	private int findPlayerTypeByMapId(int mapId) {
		int playerType = -1;
		if (mapId == 11 || mapId == 12) {
			playerType = 2101;
		} else if (mapId == 21 || mapId == 22) {
			playerType = 2201;
		} else if (mapId == 31 || mapId == 32) {
			playerType = 2301;
		} else if (mapId == 41 || mapId == 42) {
			playerType = 2401;
		} else if (mapId == 51 || mapId == 52) {
			playerType = 2501;
		}
		return playerType;
	}

	private void setPlayerFigureByBossType(int bossType) {
		// Clearing first keeps at most one figure in the seat across repeated calls.
		playerSeat.clearChildren();
		FlashAnimationSprite playerFigure = createBossFlashAnimationSpriteByBossType(bossType);
		playerFigure.initAction("standby");
		playerFigure.playAction("standby");
		// The negative x scale mirrors the figure horizontally.
		playerFigure.setScale(-1, 1);
		setPlayerSeat(bossType);
		playerSeat.addChild(playerFigure);
	}

	/**
	 * The scale goes on the seat, not the figure, so it also applies to the figure through its
	 * parent: 2401 uses 0.3, 2501 uses 0.6 and every other type uses 0.5.
	 */
	private void setPlayerSeat(int bossType) {
		if (bossType == 2401) {
			playerSeat.setScale(0.3f);
		} else if (bossType == 2501) {
			playerSeat.setScale(0.6f);
		} else {
			playerSeat.setScale(0.5f);
		}
	}

	private FlashAnimationSprite createBossFlashAnimationSpriteByBossType(
			int bossType) {
		FlashAnimationSprite flashAnimationSprite = SpriteManager.getInstance()
				.createMonsterAnimationSprite(bossType);
		return flashAnimationSprite;
	}

	@Override
	protected void layoutSelf() {
		LayoutUtil.layoutToParent(bg, AlignType.LEFT_TOP, AlignType.LEFT_TOP);
		LayoutUtil.layoutToParent(unKnowPlayer, AlignType.CENTER,
				AlignType.CENTER, 0, -5);
		// The seat is bottom-centred and raised by 30, and the placeholder is centred and shifted
		// by -5 on y.
		LayoutUtil.layoutToParent(playerSeat, AlignType.CENTER_BOTTOM,
				AlignType.CENTER_BOTTOM, 0, 30);
	}

	private void choseEnemyType(EnemyType enemyType) {
		switch (enemyType) {
		case UnKnow:
			unKnowPlayer.setVisible(true);
			playerSeat.setVisible(false);
			break;
		case Boss:
			playerSeat.setVisible(true);
			unKnowPlayer.setVisible(false);
			break;
		default:
			break;
		}
	}

}
