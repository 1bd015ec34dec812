/*
 * Static helpers for a turn-based artillery battle: critical-hit rolls, loose int parsing, AI
 * what-if simulations, a solver for the shot power that reaches a point at a fixed angle, and an
 * ellipse-versus-rectangle overlap test. The three simulate methods run on the live battle model
 * rather than a copy. Each one saves the fields it will change, drives the model through moves or
 * a shot, builds a result object, and then writes the saved values back. Anything outside those
 * saved fields is not rolled back by this code. The power solver handles wind by turning the
 * trajectory into a quartic in pow squared and solving it in closed form with a cubic resolvent
 * (calcPow).
 */
package com.calvitor.fa.model.util;

import com.calvitor.fa.ai.AIMoveSimulateResult;
import com.calvitor.fa.ai.AIPlaneSimulateResult;
import com.calvitor.fa.ai.AIShootSimulateResult;
import com.calvitor.fa.model.BattleModel;
import com.calvitor.fa.model.BulletParabola;
import com.calvitor.fa.model.Landform;
import com.calvitor.fa.model.Player;
import com.calvitor.fa.model.ServerBattleModel;
import com.calvitor.fa.model.StepInfo;
import com.calvitor.fa.model.damage.TurnDamageInfo;
import com.calvitor.fa.util.TwoDimensionBitSet;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

public class CalcUtil {

	/**
	 * The rate grows sub-linearly with luck. For luck 100: 100^0.525 ≈ 11.22, times 1.02 ≈ 11.45,
	 * divided by 100 ≈ 0.1145. Zero or negative luck short-circuits to a rate of 0.
	 */
	public static double getCriticalRate(int luck) {
		if (luck <= 0) {
			return 0;
		}
		return (Math.pow((double) luck, 0.525) * 1.02) / 100;
	}

	/**
	 * Returns a 31-bit mask where each bit is an independent roll at getCriticalRate(luck). Bit
	 * 31, the sign bit, is never set, so the result is never negative. A luck of 0 or less always
	 * yields 0.
	 */
	public static int getCriticalValue(int luck) {
		int critical = 0;
		double rate = getCriticalRate(luck);

		for (int i = 0; i < 31; i++) {
			if (Math.random() < rate) {
				critical |= 1 << i;
			}
		}

		return critical;
	}

	/**
	 * Numbers are truncated through intValue, so 3.9 gives 3. Any other object is cast to String.
	 * A non-String throws ClassCastException, and null reaches Integer.parseInt and throws
	 * NumberFormatException.
	 */
	public static int getInt(Object obj) {
		if (obj instanceof Number) {
			return ((Number) obj).intValue();
		}
		return Integer.parseInt((String) obj);
	}

	/**
	 * A null array gives a null stream instead of an exception, so callers must check the return
	 * value.
	 */
	public static InputStream convertBytesToStream(byte[] source) {
		if (source == null) {
			return null;
		} else {
			return new ByteArrayInputStream(source);
		}
	}

