/*
 * Gathers everything one attack turn produced: one BulletDamageInfo per bullet, DamageInfo entries
 * from skills, and the attacker id, angryPower and hp values. Result queries derive only from the
 * bullet list: getShootResultType classifies the turn, isDamagePeople reduces that to a hit test,
 * and isDamageEnemy checks each bullet's enemy flag.
 */
package com.calvitor.fa.model.damage;

import java.util.ArrayList;
import java.util.List;

public class TurnDamageInfo {

	/**
	 * 命中
	 */
	public static final int SHOOT_HIT = 0;
	/**
	 * 打空
	 */
	public static final int SHOOT_MISS = 1;
	/**
	 * Returned when the turn has no bullet records at all.
	 */
	public static final int SHOOT_OUT = 2;

	private List<BulletDamageInfo> bulletDamageInfoList = new ArrayList<BulletDamageInfo>();
	private List<DamageInfo> skillDamageInfoList = new ArrayList<DamageInfo>();

	private long attackerId;
	private int angryPower;
	private int hp;

	public long getAttackerId() {
		return attackerId;
	}

	public int getAngryPower() {
		return angryPower;
	}

	public int getHp() {
		return hp;
	}

	public void setAttackerId(long attackerId) {
		this.attackerId = attackerId;
	}

	public void setAngryPower(int angryPower) {
		this.angryPower = angryPower;
	}

	public void setHp(int hp) {
		this.hp = hp;
	}

	public List<BulletDamageInfo> getBulletDamageInfoList() {
		return bulletDamageInfoList;
	}

	public void addBulletDamageInfo(BulletDamageInfo ad) {
		bulletDamageInfoList.add(ad);
	}

	public List<DamageInfo> getSkillDamageInfoList() {
		return skillDamageInfoList;
	}

	public void addSkillDamageInfo(DamageInfo ad) {
		skillDamageInfoList.add(ad);
	}

	/**
	 * Linear search returning the first record with the given id, or null when none matches; with
	 * duplicate ids the later ones are never returned.
	 */
	public BulletDamageInfo getBulletDamageInfo(int bulletId) {
		for (int i = 0; i < bulletDamageInfoList.size(); i++) {
			BulletDamageInfo bulletDamageInfo = bulletDamageInfoList.get(i);
			if (bulletDamageInfo.getBulletId() == bulletId) {
				return bulletDamageInfo;
			}
		}
		return null;
	}

	public boolean isDamagePeople() {
		int result = getShootResultType();
		return result == SHOOT_HIT ? true : false;
	}

	/**
	 * True as soon as any bullet has its enemy flag set; an empty list yields false.
	 */
	public boolean isDamageEnemy() {
		boolean isShootSuccess = false;
		if (bulletDamageInfoList.size() == 0) {
			return isShootSuccess;
		}
		for (int i = 0; i < bulletDamageInfoList.size(); i++) {
			BulletDamageInfo bulletDamageInfo = bulletDamageInfoList.get(i);
			isShootSuccess = bulletDamageInfo.isDamageEnemy();
			if (isShootSuccess) {
				break;
			}
		}
		return isShootSuccess;
	}

	/**
	 * An empty list gives SHOOT_OUT; otherwise the first bullet with damage entries gives
	 * SHOOT_HIT, and SHOOT_MISS only if none has any. Example: bullets with 0 then 2 entries set
	 * MISS, then HIT and stop. The -1 start value is always overwritten because the list is
	 * non-empty here.
	 */
	public int getShootResultType() {
		int shootResultType = -1;
		if (bulletDamageInfoList.size() == 0) {
			return SHOOT_OUT;
		}
		for (int i = 0; i < bulletDamageInfoList.size(); i++) {
			BulletDamageInfo bulletDamageInfo = bulletDamageInfoList.get(i);
			if (bulletDamageInfo.getDamageInfoList().size() > 0) {
				shootResultType = SHOOT_HIT;
				break;
			}
			shootResultType = SHOOT_MISS;
		}
		return shootResultType;
	}

	public void clear() {
		bulletDamageInfoList.clear();
		skillDamageInfoList.clear();
		attackerId = -1;
		angryPower = -1;
		hp = -1;
	}

	/**
	 * Shallow copy: the lists are new, but they hold the same BulletDamageInfo and DamageInfo
	 * objects, so clearing one of those affects both turns.
	 */
	@Override
	public TurnDamageInfo clone() {
		TurnDamageInfo copy = new TurnDamageInfo();
		copy.bulletDamageInfoList.addAll(bulletDamageInfoList);
		copy.skillDamageInfoList.addAll(skillDamageInfoList);
		copy.attackerId = attackerId;
		copy.angryPower = angryPower;
		copy.hp = hp;
		return copy;
	}

	@Override
	public String toString() {
		return "TurnDamageInfo [bulletDamageInfoList=" + bulletDamageInfoList
				+ ", skillDamageInfoList=" + skillDamageInfoList
				+ ", attackerId=" + attackerId + ", angryPower=" + angryPower
				+ ", hp=" + hp + "]";
	}
}
