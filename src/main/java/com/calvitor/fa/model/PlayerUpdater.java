/*
 * Replays a player's queued action steps and advances the bullets of a shot. StepInfoContainer
 * keeps an id-ordered list of steps with a cursor and elapsed time. Its updateTime advances in
 * ticks, handing out duration-0 steps as instant ones in a list, while a timed step stays current
 * until its duration passes. applyStepInfoList drives a container to its end in 20-unit ticks,
 * applying each step once through applyStepInfo and updating the player. updateBullet moves every
 * live parabola, reports explosions and plane landings through BulletUpdateCallback, and
 * relaunches combo shots from the stored ShootInfo.
 */
package com.calvitor.fa.model;

import java.util.ArrayList;
import java.util.List;

public class PlayerUpdater {
	public static class StepInfoContainer {
		private List<StepInfo> stepList = new ArrayList<StepInfo>();
		private StepInfo currStep;
		private int currIndex;
		private int stepTime;

		public boolean isCurrStepDone() {
			// False when there is no current step; a step of duration 60 counts as done once 60
			// units have accumulated.
			return currStep != null && stepTime >= currStep.duration;
		}

		/**
		 * Rewinds to the first step; initCurrStepInfo then makes it current if the list is not
		 * empty.
		 */
		public void resetStepIndex() {
			this.stepTime = 0;
			currIndex = 0;
			currStep = null;
			initCurrStepInfo();
		}

		public void clear() {
			stepList.clear();
			resetStepIndex();
		}

		/**
		 * currStep must be non-null here, which holds while isAllStepDone is false. Time is added
		 * after any move, so a newly current step already has dt on its clock. Example with dt 20
		 * and durations 0, 0, 60, 40: the first call hands out both instant steps and leaves the
		 * 60 step at 20. The next two calls bring it to 40 and 60, and the fourth moves on to the
		 * 40 step.
		 */
		public void updateTime(int dt,
				ArrayList<StepInfo> outInstantStepInfoList) {
			outInstantStepInfoList.clear();
			if (currStep.duration == 0) {
				outInstantStepInfoList.add(currStep);
				moveToNextStantingStep(outInstantStepInfoList);
			} else if (isCurrStepDone()) {
				moveToNextStantingStep(outInstantStepInfoList);
			}
			stepTime += dt;
		}

		/**
		 * Advances past the current step, collecting each following duration-0 step into the out
		 * list until a timed step is found, which becomes current. When the list runs out,
		 * currStep becomes null and isAllStepDone turns true.
		 */
		private void moveToNextStantingStep(
				ArrayList<StepInfo> outInstantStepInfoList) {
			currIndex++;
			for (; currIndex < getStepCount(); currIndex++) {
				this.currStep = stepList.get(currIndex);
				if (this.currStep.duration != 0) {
					break;
				}
				outInstantStepInfoList.add(this.currStep);
			}

			if (currIndex < getStepCount()) {
				this.currStep = stepList.get(currIndex);
			} else {
				currStep = null;
			}
			stepTime = 0;
		}

		public int getCurrIndex() {
			return currIndex;
		}

		public StepInfo getCurrStep() {
			return currStep;
		}

		public int getStepCount() {
			return stepList.size();
		}

		/**
		 * Also true for an empty container, since 0 >= 0.
		 */
		public boolean isAllStepDone() {
			return currIndex >= getStepCount();
		}

		/**
		 * Rejected steps are dropped silently, because the boolean from appendStepInfo is ignored.
		 */
		public void appendStepInfos(StepInfo[] stepInfos) {
			for (int i = 0; i < stepInfos.length; i++) {
				StepInfo step = stepInfos[i];
				appendStepInfo(step);
			}
		}

		/**
		 * Only accepts ids strictly greater than the last stored one, so duplicate or out-of-order
		 * steps return false and are not stored. initCurrStepInfo lets a step appended after the
		 * container ran out become current: with 3 steps done, currIndex is 3, and a fourth step
		 * makes index 3 valid again.
		 */
		public boolean appendStepInfo(StepInfo stepInfo) {
			boolean added = true;
			if (stepList.isEmpty()) {
				stepList.add(stepInfo);
				initCurrStepInfo();
			} else {
				StepInfo lastStepInfo = stepList.get(stepList.size() - 1);
				if (lastStepInfo.id < stepInfo.id) {
					stepList.add(stepInfo);
					initCurrStepInfo();
				} else {
					added = false;
				}
			}
			return added;
		}