	/**
	 * Places the AI player at (aiPlayerX, aiPlayerY) and replays only the horizontal move steps.
	 * It reports 0 if the player dies and 1 if it survives, with the final position. The player's
	 * hp, state, x and y are put back afterwards.
	 */
	public static AIMoveSimulateResult simulateAIMove(long aiPlayerId,
			float aiPlayerX, float aiPlayerY, StepInfo[] steps,
			BattleModel battleModel) {
		AIMoveSimulateResult result = null;

		Player aiPlayer = battleModel.getPlayerById(aiPlayerId);
		int playerOriginHp = aiPlayer.getHp();
		int playerOriginState = aiPlayer.getState();
		float playerOriginX = aiPlayer.getX();
		float playerOriginY = aiPlayer.getY();

		aiPlayer.setX(aiPlayerX);
		aiPlayer.setY(aiPlayerY);

		int i, j;
		// Turns, skills and other step types are skipped here. Each move step sets the move
		// orientation from its enum value and forces state 1 before the model advances the player
		// by that step's duration.
		for (i = 0; i < steps.length; i++) {
			if (steps[i].type == BattleModel.PlayerActionType.PLAYER_MOVE_RIGHT
					|| steps[i].type == BattleModel.PlayerActionType.PLAYER_MOVE_LEFT) {
				aiPlayer.setMoveOrientation(steps[i].type.getValue());
				aiPlayer.setState(1);
				battleModel.updatePlayerByStepInfo(aiPlayer, steps[i].duration);
			}
		}

		// The result stays null if the player is alive and in any state other than 1 or 2 after
		// the moves.
		if (aiPlayer.isDead()) {
			result = new AIMoveSimulateResult(0, aiPlayer.getX(),
					aiPlayer.getY(), steps);
		} else if (aiPlayer.getState() == 1) {
			result = new AIMoveSimulateResult(1, aiPlayer.getX(),
					aiPlayer.getY(), steps);
		} else if (aiPlayer.getState() == 2) {
			aiPlayer.setLastStateBeforeFall(0);

			// add an additional fall step
			StepInfo additionalStep = new StepInfo(
					BattleModel.PlayerActionType.PLAYER_FALL, 0);

			// get the finally duration of the fall step while updating
			long updateTime = 20;
			// Advances the player in fixed 20 ms ticks until it dies or reaches state 0. The extra
			// fall step records the total time: seven ticks give a duration of 140.
			while (!aiPlayer.isDead() && aiPlayer.getState() != 0) {
				additionalStep.duration += updateTime;
				aiPlayer.update(updateTime);
			}

			// The caller's steps array is left unchanged. A new array one element longer holds the
			// same step objects, with the fall step appended last.
			StepInfo newSteps[] = new StepInfo[steps.length + 1];
			for (j = 0; j < steps.length; j++) {
				newSteps[j] = steps[j];
			}
			newSteps[newSteps.length - 1] = additionalStep;

			if (aiPlayer.isDead()) {
				result = new AIMoveSimulateResult(0, aiPlayer.getX(),
						aiPlayer.getY(), newSteps);
			} else {
				result = new AIMoveSimulateResult(1, aiPlayer.getX(),
						aiPlayer.getY(), newSteps);
			}
		}

		// restore data
		aiPlayer.setHp(playerOriginHp);
		// Only these four fields are restored. The move orientation and last-state-before-fall set
		// during the simulation keep their new values.
		aiPlayer.setState(playerOriginState);
		aiPlayer.setX(playerOriginX);
		aiPlayer.setY(playerOriginY);

		return result;
	}

