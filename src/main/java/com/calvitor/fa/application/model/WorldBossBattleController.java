/*
 * Runs the world boss variant of a networked battle. continueBattle resets the inherited
 * per-battle state for a new battle id, reloads the players and returns to PLAYER_WAITING.
 * dealUserNotificationResponse takes the server's notification list in order and sends each entry
 * to a handler by its type. The handlers change the boss's HP or weak coefficient, the local
 * player's damage coefficient, the stored total damage or the killed flag, and most of them pass
 * the info on through HUB.messageManager. The killed flag stops NPC skills, and the boss is left
 * out of HP checks.
 */
package com.calvitor.fa.application.model;

import com.calvitor.fa.application.client.notification.DamageWorldBossNotificationInfo;
import com.calvitor.fa.application.client.notification.EnterWorldBossNotificationInfo;
import com.calvitor.fa.application.client.notification.ExitWorldBossNotificationInfo;
import com.calvitor.fa.application.client.notification.KillWorldBossNotificationInfo;
import com.calvitor.fa.application.client.notification.NotificationInfo;
import com.calvitor.fa.application.client.notification.StrengthUserWorldBossNotificationInfo;
import com.calvitor.fa.application.client.notification.TotalDamageWorldBossNotificationInfo;
import com.calvitor.fa.application.client.notification.WeakWorldBossNotificationInfo;
import com.calvitor.fa.application.client.response.UserNotificationResponse;
import com.calvitor.fa.application.client.util.PlayerUtil;
import com.calvitor.fa.application.map.stage.controller.WorldBossPlayStageController;
import com.calvitor.fa.application.message.LogicMessages;
import com.calvitor.fa.application.model.config.ConfigManager;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.model.Player;

import java.util.List;

/**
 * Keeps its own state in two fields and leans on the inherited battle state from
 * NetBattleController.
 */
public class WorldBossBattleController extends NetBattleController {

	/**
	 * Holds the most recent total reported by the server, replaced and not summed. It stays 0
	 * until the first total-damage notification arrives.
	 */
	private int myTotalDamage = 0;
	/**
	 * Becomes true when a kill notification is handled, and from then on canExecuteNPCSkill
	 * returns false.
	 */
	private boolean isBossKilled = false;

	/**
	 * Reuses this controller for another battle by clearing the inherited counters, queued
	 * actions, per-turn damage, step info, pending responses and end info. Players are reloaded
	 * from the given list before the state switch, so PLAYER_WAITING begins with the new roster.
	 */
	public void continueBattle(long battleId, List<Player> playerInfoList) {

		_battleId = battleId;
		_battleTime = 0;
		_roundCount = 0;
		_roundCountdown = 0;
		myActions.clear();
		_model.getEachTurnDamageInfo().clear();
		otherStepInfoContainer.clear();
		_responseQueue.clear();
		battleEndInfo = null;
		_isLevelUp = false;
		// Set to true so the first response queued for the new battle is not held back.
		_isReadyToExecuteNextResponse = true;

		_model.reloadPlayerList(playerInfoList, ConfigManager.getInstance());

		this.switchState(BattleState.PLAYER_WAITING);
	}
	
	/**
	 * Handles entries in list order. An entry whose type matches none of the branches is skipped,
	 * and a CD-time notice is forwarded as it is, without touching any state.
	 */
	public void dealUserNotificationResponse(final UserNotificationResponse response) {
		List<NotificationInfo> notificationInfos = response.getNotificationInfos();
		for (int i = 0; i < notificationInfos.size(); i++) {
			NotificationInfo notificationInfo = notificationInfos.get(i);
			if (notificationInfo.getType() == NotificationInfo.DAMAGE_WORLDBOSS_NOTIFICATION) {
				DamageWorldBossNotificationInfo damageWorldBossNotificationInfo 
								= (DamageWorldBossNotificationInfo)notificationInfo;
				showPlayerMadeDamage(damageWorldBossNotificationInfo);
			} else if (notificationInfo.getType() == NotificationInfo.ENTER_WORLDBOSS_NOTIFICATION) {
				EnterWorldBossNotificationInfo enterWorldBossNotificationInfo
								= (EnterWorldBossNotificationInfo)notificationInfo;
				showPlayerEnterGame(enterWorldBossNotificationInfo);
			} else if (notificationInfo.getType() == NotificationInfo.EXIT_WORLDBOSS_NOTIFICATION) {
				ExitWorldBossNotificationInfo exitWorldBossNotificationInfo
								= (ExitWorldBossNotificationInfo) notificationInfo;
				shwoPlayerExitGame(exitWorldBossNotificationInfo);
			} else if (notificationInfo.getType() == NotificationInfo.KILL_WORLDBOSS_NOTIFICATION) {
				KillWorldBossNotificationInfo killWorldBossNotificationInfo
								= (KillWorldBossNotificationInfo)notificationInfo;
				showPlayerKillBoss(killWorldBossNotificationInfo);
			} else if (notificationInfo.getType() == NotificationInfo.TOTAL_DAMAGE_WORLDBOSS_NOTIFICATION) {
				TotalDamageWorldBossNotificationInfo totalDamageWorldBossNotificationInfo
								= (TotalDamageWorldBossNotificationInfo) notificationInfo;
				recordMyTotalDamage(totalDamageWorldBossNotificationInfo);
			} else if (notificationInfo.getType() == NotificationInfo.WEAK_WORLDBOSS_NOTIFICATION) {
				WeakWorldBossNotificationInfo weakWorldBossNotificationInfo
								= (WeakWorldBossNotificationInfo) notificationInfo;
				setBossWeak(weakWorldBossNotificationInfo);
			} else if (notificationInfo.getType() == NotificationInfo.STRENGTH_USER_WORLDBOSS_NOTIFICATION) {
				StrengthUserWorldBossNotificationInfo strengthUserNotificationInfo
								= (StrengthUserWorldBossNotificationInfo) notificationInfo;
				setPlayerStrengthen(strengthUserNotificationInfo);
			} else if (notificationInfo.getType() == NotificationInfo.CDTIME_WORLDBOSS_NOTIFICATION) {
				HUB.messageManager.sendMessage(
								4, 
								LogicMessages.MSG_WORLD_BOSS_CDTIME_NOTIFICATION, 
								notificationInfo);
			}
		}
	}
	
