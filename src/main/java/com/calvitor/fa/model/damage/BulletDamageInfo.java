/*
 * Records the outcome of one bullet within a turn: its config id, where it started, where it
 * collided, whether it hit an enemy, and the DamageInfo entries it produced. Callers build it
 * through the constructor, append entries with addDamageInfo, and can reset it with clear so one
 * instance can be reused.
 */
package com.calvitor.fa.model.damage;

import com.calvitor.fa.math.Vector2f;

import java.util.ArrayList;
import java.util.List;

public class BulletDamageInfo {
	/**
	 * 弹片装configid
	 */
	private int bulletId;
	/**
	 * 弹片装起始点
	 */
	private Vector2f bulletOriginPosition;

	/**
	 * Defaults to false and changes only through setDamageEnemy or clear;
	 * TurnDamageInfo.isDamageEnemy reads it across all bullets of a turn.
	 */
	private boolean isDamageEnemy;
	/**
	 * 弹片碰撞点
	 */
	private Vector2f bulletCollisionPosition;
	/**
	 * Public and also returned as is by getDamageInfoList, so outside code can change the list
	 * directly; TurnDamageInfo counts a bullet as a hit when this list is non-empty.
	 */
	public List<DamageInfo> damageInfoList = new ArrayList<DamageInfo>();

	public BulletDamageInfo(int bulletId, float origein_x, float origein_y,
			float colli_x, float colli_y) {
		bulletOriginPosition = new Vector2f();
		bulletCollisionPosition = new Vector2f();
		this.bulletId = bulletId;
		bulletOriginPosition.set(origein_x, origein_y);
		bulletCollisionPosition.set(colli_x, colli_y);
	}

	public int getBulletId() {
		return bulletId;
	}

	public void setBulletId(int bulletIndex) {
		this.bulletId = bulletIndex;
	}

	public boolean isDamageEnemy() {
		return isDamageEnemy;
	}

	public void setDamageEnemy(boolean isDamageEnemy) {
		this.isDamageEnemy = isDamageEnemy;
	}

	public List<DamageInfo> getDamageInfoList() {
		return damageInfoList;
	}

	public void addDamageInfo(DamageInfo ad) {
		damageInfoList.add(ad);
	}

	/**
	 * Returns the held vector itself, so changing it changes this record; the same holds for the
	 * collision position.
	 */
	public Vector2f getBulletOriginPosition() {
		return bulletOriginPosition;
	}

	public void setBulletOriginPosition(float x, float y) {
		bulletOriginPosition.set(x, y);
	}

	public Vector2f getBulletCollisionPosition() {
		return bulletCollisionPosition;
	}

	public void setBulletCollisionPosition(float x, float y) {
		bulletCollisionPosition.set(x, y);
	}

	/**
	 * Resets to sentinel values, an id of -1 and positions of -1,-1, while keeping the same vector
	 * objects rather than replacing them.
	 */
	public void clear() {
		damageInfoList.clear();
		bulletId = -1;
		isDamageEnemy = false;
		bulletOriginPosition.set(-1, -1);
		bulletCollisionPosition.set(-1, -1);
	}

	@Override
	public String toString() {
		return "BulletDamageInfo [damageInfoList=" + damageInfoList
				+ ", bulletId=" + bulletId + ", isDamageEnemy=" + isDamageEnemy
				+ ", bulletOriginPosition=" + bulletOriginPosition
				+ ", bulletCollisionPosition=" + bulletCollisionPosition + "]";
	}
}