	/**
	 * Applies the steps' skill and orientation effects, fires one simulated shot, and captures the
	 * resulting damage info. It then restores every player's hp/state/power/position, the AI
	 * player's orientation and skill flags, the battle critical and the terrain mask. The
	 * simulation flag is on for the whole run and is cleared last.
	 */
	public static AIShootSimulateResult simulateAIShoot(long aiPlayerId,
			float aiPlayerPow, float aiPlayerAngle, StepInfo[] steps,
			ServerBattleModel battleModel) {
		battleModel.setSimulation(true);
		Player aiPlayer = battleModel.getPlayerById(aiPlayerId);

		// save player data
		HashMap<Long, PlayerChangeableData> playerDatas = new HashMap<Long, PlayerChangeableData>();
		List<Player> players = battleModel.getPlayerList();

		int i;
		// Snapshots are keyed by player id. If two players share an id, the later one overwrites
		// the earlier, and both are restored from it.
		for (i = 0; i < players.size(); i++) {
			Player p = players.get(i);
			playerDatas.put(p.getId(), new PlayerChangeableData(p.getHp(), p
					.getState(), p.getPower(), p.getX(), p.getY()));
		}

		int aiPlayerOriginOrientation = aiPlayer.getOrientation();
		boolean aiPlayerOriginCombo = aiPlayer.isCombo();
		int aiPlayerOriginComboNum = aiPlayer.getCurrentComboNum();
		int aiPlayerOriginComboSum = aiPlayer.getComboSum();
		boolean aiPlayerOriginSeprate = aiPlayer.isSeprate();
		int aiPlayerOriginBullteNum = aiPlayer.getBulletNum();
		boolean aiPlayerOriginPowerUp = aiPlayer.isPowerUp();
		boolean aiPlayerOriginPowerMax = aiPlayer.isPowerMax();
		boolean aiPlayerOriginOnPlane = aiPlayer.isOnPlane();
		int battleOriginCritical = battleModel.getCritical();

		Landform landform = battleModel.getLandform();
		// The set is cloned because the same set object is assigned back at the end. Keeping only
		// a reference would restore whatever the shot left in it.
		TwoDimensionBitSet originLandform = landform
				.getTransparentSet().clone();

		battleModel.resetSkill();

		// set status before shoot
		int j;
		// Steps are applied in order, so the last turn or move step decides the orientation. Move
		// steps change only the facing here, never the position.
		for (j = 0; j < steps.length; j++) {
			if (steps[j].type == BattleModel.PlayerActionType.PLAYER_COMBO) {
				aiPlayer.setCombo();
			} else if (steps[j].type == BattleModel.PlayerActionType.PLAYER_SEPARATE) {
				aiPlayer.setSeprate();
			} else if (steps[j].type == BattleModel.PlayerActionType.PLAYER_POWER_UP) {
				aiPlayer.setPowerUp();
			} else if (steps[j].type == BattleModel.PlayerActionType.PLAYER_POWER_MAX) {
				aiPlayer.setPowerMax();
			} else if (steps[j].type == BattleModel.PlayerActionType.PLAYER_TURN_LEFT
					|| steps[j].type == BattleModel.PlayerActionType.PLAYER_MOVE_LEFT) {
				aiPlayer.setOrientation(-1);
			} else if (steps[j].type == BattleModel.PlayerActionType.PLAYER_TURN_RIGHT
					|| steps[j].type == BattleModel.PlayerActionType.PLAYER_MOVE_RIGHT) {
				aiPlayer.setOrientation(1);
			}
		}

		// check shoot
		battleModel.calcCraterPosition(aiPlayerId, aiPlayerPow, aiPlayerAngle);
		// The damage info is copied before any restoring, so the result keeps the shot's outcome.
		TurnDamageInfo eachTurnDamageInfo = battleModel.getEachTurnDamageInfo()
				.clone();

		AIShootSimulateResult result = new AIShootSimulateResult(
				eachTurnDamageInfo.getShootResultType(),
				eachTurnDamageInfo);

		// restore player data
		for (i = 0; i < players.size(); i++) {
			Player p = players.get(i);
			PlayerChangeableData data = playerDatas.get(p.getId());
			p.setHp(data.hp);
			p.setState(data.state);
			p.setPower(data.power);
			p.setX(data.x);
			p.setY(data.y);
		}
		aiPlayer.setOrientation(aiPlayerOriginOrientation);
		battleModel.restoreStateBeforeSimulation(aiPlayerOriginCombo,
				aiPlayerOriginComboNum, aiPlayerOriginComboSum,
				aiPlayerOriginSeprate, aiPlayerOriginBullteNum,
				aiPlayerOriginPowerUp, aiPlayerOriginPowerMax,
				aiPlayerOriginOnPlane, battleOriginCritical, aiPlayerId);
		landform.setTransparentSet(originLandform);
		// Cleared only after every restore, so the whole rollback also runs in simulation mode.
		battleModel.setSimulation(false);

		return result;
	}