		/**
		 * Fills currStep only when it is null, so appending never replaces a step already in
		 * progress.
		 */
		private void initCurrStepInfo() {
			if (currStep == null) {
				if (!isAllStepDone()) {
					currStep = stepList.get(currIndex);
				}
				return;
			}
		}

		@Override
		public String toString() {
			return "StepInfoContainer [stepList=" + stepList + ", currStep="
					+ currStep + ", currIndex=" + currIndex + ", stepTime="
					+ stepTime + "]";
		}
	}

	/**
	 * Hooks around each application in applyStepInfo; neither runs for a step already marked
	 * applied.
	 */
	public interface StepUpdateCallback {
		public void beforeStepInfoApply(Player player, StepInfo stepInfo);

		public void afterStepInfoApply(Player player, StepInfo stepInfo);
	}

	public static void applyStepInfo(Player player, StepInfo stepInfo,
			BattleModel model, StepUpdateCallback caller) {

		// This guard makes each step act once, even though applyStepInfoList passes the current
		// timed step in on every tick.
		if (stepInfo.isApplied())
			return;
		caller.beforeStepInfoApply(player, stepInfo);

		// Types with no case here change nothing on the player but are still marked applied and
		// still reach both callbacks.
		switch (stepInfo.type) {
		case PLAYER_LAY: {
			player.setState(0);
			break;
		}
		case PLAYER_MOVE_RIGHT:
		case PLAYER_MOVE_LEFT:
			// Move steps use the action type's own value as both facing and move direction.
			player.setOrientation(stepInfo.type.getValue());
			player.setMoveOrientation(stepInfo.type.getValue());
			player.setState(1);
			break;
		case PLAYER_FALL: {
			player.setState(2);
			break;
		}
		case PLAYER_COMBO: {
			player.setCombo();
			break;
		}
		case PLAYER_SEPARATE: {
			player.setSeprate();
			break;
		}
		case PLAYER_POWER_UP: {
			player.setPowerUp();
			break;
		}
		case PLAYER_POWER_MAX: {
			player.setPowerMax();
			break;
		}
		case PLAYER_ITEM_ONE:
		case PLAYER_ITEM_TWO: {
			int index = getItemIndex(stepInfo);
			player.useItem(index);
			break;
		}
		case PLAYER_PLANE: {
			player.usePlane();
			break;
		}
		case PLAYER_TURN_LEFT: {
			// Turning only sets facing to -1 or 1 and leaves state and move direction alone.
			player.setOrientation(-1);
			break;
		}
		case PLAYER_TURN_RIGHT: {
			player.setOrientation(1);
			break;
		}
		}

		stepInfo.setApplied();
		caller.afterStepInfoApply(player, stepInfo);
	}

	/**
	 * 应用step到动画中
	 * 
	 * @param player
	 * @param stepContainer
	 * @param model
	 * @param caller
	 */

	public static void applyStepInfoList(Player player,
			StepInfoContainer stepContainer, BattleModel model,
			StepUpdateCallback caller) {
		// Fixed tick length used both for step time and for player.update.
		int stepUpdateDuration = 20;
		final ArrayList<StepInfo> instantStepInfoList = new ArrayList<StepInfo>();
		// Each tick applies the instant steps first, then the current timed step and one player
		// update. When the steps run out, the state is set to 0 instead.
		while (!stepContainer.isAllStepDone()) {
			stepContainer.updateTime(stepUpdateDuration, instantStepInfoList);
			for (int i = 0; i < instantStepInfoList.size(); i++) {
				StepInfo stepInfo = instantStepInfoList.get(i);
				applyStepInfo(player, stepInfo, model, caller);
			}

			if (!stepContainer.isAllStepDone()) {
				StepInfo stepInfo = stepContainer.getCurrStep();
				applyStepInfo(player, stepInfo, model, caller);
				player.update(stepUpdateDuration);
			} else {
				player.setState(0);
			}
		}

		// After the steps, the player gets at least one more tick and is then updated until it is
		// dead or back in state 0.
		player.update(stepUpdateDuration);
		while (!player.isDead()) {
			if (player.getState() == 0)
				break;
			player.update(stepUpdateDuration);
		}
	}