	/**
	 * Writes the server's strength rate into the local player's damage coefficient, then forwards
	 * the info for display.
	 */
	private void setPlayerStrengthen(StrengthUserWorldBossNotificationInfo info) {
		Player myself = this.getPlayerById(_myId);
		myself.getPlayerBuff().setDamageCoefficient(info.getStrengthRate());
		HUB.messageManager.sendMessage(
						4, 
						LogicMessages.MSG_WORLD_BOSS_STRENGTHEN_NOTIFICATION, 
						info);
	}
	
	/**
	 * When no player counts as the world boss, this returns before the weak rate is applied and
	 * sends no message.
	 */
	private void setBossWeak(WeakWorldBossNotificationInfo info) {
		Player player = this.getWorldBoss();
		if (null == player) {
			return;
		}
		player.getPlayerBuff().setWeakCoefficient(info.getWeakRate());
		HUB.messageManager.sendMessage(
						4, 
						LogicMessages.MSG_WORLD_BOSS_WEAK_NOTIFICATION, 
						info);
	}
	
	/**
	 * Overwrites the previous value, so the server's figure is taken as the running total.
	 */
	private void recordMyTotalDamage(TotalDamageWorldBossNotificationInfo info) {
		myTotalDamage = info.getTotalDamage();
	}
	
	/**
	 * Forces the local boss HP to 0 only when another user made the kill. The flag is set and the
	 * info is handed to the stage controller in every case, and the cast needs playStageController
	 * to be a WorldBossPlayStageController.
	 */
	private void showPlayerKillBoss(KillWorldBossNotificationInfo info) {
		if (info.getUserID() != getMyId() && getWorldBoss() != null) {
			getWorldBoss().setHp(0);
		}
		isBossKilled = true;
		((WorldBossPlayStageController) this.playStageController)
				.setKillWorldBossNotificationInfo(info);
	}
	
	/**
	 * Once the boss has been killed, NPC skills stop running.
	 */
	@Override
	protected boolean canExecuteNPCSkill() {
		return !isBossKilled;
	}
	
	/**
	 * The world boss is exempt from HP checks, and every other player is still checked.
	 */
	@Override
	protected boolean needCheckHp(Player p) {
		if (PlayerUtil.isWorldBoss(p.getPlayerInfo())) {
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * Notices about the local player leaving are dropped, and only other users' exits are
	 * forwarded.
	 */
	private void shwoPlayerExitGame(ExitWorldBossNotificationInfo info) {
		if (info.getUserID() != _myId) {
			HUB.messageManager.sendMessage(
							4, 
							LogicMessages.MSG_WORLD_BOSS_EXIT_NOTIFICATION, 
							info);
		}
	}
	
	/**
	 * As with exits, the local player's own entry produces no message.
	 */
	private void showPlayerEnterGame(EnterWorldBossNotificationInfo info) {
		if (info.getUserID() != _myId) {
			HUB.messageManager.sendMessage(
							4, 
							LogicMessages.MSG_WORLD_BOSS_ENTER_NOTIFICATION, 
							info);
		}
	}
	
	/**
	 * Only other users' damage lowers the local boss HP by the reported amount and is forwarded.
	 * The local player's own damage notices change nothing here. Others' damage is also dropped
	 * when no boss is found.
	 */
	private void showPlayerMadeDamage(DamageWorldBossNotificationInfo info) {
		if (info.getUserID() != _myId) {
			Player bossPlayer = this.getWorldBoss();
			if (null == bossPlayer) {
				return;
			}
			bossPlayer.decreaseHp(info.getDamagedHP());
			HUB.messageManager.sendMessage(
							4, 
							LogicMessages.MSG_WORLD_BOSS_DAMAGE_NOTIFICATION, 
							info);
		}
	}
	
	/**
	 * Scans the player list in order and returns the first player that PlayerUtil treats as a
	 * world boss, or null if there is none.
	 */
	private Player getWorldBoss() {
		List<Player> playerList = this.getPlayerList();
		for (int i = 0; i < playerList.size(); i++) {
			Player player = playerList.get(i);
			if (PlayerUtil.isWorldBoss(player.getPlayerInfo())) {
				return player;
			}
		}
		return null;
	}
	
	/**
	 * Returns the last total-damage figure from the server, or 0 if none has arrived.
	 */
	public int getMyTotalDamage() {
		return myTotalDamage;
	}

}