	/**
	 * Switches the AI player onto a plane, sets the requested orientation and fires once. The
	 * result code is 0 if the player died, 2 if isBulletOut(0) reports true, and 1 otherwise.
	 * Unlike simulateAIShoot, no other player and no terrain mask is saved here. Only the AI
	 * player's own fields and the battle critical are put back.
	 */
	public static AIPlaneSimulateResult simulateAIPlane(long aiPlayerId,
			float aiPlayerPow, float aiPlayerAngle, int aiPlayerOrientation,
			ServerBattleModel battleModel) {
		battleModel.setSimulation(true);
		Player aiPlayer = battleModel.getPlayerById(aiPlayerId);
		int playerOriginHp = aiPlayer.getHp();
		int playerOriginState = aiPlayer.getState();
		int playerOriginOrientation = aiPlayer.getOrientation();
		float playerOriginX = aiPlayer.getX();
		float playerOriginY = aiPlayer.getY();
		boolean aiPlayerOriginCombo = aiPlayer.isCombo();
		int aiPlayerOriginComboNum = aiPlayer.getCurrentComboNum();
		int aiPlayerOriginComboSum = aiPlayer.getComboSum();
		boolean aiPlayerOriginSeprate = aiPlayer.isSeprate();
		int aiPlayerOriginBullteNum = aiPlayer.getBulletNum();
		boolean aiPlayerOriginPowerUp = aiPlayer.isPowerUp();
		boolean aiPlayerOriginPowerMax = aiPlayer.isPowerMax();
		boolean aiPlayerOriginOnPlane = aiPlayer.isOnPlane();
		int battleOriginCritical = battleModel.getCritical();

		aiPlayer.usePlane();
		aiPlayer.setOrientation(aiPlayerOrientation);

		battleModel.calcCraterPosition(aiPlayerId, aiPlayerPow, aiPlayerAngle);
		AIPlaneSimulateResult result;

		if (aiPlayer.isDead()) {
			result = new AIPlaneSimulateResult(0, aiPlayer.getX(),
					aiPlayer.getY());
		} else if (battleModel.isBulletOut(0)) {
			result = new AIPlaneSimulateResult(2, aiPlayer.getX(),
					aiPlayer.getY());
		} else {
			result = new AIPlaneSimulateResult(1, aiPlayer.getX(),
					aiPlayer.getY());
		}

		// restore data
		aiPlayer.setHp(playerOriginHp);
		// The death and bullet checks above must read the post-shot state, so this restore comes
		// after the result is built.
		aiPlayer.setState(playerOriginState);
		aiPlayer.setX(playerOriginX);
		aiPlayer.setY(playerOriginY);
		aiPlayer.setOrientation(playerOriginOrientation);

		battleModel.restoreStateBeforeSimulation(aiPlayerOriginCombo,
				aiPlayerOriginComboNum, aiPlayerOriginComboSum,
				aiPlayerOriginSeprate, aiPlayerOriginBullteNum,
				aiPlayerOriginPowerUp, aiPlayerOriginPowerMax,
				aiPlayerOriginOnPlane, battleOriginCritical, aiPlayerId);
		battleModel.setSimulation(false);
		return result;
	}

	/**
	 * Computes attack² / (attack + defence). For attack 100 and defence 25: 100/125 × 100 = 80. A
	 * null player or zero attack gives 0.
	 */
	public static int simulateCalcDamage(int aiPlayerAttack,
			Player onGroundPlayer) {
		int damage = 0;
		if (onGroundPlayer != null && aiPlayerAttack != 0) {
			int defence = onGroundPlayer.getDefence();
			damage = (int) ((aiPlayerAttack * 1.0f / (aiPlayerAttack + defence)) * aiPlayerAttack);
		}
		return damage;
	}