	/**
	 * PLAYER_ITEM_ONE maps to index 0; PLAYER_ITEM_TWO maps to the gap between the two enum
	 * values.
	 */
	public static int getItemIndex(StepInfo stepInfo) {
		return stepInfo.type.getValue()
				- BattleModel.PlayerActionType.PLAYER_ITEM_ONE.getValue();
	}

	/**
	 * 更新子弹
	 * 
	 * @param currPlayer
	 * @param dt
	 * @param shootInfoContainer
	 * @param model
	 * @param caller
	 */

	public static void updateBullet(Player currPlayer, long dt,
			ShootInfoContainer shootInfoContainer, BattleModel model,
			BulletUpdateCallback caller) {
		// comboCountdown counts up from 0 and is reset after each combo shot; with dt 20, combo
		// shots come 25 calls apart.
		shootInfoContainer.comboCountdown += dt;
		final ShootInfo shootInfo = shootInfoContainer.shootInfo;
		// update bullet position
		for (int i = 0; i < model.getBulletParabolaSize(); i++) {
			BulletParabola para = model.getBulletParabola(i);
			if (para.isValid()) {
				para.update(dt);
				model.updatePlanePosition(currPlayer, i);
				// If the player rides the plane, a finished parabola ends the flight at the shot
				// origin and skips the explode event. Otherwise only a collision fires
				// onBulletExplode; a parabola that merely left the field is invalidated quietly.
				if (para.is_isOut() || para.is_isCollision()) {
					if (currPlayer.isOnPlane()) {
						model.setPlaneFinalPosition(currPlayer,
								shootInfo.playerOriginX,
								shootInfo.playerOriginY);
						caller.onPlaneEnd(currPlayer, para);
					} else if (para.is_isCollision()) {
						// bullet explode event
						caller.onBulletExplode(currPlayer, para);
					}
					para.inValidate();
				}
			}
		}
		// Done when no bullet is live and no combo shots remain, meaning not in combo or a combo
		// count of 0. Nothing here stops the event firing again on later calls; isAllBulletDone is
		// there for the caller to check.
		if (!model.hasBullet()
				&& (!currPlayer.isCombo() || (currPlayer.isCombo() && currPlayer
						.getCurrentComboNum() == 0))) {
			shootInfoContainer.setAllBulletDone();
			caller.onAllBulletExploded(currPlayer);
		}

		// Each relaunch reuses the stored origin, power and angle, so every combo shot repeats the
		// first trajectory.
		if (currPlayer.isCombo() && currPlayer.getCurrentComboNum() > 0
				&& shootInfoContainer.comboCountdown >= 500) {
			int[] indexList = model.launchBullet(currPlayer.getId(),
					shootInfo.playerOriginX, shootInfo.playerOriginY,
					shootInfo.power, shootInfo.angle,
					currPlayer.getWeaponId());

			caller.onComboShoot(indexList);
			shootInfoContainer.comboCountdown = 0;
		}
	}

	/**
	 * Origin and aim of the current shot, kept for combo relaunches and for the plane's landing
	 * point.
	 */
	public static class ShootInfo {
		public long playerId;
		public float power;
		public float angle;
		public float playerOriginX;
		public float playerOriginY;

		public void set(long playerId, float power, float angle, float x, float y) {
			this.playerId = playerId;
			this.power = power;
			this.angle = angle;
			this.playerOriginX = x;
			this.playerOriginY = y;
		}
	}

	public interface BulletUpdateCallback {
		public void onBulletExplode(Player sourcePlayer,
				BulletParabola bulletPara);

		public void onAllBulletExploded(Player sourcePlayer);

		public void onPlaneEnd(Player sourcePlayer, BulletParabola bulletPara);

		public void onComboShoot(int[] indexList);

	}

	public static class ShootInfoContainer {

		public ShootInfo shootInfo;
		/**
		 * Time accumulated by updateBullet since the last combo shot, compared against 500.
		 */
		public long comboCountdown;
		public boolean isAllBulletDone;

		public ShootInfoContainer() {
			shootInfo = new ShootInfo();
		}

		/**
		 * Prepares for a new shot; shootInfo keeps its old values until set is called.
		 */
		public void resetBullets() {
			isAllBulletDone = false;
			comboCountdown = 0;
		}

		public boolean isAllBulletDone() {
			return isAllBulletDone;
		}

		public void setAllBulletDone() {
			isAllBulletDone = true;
		}
	}
}
