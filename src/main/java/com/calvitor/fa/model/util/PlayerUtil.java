package com.calvitor.fa.model.util;

import com.calvitor.fa.math.FastMath;
import com.calvitor.fa.model.Player;
import com.calvitor.fa.model.damage.DamageInfo;
import com.calvitor.fa.model.damage.TurnDamageInfo;

public class PlayerUtil {
	public static final int HIT_POWER = 30;

	/**
	 * The power a player gets on a miss if it uses skills.
	 */
	public static final int MISS_USE_SKILL = 8;
	
	public static final int MISS_NOT_USE_SKILL = 5;

	/**
	 * The convert factor from Damage to power, everytime it is damaged, the
	 * power adds.
	 */
	public static final float DAMAGE_TO_ANGRY_POWER = .4f * 2 * 100.0f;

	/**
	 * Test whether the player is damaged according to the bounding oval of
	 * the bullet.
	 * 
	 * @param player
	 * @param dx
	 * @param dy
	 * @param dRadiusX
	 * @param dRadiusY
	 * @return
	 */
	public static boolean isPlayerDamaged(Player player, float dx, float dy, float dRadiusX, float dRadiusY) {
		return player.getHp() > 0 && !player.isInvincible()
				&& checkCollisionBetweenRectAndOval(player, dx, dy, dRadiusX, dRadiusY);
	}

	/**
	 * Judge whether the player's rect collides with the given oval.
	 * 
	 * @param player
	 * @param dx
	 * @param dy
	 * @param dRadiusX
	 * @param dRadiusY
	 * @return
	 */
	public static boolean checkCollisionBetweenRectAndOval(Player player, float dx, float dy, float dRadiusX,
			float dRadiusY) {
		// The rect is 5 narrower on each horizontal side than the player. It spans from getY() up
		// to getY() + height, so X is the horizontal center and Y is the bottom edge.
		float pLeft = player.getX() - player.getWidth() / 2 + 5;
		float pRight = player.getX() + player.getWidth() / 2 - 5;
		float pDown = player.getY()+0.f;
		float pUp = player.getY() + player.getHeight() - 0.f;

		return CalcUtil.checkCollisionBetweenRectAndOval(dx, dy, dRadiusX, dRadiusY, pLeft, pRight, pDown, pUp);
	}

	/**
	 * Gets the info of the damage the attacker deals to the defender.
	 * 
	 * @param attacker
	 * @param defender
	 * @param isCritical
	 * @return
	 */
	public static DamageInfo getDamageInfo(Player attacker, Player defender, boolean isCritical) {
		double attack = attacker.getAttack();
		double defence = defender.getDefence();
		// Base damage is attack² / (attack + defence). For example, attack 100 and defence 100
		// gives 50. If both are 0 the result is NaN, which later casts to 0.
		double damage = (attack / (attack + defence)) * attack;
		
		// Applies a random spread of under 5% either way: the factor lies in (0.95, 1.0] or [1.0,
		// 1.05).
		if (FastMath.nextRandomInt(2) == 1) {
			damage = damage * (1.0 + Math.random() / 20);
		} else {
			damage = damage * (1.0 - Math.random() / 20);
		}
		
		if (isCritical) {
			damage = damage * 1.5;
		}

		if (attacker.isCombo()) {
			damage = damage * attacker.getComboDamagePercent();
		}

		if (attacker.isSeprate()) {
			damage = damage * attacker.getSeprateDamagePercent();
		}

		if (attacker.isPowerUp()) {
			damage = damage * attacker.getPowerupDamagePercent();
		}

		if (attacker.isPowerMax()) {
			damage = damage * attacker.getPowermaxDamagePercent();
		}
		
		float attackerDamageCoefficient = attacker.getPlayerBuff().getDamageCoefficient();
		float playerWeakCoefficient = defender.getPlayerBuff().getWeakCoefficient();
		damage *= attackerDamageCoefficient;
		damage *= playerWeakCoefficient;

		// can't decrease hp less than zero.
		// can't decrease hp less than one when attacking a player of the same group.
		if (attacker.getGroup() == defender.getGroup()) {
			// Same-group hits always leave at least 1 HP when the defender has 1 or more.
			if (damage > defender.getHp() - 1) {
				damage = defender.getHp() - 1;
			}
		} else {
			if (damage > defender.getHp()) {
				damage = defender.getHp();
			}
		}

		// Power is computed from the clamped, truncated damage, so it never exceeds 80.
		int angryPower = cacluDefenderAngryPower((int) damage, defender);
		return new DamageInfo(isCritical, defender.getId(), (int) damage, angryPower);
	}

	/**
	 * Calculates the power the attacker gets for a turn.
	 * 
	 * @param info
	 * @param player
	 * @return
	 */
	public static int cacluAttackerAngryPower(TurnDamageInfo info, Player player) {
		int power = 0;
		boolean isUseItem;
		// Any of combo, separate, power-up or power-max counts as using a skill.
		if (player.isCombo() || player.isSeprate() || player.isPowerUp() || player.isPowerMax()) {
			isUseItem = true;
		} else {
			isUseItem = false;
		}
		// A player on a plane gains no attack power this turn.
		if (!player.isOnPlane()) {
			if (info.isDamagePeople()) {
				power += HIT_POWER;
			} else {
				power += isUseItem ? MISS_USE_SKILL : MISS_NOT_USE_SKILL;
			}
		}
		return power;
	}

	public static int cacluDefenderAngryPower(int damage, Player defender) {
		// The float cast avoids integer division, which would make every hit below max HP give 0.
		return (int) (((float) damage / defender.getMaxHp() * DAMAGE_TO_ANGRY_POWER));
	}

}