	// Solves for the pow that hits the target at the given angle; returns
	// {pow, angle} or null if there is no valid pow
	public static float[] getPowAngleByTwoPoints(float cannonNoseX,
			float cannonNoseY, float targetX, float targetY, int windPower,
			float angle) {
		// v converts pow into launch speed and g is the gravity term, both taken from the bullet
		// model. x and y are the target's offset from the cannon nose. The angle is in degrees. A
		// pow is only accepted if it lies in [0, 100].
		float v = BulletParabola._velocityPerPow;
		float g = BulletParabola._g;

		float x = targetX - cannonNoseX;
		float y = targetY - cannonNoseY;

		float sitaSin = (float) Math.sin(angle * Math.PI / 180f);
		float sitaCos = (float) Math.cos(angle * Math.PI / 180f);
		float sitaTan = (float) Math.tan(angle * Math.PI / 180f);

		if (windPower == 0) {
			// if windPower == 0, there has only one answer
			float pow = (float) Math.sqrt((v * v * g * x * x)
					/ (2 * sitaCos * sitaCos * (sitaTan * x - y)));

			// If tan·x − y is negative, the square root is NaN. If it is zero, the result is
			// infinite. In both cases this check fails and the method falls through to return
			// null.
			if (pow >= 0 && pow <= 100) {
				float r[] = new float[2];
				r[0] = pow;
				r[1] = angle;

				return r;
			}
		} else {
			// if the target lies within range at full pow, try the windless
			// solution first
			if (Math.abs(x) <= Math.abs(sitaSin * sitaCos * 10000
					/ (v * v * g))
					&& y >= 0) {
				// sin·cos·pow²/(v²g) is the horizontal distance to the apex. So the windless
				// answer is used only when the target lies no farther than the apex at that pow,
				// on the rising leg.
				float pow = (float) Math.sqrt((v * v * g * x * x)
						/ (2 * sitaCos * sitaCos * (sitaTan * x - y)));
				if (pow >= 0 && pow <= 100) {
					if (Math.abs(x) <= Math.abs(sitaSin * sitaCos * pow * pow
							/ (v * v * g))) {
						float r[] = new float[2];
						r[0] = pow;
						r[1] = angle;

						return r;
					}
				}
			}

			// For a target on the left, the wind sign is flipped so one formula serves both sides.
			// x itself keeps its sign in the d and e terms.
			double r = BulletParabola._windRatio;
			// if x<0, the problem is like x>0, windPower is -windPower
			int x0 = windPower;
			x0 = x >= 0 ? x0 : -x0;

			// initialize the param value
			double a = -Math.pow(x0, 2) * Math.pow(sitaSin, 6)
					* Math.pow(sitaCos, 2);
			double b = 2 * y * Math.pow(x0, 2) * Math.pow(sitaSin, 4)
					* Math.pow(v, 2) * Math.pow(sitaCos, 2) * g - x0 * 4
					* Math.pow(sitaSin, 4) * Math.pow(v, 2) * g * r
					* Math.pow(sitaCos, 2);
			double c = 8 * y * x0 * Math.pow(sitaSin, 2) * Math.pow(v, 4)
					* Math.pow(g, 2) * r * Math.pow(sitaCos, 2);
			double d = 8 * y * Math.pow(v, 6) * Math.pow(g, 3) * Math.pow(r, 2)
					* Math.pow(sitaCos, 2) - 8 * x * sitaSin * Math.pow(v, 6)
					* Math.pow(g, 3) * Math.pow(r, 2) * sitaCos;
			double e = 4 * Math.pow(v, 8) * Math.pow(g, 4) * Math.pow(r, 2)
					* Math.pow(x, 2);

			// Dividing by a makes the quartic in pow² monic: y⁴ + b·y³ + c·y² + d·y + e = 0. At a
			// 0° or 90° angle a is 0, the division yields infinity or NaN, no candidate passes the
			// checks, and the result is null.
			b /= a;
			c /= a;
			d /= a;
			e /= a;

			// These are the coefficients of the resolvent cubic 8X³ − 4c·X² + (2bd − 8e)·X + (4ce
			// − b²e − d²) = 0. Any real root X of it lets calcPow split the quartic into two
			// quadratics.
			double a1 = 8;
			double b1 = -4 * c;
			double c1 = 2 * b * d - 8 * e;
			double d1 = 4 * c * e - e * b * b - d * d;

			// A, B and C are the cubic's discriminant terms, and delta picks the root formula. A
			// positive delta gives one real root, zero gives a repeated root, and a negative delta
			// gives three distinct real roots.
			double A = b1 * b1 - 3 * a1 * c1;
			double B = b1 * c1 - 9 * a1 * d1;
			double C = c1 * c1 - 3 * b1 * d1;
			double delta = B * B - 4 * A * C;

			if (A == 0 && B == 0) {
				// return X = -b1/(3a1), triple real root
				double X = -b1 / (3 * a1);
				double pow[] = calcPow(X, b, c, d);
				for (int i = 0; i < pow.length; i++) {
					// In the wind case, a candidate must place the target beyond the apex's
					// horizontal distance and below the apex height, so the shell meets it on the
					// way down. The first candidate that passes wins.
					if (pow[i] >= 0 && pow[i] <= 100
							&& Math.abs(sitaSin * sitaCos * pow[i] * pow[i]
									/ (v * v * g)) < Math.abs(x)
							&& sitaSin * sitaSin * pow[i] * pow[i]
									/ (2 * v * v * g) > y) {
						float r1[] = new float[2];
						r1[0] = (float) pow[i];
						r1[1] = angle;

						return r1;
					}
				}
			} else if (delta > 0) {
				// return one real root and two complex root
				double Y1 = A * b1 + 3 * a1 * (((-B + Math.sqrt(delta))) / 2);
				double Y2 = A * b1 + 3 * a1 * (((-B - Math.sqrt(delta))) / 2);

				double Y1cubicroot;
				double Y2cubicroot;

				// Math.pow returns NaN for a negative base with a fractional exponent, so the sign
				// is handled separately to get a real cube root.
				if (Y1 >= 0) {
					Y1cubicroot = Math.pow(Y1, (double) (1f / 3f));
				} else {
					Y1cubicroot = -Math.pow(-Y1, (double) (1f / 3f));
				}

				if (Y2 >= 0) {
					Y2cubicroot = Math.pow(Y2, (double) (1f / 3f));
				} else {
					Y2cubicroot = -Math.pow(-Y2, (double) (1f / 3f));
				}

				double X = (-b1 - Y1cubicroot - Y2cubicroot) / (3 * a1);
				double pow[] = calcPow(X, b, c, d);
				for (int i = 0; i < pow.length; i++) {
					if (pow[i] >= 0 && pow[i] <= 100
							&& Math.abs(sitaSin * sitaCos * pow[i] * pow[i]
									/ (v * v * g)) < Math.abs(x)
							&& sitaSin * sitaSin * pow[i] * pow[i]
									/ (2 * v * v * g) > y) {
						float r1[] = new float[2];
						r1[0] = (float) pow[i];
						r1[1] = angle;

						return r1;
					}
				}
			} else if (delta == 0) {
				// return three real roots, at least two of which are sigular
				// values
				double K = B / A;
				// delta is 0 here only if B² = 4AC. Since A = B = 0 is handled above, A cannot be
				// 0 in this branch, and B/A is defined.
				double X1 = -b1 / a1 + K;
				double pow[] = calcPow(X1, b, c, d);
				for (int i = 0; i < pow.length; i++) {
					if (pow[i] >= 0 && pow[i] <= 100
							&& Math.abs(sitaSin * sitaCos * pow[i] * pow[i]
									/ (v * v * g)) < Math.abs(x)
							&& sitaSin * sitaSin * pow[i] * pow[i]
									/ (2 * v * v * g) > y) {
						float r1[] = new float[2];
						r1[0] = (float) pow[i];
						r1[1] = angle;

						return r1;
					}
				}

				double X2 = -K / 2;
				pow = calcPow(X2, b, c, d);
				for (int i = 0; i < pow.length; i++) {
					if (pow[i] >= 0 && pow[i] <= 100
							&& Math.abs(sitaSin * sitaCos * pow[i] * pow[i]
									/ (v * v * g)) < Math.abs(x)
							&& sitaSin * sitaSin * pow[i] * pow[i]
									/ (2 * v * v * g) > y) {
						float r1[] = new float[2];
						r1[0] = (float) pow[i];
						r1[1] = angle;

						return r1;
					}

				}
			} else if (delta < 0) {
				// return three different real roots
				double T = ((2 * A * b1 - 3 * a1 * B) / (2 * Math.sqrt(A * A
						* A)));
				// T is fed to acos. A value outside [−1, 1], or a negative A under the square
				// roots, produces NaN roots that calcPow turns into NaN candidates, and those are
				// rejected.
				double SITA = Math.acos(T);

				double X1 = (-b1 - 2 * Math.sqrt(A) * Math.cos(SITA / 3))
						/ (3 * a1);
				double X2 = (-b1 + Math.sqrt(A)
						* (Math.cos(SITA / 3) + Math.sqrt(3)
								* Math.sin(SITA / 3)))
						/ (3 * a1);
				double X3 = (-b1 + Math.sqrt(A)
						* (Math.cos(SITA / 3) - Math.sqrt(3)
								* Math.sin(SITA / 3)))
						/ (3 * a1);

				// The three roots are tried in order. Each one can return early, so a later root
				// is only used when no candidate from the earlier ones passes.
				double pow[] = calcPow(X1, b, c, d);
				for (int i = 0; i < pow.length; i++) {
					if (pow[i] >= 0 && pow[i] <= 100
							&& Math.abs(sitaSin * sitaCos * pow[i] * pow[i]
									/ (v * v * g)) < Math.abs(x)
							&& sitaSin * sitaSin * pow[i] * pow[i]
									/ (2 * v * v * g) > y) {
						float r1[] = new float[2];
						r1[0] = (float) pow[i];
						r1[1] = angle;
						return r1;
					}
				}

				pow = calcPow(X2, b, c, d);
				for (int i = 0; i < pow.length; i++) {
					if (pow[i] >= 0 && pow[i] <= 100
							&& Math.abs(sitaSin * sitaCos * pow[i] * pow[i]
									/ (v * v * g)) < Math.abs(x)
							&& sitaSin * sitaSin * pow[i] * pow[i]
									/ (2 * v * v * g) > y) {
						float r1[] = new float[2];
						r1[0] = (float) pow[i];
						r1[1] = angle;
						return r1;
					}
				}

				pow = calcPow(X3, b, c, d);
				for (int i = 0; i < pow.length; i++) {
					if (pow[i] >= 0 && pow[i] <= 100
							&& Math.abs(sitaSin * sitaCos * pow[i] * pow[i]
									/ (v * v * g)) < Math.abs(x)
							&& sitaSin * sitaSin * pow[i] * pow[i]
									/ (2 * v * v * g) > y) {
						float r1[] = new float[2];
						r1[0] = (float) pow[i];
						r1[1] = angle;
						return r1;
					}
				}
			}
		}

		// Reached when no branch finds a pow in range that meets its geometric checks.
		return null;
	}

	/**
	 * Splits the quartic into (2y² + (b+M)y + 2X + 2N/M) and (2y² + (b−M)y + 2X − 2N/M) and
	 * returns the square roots of their four roots. These are pow values, since y = pow². A
	 * negative or complex y, or M = 0, gives NaN or infinity. Callers reject these through their
	 * range comparisons.
	 */
	private static double[] calcPow(double X, double b, double c, double d) {
		double M = Math.sqrt(8 * X + b * b - 4 * c);
		double N = b * X - d;

		double a2 = 2;
		double b2 = b + M;
		double c2 = 2 * X + 2 * N / M;
		double a3 = 2;
		double b3 = b - M;
		double c3 = 2 * X - 2 * N / M;

		double pow[] = new double[4];
		// Indices 0–1 come from the first quadratic and 2–3 from the second. Callers scan them in
		// this order.
		pow[0] = Math.sqrt((-b2 + Math.sqrt(b2 * b2 - 4 * a2 * c2))
				/ (2 * a2));
		pow[1] = Math.sqrt((-b2 - Math.sqrt(b2 * b2 - 4 * a2 * c2))
				/ (2 * a2));
		pow[2] = Math.sqrt((-b3 + Math.sqrt(b3 * b3 - 4 * a3 * c3))
				/ (2 * a3));
		pow[3] = Math.sqrt((-b3 - Math.sqrt(b3 * b3 - 4 * a3 * c3))
				/ (2 * a3));

		return pow;
	}

	// check ellipse and rect
	public static boolean checkCollisionBetweenRectAndOval(float ovalCenterX,
			float ovalCenterY, float ovalRadiusX, float ovalRadiusY,
			float rectLeftX, float rectRightX, float rectButtomY, float rectTopY) {
		// change the real oval coordinate to the relative coordinate with
		// origin at the ellipse center
		float left = rectLeftX - ovalCenterX;
		// From here on, all edges are relative to the ellipse centre, with y growing upward: a
		// bottom above +radiusY means the whole rectangle is above.
		float right = rectRightX - ovalCenterX;
		float buttom = rectButtomY - ovalCenterY;
		float top = rectTopY - ovalCenterY;

		// c = √|rx² − ry²| is the focal distance, placed on the x axis when rx > ry and on the y
		// axis otherwise. A point is inside when its distances to the two foci add up to at most
		// twice the larger radius.
		float focus = (float) Math.sqrt(Math.abs(ovalRadiusX * ovalRadiusX
				- ovalRadiusY * ovalRadiusY));
		// if collide return true, otherwise return false
		if (buttom > ovalRadiusY) {
			return false;
		} else if (top < -ovalRadiusY) {
			return false;
		} else if (left > ovalRadiusX) {
			return false;
		} else if (right < -ovalRadiusX) {
			return false;
		} else if (left >= 0 && left <= ovalRadiusX && buttom >= 0
				&& buttom <= ovalRadiusY) {
			// Each corner branch covers a rectangle lying wholly within one quadrant, where only
			// its corner nearest the centre can touch. For rx = 5 and ry = 3, c = 4. Corner (3, 2)
			// gives 2.24 + 7.28 = 9.52 ≤ 10, so they overlap. Corner (4, 2.5) gives 2.5 + 8.38 =
			// 10.88 > 10, so they do not.
			if (ovalRadiusX > ovalRadiusY) {
				if (getDistanceBetweenTwoPoints(left, buttom, focus, 0)
						+ getDistanceBetweenTwoPoints(left, buttom, -focus, 0) > 2 * ovalRadiusX) {
					return false;
				} else {
					return true;
				}
			} else {
				if (getDistanceBetweenTwoPoints(left, buttom, 0, focus)
						+ getDistanceBetweenTwoPoints(left, buttom, 0, -focus) > 2 * ovalRadiusY) {
					return false;
				} else {
					return true;
				}
			}
		} else if (left >= 0 && left <= ovalRadiusX && top <= 0
				&& top >= -ovalRadiusY) {
			if (ovalRadiusX > ovalRadiusY) {
				if (getDistanceBetweenTwoPoints(left, top, focus, 0)
						+ getDistanceBetweenTwoPoints(left, top, -focus, 0) > 2 * ovalRadiusX) {
					return false;
				} else {
					return true;
				}
			} else {
				if (getDistanceBetweenTwoPoints(left, top, 0, focus)
						+ getDistanceBetweenTwoPoints(left, top, 0, -focus) > 2 * ovalRadiusY) {
					return false;
				} else {
					return true;
				}
			}
		} else if (right <= 0 && right >= -ovalRadiusX && top <= 0
				&& top >= -ovalRadiusY) {
			if (ovalRadiusX > ovalRadiusY) {
				if (getDistanceBetweenTwoPoints(right, top, focus, 0)
						+ getDistanceBetweenTwoPoints(right, top, -focus, 0) > 2 * ovalRadiusX) {
					return false;
				} else {
					return true;
				}
			} else {
				if (getDistanceBetweenTwoPoints(right, top, 0, focus)
						+ getDistanceBetweenTwoPoints(right, top, 0, -focus) > 2 * ovalRadiusY) {
					return false;
				} else {
					return true;
				}
			}
		} else if (right <= 0 && right >= -ovalRadiusX && buttom >= 0
				&& buttom <= ovalRadiusY) {
			if (ovalRadiusX > ovalRadiusY) {
				if (getDistanceBetweenTwoPoints(right, buttom, focus, 0)
						+ getDistanceBetweenTwoPoints(right, buttom, -focus, 0) > 2 * ovalRadiusX) {
					return false;
				} else {
					return true;
				}
			} else {
				if (getDistanceBetweenTwoPoints(right, buttom, 0, focus)
						+ getDistanceBetweenTwoPoints(right, buttom, 0, -focus) > 2 * ovalRadiusY) {
					return false;
				} else {
					return true;
				}
			}
		} else {
			// Here the rectangle straddles an axis within the bounding box. The point where it
			// crosses that axis lies within the radius on that axis, and so inside the ellipse.
			return true;
		}
	}

	private static float getDistanceBetweenTwoPoints(float x1, float y1,
			float x2, float y2) {
		return (float) Math.sqrt(((x1 - x2) * (x1 - x2))
				+ ((y1 - y2) * (y1 - y2)));
	}

	/**
	 * Holds the five per-player values that simulateAIShoot saves for every player before the shot
	 * and writes back afterwards.
	 */
	private static class PlayerChangeableData {
		int hp;
		int state;
		int power;
		float x;
		float y;

		public PlayerChangeableData(int hp, int state, int power, float x,
				float y) {
			this.hp = hp;
			this.state = state;
			this.power = power;
			this.x = x;
			this.y = y;
		}
	}
}
